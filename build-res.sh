#!/usr/bin/env bash
# Run by the pom before compiling: unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes, rewrites the aapt2-only forms in their res that Debian's aapt v1
# rejects, then makes R for the app and every library package and the resources apk for Robolectric.
set -euo pipefail
t=target
rm -rf "$t/aarx" "$t/generated-sources/r"
mkdir -p "$t/aarx" "$t/generated-sources/r" "$t/classes"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aarx/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class'
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec perl -pi -e '
      s/<id name=/<item type="id" name=/g;
      s/(<attr) format="[^"]*" (name="android:[^"]*")/$1 $2/g;
      s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
      s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};
    ' {} +
    res+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
