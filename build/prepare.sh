#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs onto the class path, jetifies those built on android.support,
# and has Debian's aapt make R for the app and every library package, plus the resources apk Robolectric loads.
# Args: the tool class path (Jetifier, Kotlin), the compile class path. Run from the project folder.
set -euo pipefail
toolcp=$1
T=target
FW=/usr/share/android-framework-res/framework-res.apk
echo "$toolcp" > $T/toolcp.txt; echo "$2" > $T/compile-cp.txt
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/libres

# Jetify third-party AARs that still use the old support library (and no androidx)
jet=()
for aar in $T/aar/*.aar; do
  tmp=$(mktemp -d); unzip -q -o $aar classes.jar -d $tmp 2>/dev/null || true
  if [ -f $tmp/classes.jar ] && [ "$(unzip -p $tmp/classes.jar | grep -ac 'android/support/v[47]')" != 0 ] \
      && [ "$(unzip -p $tmp/classes.jar | grep -ac 'androidx/')" = 0 ]; then
    jet+=("$aar" "$T/jetified/$(basename $aar)")
  fi
  rm -rf $tmp
done
if [ ${#jet[@]} -gt 0 ]; then
  mkdir -p $T/jetified
  java -cp "$toolcp" build/Jetify.java "${jet[@]}"
  for ((i = 0; i < ${#jet[@]}; i += 2)); do cp "${jet[i+1]}" "${jet[i]}"; done
fi

# Unpack: classes onto the class path, res for aapt
pkgs=()
resdirs=()
unpack() { # aar, classes folder
  local aar=$1 out=$2 d=$T/libres/$(basename $1 .aar)
  rm -rf $d; mkdir -p $d; unzip -q -o $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && unzip -q -o $j -d $out -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
  done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    resdirs+=(-S $d/res)
    pkgs+=("$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)")
  fi
  return 0
}
for aar in $T/aar/*.aar; do unpack $aar $T/classes; done
for aar in $T/test-aar/*.aar; do [ -f $T/aar/$(basename $aar) ] || unpack $aar $T/test-classes; done

# Fix-ups aapt v1 needs on library res
find $T/libres -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g'
find $T/libres -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

extra=$(printf '%s\n' "${pkgs[@]}" com.sfyc.ctpv | sort -u | grep -v '^com.fentavio.app$' | paste -sd: -)  # com.sfyc.ctpv: R of a library not served (stubs/)
echo "${resdirs[*]}" > $T/resargs.txt; echo "$extra" > $T/extra.txt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${resdirs[@]}" \
  -I $FW --extra-packages "$extra" -J $T/generated-sources/r -F $T/app-res.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.apk
android_custom_package=com.fentavio.app
PROPS
