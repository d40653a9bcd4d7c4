#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources), right after
# maven-dependency-plugin:build-classpath has written the local-repository paths
# of every AAR the build depends on (direct + transitive, all scopes, ':'-separated).
#  1. installs aapt, framework-res and unzip with apt-get when missing (needs root)
#  2. unpacks each AAR to <build>/aars/NNN-name/ and its classes.jar (+ libs/*.jar)
#     into <build>/classes, so AAR classes are on the compile AND test class path
#  3. runs aapt (v1) over the app's res/ and every AAR's res/: writes
#     <build>/resources.ap_ (read by Robolectric via test_config.properties) and
#     R.java for the app package and each AAR package that has resources
# Usage: android-res.sh <basedir> <build dir> <framework-res.apk> <app package> <aar list file>
set -euo pipefail
BASE=$1 BUILD=$2 FRAMEWORK=$3 APP_PKG=$4 AAR_LIST=$5

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: installing aapt android-framework-res unzip with apt-get"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

AARS=$BUILD/aars GEN=$BUILD/generated-sources/r CLASSES=$BUILD/classes
list=$(tr ':' '\n' < "$AAR_LIST" | sed '/^$/d')
# dependency set changed since the last run: start over, leave no stale classes or resources
if [ "$list" != "$(cat "$AARS/.list" 2>/dev/null)" ]; then rm -rf "$AARS" "$GEN" "$CLASSES"; fi
mkdir -p "$AARS" "$GEN" "$CLASSES"

res=() assets=() pkgs=()
[ -d "$BASE/src/main/res" ] && res+=(-S "$BASE/src/main/res")      # first -S wins: app over libraries
[ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
i=0
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  dir=$AARS/$(printf '%03d' $i)-$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES"; fi
    done
    # aapt v1 does not know AAPT2's shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1)
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
done <<< "$list"

extra=$(printf '%s\n' "${pkgs[@]}" | { grep -v -x -F -e "$APP_PKG" -e '' || true; } | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$BUILD/resources.ap_"
echo "$list" > "$AARS/.list"
