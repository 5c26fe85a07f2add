#!/bin/bash
# Unpacks the fetched AARs and jars into target/android-libs.jar and links the app's resources with
# the libraries' resources (Debian's aapt) into R classes (target/gen) and a resources apk with the
# assets (target/resources.ap_), which Robolectric loads.
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$here")
t=$here/target
rm -rf "$t/unpacked" "$t/classes" "$t/gen" "$t/res"
mkdir -p "$t/unpacked" "$t/classes" "$t/gen" "$t/res"
packages=()
resdirs=()
for f in "$t"/libs/*; do
  name=$(basename "$f"); name=${name%.*}
  case "$f" in
    *.jar) (cd "$t/classes" && unzip -qo "$f" -x 'META-INF/*' || [ $? = 11 ]) ;;
    *.aar)
      d=$t/unpacked/$name
      unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$t/classes" && unzip -qo "$j" -x 'META-INF/*' || [ $? = 11 ])
      done
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        cp -r "$d/res" "$t/res/$name"
        # aapt v1 reads the libraries' res after three textual fixes
        find "$t/res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
        find "$t/res/$name" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        resdirs+=(-S "$t/res/$name")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi ;;
  esac
done
(cd "$t/classes" && jar cf "$t/android-libs.jar" .)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -0 PTD -0 sqlite \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" \
  --extra-packages "$extra" -F "$t/resources.ap_" "${assets[@]}"
