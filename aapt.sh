#!/bin/bash
# Runs after dependency:copy-dependencies copied every AAR into target/aars/: unpacks them,
# puts their classes on the class path and makes R and the resources file with Debian's aapt.
set -euo pipefail
T=target; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=cn.wl.android.lib; res=(-S src/main/res)
for a in $T/aars/*.aar; do
  d=${a%.aar}/
  if [ ! -d "$d" ]; then unzip -qo "$a" -d "$d"   # + fix AAPT2-only syntax that aapt v1 rejects:
    find "$d" -path '*/res/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +; fi
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  pkgs+=:$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -d "$d"res ] && res+=(-S "$d"res)
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J $T/generated-sources/r -F $T/resources.ap_
P=$(pwd)/$T; printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=cn.wl.android.imageconvert\n' \
  "$P/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
