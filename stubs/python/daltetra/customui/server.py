"""Stand-in for the product's plug-in custom-UI Python kernel (module daltetra.customui.server), standard library only.

Started by the Java class PluginSetupPythonKernel with DKU_KERNEL_PORT, DKU_KERNEL_SECRET, DKU_API_TICKET and
DKU_CURRENT_PROJECT_KEY. It speaks the protocol of the Java ResponderKernelLink: blocks of a 4-byte big-endian
length and that many bytes; it connects to 127.0.0.1:port, sends the secret, then answers each JSON request
with one JSON block:
- StartRequest {code}: runs the plug-in's code, answers {ok, reason};
- DoRequest {payload, config: {config, pluginConfig}, inputs: [{type, role, fullName}]}: answers what the code's
  do(payload, config, plugin_config, inputs) returns, or {"error": ...}.
"""
import json
import os
import socket
import struct
import traceback


def main():
    sock = socket.create_connection(("127.0.0.1", int(os.environ["DKU_KERNEL_PORT"])))
    rfile = sock.makefile("rb")

    def send(obj):
        data = json.dumps(obj).encode("utf-8")
        sock.sendall(struct.pack(">i", len(data)) + data)

    secret = os.environ["DKU_KERNEL_SECRET"].encode("utf-8")
    sock.sendall(struct.pack(">i", len(secret)) + secret)
    namespace = {}
    while True:
        header = rfile.read(4)
        if len(header) < 4:
            return
        request = json.loads(rfile.read(struct.unpack(">i", header)[0]).decode("utf-8"))
        if "code" in request:
            try:
                exec(request["code"], namespace)
                send({"ok": True})
            except Exception:
                send({"ok": False, "reason": traceback.format_exc()})
        else:
            try:
                config = request.get("config") or {}
                send(namespace["do"](request.get("payload"), config.get("config"), config.get("pluginConfig"),
                                     request.get("inputs") or []))
            except Exception:
                send({"error": traceback.format_exc()})


if __name__ == "__main__":
    main()
