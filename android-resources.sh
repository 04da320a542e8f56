#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) with every AAR that Maven resolved, as its arguments.
# Maven puts no AAR on a class path, so each one's classes.jar is unpacked into target/classes. Then Debian's
# aapt compiles the app's, Capacitor's and the AARs' resources into target/app.ap_ (with Capacitor's assets),
# the package that Robolectric loads, and writes the R classes that Capacitor's and the libraries' code use.
# The app keeps its own committed R.java: --custom-package makes no R for online.calravia.app.
set -euo pipefail
capacitor=node_modules/@capacitor/android/capacitor/src/main
res=()
packages=()
rm -rf target/aar target/generated-sources/r
mkdir -p target/classes target/generated-sources/r

for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd target/classes && jar xf "../../$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        # Debian's aapt rejects <id name="x"/> in values; <item type="id" name="x"/> says the same.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$capacitor/res" "${res[@]}" \
    -A "$capacitor/assets" \
    --custom-package com.getcapacitor.android \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r \
    -F target/app.ap_
