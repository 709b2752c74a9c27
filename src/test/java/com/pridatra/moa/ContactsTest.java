/*
 * Robolectric tests of the Contacts tab, together with static helpers that ContactCardTest
 * imports. The helpers supply phone numbers for fresh accounts, look views up by tag, find and tap
 * list rows, and play touch gestures. Each test seeds an owner, colleagues and external contacts
 * through TestSeed, logs in with contactsTab, and reads the list's rows through its adapter in
 * names. Where a change reaches the server, it is checked twice: TestSeed.contacts gives the
 * stored external contacts as name|phone|company strings, and waitFor polls the list until it
 * shows the same. Activities started for a result get it back through returnResult.
 */
package com.pridatra.moa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.SocialContactsListAdapter;
import com.pridatra.moa.db.MoaDBContact;

import server.TestSeed;

/** The Contacts tab, the contact card, external contacts. */
public class ContactsTest extends MoaTestBase {
    /**
     * The counter starts from the clock in microseconds so numbers differ between runs. phone() is
     * synchronized because every caller shares this one counter.
     */
    static long counter = System.nanoTime() / 1000;

    static synchronized String phone() {
        // Keeps the last eight digits of the incremented counter, zero-padded, behind 137. A
        // counter of 123456789012 becomes 123456789013, then 56789013, giving 13756789013, an
        // 11-digit number whose substring(7) is 9013.
        return "137" + String.format("%08d", ++counter % 100000000L);
    }

