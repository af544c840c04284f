#!/bin/bash
# Run by Maven (antrun, generate-sources, cwd = project dir) after maven-dependency-plugin has
# copied every AAR to target/aar/. Usage: build-res.sh <package of R>
#  1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/aar-classes; the pom puts that
#     folder on kotlinc's, javac's and surefire's class path
#  2. aapt: app res + every AAR's res -> R.java for the app package and every library package,
#     plus target/resources.ap_ (binary resources + manifest, read by Robolectric)
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
pkg=$1
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
T=$PWD/target
rm -rf "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/aar-classes" && jar xf "$j"); fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I $fw -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$pkg
EOT
