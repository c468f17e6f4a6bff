#!/bin/sh
# Run by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar,
# merges their classes into target/aar-classes, links the app's resources over theirs with aapt
# into target/app.ap_ and R.java, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-unpacked aar-classes && mkdir -p aar-unpacked aar-classes generated-sources/r test-classes/com/android/tools
libres=""
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir "aar-unpacked/$name" && (cd "aar-unpacked/$name" && jar xf "../../$aar")
    [ -f "aar-unpacked/$name/classes.jar" ] && (cd aar-classes && jar xf "../aar-unpacked/$name/classes.jar")
    [ -d "aar-unpacked/$name/res" ] && libres="$libres -S aar-unpacked/$name/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $libres \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ \
    --custom-package com.example.pravinpawar.a6androids \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.transition:android.support.v7.cardview
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/app.ap_
android_custom_package=com.example.pravinpawar.a6androids
PROPS
