#!/usr/bin/env bash
# Starts prosody for the Moa app in the background (config: prosody.cfg.lua beside this script;
# data, log and pid under $MOA_PROSODY_DIR or <project>/target/prosody) and waits until 5222 answers.
set -e
here="$(cd "$(dirname "$0")" && pwd)"
cd "$here/../.."
if ! command -v prosody >/dev/null; then
    apt-get install -y prosody
fi
port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if port_open; then
    echo "something already listens on 5222"; exit 0
fi
dir="${MOA_PROSODY_DIR:-$PWD/target/prosody}"
mkdir -p "$dir"
nohup prosody --config "$here/prosody.cfg.lua" >"$dir/stdout.log" 2>&1 &
for i in $(seq 1 100); do
    if port_open; then echo "prosody listening on 5222 (pid $(cat "$dir/prosody.pid" 2>/dev/null))"; exit 0; fi
    sleep 0.1
done
echo "prosody did not open 5222; see $dir/prosody.log" >&2
exit 1
