#!/usr/bin/env bash
# Creates (or resets the password of) an XMPP account: adduser.sh USER PASSWORD [HOST=localhost].
# The app logs in with md5hex of its password, so pass that as PASSWORD.
here="$(cd "$(dirname "$0")" && pwd)"
cd "$here/../.."
exec prosodyctl --config "$here/prosody.cfg.lua" register "$1" "${3:-localhost}" "$2"
