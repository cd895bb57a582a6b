#!/usr/bin/env python3
"""Stand-in for the program's update server (not the real one): a small HTTP proxy on this machine.

The program asks http://www.vendor.example/updates/hbp/latest.txt for the latest version and
downloads the installer from http://downloads.vendor.example/updates/hbp/<name>. Started with the
JVM's standard proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), every such request
reaches this server, which answers latest.txt with the version given and any other path under
/updates/hbp/ with the installer file given (or an empty file).

usage: update_server.py PORT VERSION [INSTALLER_FILE]
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = urlsplit(self.path).path
        if path.endswith('/latest.txt'):
            body = (sys.argv[2] + '\n').encode()
        elif path.startswith('/updates/hbp/'):
            body = open(sys.argv[3], 'rb').read() if len(sys.argv) > 3 else b''
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
