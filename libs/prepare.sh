#!/usr/bin/env bash
# Turns the libraries' AARs (copied to target/aar by Maven) into what a Gradle-less build needs:
# their classes merged into target/classes, their res beside the app's and the stand-ins' res for aapt,
# which makes R for every package and the resource APK that Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
ROOT=$(cd .. && pwd)
rm -rf "$T/aar-unpacked" "$T/aar-jetified" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/aar-jetified" "$T/generated-sources/r" "$T/classes/com/android/tools"

# SmartRefreshLayout is compiled against the old support library: rewrite it to androidx.
pairs=()
for aar in "$T"/aar/io.github.scwang90.*.aar; do pairs+=("$aar" "$T/aar-jetified/$(basename "$aar")"); done
java -cp "$JETIFIER_CP" Jetify.java "${pairs[@]}"
cp "$T"/aar-jetified/*.aar "$T/aar/"

res_args=(-S "$ROOT/src/main/res" -S "$ROOT/stubs/res")
packages="com.hss01248.dialog:com.draggable.library.extension"
for aar in "$T"/aar/*.aar; do
    d="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know the short <id name="x"/> form.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

rm -f "$T/classes/module-info.class" "$T/classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
    "${res_args[@]}" --extra-packages "$packages" -I "$FRAMEWORK_RES" -F "$T/resources.ap_"

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.norlelin
PROPS
