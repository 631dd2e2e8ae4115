#!/bin/sh
# Makes R for the app and for each library package with Debian's aapt, from src/main/res and the AARs'
# res, and puts the AARs' classes on the class path. Run by Maven with the ':'-separated AAR paths.
set -e
mkdir -p target/aar target/classes target/r
res=""
pkgs=""
for aar in $(echo "$1" | tr ':' ' '); do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
    -J target/r -F target/app.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
