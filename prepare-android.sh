#!/bin/sh
# Run by the pom in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,all}.
# Puts the AARs' classes on the class paths (test-only AARs on the test one), rewrites their resources for
# Debian's aapt v1, stages src/main/res, makes R (uz.eimzo.sdk.R and each library's R) and resources.ap_ with
# aapt, and builds the liveness stand-in (stubs/) with gcc. $1 is the JDK home (for jni.h).
set -e
T=target A=target/aar R=target/generated-sources/r
rm -rf $A/x $T/res $R && mkdir -p $A/x $T/classes $T/test-classes/com/android/tools $T/native $R
RES= PKGS=
for f in $A/all/*.aar; do
  n=$(basename "$f" .aar); d=$A/x/$n out=$T/test-classes
  unzip -qo "$f" -d $d
  [ -e $A/main/$n.aar ] && out=$T/classes
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -e "$j" ] || unzip -qo "$j" -d $out; done
  [ $out = $T/classes ] && [ -d $d/res ] || continue
  # framework-res.apk is API 29: drop res dirs for -v30 and up; aapt2-only syntax becomes aapt v1's
  find $d/res -maxdepth 1 -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find $d/res -path '*/values*/*.xml' -exec sed -i -E -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/<attr name="android:lStar"\s*\/>//g' \
    -e 's/<dimen name="([^"]+)">([-0-9.]+%p?)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' {} +
  RES="$RES -S $d/res" PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# res/navigation is staged as res/xml; forward @id/ references become @+id/
cp -r src/main/res $T/res && mv $T/res/navigation $T/res/xml
find $T/res $A/x -name '*.xml' ! -path '*/values*' -exec sed -i -e 's/"@id\//"@+id\//g' -e 's/@navigation\//@xml\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package uz.eimzo.sdk --extra-packages "${PKGS#:}" \
  -J $R -F $T/resources.ap_
# core's ColorStateListInflaterCompat reads the lStar attribute dropped above under its android: name
find $R -name R.java -exec sed -i -E 's/(public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\2;/' {} +
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -O2 -Wall -I"$1/include" -I"$1/include/linux" -o $T/native/libyuzid_liveness.so stubs/yuzid_liveness.c
