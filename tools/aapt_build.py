#!/usr/bin/env python3
"""Builds the app's R classes and resource apk with Debian's aapt (v1): Maven's generate-sources
step (see app.xml).

Inputs: src/main/res, src/main/assets, src/main/AndroidManifest.xml and the library resources
that tools/android-libs prepared. Outputs: target/generated-sources/r (R.java for the app and for
every library package, all with the ids of one table), target/resources.ap_ (the binary table,
manifest and assets that Robolectric loads) and the test_config.properties that points
Robolectric at them.
"""
import os, re, shutil, subprocess, sys

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
libs = os.path.join(base, 'tools', 'android-libs', 'target', 'res')
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
packages = [p for p in open(os.path.join(libs, 'packages.txt')).read().split() if p]
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
       '-I', '/usr/share/android-framework-res/framework-res.apk',
       '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
       '--extra-packages', ':'.join(packages), '-S', os.path.join(base, 'src/main/res')]
for lib in sorted(os.listdir(libs)):
    if os.path.isdir(os.path.join(libs, lib)):
        cmd += ['-S', os.path.join(libs, lib)]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
result = subprocess.run(cmd, capture_output=True, text=True)
if result.returncode:
    sys.stderr.write(result.stderr)
    sys.exit(result.returncode)
# framework-res of API 29 has no android:lStar (API 31), so the library copies leave it out of
# their declare-styleables; androidx.core still reads ColorStateListItem_android_lStar. It is put
# back into every generated R here, with the platform's id, so that SDK 31+ hosts resolve it.
LSTAR = 0x01010647
def add_lstar(text):
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{\s*)([^}]*)\}', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return text
    ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    at = sum(1 for v in ids if v < LSTAR)
    ids.insert(at, LSTAR)
    text = text[:m.start(2)] + ', '.join('0x%08x' % v for v in ids) + '\n        ' + text[m.end(2):]
    def shift(c):
        index = int(c.group(2))
        return c.group(1) + str(index + 1 if index >= at else index)
    text = re.sub(r'(public static final int ColorStateListItem_\w+ = ?)(\d+)', shift, text)
    return text.replace('public static final int[] ColorStateListItem = {',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int[] ColorStateListItem = {' % at)
for root, _, files in os.walk(gen):
    for name in files:
        path = os.path.join(root, name)
        text = open(path, encoding='utf-8').read()
        fixed = add_lstar(text)
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)
config = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
    f.write('android_merged_assets=%s\n' % assets)
    f.write('android_custom_package=norvinia.cryptoplay\n')
