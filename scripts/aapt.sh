#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: classes into target/classes, res (patched
# for aapt v1) into target/aar-res; then aapt writes R.java (target/generated-sources/r) and the resource apk.
set -euo pipefail
T=target
rm -rf $T/aar-res $T/lstar
mkdir -p $T/aar-res $T/classes $T/generated-sources/r $T/lstar/res/values
S=(-S src/main/res) P=()
for a in $T/aar/*.aar; do
  d=$T/aar-res/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  P+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
  # aapt v1 fixes: <id name=..> in values, format on android: attrs, @id/ used before @+id/ in layouts
  find "$d/res" -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
    s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g' {} +
done
# lStar (API 31) is used by androidx.core but unknown to Debian's API-29 framework-res: declare it in a tiny extra apk
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' >$T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' >$T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk
A=(); [ ! -d src/main/assets ] || A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -I $T/lstar.apk "${S[@]}" "${A[@]}" --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/mobile368.apk 2>&1 | { grep -v '^ResourceType W' || true; }
