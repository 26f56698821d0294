# Stand-in for the app's server and sign-in on 127.0.0.1:8765: form posts in, JSON out, ids in memory.
import json, uuid
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl

PACKAGES = {"f100": "100 followers", "f1000": "1000 followers"}
ids = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = dict(parse_qsl(self.rfile.read(int(self.headers["Content-Length"])).decode()))
        route, _, user = self.path.strip("/").rpartition("/")
        answer = {"login": user in ids.values()}
        if user == "login" and form.get("username"):
            answer = {"login": True, "user_id": ids.setdefault(form["username"], uuid.uuid4().hex)}
        elif answer["login"] and route == "order/followers/list":
            answer.update(status="ok" if form.get("username") else "error", data=[{"sku": k, "title": v} for k, v in PACKAGES.items()])
        elif answer["login"] and route == "order/followers/add":
            answer["status"] = "ok" if form.get("sku") in PACKAGES else "error"
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(answer).encode())


HTTPServer(("127.0.0.1", 8765), Handler).serve_forever()
