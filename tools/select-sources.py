#!/usr/bin/env python3
"""Copies the part of src/main/java that the build compiles into the selected-sources folder.

usage: select-sources.py <basedir> <out-dir>
Each includes/*.txt lists globs relative to src/main/java, one a line ('**' spans folders,
'*' stays inside one); a line starting with '!' excludes; '#' starts a comment. The stand-ins'
source root, stubs/src/main/java, comes in whole.
"""
import os, re, shutil, sys

base, out = sys.argv[1], sys.argv[2]
src = os.path.join(base, 'src/main/java')


def pattern(glob):
    rx = ''
    i = 0
    while i < len(glob):
        if glob.startswith('**', i):
            rx += '.*'
            i += 2
        elif glob[i] == '*':
            rx += '[^/]*'
            i += 1
        else:
            rx += re.escape(glob[i])
            i += 1
    return re.compile(rx + '$')


includes, excludes = [], []
inc_dir = os.path.join(base, 'includes')
for name in sorted(os.listdir(inc_dir)):
    if not name.endswith('.txt'):
        continue
    for line in open(os.path.join(inc_dir, name), encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line.startswith('!'):
            excludes.append(pattern(line[1:].strip()))
        elif line:
            includes.append(pattern(line))


def copy_tree(root, choose):
    n = 0
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            rel = os.path.relpath(os.path.join(d, f), root).replace(os.sep, '/')
            if choose(rel):
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(os.path.join(root, rel), dst)
                n += 1
    return n


chosen = copy_tree(src, lambda rel: any(p.match(rel) for p in includes)
                   and not any(p.match(rel) for p in excludes))
stubs = os.path.join(base, 'stubs/src/main/java')
stubbed = copy_tree(stubs, lambda rel: True) if os.path.isdir(stubs) else 0
print(f'select-sources: {chosen} files of src/main/java, {stubbed} stand-in files')
