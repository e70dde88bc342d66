#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the compile
# classpath (target/classes), and runs Debian's aapt: R.java for the app, for every AAR package
# and for every package of the selected sources that reads an R it does not hold, plus the
# resources apk that Robolectric loads.
# usage: android-prep.sh <basedir> <builddir> <selected-src-dir> <framework-res.apk>
set -euo pipefail
BASE=$1; BUILD=$2; GEN_SRC=$3; ANDROID_JAR=$4
AARS=$BUILD/aar; CLASSES=$BUILD/classes
mkdir -p "$AARS" "$CLASSES" "$BUILD/assets"
# the app's own assets (src/main/assets) go into the resources apk, where Robolectric reads them
asset_args=(); if [ -d "$BASE/src/main/assets" ]; then asset_args=(-A "$BASE/src/main/assets"); fi

res_args=(-S "$BASE/src/main/res")   # first -S wins on conflicts: app res first
pkgs=()
for aar in "$BUILD"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$AARS/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
    # aapt (v1) cannot read some aapt2-era syntax found in AAR res: rewrite it in the unpacked copy
    python3 - "$dir/res" <<'PY'
import os, re, sys
# <macro> (aapt2 only): inline each @macro/name reference and drop the definitions
macros = {}
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if f.endswith('.xml'):
            macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', open(os.path.join(root, f), encoding='utf-8').read()))
if macros:
    for root, _, files in os.walk(sys.argv[1]):
        for f in files:
            if not f.endswith('.xml'): continue
            p = os.path.join(root, f); s = open(p, encoding='utf-8').read(); o = s
            s = re.sub(r'\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', s)
            for _ in range(5):
                s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            if s != o: open(p, 'w', encoding='utf-8').write(s)
# Debian's framework is API 29: drop resource folders for API 31 and newer, and the lStar attribute;
# aapt (v1) wants '@+id/' where a layout names an id before it is declared
import shutil
for d in os.listdir(sys.argv[1]) if os.path.isdir(sys.argv[1]) else []:
    m = re.search(r'-v(\d+)', d)
    if m and int(m.group(1)) >= 30: shutil.rmtree(os.path.join(sys.argv[1], d))
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if not f.endswith('.xml') or os.path.basename(root).startswith('values'): continue
        p = os.path.join(root, f); s = open(p, encoding='utf-8').read(); o = s
        s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
        s = re.sub(r'"@id/', '"@+id/', s)
        if s != o: open(p, 'w', encoding='utf-8').write(s)
for root, _, files in os.walk(sys.argv[1]):
    if not os.path.basename(root).startswith('values'): continue
    for f in files:
        p = os.path.join(root, f); s = open(p, encoding='utf-8').read(); o = s
        s = re.sub(r'<id\s+name=', '<item type="id" name=', s)
        s = re.sub(r'</id>', '</item>', s)
        s = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', s)
        s = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', s)
        s = re.sub(r'\s*<attr\s+name="android:lStar"\s*/>', '', s)
        s = re.sub(r'<dimen name="([^"]+)">(\d+)%</dimen>', r'<item name="\1" type="dimen" format="fraction">\2%</item>', s)
        if s != o: open(p, 'w', encoding='utf-8').write(s)
PY
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
# Jetifier's rewrite, as the app's build ran it on arouter-api (built against the Support Library):
# its support Fragment becomes AndroidX's, so that a routed fragment gets its arguments
python3 - "$CLASSES/com/alibaba/android/arouter" <<'PY'
import os, struct, sys
OLD, NEW = b'android/support/v4/app/Fragment', b'androidx/fragment/app/Fragment'
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if not f.endswith('.class'): continue
        p = os.path.join(root, f); data = open(p, 'rb').read()
        if OLD not in data: continue
        out = bytearray(data[:10]); i = 10; n = struct.unpack('>H', data[8:10])[0]; k = 1
        while k < n:
            tag = data[i]
            if tag == 1:
                length = struct.unpack('>H', data[i + 1:i + 3])[0]
                text = data[i + 3:i + 3 + length].replace(OLD, NEW)
                out += bytes([1]) + struct.pack('>H', len(text)) + text; i += 3 + length
            else:
                out += data[i:i + 1 + SIZES[tag]]; i += 1 + SIZES[tag]
            k += 2 if tag in (5, 6) else 1
        open(p, 'wb').write(bytes(out + data[i:]))
PY
# the app's own packages whose code reads an R: those that hold no R.java of their own
while read -r pkg; do pkgs+=("$pkg"); done < <(python3 - "$GEN_SRC" <<'PY'
import os, re, sys
root = sys.argv[1]; used = set(); held = set()
for d, _, files in os.walk(root):
    for f in files:
        if not f.endswith(('.java', '.kt')): continue
        rel = os.path.relpath(d, root).replace(os.sep, '.')
        if f == 'R.java': held.add(rel); continue
        text = open(os.path.join(d, f), encoding='utf-8', errors='ignore').read()
        used.update(re.findall(r'\b((?:[a-z_][\w]*\.)+)R\b(?=\s*[;.\n])', text))
        if re.search(r'(?<![\w.])R\.(id|layout|string|color|drawable|dimen|style|mipmap|anim|raw|array|attr|styleable|xml|bool|integer|font|menu|plurals|animator)\b', text):
            pkg = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
            if pkg and not re.search(r'^\s*import\s+[\w.]+\.R\s*;?\s*$', text, re.M): used.add(pkg.group(1) + '.')
for p in sorted({u.rstrip('.') for u in used} - held):
    if p not in ('android', 'java') and not p.startswith(('android.', 'java.')): print(p)
PY
)
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app" | sort -u | paste -sd: -)

