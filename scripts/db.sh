#!/bin/bash
# Instala MariaDB desde los paquetes de Debian si falta, lo arranca y crea la base de datos
# (cotizacion por omision, o la que se nombre) con su usuario, cargando src/main/resources/db/.
# Una base que ya existe se deja como esta; con --nueva se borra y se carga de nuevo.
set -e
cd "$(dirname "$0")/.."
NUEVA=0
if [ "$1" = "--nueva" ]; then NUEVA=1; shift; fi
DB=${1:-cotizacion}
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server > /dev/null
fi
if ! mariadb-admin ping > /dev/null 2>&1; then
    service mariadb start > /dev/null
fi
if [ $NUEVA = 1 ]; then mariadb -e "DROP DATABASE IF EXISTS \`$DB\`"; fi
if [ -z "$(mariadb -N -e "SHOW DATABASES LIKE '$DB'")" ]; then
    mariadb -e "CREATE DATABASE \`$DB\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci"
    for f in src/main/resources/db/*.sql; do mariadb "$DB" < "$f"; done
fi
mariadb -e "CREATE USER IF NOT EXISTS 'cotizacion'@'localhost' IDENTIFIED BY 'cotizacion';
            GRANT ALL ON \`$DB\`.* TO 'cotizacion'@'localhost'"
