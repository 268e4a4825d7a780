#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR's classes onto the class path (test-scope ones
# onto the test class path), makes R and the resource package with aapt, and tells Robolectric
# where they are.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); assets=()
for scope in compile test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar); rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qqo "$jar" -d $out -x 'META-INF/*'; fi
    done
    if [ $scope = compile ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ $scope = compile ] && [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$1" \
  -M src/main/AndroidManifest.xml -I "$2" -S src/main/res "${res[@]}" \
  -A src/main/assets "${assets[@]}" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
