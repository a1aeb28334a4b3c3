#!/bin/bash
# Unpacks the support library AARs and the ViewPagerIndicator apklib, and makes R and the
# resource package that Robolectric loads with Debian's aapt.
set -e
T=$(realpath -m "${1:-target}")
S=""
for a in $T/aar/*.aar $T/aar/*.apklib; do
  n=${a%.*}
  mkdir -p "$n" && unzip -qo "$a" -d "$n" -x 'libs/*' 'src/*'
  [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d $T/classes
  [ -d "$n/res" ] && S="$S -S $n/res"
done
# of ViewPagerIndicator's sources the app uses CirclePageIndicator alone
unzip -qo $T/aar/com.viewpagerindicator.library.apklib -d $T/aar/com.viewpagerindicator.library \
  src/com/viewpagerindicator/CirclePageIndicator.java src/com/viewpagerindicator/PageIndicator.java
pk=$(for a in $T/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a" | head -1; done | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pk"
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
