#!/usr/bin/env bash
# usage: try-compile.sh OUTDIR FILE...   (paths of .kt/.java files; list files with @listfile too)
# Compiles the given sources against the libraries and the last good build of the project
# (/work/snapshot/classes, which holds the AAR classes, R and every file off the pending list).
# Does not touch /work/main/target. Prints the compiler errors.
set -uo pipefail
out="$1"; shift
rm -rf "$out"; mkdir -p "$out"
files=()
for a in "$@"; do
  if [[ "$a" == @* ]]; then while read -r l; do [ -n "$l" ] && files+=("$l"); done < "${a#@}"; else files+=("$a"); fi
done
CP="$(cat /work/tools/deps-cp.txt):/root/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar:/work/snapshot/classes"
KC="$(cat /work/tools/kc/cp.txt)"
PLUGIN=/root/.m2/repository/org/jetbrains/kotlin/kotlin-compose-compiler-plugin-embeddable/2.2.10/kotlin-compose-compiler-plugin-embeddable-2.2.10.jar
kt=(); jv=()
for f in "${files[@]}"; do case "$f" in *.kt) kt+=("$f");; *.java) jv+=("$f");; esac; done
rc=0
if [ ${#kt[@]} -gt 0 ]; then
  java -Xmx6g -Xss8m -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -Xplugin="$PLUGIN" -jvm-target 17 -Xjvm-default=all -nowarn -no-stdlib -no-reflect \
    -cp "$CP" -d "$out" "${kt[@]}" "${jv[@]}" 2>&1 | grep -v "^warning" ; rc=${PIPESTATUS[0]}
fi
if [ $rc -eq 0 ] && [ ${#jv[@]} -gt 0 ]; then
  javac -nowarn -Xmaxerrs 100000 --release 17 -proc:none -cp "$CP:$out" -d "$out" "${jv[@]}" 2>&1 | grep -v "^Note:"; rc=${PIPESTATUS[0]}
fi
echo "try-compile exit: $rc"
exit $rc
