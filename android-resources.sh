#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the classes of each AAR that maven-dependency-plugin
# copied to target/aars into target/classes, then makes R and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/aar-unpacked target/generated-sources/r
mkdir -p target/classes target/generated-sources/r target/aar-unpacked
resources=() packages=()
for aar in target/aars/*.aar; do
    unpacked=target/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$unpacked"
    if [ -f "$unpacked/classes.jar" ]; then unzip -qo "$unpacked/classes.jar" -d target/classes; fi
    if [ -d "$unpacked/res" ]; then resources+=(-S "$unpacked/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$unpacked/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f --auto-add-overlay --non-constant-id -m \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
javac --release 17 -nowarn -d target/classes $(find target/generated-sources/r -name R.java)
