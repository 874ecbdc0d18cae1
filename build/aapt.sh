#!/bin/bash
# Makes R.java (app and library packages) and the binary resource package that Robolectric reads,
# and the theme package HpzTheme_male.apk beside it.
# usage: aapt.sh AAR_DIR R_DIR RESOURCES_AP_ FRAMEWORK_RES_APK
set -e
aars=$1; rdir=$2; out=$3; framework=$4
top=$(cd "$(dirname "$0")/.." && pwd)
S=(); pkgs=()
for d in "$aars"/*/; do
  # androidx.core is there for Fresco's classes only; its attrs clash with support-compat's
  case "$d" in *androidx.core.core-*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay \
  -M "$top/001_com/src/main/AndroidManifest.xml" -S "$top/001_com/src/main/res" "${S[@]}" -A "$top/001_com/src/main/assets" \
  -I "$framework" -J "$rdir" -F "$out" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The theme package (002_hpzthememale, resources only) beside it: the stub server offers it for download.
aapt package -f -M "$top/002_hpzthememale/src/main/AndroidManifest.xml" -S "$top/002_hpzthememale/src/main/res" \
  -I "$framework" -F "$(dirname "$out")/HpzTheme_male.apk"
