#!/bin/sh
# Unpacks the aar libraries into target/classes and makes R for the app and each library with resources.
set -e
cd target
res=""; pkgs=""
for a in aar-files/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "aar/$n"; mkdir -p "aar/$n"; unzip -qo "$a" -d "aar/$n"
  [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -d classes
  if [ -d "aar/$n/res" ] && [ -n "$(ls "aar/$n/res")" ]; then
    res="$res -S aar/$n/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -J generated-sources/r \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
