#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, then has Debian's aapt make R.java for the app and for every
# library package, and the resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
unpack() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$OLDPWD/$1"); fi; }
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unpack "$aar" "$d"
        [ -f "$d/classes.jar" ] && unpack "$d/classes.jar" "$T/classes"
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unpack "$j" "$T/classes"; done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# The libraries' assets too (materialdatetimepicker's dialogs load their font from there).
for d in "$T"/aar/*/assets; do if [ -n "$(ls -A "$d")" ]; then assets+=(-A "$d"); fi; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bravitix.washingtondctransitapp
PROPS
