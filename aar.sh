#!/usr/bin/env bash
# Called by the pom in generate-sources: puts the AARs that maven-dependency-plugin copied to
# target/aar on the class path, and makes R.java and the resource .ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar/x generated-sources/r && mkdir -p aar/x generated-sources/r classes test-classes/com/android/tools
res=(-S ../src/main/res) packages=()
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for f in aar/$scope/*.aar; do
    x=aar/x/$(basename "$f" .aar)
    unzip -qo "$f" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out"
    if [ $scope = main ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
      res+=(-S "$x/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.dev.mini_comic
EOF
