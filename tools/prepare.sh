#!/usr/bin/env bash
# Build step run by Maven (generate-sources): what the Android Gradle plug-in would do.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aars: classes onto the class
#    path (target/classes), resources and manifests beside them;
# 2. copies src/main/java, less the files listed in tools/excluded-sources.txt, to target/app-src;
# 3. turns data-binding layouts into plain ones and writes their binding classes (BindingGen.java);
# 4. builds R and the resource package with Debian's aapt;
# 5. tells Robolectric where the manifest and resources are, and makes the stub backend's
#    self-signed certificate and the trust store the test JVM reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. AARs
mkdir -p $T/aar $T/classes
packages=()
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    # aapt 1 does not know <id name=".."/> inside <resources>
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
# R classes that the code names for packages of its own (a library module, the loading view)
packages+=(com.melrinex.voltlib com.wang.avi)

# 2. sources
rm -rf $T/app-src
cp -r src/main/java $T/app-src
{ grep -vE '^\s*(#|$)' tools/excluded-sources.txt || true; } | while read -r f; do rm -f "$T/app-src/$f"; done

# 3. data binding
rm -rf $T/res $T/generated-sources/databinding
mkdir -p $T/res $T/generated-sources/databinding
java tools/BindingGen.java src/main/res $T/res $T/generated-sources/databinding src/main/java

# 4. resources
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S $T/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/app.ap_

# 5. Robolectric's view of the app, and the stub backend's certificate
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.quavinex.investpartners
EOF
if [ ! -f $T/stub-backend/truststore.p12 ]; then
  mkdir -p $T/stub-backend
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -keystore $T/stub-backend/keystore.p12 -storetype PKCS12 \
    -storepass stubpass -keypass stubpass >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $T/stub-backend/keystore.p12 -storepass stubpass \
    -file $T/stub-backend/stub.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $T/stub-backend/stub.crt \
    -keystore $T/stub-backend/truststore.p12 -storetype PKCS12 -storepass stubpass >/dev/null 2>&1
fi
