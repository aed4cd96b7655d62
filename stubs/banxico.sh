#!/bin/bash
# SUSTITUTO del servicio de tipos de cambio de Banco de Mexico: arranca en esta maquina el servidor
# de stubs/java/jalralio/stubs/BanxicoSustituto.java, que contesta con los datos de stubs/banxico.txt.
# Uso: bash stubs/banxico.sh [PUERTO]      por omision, el puerto de banxico.url
D=$(dirname "$0")
PUERTO=${1:-$(sed -n 's/^banxico\.url=http:\/\/[^:\/]*:\([0-9]*\).*/\1/p' "$D/../src/main/resources/cotizacion.properties")}
exec java "$D/java/jalralio/stubs/BanxicoSustituto.java" "$PUERTO" "$D/banxico.txt"
