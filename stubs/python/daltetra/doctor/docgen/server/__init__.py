"""Stand-in for the product's docx document-generation Python side (daltetra.doctor.docgen.server).

Started by the Java AbstractPythonHandler with DKU_KERNEL_PORT and DKU_KERNEL_SECRET (and DKU_API_TICKET,
DKU_CURRENT_PROJECT_KEY). It speaks the protocol of the Java SecretProtectedKernelLink: blocks of a 4-byte
big-endian length and that many bytes. It connects to 127.0.0.1:port, sends the secret, reads the command (a
JSON block) and answers one JSON block.

Plain python3 (zipfile, re): it reads word/document.xml of a .docx. A paragraph holds text placeholders
"{{ name }}"; a paragraph that is only "{{ for $item in name }}" starts a loop over the paragraphs up to the
paragraph "{{ endfor }}". Resolved results (rendering) are a JSON object: name -> text, loop name -> list of
objects (the item's placeholders, by their full name, e.g. "$dataset.name"); inner names are looked up in the
item first, then outside.
"""
import json
import os
import re
import socket
import struct
import zipfile
from xml.sax.saxutils import unescape

PARAGRAPH = re.compile(r'(<w:p(?: [^>]*)?>.*?</w:p>)', re.S)
TEXT = re.compile(r'(<w:t(?: [^>]*)?>)(.*?)(</w:t>)', re.S)
PLACEHOLDER = re.compile(r'\{\{\s*(.*?)\s*\}\}')
LOOP = re.compile(r'^\s*\{\{\s*for\s+(\$\w+)\s+in\s+(.*?)\s*\}\}\s*$')
ENDLOOP = re.compile(r'^\s*\{\{\s*endfor\s*\}\}\s*$')


def serve(handle):
    """Runs handle(command) -> reply on the command the backend sends."""
    sock = socket.create_connection(("127.0.0.1", int(os.environ["DKU_KERNEL_PORT"])))
    rfile = sock.makefile("rb")

    def send(data):
        sock.sendall(struct.pack(">i", len(data)) + data)

    send(os.environ["DKU_KERNEL_SECRET"].encode("utf-8"))
    (length,) = struct.unpack(">i", rfile.read(4))
    command = json.loads(rfile.read(length).decode("utf-8"))
    send(json.dumps(handle(command)).encode("utf-8"))
    sock.close()


def paragraph_text(p):
    return "".join(unescape(m.group(2)) for m in TEXT.finditer(p))


def read_parts(path):
    """The document.xml split into [other, paragraph, other, paragraph, ..., other]."""
    with zipfile.ZipFile(path) as z:
        return PARAGRAPH.split(z.read("word/document.xml").decode("utf-8"))


def parse(parts):
    """A tree of nodes: ("text", part) or ("loop", replacement, name, [nodes])."""
    root, stack = [], []
    current = root
    for i, part in enumerate(parts):
        text = paragraph_text(part) if i % 2 else ""
        loop, end = LOOP.match(text), ENDLOOP.match(text)
        if i % 2 and loop:
            node = ("loop", loop.group(1), loop.group(2), [])
            current.append(node)
            stack.append(current)
            current = node[3]
        elif i % 2 and end:
            current = stack.pop()
        else:
            current.append(("text", part))
    return root


def write_docx(template, output, xml):
    with zipfile.ZipFile(template) as src, zipfile.ZipFile(output, "w", zipfile.ZIP_DEFLATED) as dst:
        for item in src.infolist():
            data = xml.encode("utf-8") if item.filename == "word/document.xml" else src.read(item.filename)
            dst.writestr(item, data)
