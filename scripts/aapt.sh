#!/bin/bash
# Unpacks each aar (classes into target/classes, res kept for aapt), then one aapt run
# makes R for the app, for each library package and for com.mikhaellopez.circularimageview.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
RES=""; PKGS="com.mikhaellopez.circularimageview"
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d $T/classes
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p";; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
