#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the aars, compiles the resources with aapt
# into R classes and target/app.ap_, makes the server stand-in's key pair and trust store, and writes
# the config through which Robolectric finds the app's resources.
set -euo pipefail
framework=$1
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/tls"

res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -rf "$target/classes/META-INF/"*.kotlin_module 2>/dev/null || true

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.gartalin.devicebee
PROPS

if [ ! -f "$target/tls/truststore.p12" ]; then
  san=$(awk '!/^#/ && NF>1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$root/stubs/hosts")
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$target/tls/server.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit -noprompt >/dev/null
  keytool -exportcert -alias stub -keystore "$target/tls/server.p12" -storepass changeit \
    -file "$target/tls/stub.cer" >/dev/null
  keytool -importcert -alias stub -file "$target/tls/stub.cer" -keystore "$target/tls/truststore.p12" \
    -storetype PKCS12 -storepass changeit -noprompt >/dev/null
fi
