"""Stand-in for the product's document extraction server (module daltetra.docextraction.server) and the
docling library behind it, standard library only.

Started by the Java class DocExtractionServer with DKU_KERNEL_PORT and DKU_KERNEL_SECRET; it speaks the
protocol of the Java ResponderKernelLink (blocks of a 4-byte big-endian length and that many bytes; it
connects to 127.0.0.1:port and sends the secret). Each request {"type": "process-document",
documentContent (base64), fileName, maxSectionDepth} is answered with {"ok", "resp", "error"}: the document,
read as UTF-8 text where a line of n '#' then a space opens a section of level n (when n <= maxSectionDepth),
as a tree {type: "document"|"section"|"text", title, level, text, content}.
"""
import base64
import json
import os
import socket
import struct
import traceback


def structure(text, max_depth):
    root = {"type": "document", "content": []}
    stack = [(0, root)]
    lines = []

    def flush():
        if any(l.strip() for l in lines):
            stack[-1][1]["content"].append({"type": "text", "text": "\n".join(lines).strip()})
        del lines[:]

    for line in text.splitlines():
        level = len(line) - len(line.lstrip("#"))
        if 0 < level and line[level:level + 1] == " " and (max_depth is None or level <= max_depth):
            flush()
            while stack[-1][0] >= level:
                stack.pop()
            section = {"type": "section", "title": line[level:].strip(), "level": level, "content": []}
            stack[-1][1]["content"].append(section)
            stack.append((level, section))
        else:
            lines.append(line)
    flush()
    return root


def main():
    sock = socket.create_connection(("127.0.0.1", int(os.environ["DKU_KERNEL_PORT"])))
    rfile = sock.makefile("rb")

    def send(obj):
        data = json.dumps(obj).encode("utf-8")
        sock.sendall(struct.pack(">i", len(data)) + data)

    secret = os.environ["DKU_KERNEL_SECRET"].encode("utf-8")
    sock.sendall(struct.pack(">i", len(secret)) + secret)
    while True:
        header = rfile.read(4)
        if len(header) < 4:
            return
        request = json.loads(rfile.read(struct.unpack(">i", header)[0]).decode("utf-8"))
        try:
            if request.get("type") != "process-document":
                raise ValueError("Unknown request type: %s" % request.get("type"))
            text = base64.b64decode(request["documentContent"]).decode("utf-8")
            send({"ok": True, "resp": structure(text, request.get("maxSectionDepth"))})
        except Exception:
            send({"ok": False, "error": traceback.format_exc()})


if __name__ == "__main__":
    main()
