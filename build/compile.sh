#!/usr/bin/env bash
# Build step (compile): Kotlin (with kotlin-android-extensions' synthetic views), then Java, from src/main/java and
# stubs/ less the files listed in excluded-sources.txt. Args: tool class path, compile class path, output folder.
set -euo pipefail
toolcp=$1; cp=$2; out=$3
T=target
mkdir -p $T/kotlin-classes "$out"
find src/main/java stubs -name '*.java' -o -name '*.kt' 2>/dev/null | sort > $T/all-sources.txt
grep -vE '^\s*(#|$)' excluded-sources.txt 2>/dev/null | sed 's#^#src/main/java/#' | sort > $T/excluded.txt || true
comm -23 $T/all-sources.txt $T/excluded.txt > $T/sources.txt
find $T/generated-sources/r -name '*.java' >> $T/sources.txt
plugin=$(tr ':' '\n' <<< "$toolcp" | grep 'kotlin-android-extensions-' | head -1)
libcp="$out:$cp"
if grep -q '\.kt$' $T/sources.txt; then
  java -Xmx3g -cp "$toolcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect \
    -jvm-target 1.8 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xplugin="$plugin" \
    -P plugin:org.jetbrains.kotlin.android:package=com.fentavio.app \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -classpath "$libcp" -d $T/kotlin-classes @$T/sources.txt
fi
grep '\.java$' $T/sources.txt > $T/java-sources.txt
status=0
javac -nowarn -Xlint:-options -Xmaxerrs 100000 -encoding UTF-8 -source 11 -target 11 -proc:none -g \
  -cp "$T/kotlin-classes:$libcp" -d "$out" @$T/java-sources.txt > $T/javac.log 2>&1 || status=$?
grep -v '^Note:' $T/javac.log || true
[ $status -eq 0 ]
cp -r $T/kotlin-classes/. "$out"/
