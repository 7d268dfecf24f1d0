"""Stand-in for the product's custom-format Python kernel (module daltetra.customformats.server).

Started by the Java class CustomFormatPythonKernel with DKU_KERNEL_PORT and DKU_KERNEL_SECRET. It speaks
the protocol of the Java SecretProtectedKernelLink/SingleCommandKernelLink: blocks of a 4-byte big-endian
length and that many bytes. It connects to 127.0.0.1:port and sends the secret; reads the command (JSON:
type "write", code, schema, config, pluginConfig); then reads the rows as CSV data blocks (comma, excel
quoting, no header) until an empty block, while it sends what the format writes as data blocks, an empty
block, and the acknowledgement {"ok", "count", "error"}.

The format code defines a class OutputFormatter(stream, schema, config, plugin_config) with write_header(),
write_row(row) (a dict: column name -> string, None for an empty value) and write_footer(); stream is a
binary file-like object (write, flush).
"""
import csv
import io
import json
import os
import socket
import struct
import threading
import traceback


class BlockLink(object):
    def __init__(self, port, secret):
        self.sock = socket.create_connection(("127.0.0.1", port))
        self.rfile = self.sock.makefile("rb")
        self.send_lock = threading.Lock()
        self.send(secret.encode("utf-8"))

    def send(self, data):
        with self.send_lock:
            self.sock.sendall(struct.pack(">i", len(data)) + data)

    def recv(self):
        header = self.rfile.read(4)
        if len(header) < 4:
            raise EOFError("link closed")
        (length,) = struct.unpack(">i", header)
        data = self.rfile.read(length)
        if len(data) < length:
            raise EOFError("link closed")
        return data

    def send_json(self, obj):
        self.send(json.dumps(obj).encode("utf-8"))


class BlockWriter(io.RawIOBase):
    """What the format writes to: each write goes to the backend as one data block."""
    def __init__(self, link):
        self.link = link

    def writable(self):
        return True

    def write(self, b):
        if isinstance(b, str):
            b = b.encode("utf-8")
        b = bytes(b)
        if b:
            self.link.send(b)
        return len(b)


def pump_input(link, pipe_w):
    """Copies the CSV data blocks into a pipe until the empty block."""
    with os.fdopen(pipe_w, "wb") as w:
        while True:
            data = link.recv()
            if not data:
                break
            w.write(data)


def run_write(link, command):
    scope = {}
    exec(compile(command["code"], "format.py", "exec"), scope)
    columns = [c["name"] for c in (command.get("schema") or {}).get("columns", [])]
    out = BlockWriter(link)
    formatter = scope["OutputFormatter"](out, command.get("schema"), command.get("config") or {},
                                         command.get("pluginConfig") or {})
    pipe_r, pipe_w = os.pipe()
    pump = threading.Thread(target=pump_input, args=(link, pipe_w))
    pump.daemon = True
    pump.start()
    count = 0
    formatter.write_header()
    with io.open(pipe_r, "r", encoding="utf-8", newline="") as r:
        for values in csv.reader(r):
            row = dict((name, (values[i] if i < len(values) and values[i] != "" else None))
                       for i, name in enumerate(columns))
            formatter.write_row(row)
            count += 1
    formatter.write_footer()
    pump.join()
    return count


def main():
    link = BlockLink(int(os.environ["DKU_KERNEL_PORT"]), os.environ["DKU_KERNEL_SECRET"])
    command = json.loads(link.recv().decode("utf-8"))
    try:
        if command.get("type") != "write":
            raise ValueError("Unknown command: %s" % command.get("type"))
        count = run_write(link, command)
        link.send(b"")
        link.send_json({"ok": True, "count": count})
    except Exception as e:
        traceback.print_exc()
        link.send(b"")
        link.send_json({"ok": False, "count": 0, "error": "%s: %s" % (type(e).__name__, e)})
    # like a kernel, stay until the backend closes the link (or kills the process)
    try:
        link.rfile.read()
    except (OSError, ValueError):
        pass


if __name__ == "__main__":
    main()
