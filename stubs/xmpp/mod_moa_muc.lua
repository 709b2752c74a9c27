-- Moa app: what the app asks of Openfire's MUC service that Prosody's MUC lacks. Loaded on the
-- MUC component (conference.localhost).
--  * Room configuration: XmppManager.createRoom answers muc#roomconfig_allowinvites,
--    muc#roomconfig_enablelogging and x-muc#roomconfig_{reservednick,canchangenick,registration}
--    as booleans, and Smack fails when the form lacks a field. allowinvites maps to Prosody's
--    "members may invite"; the others are kept with the room.
--  * <query xmlns='http://jabber.org/protocol/muc#owner'><item affiliation='owner|admin'/></query>
--    (the old XEP-0045 owner/admin list) answered with the room's items of that affiliation.
--  * Each item of the owner, admin and member lists carries the member's room nickname, as
--    Openfire's do (XmppManager.findMulitUser shows it): the nick the member last joined with,
--    kept with the room after the member leaves.
--  * <iq type='get' to='conference.<domain>'><query xmlns='urn:xmpp:myitems'/></iq>: the rooms the
--    sender is owner, admin or member of, as <item jid='room@conference.<domain>' name='...'/>
--    (the app reads the first attribute as the jid and the last as the name).
--  * Smack 3.2.1's Form.setDefaultAnswer empties a field instead of keeping its default, so the
--    submitted room configuration lacks FORM_TYPE and may carry empty fields: empty fields are
--    dropped (the room keeps what it has) and FORM_TYPE is added, as Openfire accepts such a form.
--  * Smack 3.2.1 keeps only the last <status/> of a muc#user presence, and MultiUserChat.create
--    wants 201 there, so 201 is moved behind the others (Prosody puts 110 last).
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;
local jid_resource = require "util.jid".resource;
local mod_muc = module:depends("muc");
local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

local route_stanza = mod_muc.room_mt.route_stanza;
function mod_muc.room_mt:route_stanza(stanza)
	local x = stanza.name == "presence" and stanza:get_child("x", xmlns_muc_user);
	if x and x:get_child("status") then
		local created = false;
		x:maptags(function(tag)
			if tag.name == "status" and tag.attr.code == "201" then created = true; return nil; end
			return tag;
		end);
		if created then x:tag("status", { code = "201" }):up(); end
	end
	return route_stanza(self, stanza);
end

local get_registered_nick = mod_muc.room_mt.get_registered_nick;
function mod_muc.room_mt:get_registered_nick(jid)
	return get_registered_nick(self, jid) or (self._data.moa_nicks or {})[jid];
end
module:hook("muc-occupant-joined", function(event)
	local room, jid = event.room, event.occupant.bare_jid;
	local nick = jid_resource(event.nick);
	room._data.moa_nicks = room._data.moa_nicks or {};
	if room._data.moa_nicks[jid] ~= nick then
		room._data.moa_nicks[jid] = nick;
		room:save();
	end
end);

function module.unload()
	mod_muc.room_mt.route_stanza = route_stanza;
	mod_muc.room_mt.get_registered_nick = get_registered_nick;
end

local flags = {
	["x-muc#roomconfig_reservednick"] = "moa_reservednick";
	["x-muc#roomconfig_canchangenick"] = "moa_canchangenick";
	["x-muc#roomconfig_registration"] = "moa_registration";
	["muc#roomconfig_enablelogging"] = "moa_enablelogging";
};

module:hook("muc-config-form", function(event)
	local room = event.room;
	table.insert(event.form, {
		name = "muc#roomconfig_allowinvites";
		type = "boolean";
		label = "Allow members to invite others";
		value = not not room._data.allow_member_invites;
	});
	for var, key in pairs(flags) do
		table.insert(event.form, { name = var; type = "boolean"; label = var; value = not not room._data[key] });
	end
end, 80);

module:hook("muc-config-submitted/muc#roomconfig_allowinvites", function(event)
	local allow = event.value and true or nil;
	if event.room._data.allow_member_invites ~= allow then
		event.room._data.allow_member_invites = allow;
		event.status_codes["104"] = true;
	end
end);

for var, key in pairs(flags) do
	module:hook("muc-config-submitted/" .. var, function(event)
		event.room._data[key] = event.value and true or nil;
	end);
end

module:hook("iq-get/bare/http://jabber.org/protocol/muc#owner:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local item = stanza.tags[1]:get_child("item");
	local affiliation = item and item.attr.affiliation;
	if not affiliation then return; end -- the config form: Prosody's own handler
	local room = mod_muc.get_room_from_jid(jid_bare(stanza.attr.to));
	if not room then return; end
	if not room:get_affiliation(stanza.attr.from) then
		origin.send(st.error_reply(stanza, "auth", "forbidden"));
		return true;
	end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/muc#owner");
	for jid in room:each_affiliation(affiliation) do
		reply:tag("item", { affiliation = affiliation; jid = jid; nick = room:get_registered_nick(jid) }):up();
	end
	origin.send(reply);
	return true;
end, 10);

module:hook("iq-set/bare/http://jabber.org/protocol/muc#owner:query", function(event)
	local form = event.stanza.tags[1]:get_child("x", "jabber:x:data");
	if not form or form.attr.type ~= "submit" or not form.tags[1] then return; end
	local form_type = false;
	form:maptags(function(field)
		if field.name == "field" and field.attr.var == "FORM_TYPE" then form_type = true; end
		if field.name == "field" and not field:get_child("value") then return nil; end
		return field;
	end);
	if not form_type then
		form:tag("field", { var = "FORM_TYPE", type = "hidden" })
			:text_tag("value", "http://jabber.org/protocol/muc#roomconfig"):up();
	end
end, 10);

-- serialises an item's attributes in the order given
local function ordered_attr(...)
	local keys, attr = { ... }, {};
	for i = 1, #keys, 2 do attr[keys[i]] = keys[i + 1]; end
	return setmetatable(attr, { __pairs = function(t)
		local i = -1;
		return function()
			i = i + 2;
			if keys[i] ~= nil then return keys[i], t[keys[i]]; end
		end, t, nil;
	end });
end

module:hook("iq-get/host/urn:xmpp:myitems:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local user = jid_bare(stanza.attr.from);
	local reply = st.reply(stanza):query("urn:xmpp:myitems");
	for room in mod_muc.all_rooms() do
		local affiliation = room:get_affiliation(user);
		if affiliation == "owner" or affiliation == "admin" or affiliation == "member" then
			local name = room:get_name() or jid_bare(room.jid):match("^[^@]+");
			reply:add_child(st.stanza("item", ordered_attr("jid", room.jid, "name", name)));
		end
	end
	origin.send(reply);
	return true;
end);
