#!/usr/bin/env bash
# Run by Maven (generate-sources): makes both R classes and the resource table with Debian's aapt.
# Installs aapt and the framework resources when the machine lacks them; unpacks each aar that
# copy-dependencies put into target/aar, puts its classes into target/classes and its resources
# beside the project's own, and tells Robolectric where the resources and the manifest are.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  $SUDO apt-get install -y -qq aapt android-framework-res
fi
T=$PWD/target
rm -rf "$T/aar-res" && mkdir -p "$T/aar-res" "$T/classes" "$T/generated-sources/r"
RES=() PACKAGES=sk.welvilor.common
for aar in "$T"/aar/*.aar; do
  dir=$T/aar-res/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  PACKAGES=$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  --extra-packages "$PACKAGES" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=sk.alsato.servisujeme
PROPS
