"""Copies each unpacked AAR's res/ for Debian's aapt (Android 10), which reads neither the short
<id name=".."/> form nor attributes added to the framework after API 29."""
import os
import re
import shutil
import sys

aars, out = sys.argv[1], sys.argv[2]
# android: attributes that framework-res.apk of API 29 does not define
NEWER_ATTRS = ("lStar", "fontVariationSettings", "ttcIndex", "requestLegacyExternalStorage")

for name in sorted(os.listdir(aars)):
    res = os.path.join(aars, name, "res")
    if not os.path.isdir(res):
        continue
    dest = os.path.join(out, name)
    if os.path.isdir(dest) and os.path.getmtime(dest) >= os.path.getmtime(res):
        continue
    shutil.rmtree(dest, ignore_errors=True)
    for root, _, files in os.walk(res):
        for f in files:
            src = os.path.join(root, f)
            rel = os.path.relpath(src, res)
            # resource folders qualified for API levels past 29 are not read by this aapt
            folder = rel.split(os.sep)[0]
            m = re.search(r"-v(\d+)$", folder)
            if m and int(m.group(1)) > 29:
                continue
            target = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if f.endswith(".xml"):
                text = open(src, encoding="utf-8").read()
                text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
                for attr in NEWER_ATTRS:
                    text = re.sub(r"\s*<item name=\"android:%s\">[^<]*</item>" % attr, "", text)
                    text = re.sub(r"\s*<attr name=\"android:%s\"\s*/>" % attr, "", text)
                    text = re.sub(r"\s+android:%s=\"[^\"]*\"" % attr, "", text)
                open(target, "w", encoding="utf-8").write(text)
            else:
                shutil.copy2(src, target)
