/*
 * Robolectric tests cover the contact card and the lookup of a user by phone number. The session
 * runs against the test server and, where chat is involved, its XMPP side. TestSeed first builds
 * the owner, colleagues and outside contacts. The tests then open the Contacts tab, tap a row with
 * the ContactsTest helpers, and check the Intents the card starts for calling, SMS, e-mail and
 * chat. newPhoto plays the camera-and-crop round trip by feeding results back with receiveResult;
 * with a chat connection the picture reaches the user's vCard, without one a toast reports the
 * error. The friend test saves a vCard for a second account over that account's own connection so
 * the phone search can find it, then follows adding, remarking and chatting through the roster.
 */
package com.pridatra.moa;

import static com.pridatra.moa.ContactsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import server.TestSeed;

/** The contact card, and finding a user by phone, adding them as a chat friend, a remark. */
public class ContactCardTest extends ChatTestBase {

    /**
     * Reads the text of the view carrying the tag under the activity's decor view. It throws
     * ClassCastException if that view is not a TextView, and NullPointerException if no view
     * carries the tag.
     */
    static String shown(Activity a, String tag) {
        return ((TextView) root(a).findViewWithTag(tag)).getText().toString();
    }

    /**
     * Waits for the newest AlertDialog, presses its positive button and returns it, so callers can
     * still read its title or message after the click.
     */
    static AlertDialog confirm() throws Exception {
        AlertDialog d = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    /** Call, SMS, chat a colleague; e-mail and SMS-invite an outside contact; my own avatar. */
    @Test
    public void contactCard() throws Exception {
        String owner = phone(), alice = phone();
        TestSeed.owner(server, owner, "pw123456", "名片公司");
        TestSeed.colleague(server, owner, alice, "pw123456", "Alice", "研发部");
        TestSeed.colleague(server, owner, phone(), "pw123456", "Bob", "市场部");
        TestSeed.contact(server, owner, "Carol", "13811112222", "甲公司", "carol@example.com");
        // loginChat connects chat, which the chat button and the vCard save below need;
        // ownPhotoWithoutChat uses contactsTab, which leaves chat unconnected.
        Activity menu = loginChat(owner, "pw123456");
        root(menu).findViewWithTag("socialGnbIcon2").performClick();
        View root = root(menu);
        // The owner's own row is named by the phone number and comes ahead of the lettered names.
        waitFor(() -> names(root).equals(owner + " Alice Bob"));

        // a colleague's card
        clickRow(root, "Alice");
        MoaContactDetailActivity card = next(menu, MoaContactDetailActivity.class);
        assertEquals("Alice", shown(card, "moa_contact_detail_name"));
        assertEquals("研发部", shown(card, "moa_contact_detail_department"));
        assertEquals(alice, shown(card, "moa_contact_detail_phone_content"));
        root(card).findViewWithTag("moa_contact_detail_phone_layout").performClick();
        // Calling needs a confirm first. ACTION_CALL is started after the positive button, so the
        // Intent is awaited only after confirm() has run.
        assertEquals("是否拨打此电话?", shadowOf(confirm()).getMessage().toString());
        Intent call = waitFor(() -> shadowOf(card).getNextStartedActivity());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + alice, call.getDataString());
        root(card).findViewWithTag("contact_detail_message").performClick();
        assertEquals("smsto:" + alice, shadowOf(card).getNextStartedActivity().getDataString());
        root(card).findViewWithTag("contact_detail_chat").performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat Intent carries the bare id from TestSeed.jid, without the @localhost domain
        // that the vCard and roster lookups below append.
        assertEquals(TestSeed.jid(server, alice), chat.getStringExtra("KEY_EXTRA_MEMBER_ID"));

        // an outside contact: e-mail, and chat turns into an SMS invitation
        root.findViewWithTag("moa_contacts_personal_type_external").performClick();
        waitFor(() -> names(root).equals("Carol"));
        clickRow(root, "Carol");
        MoaContactDetailActivity outside = next(menu, MoaContactDetailActivity.class);
        root(outside).findViewWithTag("moa_contact_detail_email_layout").performClick();
        assertEquals("mailto:carol@example.com", shadowOf(outside).getNextStartedActivity().getDataString());
        // For an outside contact the chat button asks to invite. Once confirmed, an SMS to the
        // contact's number is started whose body holds a link.
        root(outside).findViewWithTag("contact_detail_chat").performClick();
        assertEquals("邀请加入", shadowOf(confirm()).getTitle().toString());
        Intent invite = waitFor(() -> shadowOf(outside).getNextStartedActivity());
        assertEquals("smsto:13811112222", invite.getDataString());
        assertTrue(invite.getStringExtra("sms_body").contains("http"));

        // my own card: no chat or SMS; the photo goes to my vCard
        root.findViewWithTag("moa_contacts_personal_type_internal").performClick();
        // The owner's row sorts first in the internal list, so startsWith is enough to know that
        // list is back.
        waitFor(() -> names(root).startsWith(owner));
        clickRow(root, owner);
        MoaContactDetailActivity mine = next(menu, MoaContactDetailActivity.class);
        // On your own card the chat and SMS actions are GONE, not just disabled.
        assertEquals(View.GONE, root(mine).findViewWithTag("contact_detail_chat").getVisibility());
        assertEquals(View.GONE, root(mine).findViewWithTag("contact_detail_message").getVisibility());
        newPhoto(mine);
        VCard saved = new VCard();
        // The vCard is loaded anew from the server over the same connection, which proves the
        // avatar was saved there and not just drawn on the card.
        saved.load(XmppManager.getInstance().getConnection(), TestSeed.jid(server, owner) + "@localhost");
        assertNotNull(saved.getAvatar());
    }

