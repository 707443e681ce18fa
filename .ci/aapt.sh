#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), and has aapt make R and the resource package from src/main/res and theirs.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK [STUB_PORT]; a port other than hostStr's overlays hostStr.
set -euo pipefail
target=$1 framework=$2 port=${3:-18080}
cd "$(dirname "$0")/.."
res=(-S src/main/res) pkgs=com.handmark.pulltorefresh.library
if [ "$port" != 18080 ]; then
  mkdir -p "$target/port-res/values"
  echo "<resources><string name=\"hostStr\">http://127.0.0.1:$port</string></resources>" > "$target/port-res/values/host.xml"
  res=(-S "$target/port-res" "${res[@]}")
fi
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
lib="$target/apklib/pulltorefresh"
[ -d "$lib" ] || unzip -qo "$target"/apklib/*.apklib -d "$lib"
res+=(-S "$lib/res")
mkdir -p "$target/generated-sources/r" "$target/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I "$framework" --extra-packages "$pkgs" -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dradalia
PROPS
