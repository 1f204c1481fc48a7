#!/usr/bin/env python3
"""Swaps two resource type ids of the app's package (0x7f) in a compiled resources apk and in R.java files.

aapt 1 insists that attr is the first type (0x01), but the code's numeric ids give anim 0x01 and
attr 0x04. So the build compiles with the two swapped and then swaps them back here, everywhere an
id is stored: the resource table (type chunks, type names, references, style parents and keys), the
compiled XML files (resource maps and attribute values) and the generated R sources.

usage: retype.py APK TYPE_A TYPE_B [R_SOURCE_DIR]
"""
import os
import re
import struct
import sys
import zipfile

REF_TYPES = {0x01, 0x02, 0x07, 0x08}  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(ident, a, b):
    if ident >> 24 != 0x7F:
        return ident
    t = (ident >> 16) & 0xFF
    if t == a:
        return (ident & 0xFF00FFFF) | (b << 16)
    if t == b:
        return (ident & 0xFF00FFFF) | (a << 16)
    return ident


def fix_u32(buf, off, a, b):
    (v,) = struct.unpack_from('<I', buf, off)
    struct.pack_into('<I', buf, off, swap_id(v, a, b))


def fix_value(buf, off, a, b):
    """A Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    data_type = buf[off + 3]
    if data_type in REF_TYPES:
        fix_u32(buf, off + 4, a, b)


def fix_table(buf, a, b):
    _, header_size, size = struct.unpack_from('<HHI', buf, 0)
    pos = header_size
    while pos < size:
        ctype, chs, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            fix_package(buf, pos, a, b)
        pos += csize


def fix_package(buf, start, a, b):
    _, header_size, size = struct.unpack_from('<HHI', buf, start)
    (pkg_id,) = struct.unpack_from('<I', buf, start + 8)
    if pkg_id != 0x7F:
        return
    (type_strings,) = struct.unpack_from('<I', buf, start + 8 + 4 + 256)
    # the type names: swap the two offsets of the name pool, so each id keeps its name
    pool = start + type_strings
    _, pool_hs, _, count = struct.unpack_from('<HHII', buf, pool)
    offs = pool + pool_hs
    if max(a, b) <= count:
        oa, ob = offs + 4 * (a - 1), offs + 4 * (b - 1)
        va, vb = struct.unpack_from('<I', buf, oa)[0], struct.unpack_from('<I', buf, ob)[0]
        struct.pack_into('<I', buf, oa, vb)
        struct.pack_into('<I', buf, ob, va)
    pos = start + header_size
    while pos < start + size:
        ctype, chs, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0202:  # type spec
            tid = buf[pos + 8]
            buf[pos + 8] = b if tid == a else a if tid == b else tid
        elif ctype == 0x0201:  # type
            tid = buf[pos + 8]
            buf[pos + 8] = b if tid == a else a if tid == b else tid
            fix_type_entries(buf, pos, chs, a, b)
        pos += csize


def fix_type_entries(buf, start, header_size, a, b):
    flags = buf[start + 9]
    entry_count, entries_start = struct.unpack_from('<II', buf, start + 12)
    if flags & 0x03:
        raise SystemExit('retype: sparse or 16-bit type entries are not handled')
    for i in range(entry_count):
        (off,) = struct.unpack_from('<I', buf, start + header_size + 4 * i)
        if off == 0xFFFFFFFF:
            continue
        e = start + entries_start + off
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex: map entry
            fix_u32(buf, e + 8, a, b)  # parent
            (count,) = struct.unpack_from('<I', buf, e + 12)
            m = e + esize
            for _ in range(count):
                fix_u32(buf, m, a, b)  # name
                fix_value(buf, m + 4, a, b)
                m += 12
        else:
            fix_value(buf, e + esize, a, b)


def fix_xml(buf, a, b):
    ctype, header_size, size = struct.unpack_from('<HHI', buf, 0)
    if ctype != 0x0003:
        return False
    pos = header_size
    while pos < size:
        ctype, chs, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:  # resource map
            for o in range(pos + chs, pos + csize, 4):
                fix_u32(buf, o, a, b)
        elif ctype == 0x0102:  # start element
            ext = pos + chs
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                at = ext + attr_start + i * attr_size
                fix_value(buf, at + 12, a, b)
        elif ctype == 0x0104:  # cdata
            fix_value(buf, pos + chs + 4, a, b)
        pos += csize
    return True


def fix_apk(path, a, b):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                fix_table(data, a, b)
            elif info.filename.endswith('.xml') and len(data) >= 8:
                fix_xml(data, a, b)
            zout.writestr(info, bytes(data))
    os.replace(tmp, path)


def fix_sources(root, a, b):
    pat = re.compile(r'0x7f0([0-9a-f])([0-9a-f]{4})\b')
    ha, hb = '%x' % a, '%x' % b

    def sub(m):
        t = m.group(1)
        t = hb if t == ha else ha if t == hb else t
        return '0x7f0' + t + m.group(2)

    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.java'):
                p = os.path.join(d, f)
                with open(p, encoding='utf-8') as fh:
                    s = fh.read()
                n = pat.sub(sub, s)
                if n != s:
                    with open(p, 'w', encoding='utf-8') as fh:
                        fh.write(n)


if __name__ == '__main__':
    apk, ta, tb = sys.argv[1], int(sys.argv[2], 0), int(sys.argv[3], 0)
    fix_apk(apk, ta, tb)
    if len(sys.argv) > 4:
        fix_sources(sys.argv[4], ta, tb)