    /** With no chat connection, a new photo on my own card cannot go to my vCard: a toast says so. */
    @Test
    public void ownPhotoWithoutChat() throws Exception {
        String owner = phone();
        TestSeed.owner(server, owner, "pw123456", "名片公司");
        // logged in, but the chat service never connects
        Activity menu = contactsTab(owner);
        View root = root(menu);
        waitFor(() -> names(root).equals(owner));
        clickRow(root, owner);
        newPhoto(next(menu, MoaContactDetailActivity.class));
        assertEquals("网络连接错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** On my own card: the photo, the camera, then the crop returns a red 150×150 picture. */
    static void newPhoto(MoaContactDetailActivity mine) throws Exception {
        // The avatar tap opens a chooser dialog, and the camera choice is found by its tag inside
        // that dialog's decor view.
        root(mine).findViewWithTag("moa_contact_detail_image").performClick();
        AlertDialog pick = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        pick.getWindow().getDecorView().findViewWithTag("social.my.profile.img.setting.camera").performClick();
        Intent camera = shadowOf(mine).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is delivered with a null data Intent, after which the card starts the
        // crop request checked next.
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The cropped bitmap is returned under the data extra, the key the card reads the cropped
        // picture from.
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Look a user up by phone number, add them as a chat friend, give them a remark. */
    @Test
    public void findUserAndAddFriend() throws Exception {
        String owner = phone(), quinn = phone();
        TestSeed.owner(server, owner, "pw123456", "好友公司");
        TestSeed.colleague(server, owner, phone(), "pw123456", "Bob", "市场部");
        TestSeed.owner(server, quinn, "pw123456", "别的公司");
        // the other user has set up a profile with a nickname and the phone number
        XMPPConnection other = peer(quinn, "pw123456");
        MoaVCard card = new MoaVCard();
        card.setNickName("Quinn");
        card.setPhoneNumber(quinn);
        card.save(other);
        String quinnJid = TestSeed.jid(server, quinn);

        Activity menu = loginChat(owner, "pw123456");
        root(menu).findViewWithTag("socialGnbIcon2").performClick();
        // The add-member screen is reached through MemberTest's helper. Its phone-book entry leads
        // to the book screen, whose search box looks users up by number.
        MoaAddMemberActivity add = MemberTest.addMemberScreen(menu);
        PhoneBook.fill("Mia", phone(), "Nick", phone());
        root(add).findViewWithTag("add_from_contacts_image").performClick();
        SocialFriendAddMobileActivity book = next(add, SocialFriendAddMobileActivity.class);
        EditText search = (EditText) root(book).findViewWithTag("social.chat.search.edit");

        // a number nobody uses opens nothing
        search.setText("13700000000");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A miss starts nothing, so the end of the search is read from its ProgressDialog having
        // closed. Only then can the next line check that no activity followed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing()); // the search came back
        assertNull(shadowOf(book).getNextStartedActivity());

        search.setText(quinn);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SocialFriendProfileActivity profile = next(book, SocialFriendProfileActivity.class);
        assertEquals(quinnJid, shown(profile, "social.friend.profile.detail.id.edit"));
        // The id is shown at once, but the nickname arrives with the vCard load, so it is polled
        // for.
        waitFor(() -> "Quinn".equals(shown(profile, "social.friend.profile.nickname")));
        TextView addBtn = (TextView) root(profile).findViewWithTag("social.friend.profile.img.message");
        assertEquals("添加为联系人", addBtn.getText().toString());
        assertTrue(addBtn.isShown());
        addBtn.performClick();
        // The profile closes itself after adding, and by then the roster holds the new friend.
        waitFor(() -> profile.isFinishing());
        assertTrue(XmppManager.getInstance().hasUser(quinnJid));

        // found again, Quinn is a friend now: chat, and a remark for the roster entry
        search.setText(quinn);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SocialFriendProfileActivity again = next(book, SocialFriendProfileActivity.class);
        TextView chatBtn = (TextView) root(again).findViewWithTag("social.friend.profile.img.message");
        assertEquals("发消息", chatBtn.getText().toString());
        root(again).findViewWithTag("social.friend.profile.remark.layout").performClick();
        SocialSettingProfileNameEditActivity remark = next(again, SocialSettingProfileNameEditActivity.class);
        ((EditText) root(remark).findViewWithTag("social.myprofile.edit.signature")).setText("老Q");
        root(remark).findViewWithTag("social.myprofile.edit.name.save").performClick();
        waitFor(() -> remark.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // remark is handed back by hand.
        returnResult(again, remark);
        assertEquals("老Q", shown(again, "social.friend.profile.remark.text"));
        // The roster entry is keyed by the full JID with @localhost. Its name changes to the
        // remark asynchronously, hence the wait.
        waitFor(() -> "老Q".equals(XmppManager.getInstance().getConnection().getRoster()
                .getEntry(quinnJid + "@localhost").getName()));
        chatBtn.performClick();
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(quinnJid, chat.getStringExtra("KEY_EXTRA_MEMBER_ID"));
    }
}