mkdir -p "$GEN_SRC"
"${AAPT:-aapt}" package -f -m --auto-add-overlay --non-constant-id \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$ANDROID_JAR" \
  "${asset_args[@]}" \
  -J "$GEN_SRC" \
  --extra-packages "$extra" \
  -F "$BUILD/resources.ap_"
# Modules whose code reads hidden layout names that other modules' layouts hold in the one aapt
# namespace, and that declare their own layouts as <prefix><name> (res/values/coursebind_layouts.xml):
# in the module's R, layout <name> gets the id of <prefix><name>, so its binding mapper keys ids of its
# own (a mapper throws for another module's layout under an id it keys). The same for hidden view ids
# (class id, res/values/settings_ids.xml): a binding's walk fills its slots of id <name> with no other
# module's view (the navigation bar's children) that holds the one namespace's <name>
for spec in com.obvalia.course:course_u_:layout com.obvalia.login:login_u_:layout com.obvalia.pay:pay_u_:layout com.obvalia.base.appointment:base_appt_u_:layout com.obvalia.settings:settings_u_:id com.obvalia.settings:settings_l_:layout com.obvalia.junior:jsettings_u_:id com.alvevel.reading:reading_u_:layout com.obvalia.intensive_reading:intensive_u_:layout com.rendavel.profile:profile_u_:layout com.rendavel.profile:profile_u_:string cn.obvalia.moments:moments_u_:layout com.obvalia.cabin:cabin_u_:layout com.obvalia.cabin:cabin_u_:integer com.rendavel.chat:chat_u_:layout com.rendavel.chat:chat_u_:string com.rendavel.chat:chat_u_:color com.rendavel.classroom:classroom_u_:layout com.rendavel.classroom:classroom_u_:anim com.rendavel.classroom:classroom_u_:drawable com.rendavel.classroom:classroom_u_:string com.rendavel.classroom:classroom_u_:raw com.rendavel.classroom:classroom_u_:dimen com.rendavel.classroom:classroom_u_:color; do
  rfile=$GEN_SRC/$(echo "${spec%%:*}" | tr . /)/R.java; rest=${spec#*:}
  if [ -f "$rfile" ]; then python3 - "$rfile" "${rest%%:*}" "${rest#*:}" <<'PY'
import re, sys
path, prefix, cls = sys.argv[1], sys.argv[2], sys.argv[3]
text = open(path, encoding='utf-8').read()
m = re.search(r'public static final class %s \{\n(.*?)\n    \}' % cls, text, re.S)
body = m.group(1)
ids = dict(re.findall(r'public static int (\w+)=(\w+);', body))
own = {n[len(prefix):]: v for n, v in ids.items() if n.startswith(prefix)}
body = re.sub(r'public static int (\w+)=(\w+);',
              lambda f: 'public static int %s=%s;' % (f.group(1), own.pop(f.group(1), f.group(2))), body)
body += ''.join('\n        public static int %s=%s;' % kv for kv in sorted(own.items()))
open(path, 'w', encoding='utf-8').write(text[:m.start(1)] + body + text[m.end(1):])
PY
  fi
done
# Modules whose binding mapper states, in plain text, which of its hidden layout names is which layout
# (sKeys.put("layout/<plain>_0", [Integer.valueOf(][<package>.]R.layout.<hidden>)): in the module's R, each hidden
# name that the mapper pairs with a layout the app holds gets that layout's id
for pkg in com.rendavel.home com.obvalia.pay com.obvalia.settings com.obvalia.course com.rendavel.profile com.obvalia.cabin; do
  rfile=$GEN_SRC/$(echo "$pkg" | tr . /)/R.java
  mapper=$BASE/src/main/java/$(echo "$pkg" | tr . /)/DataBinderMapperImpl.java
  if [ -f "$rfile" ] && [ -f "$mapper" ]; then python3 - "$rfile" "$mapper" <<'PY'
import re, sys
path, mapper = sys.argv[1], sys.argv[2]
pairs = dict((h, p) for p, h in re.findall(
    r'sKeys\.put\("layout/(\w+)_0",\s*(?:Integer\.valueOf\()?(?:[\w.]+\.)?R\.layout\.(\w+)\)', open(mapper, encoding='utf-8').read()))
text = open(path, encoding='utf-8').read()
m = re.search(r'public static final class layout \{\n(.*?)\n    \}', text, re.S)
body = m.group(1)
ids = dict(re.findall(r'public static int (\w+)=(\w+);', body))
own = {h: ids[p] for h, p in pairs.items() if p in ids}
body = re.sub(r'public static int (\w+)=(\w+);',
              lambda f: 'public static int %s=%s;' % (f.group(1), own.pop(f.group(1), f.group(2))), body)
body += ''.join('\n        public static int %s=%s;' % kv for kv in sorted(own.items()))
open(path, 'w', encoding='utf-8').write(text[:m.start(1)] + body + text[m.end(1):])
PY
  fi
done
echo "android-prep: $(ls "$BUILD"/aar-files/*.aar | wc -l) AARs, R.java for $app + $(echo "$extra" | tr ':' '\n' | wc -l) packages"
