#!/usr/bin/env bash
# Links src/main/res with the unpacked AARs' res/ in one aapt run: generates R for the app and each
# library, the resource package and the test config through which Robolectric finds them, and puts
# each AAR's classes on the class path (target/classes). Archives are unpacked with the JDK's jar tool.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
out=$target/generated-sources/r
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$aars"/*.aar; do
    d=${aar%.aar}
    if [ "$aar" -nt "$d" ]; then
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        [ ! -f "$d/classes.jar" ] || (cd "$target/classes" && jar xf "$d/classes.jar")
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}"):com.ab
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F "$target/resources.ap_" \
    --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.zallavo.client
PROPS
