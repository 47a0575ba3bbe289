#!/bin/bash
# Run by Maven: unpacks the AARs in target/aar into target/classes, makes R and
# target/resources.ap_ with Debian's aapt, and compiles R.
set -euo pipefail
T=target C=target/classes G=target/generated-sources/r
mkdir -p "$C" "$G"
S=() P=()
for f in "$T"/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$C"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$G" -F "$T/resources.ap_"
javac -nowarn --release 8 -d "$C" $(find "$G" -name R.java)
