#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (v1) against framework-res.apk:
#  - unpacks the AARs listed in $2/aar-paths.txt (dependency:build-classpath) into $2/aar/
#  - the app's res/ first, then each AAR's res/ in Maven resolution order as overlays
#  - R.java for the app package and, through --extra-packages, for every AAR package and for
#    com.cyneren.wfxjt (one source file reads com.cyneren.wfxjt.R)
#  - writes $2/resources.ap_, the binary resources that Robolectric loads
set -euo pipefail
src=$1; build=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
here=$(cd "$(dirname "$0")" && pwd)
bash "$here/aar-extract.sh" "$build/aar-paths.txt" "$build/aar"

manifest=$src/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$manifest")

res=(-S "$src/res"); pkgs=(com.cyneren.wfxjt)
while read -r d; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
done < "$build/aar/order.txt"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v -x -F "$app_pkg" | awk 'NF && !seen[$0]++' | paste -sd:)

assets=(); [ -d "$src/assets" ] && assets=(-A "$src/assets")
gen=$build/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I "$fw" \
  -J "$gen" --extra-packages "$extra" \
  -F "$build/resources.ap_"
echo "aapt: R for $app_pkg and $extra"
