#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar-files, puts their classes on the class paths,
# and runs Debian's aapt to make com.elbevel.pet.R and the libraries' R classes.
set -e
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/resources.ap_"
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"
res_args=()
pkgs=()
for kind in main test; do
  dest="$T/classes"; [ "$kind" = test ] && dest="$T/aar-test-classes"
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    dir="$T/aar/$name"
    unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$dest"; done
    rm -f "$dest/META-INF/MANIFEST.MF"
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra" 2>&1 | grep -v 'iCCP' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed"; exit 1; }
