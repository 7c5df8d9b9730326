#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR to $BUILD/aar-files/: unzips each AAR's classes into $BUILD/classes, links the app's res and
# every AAR's res with aapt (v1) into $BUILD/resources.ap_ with R.java for the app package, the
# extra packages and each AAR package, and writes the config by which Robolectric finds them.
# usage: android-res.sh BASEDIR BUILD APP_PKG EXTRA_PKGS(colon-separated) FRAMEWORK_RES_APK
set -euo pipefail
basedir=$1 build=$2 app_pkg=$3 extra_pkgs=$4 fw=$5
aars=$build/aar
gen=$build/generated-sources/aapt
apk=$build/resources.ap_
manifest=$basedir/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$aars"
for f in "$build"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"
    unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  fi
done
res_args=(-S "$basedir/src/main/res")
pkgs=$extra_pkgs
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$build/classes"
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$build/classes"
  done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs=$pkgs:$p
  fi
done

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" -I "$fw" \
  --extra-packages "${pkgs#:}" -J "$gen" -F "$apk"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
PROPS
