#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources).
# Unpacks every AAR that maven-dependency-plugin copied to target/aars (jetifying the ones still
# built on the old support library with tools/Jetify.java): its classes go into
# target/classes (so javac, kotlinc and the tests see them), its resources go to aapt. Debian's
# aapt then links the app's resources with the libraries' into one resource apk and writes every
# R class (the app's packages and each library's). Robolectric reads the apk and the manifest
# through com/android/tools/test_config.properties.
set -euo pipefail
target=$(realpath "$1")
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" \
         "$target/generated-test-resources/com/android/tools"
res_args=()
packages=(com.dorvitra.whatsdelete app.pnd.adshandler)
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # A library still built on the old support library is rewritten to AndroidX names.
        if [ "$(unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac 'android/support/' || true)" != 0 ]; then
            java -cp "$target/jetifier/*" "$root/tools/Jetify.java" "$aar" "$dir.jetified.aar" 2>/dev/null
            rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$dir.jetified.aar" -d "$dir" && rm "$dir.jetified.aar"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; fi
        done
        # aapt1 refuses <id name="x"/> in values files; the same entry as an item links.
        if [ -d "$dir/res" ]; then
            { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"( */>|></id>)#<item type="id" name="\1"/>#g'
        fi
        touch "$dir/.unpacked"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.app.batterysaver
EOF
