#!/bin/bash
# build-res.sh <basedir>  -- run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied compile-scope AARs to target/aar/main and all AARs (incl. test scope) to target/aar/all.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=(); PKGS=()
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/x/$n
  unzip -qo "$aar" -d "$d"
  # compile-scope AAR classes -> target/classes; test-only AARs (androidx.test:monitor...) -> target/test-classes
  if [ -f "$T/aar/main/$n.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ "$out" = "$T/classes" ]; then
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
# -m/-J: R.java for the app and (--extra-packages) for every library package; -F: binary resource apk
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" -A "$B/src/main/assets" \
  -I "$FW" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# Robolectric "build system API": read from the classpath by RobolectricTestRunner
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.draletra.iptv.app
PROPS
