#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs and the apklib that maven-dependency-plugin copied to target/aar-files, puts their
# classes in target/classes, runs aapt over the app's res with theirs (R classes and resources.ap_), and
# writes the test_config.properties through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/generated-sources/apklib
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/generated-sources/apklib $T/test-classes/com/android/tools

res_args=(-S src/main/res)
asset_args=()
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi
packages=(fr.solrivo.commonlib)
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# The apklib (a zip of sources and res): its sources join the build, its res go to aapt.
for f in $T/aar-files/*.apklib; do
  d=$T/aar/$(basename "$f" .apklib)
  unzip -q -o "$f" -d "$d"
  cp -r "$d"/src/* $T/generated-sources/apklib/
  # IcsLinearLayout overrides a LinearLayout method that newer Android made final; the app uses
  # CirclePageIndicator alone, so the tab and icon indicators built on it stay out.
  rm -f $T/generated-sources/apklib/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
  res_args+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F $T/resources.ap_

# aapt writes a Manifest class for the declared permission; the sources hold that class already.
rm -f $T/generated-sources/r/fr/solrivo/smartguide/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=fr.solrivo.smartguide
PROPS

# The stand-in for the native map renderer (stubs/native), loaded by the tests through
# -Djava.library.path=target/native.
JDK_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" \
  -o $T/native/libadsumNativeLib.so stubs/native/adsumNativeLib.c -lm
