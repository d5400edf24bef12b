#!/bin/bash
# Makes the R classes and the resource package with Debian's aapt: the project's src/main/res first,
# then the resources of the AndroidX and other AARs (their R classes are not in their classes.jar).
# Usage: build-res.sh GEN_DIR RESOURCES_AP AAR_DIR
set -e
here=$(cd "$(dirname "$0")" && pwd)
gen=$1; apk=$2; aars=$3; work=$aars/res
mkdir -p "$gen" "$work"
dirs=(); pkgs=com.jalnorio.univideoplayerkit:com.jalnorio.webkit.baselib:com.jalnorio.webkit.unimainframekit:com.jalnorio.webkit.wtymainframekit:com.jalnorio.dcjpushmodule:com.jalnorio.dcqqshare:cn.com.zaldevo.mooc
for f in "$aars"/*.aar; do
  [ -e "$f" ] || continue
  d=$work/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -o -q "$f" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    # aapt1 reads <item type="id"/> where aapt2 also takes <id/>; Debian's framework-res has no android:lStar (API 31)
    [ -d "$d/res" ] && grep -rlZ '<id name=' "$d/res" | xargs -0 -r sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g'
    [ -d "$d/res" ] && grep -rl 'android:lStar' "$d/res" | xargs -r sed -i -e 's/ android:lStar="[^"]*"//g' -e '/android:lStar/d'
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in android.support*|android.arch*|"") continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  dirs+=(-S "$d/res"); pkgs=$pkgs:$pkg
done
aapt package -f -m --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${dirs[@]}" \
  -A "$here/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$apk" --extra-packages "$pkgs"
