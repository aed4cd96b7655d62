#!/bin/bash
# SUSTITUTO del servidor de correo (SMTP): GreenMail (com.icegreen:greenmail-standalone, de Maven
# Central) en 127.0.0.1, en el puerto smtp.port de cotizacion.properties (3025). Acepta todo correo,
# a cualquier direccion, lo guarda en memoria y muestra cada sesion SMTP en su salida. Ctrl+C lo
# detiene. Uso: bash stubs/correo.sh [PUERTO]
set -e
cd "$(dirname "$0")/.."
PUERTO=${1:-$(sed -n 's/^smtp\.port=//p' src/main/resources/cotizacion.properties)}
JAR=target/greenmail/greenmail-standalone-1.6.15.jar
[ -f "$JAR" ] || mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/greenmail
exec java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port="$PUERTO" -Dgreenmail.verbose -jar "$JAR"
