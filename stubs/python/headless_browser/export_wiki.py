"""Stand-in for the headless browser (Chromium driven by a Puppeteer script) that prints wiki articles to PDF.

Run by the Java WikiExportScriptRunner (setting dku.graphicsexport.wiki.command = "python3 <this file>") with the
path of a job file: {"apiKey", "browserSandBoxing", "targets": [{"url", "title", "file"}]}. No page is loaded: for
each target it writes a one-page PDF showing the article's title and URL, then prints "PROGRESS".
"""
import json
import sys


def escape(text):
    return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")


def write_pdf(path, lines):
    content = "BT /F1 14 Tf 72 720 Td " + " 0 -20 Td ".join("(%s) Tj" % escape(l) for l in lines) + " ET"
    objects = [
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length %d >>\nstream\n%s\nendstream" % (len(content.encode("latin-1", "replace")), content),
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
    ]
    out = b"%PDF-1.4\n"
    offsets = []
    for i, o in enumerate(objects):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i + 1, o)).encode("latin-1", "replace")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)).encode()
    out += "".join("%010d 00000 n \n" % o for o in offsets).encode()
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%EOF\n" % (len(objects) + 1, xref)).encode()
    with open(path, "wb") as f:
        f.write(out)


def main():
    with open(sys.argv[1], encoding="utf-8") as f:
        job = json.load(f)
    for target in job["targets"]:
        write_pdf(target["file"], [target.get("title") or "", target["url"]])
        print("PROGRESS", flush=True)


if __name__ == "__main__":
    main()
