#!/usr/bin/env python3
"""Writes src/main/java/cn/obvalia/junior/appointment/R.java, the R of its own that the appointment
module holds (its hidden layout names are other modules' layouts in the one aapt namespace): every
R member that the module's files read, each the app's resource of the same name, except the hidden
layouts in OWN, which are the layouts their screens' bindings name. aapt makes no R for the package,
so run this when the module's code starts to read a resource that R.java lacks, after a build has
made the app's R (target/selected-src/cn/obvalia/talk_junior/R.java).
usage: tools/appointment-r.py [basedir]"""
import os
import re
import sys

BASE = sys.argv[1] if len(sys.argv) > 1 else '.'
SRC = os.path.join(BASE, 'src/main/java')
APP_R = os.path.join(BASE, 'target/selected-src/cn/obvalia/talk_junior/R.java')
OWN = {
    ('layout', 'L'): 'junior_appointment_fragment_vice_course_join',
    ('layout', 'c'): 'activity_cancel_single_class_reason_junior',
    ('layout', 'x'): 'fragment_cancel_vice_course_junior',
    ('layout', 'N'): 'appointment_u_n',
    ('layout', 'R'): 'appointment_u_r',
}
HEADER = '''package cn.obvalia.junior.appointment;

/**
 * The resource ids of cn.obvalia.junior.appointment (written: the resource compiler makes it, and the
 * tree lacks it). The module's code reads hidden layout names (L, c, R, ...) that other modules'
 * code reads for other layouts in this one-package build, so the module holds an R of its own: each
 * member is the app's resource of the same name, except the hidden layouts whose screens are built
 * here, which are the layouts their bindings name. A member the module's code starts to read is added
 * here with the resource (tools/appointment-r.py).
 */
public final class R {
  private R() {
  }
'''

app = open(APP_R, encoding='utf-8').read()
have = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', app, re.S):
    have[m.group(1)] = set(re.findall(r'public static int (\w+)\s*=', m.group(2)))
files = []
for d, _, names in os.walk(os.path.join(SRC, 'cn/obvalia/junior/appointment')):
    files += [os.path.join(d, f) for f in names if f.endswith(('.kt', '.java')) and f != 'R.java']
for rel in ('cn/obvalia/junior/afterclass/vice/ViceCourseJoinAdapter.kt',):
    files.append(os.path.join(SRC, rel))  # other packages' files that import this R
used = {}
for path in files:
    text = open(path, encoding='utf-8', errors='ignore').read()
    for kind, name in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)', text):
        if (kind, name) in OWN or name in have.get(kind, ()):
            used.setdefault(kind, set()).add(name)
out = HEADER
for kind in sorted(used):
    out += '\n  public static final class %s {\n' % kind
    for name in sorted(used[kind]):
        out += '    public static final int %s = cn.obvalia.talk_junior.R.%s.%s;\n' % (
            name, kind, OWN.get((kind, name), name))
    out += '\n    private %s() {\n    }\n  }\n' % kind
out += '}\n'
open(os.path.join(SRC, 'cn/obvalia/junior/appointment/R.java'), 'w', encoding='utf-8').write(out)
print('R.java: %d members' % sum(len(v) for v in used.values()))
