#!/usr/bin/env python3
# Stand-in for the hproxy binary (the Hive validation kernel, $DKUHPROXYBIN), which is not to be had.
# Usage: hproxy_standin.py <hproxy id>. Listens on 127.0.0.1 (ephemeral port), registers that port with
# the backend (POST /api/intercom/cluster-kernels/register on 127.0.0.1:$DKU_BACKEND_PORT) with the shared
# secret of $DIP_HOME/run/shared-secret.txt, then answers POST /hproxy/ping (secret required) with its id,
# DKU_HPROXY_ID, DKU_HIVE_SPARK_HOME and the clusterId of the DKU_CLUSTER_SETTINGS_FILE it was given.
import json, os, sys, urllib.request
from http.server import BaseHTTPRequestHandler, HTTPServer

with open(os.path.join(os.environ["DIP_HOME"], "run", "shared-secret.txt")) as f:
    SECRET = f.read().strip()
with open(os.environ["DKU_CLUSTER_SETTINGS_FILE"]) as f:
    SETTINGS = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.path != "/hproxy/ping" or self.headers.get("X-DKU-SharedSecret") != SECRET:
            self.send_response(403 if self.path == "/hproxy/ping" else 404)
            self.end_headers()
            return
        body = json.dumps({"id": sys.argv[1], "hproxyId": os.environ.get("DKU_HPROXY_ID"),
                           "hiveSparkHome": os.environ.get("DKU_HIVE_SPARK_HOME"),
                           "clusterId": SETTINGS.get("clusterId")}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = HTTPServer(("127.0.0.1", 0), Handler)
url = "http://127.0.0.1:%s/api/intercom/cluster-kernels/register?prefix=hproxy&kernelId=%s&port=%d" % (
    os.environ["DKU_BACKEND_PORT"], sys.argv[1], server.server_port)
urllib.request.urlopen(urllib.request.Request(url, data=b"", method="POST", headers={"X-DKU-SharedSecret": SECRET})).read()
server.serve_forever()
