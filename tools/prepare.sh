#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (called from pom.xml in generate-sources):
#  1. copies src/main/java to target/src, less the files listed in excluded-sources.txt;
#  2. unpacks each AAR (copied to target/aar-files by maven-dependency-plugin) and its classes into target/aar-classes
#     (kotlinc reads them there; the build then copies them into target/classes for javac and the tests);
#  3. links src/main/res with the AARs' res/ by Debian's aapt: R.java for the app and library packages, and the
#     resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/src"
rm -rf "$target/assets" "$target/classes" "$target/aar-classes"
mkdir -p "$target/src" "$target/assets" "$target/classes" "$target/aar-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
grep -v -e '^#' -e '^[[:space:]]*$' "$base/excluded-sources.txt" > "$target/excluded-sources.lst" || true
tar -C "$base/src/main/java" --exclude-from="$target/excluded-sources.lst" -cf - . | tar -C "$target/src" -xf -

rm -rf "$target/aar"
for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    mkdir -p "$target/aar/$name"
    (cd "$target/aar/$name" && jar xf "$file")
done

# Test-only AARs (androidx.test) go onto the test class path.
for file in "$target"/aar-test-files/*.aar; do
    [ -f "$file" ] || continue
    mkdir -p "$target/test-classes" && (cd "$target/test-classes" && jar xf "$file" classes.jar && jar xf classes.jar && rm -f classes.jar)
done

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/aar-classes" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
    done
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$target/assets/"
    if [ -f "$aar/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" -A "$target/assets" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.raumobil.android.talsavel
PROPS
