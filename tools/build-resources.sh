#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into target/resources.ap_ so that every resource keeps the
# number R.java (the project's only R) gives it. aapt's own R.java is never compiled.
#   1. a first pass lists what res/ defines;
#   2. target/public-res/values/public.xml pins each of those to R.java's number;
#   3. the second pass builds the package; its symbols must all be in R.java with the same number.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
R_JAVA=src/main/java/com/pelrelor/androidapp/R.java
OUT=target/res-build
rm -rf "$OUT" && mkdir -p "$OUT/pass1" "$OUT/pass2" target/public-res/values

aapt_package() { # $1: symbols folder, the rest: extra arguments
  local dir=$1; shift
  aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "$@" -I "$FRAMEWORK" \
    -J "$dir" --output-text-symbols "$dir" -F "$dir/resources.ap_"
}

# mawk has no strtonum
HEX='function hex(s,  i, n) { s = tolower(s); sub(/^0x/, "", s); n = 0
       for (i = 1; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1
       return n }'

# "type name value" for every int of R.java, values in decimal
awk "$HEX"'/public static final class/ { type = $5 }
     /public static final int [a-zA-Z_0-9]+ *=/ {
       line = $0; sub(/.*public static final int /, "", line); sub(/;.*/, "", line); split(line, kv, /[ =]+/)
       v = kv[2]; if (v ~ /^0x/) v = hex(v); print type, kv[1], v }' "$R_JAVA" > "$OUT/rjava.txt"

aapt_package "$OUT/pass1"

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR { id[$1 " " $2] = $3; next }
       $1 == "int" && (($2 " " $3) in id) {
         if ($2 == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", $3
         printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $2, $3, id[$2 " " $3] }' \
    "$OUT/rjava.txt" "$OUT/pass1/R.txt"
  echo '</resources>'
} > target/public-res/values/public.xml

aapt_package "$OUT/pass2" -S target/public-res --auto-add-overlay
cp "$OUT/pass2/resources.ap_" target/resources.ap_

# every symbol aapt made must be R.java's, with R.java's number
awk "$HEX"'NR == FNR { id[$1 " " $2] = $3; next }
     $1 == "int" {
       key = $2 " " $3; v = hex($4)
       if (!(key in id)) { print "resource not in R.java (add it there): " key; bad = 1 }
       else if (id[key] != v) { printf "resource number clash: %s is 0x%08x, R.java says 0x%08x\n", key, v, id[key]; bad = 1 } }
     END { exit bad }' "$OUT/rjava.txt" "$OUT/pass2/R.txt"
