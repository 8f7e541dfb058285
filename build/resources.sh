#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and compiles the app's resources with Debian's aapt
# into R classes and the resource apk that Robolectric reads.
set -eu
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-libs $T/test-classes/com/android/tools $T/generated-sources/r
extra=""
res_args=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        # androidx.test's AARs are test libraries: surefire adds their folder to the test class path.
        case "$name" in androidx.test*) out=$T/test-libs;; *) out=$T/classes;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args="$res_args -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        extra="$extra:$pkg"
    fi
done
extra=$(echo "$extra" | tr ':' '\n' | sed '/^$/d' | sort -u | paste -sd: -)
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res $res_args $assets \
    -I $FRAMEWORK -J $T/generated-sources/r \
    --custom-package com.belrorix.makerart --extra-packages "$extra" \
    -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belrorix.makerart
PROPS
