#!/usr/bin/env bash
# Builds the JNI stand-ins of the absent native libraries (stubs/native/lib<name>.c -> <out>/lib<name>.so).
# Usage: tools/build_native.sh <java.home> <out dir>
set -euo pipefail
jh="$1"; out="$2"
mkdir -p "$out"
for c in stubs/native/lib*.c; do
  [ -e "$c" ] || continue
  so="$out/$(basename "${c%.c}").so"
  [ "$so" -nt "$c" ] && continue
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$so" "$c"
done
