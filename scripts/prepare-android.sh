#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies).
#  1. explodes every AAR copied to target/aar/main (compile scope) and target/aar/test (test scope)
#  2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only)
#  3. runs aapt v1 over src/main/res + every AAR's res/ -> target/generated-sources/r (R.java for the app
#     and every library package, same ids) and target/resources.ap_
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
APP_PACKAGE=${2:-com.talvaren}
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXP=$T/aar-exploded
GEN=$T/generated-sources/r

rm -rf "$EXP" "$GEN"
mkdir -p "$EXP" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
pkgs=()
declare -A seen=()

explode() { # $1 = aar file, $2 = class output dir; prints exploded dir
  local aar=$1 out=$2 name d j
  name=$(basename "$aar" .aar)
  d=$EXP/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
  for j in "$d"/libs/*.jar; do
    unzip -q -o "$j" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  echo "$d"
}

shopt -s nullglob
for aar in "$T"/aar/main/*.aar; do
  seen[$(basename "$aar")]=1
  d=$(explode "$aar" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2 -> aapt v1 syntax fixes (AARs are built for aapt2):
    #  - <id name="x"/> shorthand is unknown to aapt v1      -> <item type="id" name="x"/>
    #  - <attr format=".." name="android:x"/> in a styleable -> "Attribute android:x has already been defined"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  - forward references "@id/x" to an id declared later (aapt2 accepts, aapt v1 does not) -> "@+id/x"
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  pkg=$(grep -o '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/.*package="\([^"]*\)"/\1/')
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then pkgs+=("$pkg"); fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -n "${seen[$(basename "$aar")]:-}" ] && continue
  explode "$aar" "$T/test-classes" >/dev/null
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets_args=()
[ -d "$BASE/src/main/assets" ] && assets_args=(-A "$BASE/src/main/assets")

echo "[prepare-android] aapt: $(( ${#res_args[@]} / 2 )) AAR res dirs, $(( ${#pkgs[@]} )) library packages"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets_args[@]}" \
  --extra-packages "$extra" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" -F "$T/resources.ap_"

{
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  [ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets"
  echo "android_custom_package=$APP_PACKAGE"
} > "$T/test-classes/com/android/tools/test_config.properties"
echo "[prepare-android] done: $(find "$GEN" -name R.java | wc -l) R.java files"
