#!/usr/bin/env bash
# Copies the first-commit sources ($1) into $2, leaving out each file named in the list $3
# (paths relative to $1; '#' starts a comment). The app module compiles $2.
set -euo pipefail
src=$1; out=$2; list=$3
rm -rf "$out"; mkdir -p "$out"
cp -a "$src/." "$out/"
n=0
while read -r f; do
  f=${f%%#*}; f=$(echo "$f" | xargs)
  [ -n "$f" ] || continue
  rm -f "$out/$f"; n=$((n+1))
done < "$list"
echo "prepare-sources: $n first-commit file(s) not built yet"
