#!/usr/bin/env python3
"""Rewrites the pom's exclude list and the README's list of files left out of the build.

Run after `mvn generate-sources` (which unpacks the libraries and writes the library R classes):
drops every file that javac can't compile, and every file that then can't compile without it,
until the rest compiles, and leaves out the second copy of each class that stands twice (COPIES);
writes those src/main/java files between the pom's EXCLUDES markers and
lists them in the README, each with the first reasons javac gives.
"""
import os, re, subprocess, sys

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
ROOTS = ['src/main/java', 'stubs/java', 'target/generated-sources/r', 'target/apklib/library-2.1.1/src']
# Classes that stand twice in the tree: one copy is built, these stay out.
COPIES = {
    'com/example/cropanduploadimagedemo/ChooseImageDialog.java':
        'demo project copy; the program builds com.pelsalio.photo (CropAndUploadActivity) instead',
    'com/example/cropanduploadimagedemo/CropAndUploadActivity.java':
        'demo project copy of com.pelsalio.photo.CropAndUploadActivity, which the program builds',
    'com/example/cropanduploadimagedemo/DeviceConfig.java':
        'demo project copy of com.lannelix.android.common.DeviceConfig, which the program builds',
    'com/lannelix/tangqu/activity/AboutUsActivity.java':
        'copy of activity/my/AboutUsActivity, the one SettingsActivity opens',
    'com/lannelix/tangqu/activity/MyCodeActivity.java':
        'copy of activity/my/MyCodeActivity, the one MyFragment opens',
    'com/lannelix/tangqu/activity/my/ModifyPasswordActivity.java':
        'copy of activity/ModifyPasswordActivity, the one UserInfoActivity opens',
    'com/lannelix/tangqu/activity/ScanActivity.java':
        'copy of com.easemob.activity.ScanActivity, which both scan callers open',
}
R_TYPES = ('id', 'layout', 'string', 'drawable', 'color', 'dimen', 'style', 'array', 'anim', 'attr', 'raw', 'menu')


def sources():
    found = []
    for root in ROOTS:
        for d, _, files in os.walk(os.path.join(base, root)):
            found += [os.path.join(d, f) for f in files if f.endswith('.java') and not f.startswith('PullToRefreshWebView')]
    return found


def classpath():
    out = os.path.join(base, 'target', 'classpath.txt')
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out], cwd=base, check=True)
    jars = [p for p in open(out).read().strip().split(':') if p.endswith('.jar')]
    return ':'.join(jars + [os.path.join(base, 'target', 'classes')])


def javac(files, cp):
    listing = os.path.join(base, 'target', 'excludes-files.txt')
    open(listing, 'w').write('\n'.join(files))
    return subprocess.run(['javac', '--release', '8', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                           '-cp', cp, '-d', os.path.join(base, 'target', 'excludes-out'), '@' + listing],
                          stdout=subprocess.PIPE, stderr=subprocess.STDOUT, universal_newlines=True).stdout


def reasons(output):
    found, lines = {}, output.split('\n')
    for i, line in enumerate(lines):
        m = re.match(r'^(/\S+\.java):\d+: error: (.*)', line)
        if not m:
            continue
        why = m.group(2)
        p = re.match(r'package (\S+) does not exist', why)
        if p:
            why = 'package %s is missing' % p.group(1)
        for j in range(i + 1, min(i + 5, len(lines))):
            s = re.search(r'symbol:\s+(class|variable|method) (\S+)', lines[j])
            if s:
                loc = re.search(r'location: class (\w+)', lines[j + 1] if j + 1 < len(lines) else '')
                if s.group(1) == 'variable' and loc and loc.group(1) in R_TYPES:
                    why = 'resource R.%s.%s is not in R.java' % (loc.group(1), s.group(2))
                else:
                    why = '%s %s is missing' % (s.group(1), s.group(2).split('(')[0])
                break
        found.setdefault(m.group(1), [])
        if why not in found[m.group(1)]:
            found[m.group(1)].append(why)
    return found


def main():
    cp = classpath()
    main_root = os.path.join(base, 'src/main/java') + '/'
    files = [f for f in sources() if f[len(main_root):] not in COPIES]
    first = reasons(javac(files, cp))
    left_out = set()
    while True:
        bad = set(reasons(javac([f for f in files if f not in left_out], cp)))
        if not bad:
            break
        left_out |= bad
    stubs = [f for f in left_out if not f.startswith(main_root)]
    if stubs:
        sys.exit('stubs that do not compile: %s' % ', '.join(sorted(stubs)))
    names = sorted(set(f[len(main_root):] for f in left_out) | set(COPIES))

    pom = open(os.path.join(base, 'pom.xml')).read()
    block = '<!-- EXCLUDES: files left out of the build (the README says why) -->\n' + ''.join(
        '                        <exclude>%s</exclude>\n' % n for n in names) + '                        <!-- END EXCLUDES -->'
    pom = re.sub(r'<!-- EXCLUDES.*?<!-- END EXCLUDES -->', lambda m: block, pom, flags=re.S)
    open(os.path.join(base, 'pom.xml'), 'w').write(pom)

    simple = {os.path.basename(n)[:-5] for n in names}
    rows = []
    for n in names:
        why = first.get(main_root + n)
        if n in COPIES:
            text = COPIES[n]
        elif why:
            text = '; '.join(why[:2]) + (' (and %d more)' % (len(why) - 2) if len(why) > 2 else '')
        else:
            src = open(main_root + n, encoding='utf-8').read()
            deps = sorted(d for d in simple if d != os.path.basename(n)[:-5] and re.search(r'\b%s\b' % d, src))
            text = 'uses %s, left out' % ', '.join(deps[:3]) if deps else 'depends on files left out'
        rows.append('- `%s`: %s' % (n, text))
    readme_path = os.path.join(base, 'README.md')
    readme = open(readme_path, encoding='utf-8').read()
    marker = '## Files left out of the build'
    readme = readme.split(marker)[0] + marker + '\n\n' + (
        'The build compiles every file of `src/main/java` except these (the pom\'s exclude list, written\n'
        'by `python3 build/excludes.py` after `mvn generate-sources`), each with why:\n\n') + '\n'.join(rows) + '\n'
    open(readme_path, 'w', encoding='utf-8').write(readme)
    print('%d files left out' % len(names))


if __name__ == '__main__':
    main()
