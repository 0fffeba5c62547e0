#!/usr/bin/env bash
# Runs inside `mvn` (generate-sources): puts the Android libraries and resources where the compilers
# and Robolectric find them.
#  1. target/src-main: links to every source of src/main/java but those named in pending-sources.txt
#  2. every AAR that maven-dependency-plugin copied into target/aar-files is unpacked into target/aars;
#     its classes.jar (and libs/*.jar) go into target/classes, which is on the compile and test class path
#  3. Debian's aapt links src/main/res with the AARs' res/ against framework-res.apk: R classes for
#     ai.eltano and every AAR package, and the resource APK that Robolectric reads (binary mode)
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
cd "$base"

# 1. sources off the pending list
rm -rf "$target/src-main"
mkdir -p "$target/src-main"
python3 - "$base" <<'PY'
import os, sys
base = sys.argv[1]
pending = set()
pf = os.path.join(base, "pending-sources.txt")
if os.path.exists(pf):
    for line in open(pf, encoding="utf-8"):
        line = line.strip()
        if line and not line.startswith("#"):
            pending.add(line)
src = os.path.join(base, "src/main/java")
out = os.path.join(base, "target/src-main")
for root, _, files in os.walk(src):
    for f in files:
        if not (f.endswith(".kt") or f.endswith(".java")):
            continue
        full = os.path.join(root, f)
        rel = os.path.relpath(full, base)
        if rel in pending:
            continue
        dest = os.path.join(out, os.path.relpath(full, src))
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(full, dest)
PY

# 2. AAR classes onto the class path
mkdir -p "$target/classes" "$target/aars"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
done
stamp="$target/aars/.classes-unpacked"
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aars" -maxdepth 1 -newer "$stamp" -print -quit)" ]; then
  for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*.kotlin_module' 'META-INF/versions/*' -d "$target/classes" 2>/dev/null || true
  done
  # kotlin_module files let kotlinc see top-level functions: keep them, one per jar
  for jar in "$target"/aars/*/classes.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  done
  touch "$stamp"
fi

# 3. resources
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/generated-sources/r" "$target/res-work"
resargs=()
packages=()
for dir in "$target"/aars/*/; do
  manifest="$dir/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    resargs+=(-S "$target/res-work/$(basename "$dir")")
  fi
done
# Debian's aapt predates a few forms that newer AARs use: copy their res/ with those written the old way
python3 "$base/build-tools/old-aapt-res.py" "$target/aars" "$target/res-work"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^ai\.eltano$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=ai.eltano
PROPS

# 4. the backend stand-in's certificate (stubs/backend): a key for the app's backend hosts, and a trust store
#    holding its certificate, which the test JVM trusts (surefire's argLine)
certs="$target/backend-standin"
mkdir -p "$certs"
if [ ! -f "$certs/truststore.p12" ]; then
  rm -f "$certs"/*.p12 "$certs"/*.der
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend-standin \
    -ext SAN=dns:api.service.example,dns:backend.service.example,dns:backend-stg.service.example,dns:api.app.example,dns:staging.service.example \
    -keystore "$certs/keystore.p12" -storetype PKCS12 -storepass standin -keypass standin 2>/dev/null
  keytool -exportcert -alias backend -keystore "$certs/keystore.p12" -storepass standin -file "$certs/backend.der" 2>/dev/null
  keytool -importcert -noprompt -alias backend -file "$certs/backend.der" \
    -keystore "$certs/truststore.p12" -storetype PKCS12 -storepass standin 2>/dev/null
fi
