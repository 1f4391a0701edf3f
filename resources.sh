#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aar, puts their classes on the classpath (main ones in
# target/classes, test ones in target/test-classes), and has aapt build R.java and target/res.apk from
# the app's resources and the libraries' ones.
set -euo pipefail
cd target
res=() packages=()
for scope in main test; do
  [ $scope = main ] && classes=classes || classes=test-classes
  for aar in aar/$scope/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $classes
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F res.apk