    /** Logs in and opens the Contacts tab; returns the menu activity. */
    static Activity contactsTab(String account) throws Exception {
        // Assumes the account was seeded with pw123456, as every caller in these tests does.
        Activity menu = login(account, "pw123456");
        View root = menu.getWindow().getDecorView();
        root.findViewWithTag("socialGnbIcon2").performClick();
        return menu;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Joins each item's toString with single spaces. An empty adapter gives an empty string.
     */
    static String items(ListAdapter a) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            b.append(a.getItem(i)).append(' ');
        }
        return b.toString().trim();
    }

    /** A pull down the list far enough to refresh, as a finger would do it. */
    static void pull(View list) {
        // All four events share one down time t and advance in 50 ms steps, so the list sees one
        // continuous gesture. It goes down at y 10, moves to 300 and then 600, and lifts at 600: a
        // 590-pixel drag at a fixed x of 100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Company and external contacts, sorted by name or department, letter index, refresh. */
    @Test
    public void browseSortRefresh() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "通讯录公司");
        TestSeed.colleague(server, owner, phone(), "pw123456", "Bob", "市场部");
        TestSeed.colleague(server, owner, phone(), "pw123456", "Alice", "研发部");
        TestSeed.contact(server, owner, "Carol", "13811112222", "甲公司");
        TestSeed.contact(server, owner, "Dave", "13833334444", "乙公司");

        Activity menu = contactsTab(owner);
        View root = root(menu);
        // The list loads asynchronously. Once the colleagues show, the full order is checked, with
        // the owner's row, named by its phone number, first.
        waitFor(() -> names(root).endsWith("Alice Bob"));
        assertEquals(owner + " Alice Bob", names(root));
        // the letter index beside the list
        ListView index = (ListView) root.findViewWithTag("social.contacts.list.indexer");
        assertEquals(View.VISIBLE, index.getVisibility());
        // The owner's name starts with a digit and is indexed under #; the others sit under their
        // initials.
        assertEquals("# A B", items(index.getAdapter()));
        // the owner holds the "hr" grant: the add-member button shows
        View add = root.findViewWithTag("social.topbar.common.title.right");
        waitFor(() -> add.getVisibility() == View.VISIBLE);

        // a second tap on the internal tab opens the sort menu; sort by department
        root.findViewWithTag("moa_contacts_personal_type_internal").performClick();
        // The sort menu is a PopupWindow, outside the activity's view tree, so it is fetched from
        // the application's shadow.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View byDept = find(popup.getContentView(), "按部门排序");
        byDept.performClick();
        ListView multi = findList(popup.getContentView());
        assertTrue(items(multi.getAdapter()), items(multi.getAdapter()).contains("研发部"));
        // Picking the first department entry applies the department sort. The index then lists
        // department names instead of letters, which is what the wait looks for.
        multi.performItemClick(null, 0, 0);
        waitFor(() -> items(index.getAdapter()).contains("市场部"));
        // Rows now follow department order, and the owner's department comes between the other
        // two.
        assertEquals("Bob " + owner + " Alice", names(root)); // 市场部, 总部, 研发部
        assertFalse(popup.isShowing());

        // pull to refresh picks up a member who joined meanwhile
        TestSeed.colleague(server, owner, phone(), "pw123456", "Eve", "研发部");
        XListView list = (XListView) root.findViewWithTag("social.contacts.list.content");
        pull(list);
        waitFor(() -> names(root).contains("Eve"));

        // the external tab lists the business contacts
        root.findViewWithTag("moa_contacts_personal_type_external").performClick();
        waitFor(() -> names(root).equals("Carol Dave"));
    }

    /** A member without the "hr" grant sees no add-member button. */
    @Test
    public void noHrGrantNoAddButton() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "通讯录公司");
        String staff = phone();
        TestSeed.colleague(server, owner, staff, "pw123456", "Frank", "研发部");
        TestSeed.colleague(server, owner, phone(), "pw123456", "Grace", "研发部");
        Activity menu = contactsTab(staff);
        View root = root(menu);
        waitFor(() -> names(root).contains("Grace"));
        // the grants came back (their wait dialog closed) without "hr"
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // assertNotEquals lets the button be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, root.findViewWithTag("social.topbar.common.title.right").getVisibility());
    }

    /** Add an external contact by hand (an empty name is refused) and from the phone book; edit one. */
    @Test
    public void addEditExternalContact() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "外联公司");
        TestSeed.contact(server, owner, "Carol", "13811112222", "甲公司");
        Activity menu = contactsTab(owner);
        View root = root(menu);
        root.findViewWithTag("moa_contacts_personal_type_external").performClick();
        waitFor(() -> names(root).equals("Carol"));

        // "+" opens the form; with no name it is refused before anything is sent
        root.findViewWithTag("social.topbar.common.title.right").performClick();
        AddExternalContactActivity add = next(menu, AddExternalContactActivity.class);
        View form = root(add);
        type(form, "moa.add.external.contact.phone", "13855556666");
        // top_right_tv saves the form. With no name it shows a toast and the form stays open,
        // which the next two lines check.
        form.findViewById(R.id.top_right_tv).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        type(form, "moa.add.external.contact.name", "Henry");
        type(form, "moa.add.external.contact.company", "丙公司");
        type(form, "moa.add.external.contact.email", "henry@example.com");
        form.findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> add.isFinishing());
        // Each stored contact prints as name|phone|company.
        assertTrue(TestSeed.contacts(server, owner).contains("Henry|13855556666|丙公司"));
        // Once the form's result reaches the menu, the list is expected to show the new contact
        // beside the seeded one.
        returnResult(menu, add);
        waitFor(() -> names(root).equals("Carol Henry"));

        // from the phone book: two picked rows are added at once
        String ivy = phone(), jack = phone();
        // One number is written with a +86 prefix and spaces, the other with a dash. The book
        // screen must show both as the plain 11-digit number and drop the row whose number is not
        // a number at all.
        PhoneBook.fill("Jack", "+86 " + jack.substring(0, 3) + " " + jack.substring(3),
                "Ivy", ivy.substring(0, 3) + "-" + ivy.substring(3), "Kim", "not a number");
        root.findViewWithTag("social.topbar.common.title.right").performClick();
        AddExternalContactActivity add2 = next(menu, AddExternalContactActivity.class);
        root(add2).findViewWithTag("moa_add_external_from_contacts").performClick();
        SocialFriendAddMobileActivity book = next(add2, SocialFriendAddMobileActivity.class);
        View bookRoot = root(book);
        waitFor(() -> text(bookRoot).contains("Jack : " + jack));
        assertTrue(text(bookRoot).contains("Ivy : " + ivy));
        assertFalse(text(bookRoot).contains("Kim"));
        check(bookRoot, "Ivy");
        check(bookRoot, "Jack");
        // Saving with two rows ticked adds both at once. They have no company, so their stored
        // strings end in an empty field after the last bar.
        bookRoot.findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> book.isFinishing());
        assertTrue(TestSeed.contacts(server, owner).containsAll(java.util.Arrays.asList(
                "Ivy|" + ivy + "|", "Jack|" + jack + "|")));
        returnResult(add2, book);
        // The form stays open after the book returns; its back action finishes it so that its
        // result can go to the menu.
        root(add2).findViewWithTag("social.topbar.common.title.left").performClick();
        assertTrue(add2.isFinishing());
        returnResult(menu, add2);
        waitFor(() -> names(root).equals("Carol Henry Ivy Jack"));

        // edit Henry through his card
        clickRow(root, "Henry");
        MoaContactDetailActivity card = next(menu, MoaContactDetailActivity.class);
        root(card).findViewWithTag("social.topbar.common.title.right").performClick();
        AddExternalContactActivity edit = next(card, AddExternalContactActivity.class);
        View editRoot = root(edit);
        assertEquals("Henry", ((TextView) editRoot.findViewWithTag("moa.add.external.contact.name")).getText().toString());
        type(editRoot, "moa.add.external.contact.company", "丁公司");
        editRoot.findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> edit.isFinishing());
        assertTrue(TestSeed.contacts(server, owner).contains("Henry|13855556666|丁公司"));
        // For an external contact the card's department line shows the company, so it reflects the
        // edit once the result is back.
        returnResult(card, edit);
        assertEquals("丁公司", ((TextView) root(card).findViewWithTag("moa_contact_detail_department")).getText().toString());
    }

    /** A long press on an external contact offers "delete"; it goes from server and list. */
    @Test
    public void deleteExternalContact() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "外联公司");
        TestSeed.contact(server, owner, "Carol", "13811112222", "甲公司");
        TestSeed.contact(server, owner, "Dave", "13833334444", "乙公司");
        Activity menu = contactsTab(owner);
        View root = root(menu);
        root.findViewWithTag("moa_contacts_personal_type_external").performClick();
        waitFor(() -> names(root).equals("Carol Dave"));
        View row = row(root, "Carol");
        ListView list = (ListView) root.findViewWithTag("social.contacts.list.content");
        row.performLongClick();
        // the context menu shows as a dialog titled with the contact's name
        android.app.AlertDialog menuDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(menuDialog.getWindow().getDecorView()).contains("Carol"));
        ListView items = menuDialog.getListView();
        assertEquals("删除联系人", items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);
        // The server must then hold exactly the one remaining contact, so deleting the wrong row
        // or both rows fails the wait.
        waitFor(() -> TestSeed.contacts(server, owner).equals(java.util.Arrays.asList("Dave|13833334444|乙公司")));
        waitFor(() -> names(root).equals("Dave"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the text of the EditText found by tag. The cast fails if the tag marks some other kind
     * of view.
     */
    static void type(View root, String tag, String value) {
        ((android.widget.EditText) root.findViewWithTag(tag)).setText(value);
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(finished);
        // receiveResult matches the result to the pending request by the Intent that started the
        // finished activity. It passes on the result code and data Intent that activity set.
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** Ticks the phone-book row of {@code name}. */
    static void check(View bookRoot, String name) {
        ListView list = (ListView) bookRoot.findViewWithTag("social.friend.adding.mobile.layout.list");
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            TextView t = (TextView) c.findViewWithTag("contact.friend.name");
            // Book rows read name : number. Matching on the name plus " : " keeps Ivy from
            // matching a longer name such as Ivyanne.
            if (t != null && t.getText().toString().startsWith(name + " : ")) {
                ((android.widget.CheckBox) c.findViewWithTag("moa_contacts_checkbox")).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The shown row of the contacts list holding {@code name}. */
    static View row(View root, String name) {
        ListView list = (ListView) root.findViewWithTag("social.contacts.list.content");
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            // Rows are matched by exact comparison with the memberName in their view holder.
            // Children whose tag is any other kind of object are passed over.
            if (c.getTag() instanceof SocialContactsListAdapter.ContactListViewHolder
                    && name.equals(((SocialContactsListAdapter.ContactListViewHolder) c.getTag()).memberName)) {
                return c;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(root));
    }

    /** Taps the row of {@code name} in the contacts list. */
    static void clickRow(View root, String name) {
        ListView list = (ListView) root.findViewWithTag("social.contacts.list.content");
        View row = row(root, name);
        // Taking the position from the list itself gives the item click listener the same adapter
        // position a real tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The names of the rows in the contacts list, in order. */
    static String names(View root) {
        ListAdapter a = ((ListView) root.findViewWithTag("social.contacts.list.content")).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Adapter items that are not MoaDBContact are left out, so the string holds contact
            // names alone.
            if (o instanceof MoaDBContact) {
                b.append(((MoaDBContact) o).getMemberName()).append(' ');
            }
        }
        return b.toString().trim();
    }

    /**
     * Depth-first search: returns v itself if it is a ListView, otherwise the first ListView among
     * its descendants in child order, or null if there is none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView f = findList(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
