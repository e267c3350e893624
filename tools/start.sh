#!/usr/bin/env bash
# The start command: builds the app, then starts it under Robolectric with the backend stand-in
# (src/test/java/com/cyneren/wfx/AppStart.java) and prints each screen it reaches.
# Usage: bash tools/start.sh [deep link, e.g. ylweifenxiao://...]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q verify -pl app -am -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dwfx.start.uri="${1:-}" 2>&1 \
  | grep -v 'Robolectric\] WARN\|^Invalid ID'
