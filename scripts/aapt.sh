#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path, makes R with Debian's aapt from the app's res/ and the
# AARs' res/, and tells Robolectric where the resource package, manifest and assets are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes/com/android/tools" "$gen"
find "$aars" -name '*.aar' | while read -r aar; do
  [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
find "$aars" -name classes.jar | sort | while read -r jar; do
  (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || true)
done
res_args=()
for res in $(find "$aars" -mindepth 1 -type d -name res -path '*/res' | grep -v '/androidx/core/' | sort); do
  [ -n "$(ls -A "$res")" ] && res_args+=(-S "$res")
done
packages=android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat
packages=$packages:android.support.coreui:android.support.fragment:android.support.v4:com.facebook.drawee:androidx.core
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.wmw.t
PROPS
