#!/usr/bin/env bash
# Maven's initialize phase runs this (pom.xml, exec-maven-plugin "prepare"), after
# maven-dependency-plugin has copied every AAR to target/aars. See README "How the build works".
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# Stale Hilt/kapt output makes a second build skip the root component: start clean each time.
rm -rf $T/classes $T/kapt-classes $T/kotlin-classes $T/generated-sources $T/kaptStubs $T/app-src $T/aar $T/res-fixed
mkdir -p $T/classes $T/app-src $T/aar $T/generated-sources/r $T/test-classes/com/android/tools

# 1. The first-commit files in the build: all of src/main/java, less those on build/excluded.txt
#    (kapt compiles every .java file in a source root, so left-out files must stay out of the root).
cp -r src/main/java/. $T/app-src/
sed -e 's/#.*//' build/excluded.txt | while read -r f; do
  [ -n "$f" ] && rm -f "$T/app-src/$f"
done

# 2. Each AAR: its classes (and libs/*.jar) into target/classes, its res and package kept for aapt.
pkgs=()
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    mkdir -p $T/res-fixed
    cp -r "$d/res" "$T/res-fixed/$name"
    res_args+=(-S "$T/res-fixed/$name")
  fi
done
# The app's own library package (com.quameria.lib) shares the app's resources.
pkgs+=(com.quameria.lib)
# So does the logger library's (com.logger.lib: the image tag id of the alarm list, area events1).
pkgs+=(com.logger.lib)

# 3. aapt v1 knows Android 10's framework only: rewrite the copies of the libraries' res (never
#    the originals) so that it reads them.
python3 build/fix_res.py $T/res-fixed $T/res-extra

# 4. R classes and the resource table Robolectric loads.
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -S $T/res-extra \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

# 5. The JNI stand-in for the tunnel's native library (stubs/jni), built with the machine's gcc;
#    surefire puts target/native on java.library.path.
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/jni/pgJniTunnel.c -o $T/native/libpgJniTunnel.so -lpthread

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.galnenex.vestaadvanced
PROPS
