#!/usr/bin/env bash
# Copies the sources listed in build/*.list (paths or globs under src/main/java, one a line, # for comments) and
# stubs/java into target/listed-sources, then runs Debian's aapt over the app's res/ and every unpacked AAR's res/:
# R.java for the app and each library package, and the compiled resources that Robolectric loads.
set -euo pipefail
shopt -s globstar nullglob
cd "$(dirname "$0")/.."
out=target/listed-sources gen=target/generated-sources/r res=target/resources-out
rm -rf "$out" "$gen" && mkdir -p "$out" "$gen" "$res/com/android/tools"
(cd src/main/java && for f in $(grep -hv '^\s*\(#\|$\)' ../../../build/*.list); do cp --parents $f ../../../"$out"/; done)
[ -d stubs/java ] && cp -r stubs/java/. "$out"/
fw=/usr/share/android-framework-res/framework-res.apk
args=() pkgs=()
# Debian's aapt reads no <id> tag: write those as <item type="id">.
sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' target/aar/*/res/values/values.xml
for d in target/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$fw" -F "$res/resources.ap_"
cat > "$res/com/android/tools/test_config.properties" <<P
android_resource_apk=$PWD/$res/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.wemeets.meettalk.yura
P
