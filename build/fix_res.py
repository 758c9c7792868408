"""Rewrites copies of the AARs' res folders so that Debian's aapt (v1, Android 10) reads them.

Called by build/prepare.sh with the folder of copies and a folder for the one extra attr.
"""
import os
import re
import shutil
import sys

root, extra = sys.argv[1], sys.argv[2]

# Resource folders for API 30 and up point at framework resources aapt v1 lacks.
for lib in os.listdir(root):
    for d in os.listdir(os.path.join(root, lib)):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(root, lib, d))

macros = {}
values_files = []
for dirpath, _, files in os.walk(root):
    for f in files:
        if f.endswith(".xml") and os.path.basename(dirpath).startswith("values"):
            values_files.append(os.path.join(dirpath, f))
            with open(values_files[-1], encoding="utf-8") as fh:
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', fh.read()):
                    macros[name] = value.strip()


def fix_styleables(text):
    def fix(match):
        seen, out = set(), []
        for line in match.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable[\s\S]*?</declare-styleable>", fix, text)


for dirpath, _, files in os.walk(root):
    for f in files:
        if not f.endswith(".xml"):
            continue
        path = os.path.join(dirpath, f)
        with open(path, encoding="utf-8") as fh:
            text = fh.read()
        new = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
        if os.path.basename(dirpath).startswith("values"):
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', new)
            new = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
            new = fix_styleables(new)
        else:
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            with open(path, "w", encoding="utf-8") as fh:
                fh.write(new)

os.makedirs(os.path.join(extra, "values"), exist_ok=True)
with open(os.path.join(extra, "values", "attrs.xml"), "w", encoding="utf-8") as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
             '    <attr name="android_lStar" format="float"/>\n</resources>\n')
