#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes where javac and the tests see them, and has Debian's aapt make R
# for the app and each library package, and the resources file that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
# Nothing to do when the resources file is newer than every input.
[ -f "$t/app.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$t/aars" -newer "$t/app.ap_" | head -1)" ] && exit 0
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"
  unzip -q -o "$a" -d "$d"
  # androidx.test's AARs are test-only: their classes go to the test class path.
  case $n in monitor-*|espresso-*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] && [ "$out" = "$t/classes" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"
