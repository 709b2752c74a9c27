#!/usr/bin/env bash
# Stops the prosody that start.sh started (by the pid in its pid file).
here="$(cd "$(dirname "$0")" && pwd)"
dir="${MOA_PROSODY_DIR:-$here/../../target/prosody}"
[ -f "$dir/prosody.pid" ] && kill "$(cat "$dir/prosody.pid")" && rm -f "$dir/prosody.pid"
exit 0
