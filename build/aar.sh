#!/usr/bin/env bash
# Run by Maven (initialize), after the AARs were copied to target/aar.
# Maven puts no AAR on a class path: each AAR's classes.jar (and libs/*.jar) is unpacked into
# target/classes, and its res/ goes to aapt. Debian's aapt then builds the resource table
# (target/resources.ap_) and the R classes of the app, of the project's other R packages and of
# each library, and Robolectric finds the table through its test config on the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "aar.sh: $framework is missing (apt package android-framework-res)" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aar.sh: aapt is missing (apt package aapt)" >&2; exit 1; }

# The app's other R packages, and the stand-ins' in stubs/.
packages=(com.velbeno.gifshow.imageeditor com.velbeno.gifshow.whatsappsticker.framework
          com.velbeno.gifshow.whatsappsticker.common.res)
res_args=(-S src/main/res)
for r in stubs/*/res; do   # each with a file "package" naming its R package
    [ -d "$r" ] || continue
    res_args+=(-S "$r")
    packages+=("$(cat "$(dirname "$r")/package")")
done

rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# Test AARs (target/aar-test) go to target/test-classes.
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    classes=$target/classes
    case "$aar" in "$target"/aar-test/*) classes=$target/test-classes;; esac
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    # androidx core's res repeats support-compat's attributes in other formats; its R comes from
    # support-compat's.
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != androidx.core.core-1.1.0 ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

abs=$(pwd)/$target
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$abs/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.kwai.sticker
EOF
