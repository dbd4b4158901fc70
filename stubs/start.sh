#!/usr/bin/env bash
# The start command: starts the tiery.pl API stand-in on a free 127.0.0.1 port, then the stand-in game
# with the mod in a scratch game folder, pointed at the server; console lines come from standard input.
# Arguments go to the server (--budget N, --data FILE). Run the README's build first.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-*-jdk-* | sort -V | tail -n 1)}
java="$JAVA_HOME/bin/java"
cp="$root/001_garnolio/target/classes:$(cat "$root/001_garnolio/target/classpath.txt")"
game=$(mktemp -d)
: > "$game/api.log"
"$java" -cp "$cp" stubs.api.ApiServer --port 0 "$@" 2> "$game/api.log" &
server=$!
tail -n +1 -f "$game/api.log" >&2 &
log=$!
trap 'kill $server $log 2>/dev/null; rm -rf "$game"' EXIT
until port=$(sed -n 's/^listening on //p' "$game/api.log") && [ -n "$port" ]; do
  kill -0 $server
  sleep 0.1
done
cd "$game"
"$java" -Dtierypl.api="http://127.0.0.1:$port/api/v1" -Dtierypl.skins="http://127.0.0.1:$port" \
  -cp "$cp" stubs.launch.Launcher
