/*
 * Tests how a company owner adds members from the Contacts tab: one by hand, one filled from a
 * phone-book row, two in a batch import, and an invitation shared through the system chooser. Each
 * test seeds an owner on the test server and uses helpers imported from ContactsTest (phone,
 * contactsTab, names, type, text, check), with PhoneBook filling the device contacts. Results are
 * checked on the server through TestSeed.members and in the Contacts list after returnResult
 * passes each closed screen back to its parent.
 */
package com.pridatra.moa;

import static com.pridatra.moa.ContactsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.TestSeed;

/** Add members to the company, batch import, invite through a share. */
public class MemberTest extends MoaTestBase {

    /** Logs in as the owner, opens the Contacts tab and taps the add-member button. */
    static MoaAddMemberActivity addMemberScreen(Activity menu) throws Exception {
        // The add button is found once and polled until visible, since it may not be visible when
        // the tab first appears.
        View add = root(menu).findViewWithTag("social.topbar.common.title.right");
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        return next(menu, MoaAddMemberActivity.class);
    }

    /** Add a member by hand (an empty name is refused) and one picked from the phone book. */
    @Test
    public void addMembers() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "成员公司");
        TestSeed.colleague(server, owner, phone(), "pw123456", "Bob", "市场部");
        Activity menu = contactsTab(owner);
        View root = root(menu);
        // Waiting for Bob in the list ensures the Contacts tab has loaded the company before the
        // add screen is opened.
        waitFor(() -> names(root).endsWith("Bob"));

        MoaAddMemberActivity add = addMemberScreen(menu);
        String lily = phone();
        type(root(add), "moa_register_user_info_account", lily);
        // Only the account is filled, so saving is refused with the incomplete-info toast.
        root(add).findViewById(R.id.top_right_tv).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(root(add), "moa_register_user_info_name", "Lily");
        type(root(add), "moa_register_user_info_department", "研发部");
        root(add).findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> add.isFinishing());
        // TestSeed.members lists each member as name|account|department|A. Lily's entry carries
        // her department, while the phone-book members later have an empty department field.
        assertTrue(TestSeed.members(server, owner).contains("Lily|" + lily + "|研发部|A"));
        returnResult(menu, add);
        waitFor(() -> names(root).contains("Lily"));

        // "from contacts": one tap on a phone-book row fills name and account
        String mia = phone();
        // The phone book holds two contacts with different numbers, so Mia's row has to be picked
        // by name.
        PhoneBook.fill("Mia", mia, "Nick", phone());
        MoaAddMemberActivity add2 = addMemberScreen(menu);
        root(add2).findViewWithTag("add_from_contacts_image").performClick();
        SocialFriendAddMobileActivity book = next(add2, SocialFriendAddMobileActivity.class);
        waitFor(() -> text(root(book)).contains("Mia : " + mia));
        View row = bookRow(root(book), "Mia");
        ListView list = (ListView) root(book).findViewWithTag("social.friend.adding.mobile.layout.list");
        // performItemClick needs the row's adapter position, taken from getPositionForView because
        // child index and adapter position may differ.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(book.isFinishing());
        returnResult(add2, book);
        assertEquals("Mia", text(root(add2).findViewWithTag("moa_register_user_info_name")).trim());
        assertEquals(mia, text(root(add2).findViewWithTag("moa_register_user_info_account")).trim());
        root(add2).findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> add2.isFinishing());
        assertTrue(TestSeed.members(server, owner).contains("Mia|" + mia + "||A"));
        returnResult(menu, add2);
        waitFor(() -> names(root).contains("Lily") && names(root).contains("Mia"));
    }

    /** Batch import: two phone-book rows become members at once. */
    @Test
    public void batchImportMembers() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "成员公司");
        Activity menu = contactsTab(owner);
        String nora = phone(), owen = phone();
        PhoneBook.fill("Nora", nora, "Owen", owen, "Paul", phone());
        MoaAddMemberActivity add = addMemberScreen(menu);
        root(add).findViewById(R.id.tv_import_batch).performClick();
        SocialFriendAddMobileActivity book = next(add, SocialFriendAddMobileActivity.class);
        View bookRoot = root(book);
        waitFor(() -> text(bookRoot).contains("Owen : " + owen));
        // nothing ticked: 完成 sends nothing
        bookRoot.findViewById(R.id.top_right_tv).performClick();
        assertFalse(book.isFinishing());
        check(bookRoot, "Nora");
        check(bookRoot, "Owen");
        bookRoot.findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> book.isFinishing());
        // Paul is left unticked; only the two ticked contacts are required among the server's
        // members.
        assertTrue(TestSeed.members(server, owner).containsAll(java.util.Arrays.asList(
                "Nora|" + nora + "||A", "Owen|" + owen + "||A")));
        // back on the menu the company list shows both
        root(add).findViewWithTag("social.topbar.common.title.left").performClick();
        returnResult(menu, add);
        View root = root(menu);
        waitFor(() -> names(root).contains("Nora") && names(root).contains("Owen"));
    }

    /** "invite by app" shares the invitation link, which opens the company's invitation page. */
    @Test
    public void inviteThroughShare() throws Exception {
        String owner = phone();
        String cname = "邀请公司" + owner.substring(7);
        // TestSeed.owner returns the owner's uid, which the invite link must end with.
        long uid = TestSeed.owner(server, owner, "pw123456", cname);
        TestSeed.colleague(server, owner, phone(), "pw123456", "Bob", "市场部");
        Activity menu = contactsTab(owner);
        MoaAddMemberActivity add = addMemberScreen(menu);
        root(add).findViewById(R.id.tv_invite_app).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("邀请您加入“" + cname + "”"));
        // The shared text is expected to end with the link, so everything from the first "http" is
        // taken as the URL.
        String link = shared.substring(shared.indexOf("http"));
        assertEquals(baseUrl + "api/mobile/invite.php?uid=" + uid, link);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        String page;
        // The link is fetched directly over HTTP to check that the page names the company.
        try (InputStream in = new URL(link).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains(cname));
    }

    /**
     * Scans only the rows currently laid out in the list and matches names shown as "name :
     * number". The trailing " : " keeps "Mia" from matching a longer name that starts with it.
     * Throws an AssertionError if no row matches.
     */
    static View bookRow(View bookRoot, String name) {
        ListView list = (ListView) bookRoot.findViewWithTag("social.friend.adding.mobile.layout.list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewWithTag("contact.friend.name");
            if (t != null && t.getText().toString().startsWith(name + " : ")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
