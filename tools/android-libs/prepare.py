#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied into target/aars/: their classes.jar
files are merged into target/android-libs.jar, their resources are copied into
target/res/<aar>/ and their packages are listed in target/res/packages.txt, for aapt.

Debian's aapt (v1) reads framework-res of API 29, so each copy is made readable for it: resource
folders qualified for API 30 and up are left out, attributes of newer platforms are dropped,
<macro> values are expanded in place and an attribute named twice in one declare-styleable is
kept once, without a format of its own; <id/> is written as <item type="id"/>
a percentage dimen is a fraction and an id that a layout names before it is declared is declared there.
Classes built against the old support library (slidinguppanel) are pointed at its androidx
successors, as Jetifier does in a Gradle build.
"""
import os, re, shutil, zipfile

target = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'target')
NEW = r"android:lStar\b"

def newer_than_29(folder):
    return any(re.fullmatch(r'v\d+', q) and int(q[1:]) >= 30 for q in folder.split('-')[1:])

def dedupe(match):
    seen, lines = set(), []
    for line in match.group(0).split('\n'):
        a = re.search(r'<attr name="(android:\w+)"\s*/>', line)
        if a and a.group(1) in seen:
            continue
        seen.add(a and a.group(1))
        lines.append(line)
    return '\n'.join(lines)

def copy_res(files, dst):
    macros = {}
    for name, data in files.items():
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', data.decode('utf-8', 'replace')):
            macros[m.group(1)] = m.group(2).strip()
    fractions = set()
    for name, data in files.items():
        fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', data.decode('utf-8', 'replace')))
    for name, data in files.items():
        folder = name.split('/')[1]
        if newer_than_29(folder):
            continue
        path = os.path.join(dst, *name.split('/')[1:])
        os.makedirs(os.path.dirname(path), exist_ok=True)
        if name.endswith('.xml'):
            text = data.decode('utf-8')
            for _ in range(5):
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'\s*<attr name="' + NEW + r'"\s*/>', '', text)
            text = re.sub(r'\s*<item name="' + NEW + r'">[^<]*</item>', '', text)
            text = re.sub(r'\s' + NEW + r'="[^"]*"', '', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)
            for f in fractions:
                text = text.replace('<dimen name="%s">' % f, '<fraction name="%s">' % f).replace('@dimen/' + f + '<', '@fraction/' + f + '<')
            text = re.sub(r'(<fraction name="[^"]+">[\d.]+%)</dimen>', r'\1</fraction>', text)
            if folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            data = text.encode('utf-8')
        with open(path, 'wb') as f:
            f.write(data)

# Support-library names and their androidx successors (what Jetifier maps for the libraries here)
SUPPORT = [(b'android/support/v4/view/', b'androidx/core/view/'),
           (b'android/support/v4/widget/ScrollerCompat', b'androidx/core/widget/ScrollerCompat'),
           (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView')]

def jetify(data):
    """Rewrites the support-library class names in a class file's constant pool."""
    if b'android/support/' not in data:
        return data
    out, i, count = bytearray(data[:10]), 10, int.from_bytes(data[8:10], 'big')
    index = 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            index += tag in (5, 6)
        index += 1
    return bytes(out + data[i:])

def main():
    res_root = os.path.join(target, 'res')
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(res_root)
    packages, seen = [], set()
    with zipfile.ZipFile(os.path.join(target, 'android-libs.jar'), 'w', zipfile.ZIP_DEFLATED) as out:
        for aar in sorted(os.listdir(os.path.join(target, 'aars'))):
            with zipfile.ZipFile(os.path.join(target, 'aars', aar)) as z:
                names = z.namelist()
                jars = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
                for jar in jars:
                    with zipfile.ZipFile(z.open(jar)) as classes:
                        for entry in classes.infolist():
                            if entry.filename not in seen and not entry.is_dir() and (not entry.filename.startswith('META-INF/') or entry.filename.endswith('.kotlin_module')):
                                seen.add(entry.filename)
                                data = classes.read(entry)
                                out.writestr(entry.filename, jetify(data) if entry.filename.endswith('.class') else data)
                res = {n: z.read(n) for n in names if n.startswith('res/') and not n.endswith('/')}
                if res:
                    manifest = z.read('AndroidManifest.xml').decode('utf-8')
                    package = re.search(r'package="([^"]+)"', manifest).group(1)
                    copy_res(res, os.path.join(res_root, aar[:-len('.aar')]))
                    if package not in packages:
                        packages.append(package)
    with open(os.path.join(res_root, 'packages.txt'), 'w') as f:
        f.write('\n'.join(packages) + '\n')

main()
