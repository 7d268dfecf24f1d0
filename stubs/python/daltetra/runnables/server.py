"""Stand-in for the product's Python macro kernel (module daltetra.runnables.server), standard library only.

Started by the Java kernel of AbstractPythonDSSRunnable with DKU_KERNEL_PORT, DKU_KERNEL_SECRET (and
DKU_API_TICKET, DKU_CURRENT_PROJECT_KEY). It speaks the protocol of the Java ResponderKernelLink: blocks of a
4-byte big-endian length and that many bytes; it connects to 127.0.0.1:port, sends the secret, reads one request
{code, projectKey, config, pluginConfig}, runs the code, builds the last daltetra.runnables.Runnable subclass it
defines and answers {ok: true, result: <what run returned>} or {ok: false, error: <traceback>}.
"""
import json
import os
import socket
import struct
import traceback

from daltetra.runnables import Runnable


def run_macro(request):
    namespace = {}
    exec(request["code"], namespace)
    classes = [v for v in namespace.values() if isinstance(v, type) and issubclass(v, Runnable) and v is not Runnable]
    if not classes:
        raise ValueError("The macro code defines no Runnable subclass")
    macro = classes[-1](request.get("projectKey"), request.get("config") or {}, request.get("pluginConfig") or {})
    return macro.run(lambda progress: None)


def main():
    sock = socket.create_connection(("127.0.0.1", int(os.environ["DKU_KERNEL_PORT"])))
    rfile = sock.makefile("rb")
    secret = os.environ["DKU_KERNEL_SECRET"].encode("utf-8")
    sock.sendall(struct.pack(">i", len(secret)) + secret)
    header = rfile.read(4)
    if len(header) < 4:
        return
    request = json.loads(rfile.read(struct.unpack(">i", header)[0]).decode("utf-8"))
    try:
        answer = {"ok": True, "result": run_macro(request)}
    except Exception:
        traceback.print_exc()
        answer = {"ok": False, "error": traceback.format_exc()}
    data = json.dumps(answer).encode("utf-8")
    sock.sendall(struct.pack(">i", len(data)) + data)


if __name__ == "__main__":
    main()
