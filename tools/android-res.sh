#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied
# the AARs to target/aar (main) and target/aar-test (test scope).
#  1. unzips each AAR, puts its classes.jar (and libs/*.jar) contents on the class path
#     (target/classes resp. target/test-classes),
#  2. makes the AAR res/ readable by aapt v1,
#  3. links app res + AAR res with aapt v1 -> R.java (app + every AAR package) and
#     target/android/resources.ap_ (binary resources for Robolectric).
set -euo pipefail
T=$1                                   # ${project.build.directory}
FW=/usr/share/android-framework-res/framework-res.apk
for c in aapt unzip; do command -v $c >/dev/null || { echo "$c missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done

unpack() {   # $1 = dir with *.aar, $2 = classes destination
  local a d
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
mkdir -p "$T/classes" "$T/test-classes"
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

RES=(-S src/main/res) PKGS=()
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    # aapt v1 fixes for aapt2-era AAR resources:
    #  <id name="x"/>  -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/> in declare-styleable -> no format (redefinition error)
    #  "@id/x" forward references in layouts -> "@+id/x"
    { grep -rlE '<id |<attr format="[^"]*" name="android:' "$d/res" --include='*.xml' || true; } | xargs -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    { grep -rlE '"@id/' "$d/res" --include='*.xml' | grep -v '/values' || true; } | xargs -r sed -i -e 's#"@id/#"@+id/#g'
  fi
  # every library whose R.txt is non-empty gets its own R class
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/android"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages momsdiary:com.torlevex.lib.multiimagepicker:com.tms.sdk -J "$T/generated-sources/r" --output-text-symbols "$T/android" -F "$T/android/resources.ap_"
# Each library R class holds only its own symbols (from its R.txt), with the app's final values
for d in "$T"/aar/*/; do
  d=${d%/}; [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  out="$T/generated-sources/r/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  sort -k2,2 -s "$d/R.txt" | awk -v pkg="$pkg" '
    NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; next }
    FNR==1 { print "package " pkg ";\npublic final class R {" }
    !(($2" "$3) in val) { next }
    $2!=cur { if (cur!="") print "  }"; cur=$2; print "  public static final class " cur " {" }
    { print "    public static final " $1 " " $3 " = " val[$2" "$3] ";" }
    END { if (cur!="") print "  }"; print "}" }' "$T/android/R.txt" - > "$out"
done
