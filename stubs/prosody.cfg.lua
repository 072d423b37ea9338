-- Stand-in XMPP server for tests and tries: Debian's real prosody on 127.0.0.1:5222, serving the
-- domain that the login dialog offers and the centre JIDs use. Started by scripts/setup.sh.
run_as_root = true
pidfile = "/tmp/mobile368-prosody/prosody.pid"
data_path = "/tmp/mobile368-prosody"
certificates = "/tmp/mobile368-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
log = { info = "/tmp/mobile368-prosody/prosody.log" }
modules_enabled = { "roster", "saslauth", "disco", "ping", "offline", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "xmpp.example"
