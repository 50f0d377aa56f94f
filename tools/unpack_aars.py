#!/usr/bin/env python3
"""Puts the classes of AndroidX AARs on the class path: Maven copies each AAR dependency into target/aar;
this unpacks every AAR's classes.jar (and libs/*.jar) into target/classes, and its res/ into target/aar-res/<name>."""
import io, os, sys, zipfile

aar_dir, classes_dir, res_dir = sys.argv[1:4]
os.makedirs(classes_dir, exist_ok=True)
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for member in jar.namelist():
                        if member.endswith(".class") and not member.startswith("META-INF/"):
                            target = os.path.join(classes_dir, member)
                            if not os.path.exists(target):
                                jar.extract(member, classes_dir)
            elif entry.startswith("res/") and not entry.endswith("/"):
                aar.extract(entry, os.path.join(res_dir, name[:-4]))
