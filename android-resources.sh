#!/usr/bin/env bash
# Does for Maven what Android's build tools would: unpacks the AARs that the build copied into
# target/aars, puts their classes where javac and Surefire see them, links the app's resources and
# theirs with aapt into target/resources.ap_ and the R classes, and writes the file through which
# Robolectric finds the app. Maven runs it in generate-sources; it needs aapt,
# android-framework-res and unzip (Debian packages).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
packages=com.facebook.ads
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -d "$dir/res" ]; then
        # aapt1 does not know the <id name="x"/> form that some AARs use.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    # Each library whose R.txt names resources reads them from an R class of its own package.
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=vivek_hirpara.policephotosuit\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
