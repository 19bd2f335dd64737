#!/bin/bash
# Unpacks the AAR dependencies, puts their classes on the class path and makes R with aapt.
set -e
base="$1"; target="$2"
aars="$target/aar"; gen="$target/generated-sources/r"; classes="$target/classes"
manifest="$base/src/main/AndroidManifest.xml"
mkdir -p "$gen" "$classes"
res_args=(-S "$base/src/main/res"); packages="com.prineVio.ichframework:com.facebook"
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$packages"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.selbevan.otsukahcp
PROPS
