#!/usr/bin/env bash
# Unpacks the AARs copied to TARGET/aars, puts their classes in this module's output, and makes the
# resource package and the R sources with Debian's aapt. Usage: aapt.sh TARGET REPO_ROOT
set -euo pipefail
T=$1 ROOT=$2
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r"
for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
done
# aapt1 rejects the <id name="..."/> shorthand in values; it takes <item name="..." type="id"/>.
sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' "$T"/aar/*/res/values/values.xml
res=(-S "$ROOT/src/main/res")
for d in "$T"/aar/*/res; do res+=(-S "$d"); done
# R for every library package whose classes read their own R, but the two the app's sources hold.
pkgs=$(grep -rhaoE '(androidx|com)/[A-Za-z0-9_/]+/R\$' "$T/classes" | sed 's#/R\$$##; s#/#.#g' | sort -u |
    grep -vx -e androidx.cardview -e com.google.android.play.core.client | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$ROOT/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/app.ap_" -J "$T/generated-sources/r" --extra-packages "$pkgs"
echo "android_resource_apk=$T/app.ap_" > "$T/classes/com/android/tools/test_config.properties"
