#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar: main ones' classes into target/classes,
# test ones' into target/test-classes. Then aapt makes R for the app and for each AAR package that
# has resources, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/../target"
mkdir -p classes test-classes r
res=() packages=()
for aar in aar/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  into=classes; [[ $aar == aar/test/* ]] && into=test-classes
  [ -f "$dir/classes.jar" ] && (cd "$into" && jar xf "../$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf r/*
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J r -F resources.ap_
# aapt writes a Manifest.java beside each R.java for the declared permission; the app keeps its own.
rm -rf generated-sources/r && mkdir -p generated-sources/r
(cd r && find . -name R.java -exec cp --parents {} ../generated-sources/r \;)
