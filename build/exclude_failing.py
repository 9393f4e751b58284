#!/usr/bin/env python3
"""Build helper: lists in excluded-sources.txt every source under src/main/java that does not compile yet.

Compiles (Kotlin, then Java, as build/compile.sh does) the sources not yet listed, adds each file with an error to
the list, and repeats until the rest compiles. Run after `mvn -q generate-sources` (which writes target/*-cp.txt).
With --fresh it starts from an empty list (the list must only shrink: use it only to find what now compiles).
"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.abspath(__file__)) + '/..')
SRC = 'src/main/java/'
tool_cp = open('target/toolcp.txt').read().strip()
cp = ':'.join(p for p in open('target/compile-cp.txt').read().strip().split(':') if not p.endswith('.aar'))
cp = 'target/classes:' + cp
plugin = next(p for p in tool_cp.split(':') if 'kotlin-android-extensions-' in p)
listed = set() if '--fresh' in sys.argv else {
    l.strip() for l in open('excluded-sources.txt') if l.strip() and not l.startswith('#')}
every = sorted(os.path.join(d, f)[len(SRC):] for d, _, fs in os.walk(SRC) for f in fs if f.endswith(('.java', '.kt')))
stubs = [os.path.join(d, f) for d, _, fs in os.walk('stubs') for f in fs if f.endswith('.java')]
r = [os.path.join(d, f) for d, _, fs in os.walk('target/generated-sources/r') for f in fs if f.endswith('.java')]
class_file = {}  # simple class name -> file, for Kotlin's "unresolved supertypes" report
for f in every:
    class_file.setdefault(f.rsplit('/', 1)[-1].split('.')[0], set()).add(f)


def run(cmd):
    return subprocess.run(cmd, capture_output=True, text=True).stdout


reasons = {}
while True:
    srcs = [SRC + f for f in every if f not in listed] + stubs + r
    out = tempfile.mkdtemp(prefix='excl')
    with open(out + '/s.txt', 'w') as fh:
        fh.write('\n'.join(srcs))
    k = subprocess.run(['java', '-Xmx3g', '-cp', tool_cp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-nowarn',
                        '-no-stdlib', '-no-reflect', '-jvm-target', '1.8', '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:ignore',
                        '-Xplugin=' + plugin, '-P', 'plugin:org.jetbrains.kotlin.android:package=com.fentavio.app',
                        '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + os.getcwd() + '/src/main/res',
                        '-classpath', cp, '-d', out + '/k', '@' + out + '/s.txt'], capture_output=True, text=True)
    log = k.stdout + k.stderr
    for f, why in re.findall(r'^(\S+\.kt):\d+:\d+: error: (.*)', log, re.M):
        reasons.setdefault(f[len(SRC):], why)
    bad = {m[len(SRC):] for m in re.findall(r'^(\S+\.kt):\d+:\d+: error:', log, re.M) if m.startswith(SRC)}
    for m, sup in re.findall(r'^    class (\S+), unresolved supertypes: (.*)', log, re.M):
        path = m.replace('.', '/')
        hit = {f for f in every if f.startswith(path.rsplit('/', 1)[0] + '/') and
               f.rsplit('/', 1)[-1].split('.')[0] == path.rsplit('/', 1)[-1].split('$')[0]}
        for f in hit:
            reasons.setdefault(f, 'unresolved supertypes: ' + sup)
        bad |= hit
    if k.returncode == 0:
        with open(out + '/j.txt', 'w') as fh:
            fh.write('\n'.join(s for s in srcs if s.endswith('.java')))
        j = subprocess.run(['javac', '-nowarn', '-Xlint:-options', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                            '-source', '11', '-target', '11', '-proc:none', '-cp', out + '/k:' + cp, '-d', out + '/j',
                            '@' + out + '/j.txt'], capture_output=True, text=True)
        log = j.stdout + j.stderr
        bad = {m[len(SRC):] for m in re.findall(r'^(\S+\.java):\d+: error:', log, re.M) if m.startswith(SRC)}
        for f, why, code in re.findall(r'^(\S+\.java):\d+: error: (.*)\n(.*)', log, re.M):
            reasons.setdefault(f[len(SRC):], why + ': ' + code.strip())
        if j.returncode == 0:
            break
    bad -= listed
    if not bad:
        sys.exit('compile fails outside src/main/java (stubs/ or R):\n' + log[-5000:])
    print(f'{len(bad)} more failing files', flush=True)
    listed |= bad
    subprocess.run(['rm', '-rf', out])
with open('excluded-sources.txt', 'w') as fh:
    fh.write(''.join(f + '\n' for f in sorted(listed)))
with open('target/excluded-reasons.txt', 'w') as fh:
    fh.write(''.join(f'{f}\t{reasons.get(f, "")}\n' for f in sorted(listed)))
print(f'{len(listed)} files listed in excluded-sources.txt (first errors in target/excluded-reasons.txt)')
