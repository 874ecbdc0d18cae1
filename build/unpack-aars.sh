#!/bin/bash
# Unpacks each AAR copied from the local repository into its own folder (its res/ for aapt)
# and puts every AAR's classes.jar into the module's class folder.
# usage: unpack-aars.sh FILES_DIR AAR_DIR CLASSES_DIR
set -e
files=$1; aars=$2; classes=$3
mkdir -p "$aars" "$classes"
for f in "$files"/*.aar; do
  [ -e "$f" ] || continue
  d="$aars/$(basename "${f%.*}")"
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -x '*.so' 'libs/*' -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$classes"; fi
done
