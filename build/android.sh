#!/usr/bin/env bash
# Android steps Maven has no plugin for: unpack the AARs, link the resources with Debian's aapt
# (R classes and the resource apk Robolectric loads) and compile the .aidl files with Debian's aidl.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/aidl
res=()
pkgs=""
for aar in $T/aar/*/*.aar $T/test-aar/*/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    out=$T/classes
    case "$aar" in $T/test-aar/*) out=$T/test-classes; [ -d "$T/aar/$(basename "$(dirname "$aar")")" ] && continue ;; esac
    if [ ! -f "$d/AndroidManifest.xml" ]; then
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d" -x 'res/*-v3?/*'
        # aapt v1 reads none of these aapt2-era forms.
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e '
                s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
                s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" name="$1">$2<\/item>/g' {} +
            find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        fi
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF'
        done
    fi
    if [ "$out" = "$T/classes" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs="$pkgs$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
    --extra-packages "${pkgs%:}" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
if [ -d src/main/aidl ]; then
    find src/main/aidl -name '*.aidl' -exec aidl -Isrc/main/aidl -o$T/generated-sources/aidl {} \;
fi
