-- Moa app: user search as Openfire's search plug-in offers it (XEP-0055 with a data form), which
-- XmppManager.searchUser uses at search.<domain>: the form has the text field "search" and the
-- boolean "Username"; the result has the column "Username" (the user's local part). A user
-- matches when the term equals the username, or equals a text value of the user's vCard (e.g. the
-- phone number).
local st = require "util.stanza";
local usermanager = require "core.usermanager";
local storagemanager = require "core.storagemanager";

local search_host = module:get_option_string("search_host", module.host:match("^[^.]+%.(.+)$"));

local xmlns_search, xmlns_data = "jabber:iq:search", "jabber:x:data";

module:hook("iq-get/host/jabber:iq:search:query", function(event)
	local reply = st.reply(event.stanza):query(xmlns_search)
		:tag("instructions"):text("Enter a username or phone number."):up()
		:tag("x", { xmlns = xmlns_data, type = "form" })
			:tag("title"):text("User search"):up()
			:tag("field", { type = "hidden", var = "FORM_TYPE" }):tag("value"):text(xmlns_search):up():up()
			:tag("field", { type = "text-single", var = "search", label = "Search" }):tag("required"):up():up()
			:tag("field", { type = "boolean", var = "Username", label = "Username" }):tag("value"):text("1"):up():up();
	event.origin.send(reply);
	return true;
end);

local function vcard_has(username, term)
	local vcard = storagemanager.open(search_host, "vcard"):get(username);
	if not vcard then return false; end
	local found = false;
	local function walk(node)
		for _, child in ipairs(node) do
			if type(child) == "string" then
				if child == term then found = true; end
			else
				walk(child);
			end
		end
	end
	walk(st.deserialize(vcard));
	return found;
end

module:hook("iq-set/host/jabber:iq:search:query", function(event)
	local stanza = event.stanza;
	local form = stanza.tags[1]:get_child("x", xmlns_data);
	local term;
	for field in (form and form:childtags("field") or function() end) do
		if field.attr.var == "search" then term = field:get_child_text("value"); end
	end
	local x = st.stanza("x", { xmlns = xmlns_data, type = "result" })
		:tag("field", { type = "hidden", var = "FORM_TYPE" }):tag("value"):text(xmlns_search):up():up()
		:tag("reported"):tag("field", { var = "Username", label = "Username", type = "text-single" }):up():up();
	if term and term ~= "" then
		for username in usermanager.users(search_host) do
			if username == term or vcard_has(username, term) then
				x:tag("item"):tag("field", { var = "Username" }):tag("value"):text(username):up():up():up();
			end
		end
	end
	event.origin.send(st.reply(stanza):query(xmlns_search):add_child(x));
	return true;
end);
