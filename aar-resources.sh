#!/bin/sh
# Called by the build (maven-antrun-plugin) with the path of every AAR dependency: puts each AAR's classes
# into target/classes and makes R for yo.app and for the AARs' packages with Debian's aapt.
set -e
out=target/aar
rm -rf $out
mkdir -p $out target/classes target/generated-sources/r
res=""
packages=""
for aar in "$@"; do
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then
        # aapt rejects the <id name=".."/> shorthand
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.ap_
