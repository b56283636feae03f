#!/usr/bin/env bash
# Turns the AARs Maven resolved into something javac/surefire/Robolectric can use:
#  - classes.jar (+ libs/*.jar) of compile-scope AARs -> target/classes
#  - classes.jar of test-only AARs (androidx.test:monitor, ...) -> target/test-classes
#  - aapt (v1) compiles app res + every AAR's res into target/resources.ap_ and
#    generates R.java for the app package and for every library package
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=$3

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
MAIN_AARS=$TARGET/aars/main
ALL_AARS=$TARGET/aars/all
EXPLODED=$TARGET/aars/exploded
R_OUT=$TARGET/generated-sources/r
TEST_RES_OUT=$TARGET/generated-test-resources/robolectric
APK=$TARGET/resources.ap_

rm -rf "$EXPLODED" "$R_OUT" "$TEST_RES_OUT"
mkdir -p "$EXPLODED" "$R_OUT" "$TEST_RES_OUT/com/android/tools" "$TARGET/classes" "$TARGET/test-classes"

extract_jar() { # jar dest
  unzip -q -o "$1" -d "$2"
}

res_args=()
# the dialog library stand-in (stubs/) reads its R.string.app_name from the app's resources
extra_pkgs=(com.suit.you.dialogutils)
shopt -s nullglob
for aar in "$ALL_AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$MAIN_AARS/$name.aar" ]; then dest=$TARGET/classes; main=1; else dest=$TARGET/test-classes; main=0; fi
  [ -f "$dir/classes.jar" ] && extract_jar "$dir/classes.jar" "$dest"
  for lib in "$dir"/libs/*.jar; do extract_jar "$lib" "$dest"; done
  [ "$main" = 1 ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && extra_pkgs+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${extra_pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$R_OUT" -F "$APK"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
cat > "$TEST_RES_OUT/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$pkg
PROPS
