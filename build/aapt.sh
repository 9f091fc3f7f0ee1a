#!/bin/sh
# Called by pom.xml in generate-sources: puts each AAR's classes on the class path, then has
# Debian's aapt make R for the app and every library package, and target/resources.ap_ for Robolectric.
set -e
framework=$1; shift
res=""; packages=""
mkdir -p target/aar target/classes target/generated-sources/r
for dep in "$@"; do
    case "$dep" in *.aar) ;; *) continue ;; esac
    name=$(basename "$dep" .aar)
    dir=target/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$dep" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I "$framework" --extra-packages "$packages" -F target/resources.ap_
