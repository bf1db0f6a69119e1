#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin) before compilation.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
   target/classes, their res/ dirs to the one aapt run.
2. Pins every resource of src/main/res to the id that src/main/java/.../R.java gives it
   (target/res-public/values/public.xml). aapt 10 insists that attr is type 0x01, while R.java has
   anim at 0x01 and attr at 0x04: they are pinned swapped and swapped back in the built .ap_ and in
   the library R classes.
3. Runs Debian's aapt and writes the R classes of the library packages (the app's R.java is the
   committed one) and Robolectric's test_config.properties.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
APP_RES = os.path.join(ROOT, "src", "main", "res")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
R_JAVA = os.path.join(ROOT, "src", "main", "java", "cn", "norrotro", "ruletemp", "R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "cn.norrotro.ruletemp"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def swap_id(value):
    """Swaps type 0x01 and 0x04 of the app package in a resource id."""
    if value >> 16 == 0x7f01:
        return 0x7f040000 | (value & 0xffff)
    if value >> 16 == 0x7f04:
        return 0x7f010000 | (value & 0xffff)
    return value


def unpack_aars():
    res_dirs, packages = [], []
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(os.path.join(TARGET, "aars"))):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(TARGET, "aar", name[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(TARGET, "aars", name)) as aar:
            aar.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(".class"):
                            z.extract(entry, classes)
        package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_library_res(res)
            res_dirs.append(res)
        if os.path.exists(os.path.join(out, "R.txt")) and package not in packages:
            packages.append(package)
    return res_dirs, packages


def fix_library_res(res):
    """Rewrites the three things aapt 10 rejects in newer library resources."""
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(folder, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
            fixed = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", fixed)
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            if os.path.basename(folder).startswith("layout"):
                fixed = fixed.replace('"@id/', '"@+id/')
            if fixed != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(fixed)


def defined_resources():
    """The (type, name) pairs that src/main/res defines, with style names as R.java spells them."""
    found = set()
    for folder in os.listdir(APP_RES):
        kind = folder.split("-")[0]
        for f in os.listdir(os.path.join(APP_RES, folder)):
            path = os.path.join(APP_RES, folder, f)
            if kind != "values":
                found.add((kind, f.split(".")[0]))
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            found.update(("id", n) for n in re.findall(r'"@\+id/([A-Za-z0-9_]+)"', text))
            if kind == "values":
                for el in ET.parse(path).getroot().iter():
                    name = el.get("name")
                    if not name or name.startswith("android:"):
                        continue
                    tag = el.get("type") if el.tag == "item" else el.tag
                    if tag in ("string", "color", "dimen", "style", "attr", "id"):
                        found.add((tag, name.replace(".", "_")))
    return found


def write_public_xml():
    defined = defined_resources()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    kind = None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable" and (kind, m.group(1)) in defined:
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            rid = int(m.group(2))
            if kind in ("attr", "anim"):
                rid = swap_id(rid)
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
            if kind == "id":
                lines.append('    <item type="id" name="%s"/>' % name)
    lines.append("</resources>")
    out = os.path.join(TARGET, "res-public", "values")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as fh:
        fh.write("\n".join(lines) + "\n")


# --- swapping type 0x01 and 0x04 in the compiled resources ---------------------------------------

REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)


def swap_value(buf, pos):
    """pos: a Res_value (size, res0, dataType, data)."""
    if buf[pos + 3] in REFERENCE_TYPES:
        swap_u32(buf, pos + 4)


def swap_u32(buf, pos):
    struct.pack_into("<I", buf, pos, swap_id(struct.unpack_from("<I", buf, pos)[0]))


def patch_arsc(buf):
    header_size, = struct.unpack_from("<H", buf, 2)
    pos = header_size
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:
            patch_package(buf, pos, hsize, size)
        pos += size


def patch_package(buf, start, hsize, size):
    type_strings, = struct.unpack_from("<I", buf, start + 8 + 4 + 256)
    pool = start + type_strings
    pool_hsize, = struct.unpack_from("<H", buf, pool + 2)
    count, = struct.unpack_from("<I", buf, pool + 8)
    if count >= 4:
        first = pool + pool_hsize
        a, d = struct.unpack_from("<I", buf, first)[0], struct.unpack_from("<I", buf, first + 12)[0]
        struct.pack_into("<I", buf, first, d)
        struct.pack_into("<I", buf, first + 12, a)
    pos = start + hsize
    while pos < start + size:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype in (0x0201, 0x0202):
            tid = buf[pos + 8]
            buf[pos + 8] = {1: 4, 4: 1}.get(tid, tid)
        if ctype == 0x0201:
            patch_type(buf, pos, chsize)
        pos += csize


def patch_type(buf, start, hsize):
    count, entries_start = struct.unpack_from("<II", buf, start + 12)
    for i in range(count):
        offset, = struct.unpack_from("<I", buf, start + hsize + 4 * i)
        if offset == 0xFFFFFFFF:
            continue
        entry = start + entries_start + offset
        esize, flags = struct.unpack_from("<HH", buf, entry)
        if flags & 0x0001:
            swap_u32(buf, entry + 8)
            n, = struct.unpack_from("<I", buf, entry + 12)
            item = entry + esize
            for _ in range(n):
                swap_u32(buf, item)
                swap_value(buf, item + 4)
                item += 12
        else:
            swap_value(buf, entry + esize)


def patch_xml(buf):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for p in range(pos + hsize, pos + size, 4):
                swap_u32(buf, p)
        elif ctype == 0x0102:
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                swap_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:
            swap_value(buf, pos + hsize + 4)
        pos += size


def patch_apk(path):
    patched = path + ".tmp"
    with zipfile.ZipFile(path) as src, zipfile.ZipFile(patched, "w") as dst:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == "resources.arsc":
                patch_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                patch_xml(data)
            dst.writestr(info, bytes(data))
    os.replace(patched, path)


def patch_r_classes(folder):
    for base, _, files in os.walk(folder):
        for f in files:
            path = os.path.join(base, f)
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"0x7f0([14])([0-9a-f]{4})",
                          lambda m: "0x7f0%s%s" % ("4" if m.group(1) == "1" else "1", m.group(2)), text)
            with open(path, "w", encoding="utf-8") as fh:
                fh.write(text)


def main():
    res_dirs, packages = unpack_aars()
    write_public_xml()
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "app.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", MANIFEST, "-I", FRAMEWORK, "-F", apk, "-J", gen,
           "-S", APP_RES, "-S", os.path.join(TARGET, "res-public")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--custom-package", packages[0], "--extra-packages", ":".join(packages[1:])]
    subprocess.run(cmd, check=True)
    patch_apk(apk)
    patch_r_classes(gen)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                 % (MANIFEST, apk, APP_PACKAGE))


if __name__ == "__main__":
    sys.exit(main())
