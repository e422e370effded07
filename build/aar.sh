#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) with the paths of the AARs that Maven resolved.
# Maven puts no AAR on a class path: each AAR's classes.jar is unpacked into target/classes, and its
# res, rewritten from aapt2's dialect for aapt, is compiled with the app's res into R.java for the app
# and each library, and into the resource APK that Robolectric reads (test_config.properties).
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r target/test-classes/com/android/tools
res=() packages=()
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -s "$dir/R.txt" ] || [ -d "$dir/res" ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.recyclerview.R is checked in with fixed ids.
    [ "$package" = androidx.recyclerview ] || packages+=("$package")
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
done
packages_list=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$packages_list" -J target/generated-sources/r -F target/resources.apk
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=com.belvetec.ang
PROPS
