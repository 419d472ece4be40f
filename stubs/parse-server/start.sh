#!/usr/bin/env bash
# Starts PostgreSQL and the local Parse server (http://localhost:1338/parse) in the background,
# installing the server's npm packages and making its database first when missing; returns once
# the server answers. Runs as root. The server's output goes to ${TMPDIR:-/tmp}/parse-server.log.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PARSE_PORT:-1338}"
LOG="${TMPDIR:-/tmp}/parse-server.log"

service postgresql start >/dev/null
for i in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
psql_q() { su postgres -c "psql -tAc \"$1\""; }
[ "$(psql_q "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] \
	|| psql_q "CREATE ROLE parse LOGIN PASSWORD 'parse'" >/dev/null
[ "$(psql_q "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] \
	|| su postgres -c "createdb -O parse parse"

[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error
health() { node -e "fetch('http://localhost:$PORT/parse/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"; }
if ! health; then
	PARSE_PORT="$PORT" nohup node index.js >"$LOG" 2>&1 &
	for i in $(seq 60); do health && break; sleep 1; done
fi
health || { cat "$LOG"; echo "parse-server did not start" >&2; exit 1; }
echo "parse-server: http://localhost:$PORT/parse"
