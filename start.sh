#!/usr/bin/env bash
# Starts the app on its Android host (Robolectric) with the local stand-ins, then runs a call file of the Dart side.
# Usage: ./start.sh calls/platform.json
set -euo pipefail
cd "$(dirname "$0")"
calls="${1:-calls/platform.json}"
pids=()
trap 'for p in "${pids[@]:-}"; do [ -n "$p" ] && kill "$p" 2>/dev/null || true; done' EXIT
if [ -x tools/services.sh ]; then
  . tools/services.sh
fi
mvn -q -B test -Dtest=host.StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="$calls" 2>&1 \
  | grep -v '^\[Robolectric\] WARN'
