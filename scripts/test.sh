#!/bin/bash
# Compila y pasa las pruebas: instala y arranca MariaDB y Xvfb si faltan, y carga de nuevo la
# base de datos de las pruebas (TEST_DB, cotizacion_test por omision).
set -e
cd "$(dirname "$0")/.."
DB=${TEST_DB:-cotizacion_test}
if ! command -v xvfb-run > /dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth > /dev/null
fi
bash scripts/db.sh --nueva "$DB"
xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B test -Dtest.db="$DB" "$@"
