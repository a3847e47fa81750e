#!/usr/bin/env bash
# 1) unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}/*.aar into a folder of the same name;
# 2) links the app's res + every main AAR's res against Debian's framework-res.apk (API 29) with aapt.
# Outputs: target/generated-sources/r (R.java for the app and for every library package) and target/resources.ap_
set -euo pipefail
BASE="$1"; TARGET="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$TARGET/generated-sources/r"

for aar in "$TARGET"/aar/main/*.aar "$TARGET"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$dir"; else (cd "$dir" && jar xf "$aar"); fi
  # AAR res is written for aapt2; make it digestible for aapt1:
  #  <id name="x"/> -> <item type="id" name="x"/> ; no format= on android: attrs inside declare-styleable
  if [ -d "$dir/res" ]; then
    #  we link against API 29: drop resource folders for API 30 and up (e.g. values-v31 uses @android:color/system_*)
    find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    #  aapt2 accepts forward references "@id/x" to ids that "@+id/x" makes later in the file; aapt1 does not
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done

rm -rf "$GEN"; mkdir -p "$GEN"
args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$TARGET"/aar/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  has_res=0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "${d%/}/res"); has_res=1; fi
  if [ $has_res = 1 ] || [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
echo "aapt: linked $(( ${#args[@]} / 2 )) res dirs; R classes for com.norrivik.client.sociallink and $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
