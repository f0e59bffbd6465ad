#!/usr/bin/env bash
# Unpacks each AAR of target/aar (classes into target/classes, res/ for aapt) and compiles all
# resources with Debian's aapt into target/gen (R classes) and target/resources.ap_ (for Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/gen $T/exploded
res=(-S src/main/res -S stubs/res)
pkgs=com.luck.picture.lib
for aar in $T/aar/*.aar; do
    d=$T/exploded/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages "$pkgs" \
    -F $T/resources.ap_
