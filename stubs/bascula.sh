#!/bin/bash
# SUSTITUTO de la bascula: escribe una lectura en el puerto de la bascula, que aqui es un archivo
# (clave bascula.puerto), en la forma de una bascula por puerto serie: "ST,GS,+    1.250kg".
# Uso: bash stubs/bascula.sh PESO [PUERTO]      por ejemplo: bash stubs/bascula.sh 1.250
PUERTO=${2:-$(sed -n 's/^bascula\.puerto=//p' "$(dirname "$0")/../src/main/resources/cotizacion.properties")}
printf 'ST,GS,+%9skg\r\n' "$1" > "$PUERTO"
