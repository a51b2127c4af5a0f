#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml). Maven puts no AAR on a class path and AARs
# carry no R class, so this unpacks the AARs copied to target/aars: their classes and libs/*.jar go
# into target/classes, where javac and surefire find them. Then one aapt run compiles the app's and
# the libraries' resources into the resources apk that Robolectric loads, and generates R for the
# app and for every library package (but androidx.cardview, whose R is committed).
# Usage: aar-resources.sh <framework-res.apk> <resources apk to write>
set -euo pipefail
framework=$1
apk=$2
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
work=$target/aar-unpacked
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes"

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 rejects three aapt2-era constructs: <id name=> in values, a format on an android:
        # attribute inside declare-styleable, and forward @id/ references in layouts.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
    fi
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
