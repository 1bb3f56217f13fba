#!/usr/bin/env bash
# Runs before the app compiles: copies the sources that are in the build, makes R with aapt from the
# app's res and each AAR's res, and tells Robolectric where the resources and manifest are.
set -e
cd "$(dirname "$0")"
top=$(cd .. && pwd)

# 1. Sources: ../src/main/java less the files and folders listed in ../out-of-build.txt
python3 - "$top" <<'PY'
import os, shutil, sys
top = sys.argv[1]
src, dst = os.path.join(top, "src/main/java"), "target/src"
out = []
for line in open(os.path.join(top, "out-of-build.txt")):
    line = line.split("#", 1)[0].strip()
    if line:
        out.append(line)
def excluded(rel):
    return any(rel == o or (o.endswith("/") and rel.startswith(o)) for o in out)
shutil.rmtree(dst, ignore_errors=True)
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if not excluded(rel):
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))
PY

# 2. R: aapt over the app's res and the AARs' res
out=target/generated-sources/r; rm -rf $out; mkdir -p $out target/res
args=(); pk=()
for f in ../libs/target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # Debian's aapt (API 29) reads <item type="id"> where newer AARs write <id>, takes no format on
      # an android: attribute inside declare-styleable, and wants @+id for an id first named in a layout.
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J $out -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  $( [ -d ../src/main/assets ] && echo -A ../src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -F target/res/resources.ap_ --no-version-vectors \
  > target/aapt.log 2>&1 || { grep -v 'nothing matches overlay' target/aapt.log; exit 1; }

# 3. BuildConfig. BASE_URL is where the backend answers: the build setting api.url (see README),
#    which a run may still override with the system property telrefen.api.url; IFSC_URL, where IFSC
#    codes are looked up, likewise: ifsc.url, overridden by telrefen.ifsc.url.
mkdir -p $out/com/telrefen
cat > $out/com/telrefen/BuildConfig.java <<J
package com.telrefen;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.telrefen";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 401;
    public static final String VERSION_NAME = "4.01";
    public static final String BASE_URL = "${API_URL:-http://localhost:8089/}";
    public static final String BASE_URL_ENCODE = BASE_URL + "preview?data=";
    public static final String IFSC_URL = "${IFSC_URL:-https://ifsc.razorpay.com/}";
}
J

# 4. Robolectric's view of the built app
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/res/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.telrefen
P
