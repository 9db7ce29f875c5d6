#!/usr/bin/env python3
"""Writes <out>/values/public.xml and ids.xml from the resources that src/main/res defines.

Every resource that com.valdanix.mmc.core.R names is pinned to the id it holds there, so the committed R
classes and the resource table that aapt builds agree. Ids used in layouts are declared in ids.xml.
The build runs this before aapt, with <out> in the build folder, as a second resource folder.
"""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
out_dir = os.path.join(sys.argv[1], 'values')
os.makedirs(out_dir, exist_ok=True)
r_java = open(os.path.join(root, 'src/main/java/com/valdanix/mmc/core/R.java')).read()

pinned = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
    kind = block.group(1)
    if kind == 'styleable':
        continue
    for name, value in re.findall(r'public static final int (\w+) = (0x[0-9a-fA-F]+);', block.group(2)):
        pinned[(kind, name)] = value

defined, ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        text = open(path, encoding='utf-8').read() if f.endswith('.xml') else ''
        if kind == 'values':
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|string-array|integer|bool)\s+name="([^"]+)"', text):
                defined.add((tag if tag != 'string-array' else 'array', name))
            for tag, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                defined.add((tag, name))
        else:
            defined.add((kind, os.path.splitext(os.path.splitext(f)[0])[0]))
        ids.update(re.findall(r'@\+id/(\w+)', text))

ids -= {n for k, n in defined if k == 'id'}
with open(os.path.join(out_dir, 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(ids):
        out.write(f'    <item type="id" name="{name}"/>\n')
    out.write('</resources>\n')
defined |= {('id', n) for n in ids}

with open(os.path.join(out_dir, 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        key = (kind, name.replace('.', '_'))
        if key in pinned:
            out.write(f'    <public type="{kind}" name="{name}" id="{pinned[key]}"/>\n')
    out.write('</resources>\n')
