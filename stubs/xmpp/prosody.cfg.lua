-- Prosody configuration for the Moa app's XMPP side (stand-in for the Openfire server the app
-- was written against). Host, domain and MUC service: localhost / conference.localhost, c2s on
-- 5222 without TLS, SASL PLAIN (Smack 3.2.1 has no SCRAM). Accounts are created by the HTTP
-- stand-in (see adduser.sh); their passwords are md5hex of the app password.
--
-- Start (from the project root): prosody --config stubs/xmpp/prosody.cfg.lua   (or start.sh)
-- Data, log and pid file go to $MOA_PROSODY_DIR, or else target/prosody under the working dir.

local lfs = require "lfs";
local function absolute(path)
	if path:sub(1, 1) == "/" then return path; end
	return lfs.currentdir() .. "/" .. path;
end
local base = absolute(os.getenv("MOA_PROSODY_DIR") or "target/prosody");
do -- mkdir -p
	local path = "";
	for part in (base .. "/certs"):gmatch("[^/]+") do
		path = path .. "/" .. part;
		lfs.mkdir(path);
	end
end

run_as_root = true
pidfile = base .. "/prosody.pid"
data_path = base
log = { info = base .. "/prosody.log" }
certificates = base .. "/certs" -- none: no TLS

-- the small modules beside this file (mod_moa_*)
plugin_paths = { absolute(CFG_CONFIGDIR or "stubs/xmpp") }

admins = { }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard"; "ping"; "offline"; "posix";
}
modules_disabled = { "s2s" }

interfaces = { "127.0.0.1", "::1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"

-- Group chats. mod_moa_muc adds what the app asks of Openfire's MUC service: the room-config
-- fields createRoom sets, owner/admin lists through muc#owner, and the urn:xmpp:myitems room list.
Component "conference.localhost" "muc"
	modules_enabled = { "moa_muc" }
	restrict_room_creation = false
	muc_occupant_id = false -- the app takes every extension of a MUC presence for muc#user

-- User search (XEP-0055 with the form of Openfire's search plug-in: "search" and "Username").
Component "search.localhost" "moa_search"
	search_host = "localhost"
