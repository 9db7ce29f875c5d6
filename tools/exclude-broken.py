#!/usr/bin/env python3
"""Finds the source files that don't compile yet and keeps them out of the build.

  tools/exclude-broken.py [--write] [maven args...]

Copies pom.xml to pom-<build.dir>.xml, then compiles (main and tests) again and again, adding every file
that javac reports an error in to the compiler's <excludes> (or <testExcludes>), until the rest compiles.
With --write, pom.xml's own exclusion lists are replaced by the result. Other arguments go to Maven,
e.g. -Dbuild.dir=target-punch. Prints the excluded files.
"""
import os, re, subprocess, sys, time

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
args = sys.argv[1:]
write = '--write' in args
args = [a for a in args if a != '--write']
build_dir = next((a.split('=', 1)[1] for a in args if a.startswith('-Dbuild.dir=')), 'target')
pom = open('pom.xml').read()
main_x, test_x = set(), set()
start = re.search(r'<excludes>(.*?)</excludes>', pom, re.S)
tstart = re.search(r'<testExcludes>(.*?)</testExcludes>', pom, re.S)


def render(text, main, test):
    lines = ''.join(f'\n            <exclude>{p}</exclude>' for p in sorted(main))
    text = re.sub(r'<excludes>.*?</excludes>', f'<excludes>{lines}\n          </excludes>', text, count=1, flags=re.S)
    lines = ''.join(f'\n            <testExclude>{p}</testExclude>' for p in sorted(test))
    return re.sub(r'<testExcludes>.*?</testExcludes>', f'<testExcludes>{lines}\n          </testExcludes>', text, count=1, flags=re.S)


tmp = f'pom-{os.path.basename(build_dir)}.xml'
retries = 10
for _ in range(40):
    open(tmp, 'w').write(render(pom, main_x, test_x))
    out = subprocess.run(['mvn', '-q', '-o', '-B', '-f', tmp] + args + ['test-compile'], capture_output=True, text=True).stdout
    bad = set(re.findall(r'^\[ERROR\] (/\S+?\.java):\[', out, re.M))
    if not bad:
        if '[ERROR]' in out:
            retries -= 1
            if retries > 0:
                time.sleep(10)
                continue
            print(out[-3000:])
            sys.exit(1)
        break
    for f in bad:
        rel = os.path.relpath(f, root)
        if rel.startswith('src/test/java/'):
            test_x.add(rel[len('src/test/java/'):])
        elif rel.startswith('src/main/java/'):
            main_x.add(rel[len('src/main/java/'):])
        else:
            print('cannot exclude', rel, '\n', out[-3000:])
            sys.exit(1)
for p in sorted(main_x):
    print('excluded:', p)
for p in sorted(test_x):
    print('excluded test:', p)
print(f'{len(main_x)} main and {len(test_x)} test files excluded; build with: mvn -f {tmp} {" ".join(args)}')
if write:
    open('pom.xml', 'w').write(render(pom, main_x, test_x))
    os.remove(tmp)
