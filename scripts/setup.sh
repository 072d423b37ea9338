#!/usr/bin/env bash
# Installs the Debian packages that the build and the tests need, then starts the local XMPP server
# (Debian's prosody with stubs/prosody.cfg.lua on 127.0.0.1:5222) and makes the test accounts.
set -e
cd "$(dirname "$0")/.."
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v prosody >/dev/null || need="$need prosody"
if [ -n "$need" ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $need
fi
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
mkdir -p /tmp/mobile368-prosody
if ! up; then
    nohup prosody -F --config stubs/prosody.cfg.lua >/tmp/mobile368-prosody/stdout.log 2>&1 &
    for _ in $(seq 50); do up && break; sleep 0.2; done
fi
# budi plays the app's user, centre1 the provider's centre, orang a sender that is no centre.
for user in budi centre1 orang; do
    prosodyctl --config stubs/prosody.cfg.lua register "$user" xmpp.example rahasia
done
