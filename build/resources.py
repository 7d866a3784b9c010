#!/usr/bin/env python3
"""Resource step of the build (run by Maven at generate-sources).

- puts the classes of every unpacked AAR on the class paths (target/classes, test AARs in target/test-classes);
- packages the manifest, res/ and assets/ of the app, the stubs and the libraries with Debian's aapt into
  target/resources.ap_, every resource pinned to its id in the committed com/pelsalio/tangqu/R.java;
- writes the libraries' R classes (the app keeps its committed R) and Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.pelsalio.tangqu'
MANIFEST = os.path.join(base, 'src/main/AndroidManifest.xml')
R_JAVA = os.path.join(base, 'src/main/java/com/pelsalio/tangqu/R.java')
STUB_PACKAGES = ['br.com.dina.ui', 'eu.livotov.zxscan']
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def library_dirs(root):
    """Unpacks each AAR or apklib below root into a folder beside it (two AARs may share a file name);
    returns those folders."""
    found = []
    for d, _, files in os.walk(root):
        for name in files:
            if name.endswith('.aar') or name.endswith('.apklib'):
                folder = os.path.join(d, name.rsplit('.', 1)[0])
                if not os.path.isdir(folder):
                    with zipfile.ZipFile(os.path.join(d, name)) as z:
                        z.extractall(folder)
                found.append(folder)
    return sorted(found)


def unzip_classes(lib, dest):
    jar = os.path.join(lib, 'classes.jar')
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if name.endswith('.class'):
                    z.extract(name, dest)


def aapt(args):
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK] + args
    result = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, universal_newlines=True)
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + result.stdout)


def committed_ids():
    """(type, field) -> id of every int field of the committed R.java."""
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'public static final int (\w+) = (\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def main():
    aars = library_dirs(os.path.join(target, 'aars'))
    libs = aars + library_dirs(os.path.join(target, 'apklib'))
    for lib in aars:
        unzip_classes(lib, os.path.join(target, 'classes'))
    for lib in library_dirs(os.path.join(target, 'test-aars')):
        unzip_classes(lib, os.path.join(target, 'test-classes'))

    packages = list(STUB_PACKAGES)
    res_dirs = [os.path.join(base, 'src/main/res'), os.path.join(base, 'stubs/res')]
    for lib in libs:
        packages.append(ET.parse(os.path.join(lib, 'AndroidManifest.xml')).getroot().get('package'))
        if os.path.isdir(os.path.join(lib, 'res')):
            res_dirs.append(os.path.join(lib, 'res'))
    res_dirs = [d for d in res_dirs if os.path.isdir(d)]
    packages = sorted(set(packages))

    work = os.path.join(target, 'aapt')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    listing = os.path.join(work, 'listing.xml')
    os.makedirs(os.path.join(work, 'listing-r'))
    res_args = [a for d in res_dirs for a in ('-S', d)]
    aapt(['--no-crunch', '-J', os.path.join(work, 'listing-r'), '-P', listing] + res_args)

    # Pin every resource that exists to the id the committed R.java gives it.
    wanted = committed_ids()
    public = ['<resources>']
    new_ids = ['<resources>']
    for entry in ET.parse(listing).getroot().iter('public'):
        kind, name = entry.get('type'), entry.get('name')
        value = wanted.pop((kind, re.sub(r'[.:]', '_', name)), None)
        if value is not None:
            public.append('  <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
            if kind == 'id':
                new_ids.append('  <item type="id" name="%s" />' % name)
    pinned = os.path.join(work, 'pinned', 'values')
    os.makedirs(pinned)
    with open(os.path.join(pinned, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(public + ['</resources>', '']))
    with open(os.path.join(pinned, 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(new_ids + ['</resources>', '']))

    gen = os.path.join(work, 'r')
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    assets = os.path.join(base, 'src/main/assets')
    args = ['-m', '-J', gen, '-F', apk, '--extra-packages', ':'.join(packages), '-S', res_dirs[0],
            '-S', os.path.dirname(pinned)] + [a for d in res_dirs[1:] for a in ('-S', d)]
    if os.path.isdir(assets):
        args += ['-A', assets]
    aapt(args)
    os.remove(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'))
    out = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(gen, out)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, apk, APP_PACKAGE))


if __name__ == '__main__':
    main()
