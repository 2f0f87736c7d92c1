#!/usr/bin/env bash
# Build step run by Maven at generate-sources:
#  1. unpacks the AndroidX and other AARs (classes into target/classes or target/test-classes);
#  2. runs Debian's aapt over src/main/res and the AARs' res to make every R class the code names;
#  3. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

res_args=(-S src/main/res)
pkgs="com.galvivo.bird:com.galvivo.base:com.galvivo.utils:com.galvivo.views"
for aar in $T/aars-all/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar/$name
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  dest=$T/test-classes; [ -f "$T/aars/$name.aar" ] && dest=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' -e '/<item name="android:lStar">/d' \
      -e 's# android:lStar="[^"]*"##g' {} +
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.llkjixsjie.android
PROPS
