#!/usr/bin/env bash
# Installs Debian's mariadb-server when it is missing, starts it on this machine and creates the
# database and user that src/main/resources/dbaccess.properties names. Running it twice does no harm.
set -euo pipefail
cd "$(dirname "$0")/.."
settings=src/main/resources/dbaccess.properties
setting() { sed -n "s/^$1=//p" "$settings"; }
db=$(setting url | sed 's|.*/||; s|?.*||')
user=$(setting user)
password=$(setting password)

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start
fi
for _ in $(seq 30); do
  mariadb-admin ping >/dev/null 2>&1 && break
  sleep 1
done
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\`;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
SQL
