#!/usr/bin/env python3
"""Stand-in for the signing server that the app's EImzoSDK talks to (R.string.eimzo_server_url).

Keeps sign requests in memory, on loopback:
  POST /requests                 a website creates one: JSON with domain, requesterName, requesterEds, purpose,
                                 fileName, meta and document (base64); answers {"id": ...}
  GET  /requests/<id>            the app describes it; an unknown id gives 404 with an error
  POST /requests/<id>/signature  the app posts keyName, signature and certificate (base64)
  GET  /requests/<id>/signature  the website reads the signature back (404 until signed)
Usage: python3 stubs/sign_server.py [port]   (default 8765)
"""
import json, sys, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FIELDS = ("domain", "requesterName", "requesterEds", "purpose", "fileName", "meta", "document")
requests, signatures = {}, {}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def not_found(self):
        self.answer(404, {"error": "Sign request not found", "code": "NOT_FOUND"})

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")

    def do_GET(self):
        parts = self.path.strip("/").split("/")
        if len(parts) == 2 and parts[0] == "requests" and parts[1] in requests:
            self.answer(200, dict(requests[parts[1]], id=parts[1]))
        elif len(parts) == 3 and parts[2] == "signature" and parts[1] in signatures:
            self.answer(200, signatures[parts[1]])
        else:
            self.not_found()

    def do_POST(self):
        parts = self.path.strip("/").split("/")
        body = self.body()
        if parts == ["requests"]:
            request_id = uuid.uuid4().hex
            requests[request_id] = {f: body.get(f, "") for f in FIELDS}
            self.answer(201, {"id": request_id})
        elif len(parts) == 3 and parts[0] == "requests" and parts[2] == "signature" and parts[1] in requests:
            signatures[parts[1]] = {f: body.get(f, "") for f in ("keyName", "signature", "certificate")}
            self.answer(200, {"status": "signed"})
        else:
            self.not_found()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"sign server on http://127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
