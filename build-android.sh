#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the support-library AARs into
# target/classes (and the test AARs into target/test-aar-classes), fetches cordova-android 8.1.0 from the npm registry (framework sources and
# cordova.js), lays out the assets (the device page of src/main/ui zipped as each default UI package) and
# makes R and target/resources.ap_ with aapt.
set -e
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aar

if [ ! -f $T/cordova/package/bin/templates/project/assets/www/cordova.js ]; then
    rm -rf $T/cordova && mkdir -p $T/cordova
    (cd $T/cordova && npm pack cordova-android@8.1.0 --silent >/dev/null && tar xzf cordova-android-8.1.0.tgz)
fi

rm -rf $T/assets && mkdir -p $T/assets/js
cp -r src/main/assets/. $T/assets/
cp $T/cordova/package/bin/templates/project/assets/www/cordova.js $T/assets/js/cordova.js
# One device page (src/main/ui/default) serves as each bundled default UI package.
for name in default default_0000000000000000000000002e4e0000 default_000000000000000000000000d9500000 \
        default_000000000000000000000000d3500000; do
    (cd src/main/ui/default && zip -qrX "$OLDPWD/$T/assets/$name.zip" .)
done

RES=""
PACKAGES=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        RES="$RES -S $dir/res"
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES:$package"
done

# The test AARs Robolectric needs (androidx.test), for the test class path.
mkdir -p $T/test-aar-classes
for aar in $T/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    unzip -p "$aar" classes.jar > $T/test-aar.jar
    unzip -qo $T/test-aar.jar -d $T/test-aar-classes -x 'META-INF/*'
done
rm -f $T/test-aar.jar

aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $RES -I $FRAMEWORK --extra-packages "${PACKAGES#:}" -A $T/assets -F $T/resources.ap_
