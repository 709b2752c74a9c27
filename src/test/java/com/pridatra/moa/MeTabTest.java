/*
 * Tests the Me tab against the test server and, in the chat-based tests, a live XMPP connection.
 * It covers profile fields edited through UpdateInfoActivity and checked with a direct post to the
 * user-info API, and nickname and signature stored in the vCard. It also covers an avatar set
 * through the camera and crop intents, the company QR code decoded with ZXing and followed to the
 * invite page, and QQ, Weibo and WeChat binding. Each test makes a fresh account with
 * MeSteps.account so server records do not collide, and reaches the profile page through the
 * shared profile helper.
 */
package com.pridatra.moa;

import static com.pridatra.moa.WorkTab.returnTo;
import static com.pridatra.moa.MeSteps.tag;
import static com.pridatra.moa.MeSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

import org.jivesoftware.smackx.packet.VCard;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import server.TestSeed;

/** The Me tab's profile, avatar, company QR code and account binding. */
public class MeTabTest extends ChatTestBase {

    /** Me tab → my photo → the profile page. */
    static SocialSettingProfileEditActivity profile(Activity menu) throws Exception {
        // socialGnb4 is the Me tab; the photo view is then looked up by tag with waiting, so it
        // may appear after the tab switch.
        MeSteps.tab(menu, "socialGnb4");
        tag(menu, "moa_personal_info_my_photo").performClick();
        return next(menu, SocialSettingProfileEditActivity.class);
    }

    /** The name is changed on the server and shown on the profile and the Me tab; a bad e-mail is refused. */
    @Test
    public void editProfile() throws Exception {
        String acc = MeSteps.account();
        Activity menu = MeSteps.ownerAtMenu(acc, "pw1234");
        SocialSettingProfileEditActivity profile = profile(menu);
        // Seeing the login account on the profile confirms the page loaded the current user before
        // any edit starts.
        waitText(profile, acc);

        tag(profile, "social.moa.setting.profile.name.layout").performClick();
        UpdateInfoActivity edit = next(profile, UpdateInfoActivity.class);
        waitText(edit, "修改姓名");
        ((EditText) edit.findViewById(R.id.update_info_edit)).setText("王小明");
        edit.findViewById(R.id.update_info_sava_btn).performClick();
        MeSteps.toast("修改成功");
        returnTo(profile, edit);
        assertEquals("王小明", ((android.widget.TextView) tag(profile, "social.moa.setting.profile.name.edit")).getText().toString());
        // The old uid is the customer_id the user-info API takes; the post reads the server's
        // record directly, so the check does not rely on what the app shows.
        String uid = ResourceUtil.getOldUid(profile);
        assertTrue(MeSteps.post("api/get_userinfo.php", "customer_id", uid).contains("\"nick_name\":\"王小明\""));
        profile.finish();
        // Switching to tab socialGnb3 and back shows the Me tab again, which must then display the
        // new name.
        MeSteps.tab(menu, "socialGnb3");
        MeSteps.tab(menu, "socialGnb4");
        waitText(menu, "王小明");

        // a malformed e-mail is refused before anything is sent
        profile = profile(menu);
        tag(profile, "social.moa.setting.profile.email.layout").performClick();
        edit = next(profile, UpdateInfoActivity.class);
        ((EditText) edit.findViewById(R.id.update_info_edit)).setText("not-an-email");
        edit.findViewById(R.id.update_info_sava_btn).performClick();
        // The refusal toast, the form still open and the unchanged server record together show the
        // format check happens before anything is sent.
        MeSteps.toast("请输入正确的邮箱");
        assertTrue(!edit.isFinishing());
        assertTrue(!MeSteps.post("api/get_userinfo.php", "customer_id", uid).contains("not-an-email"));
    }

    /** The nickname and the signature are saved in the vCard on the XMPP server and shown on the profile. */
    @Test
    public void editNicknameAndSignature() throws Exception {
        String acc = MeSteps.account();
        TestSeed.owner(server, acc, "pw1234", "公司" + acc.substring(7));
        Activity menu = loginChat(acc, "pw1234");
        String jid = ResourceUtil.getMyXmppAccount(menu);
        // The profile is opened only after XmppManager holds the user's vCard, so the page has
        // values to show and to edit.
        waitFor(() -> XmppManager.getInstance().getMyVCard() != null);
        SocialSettingProfileEditActivity profile = profile(menu);
        // Each row holds the profile row's tag suffix, the edit field's tag and the value to type;
        // both edits go through the same name-edit activity.
        String[][] edits = {{"nickname.layout", "social.myprofile.edit.name", "小明明"},
                {"personal.layout", "social.myprofile.edit.signature", "天天向上"}};
        for (String[] e : edits) {
            tag(profile, "social.moa.setting.profile." + e[0]).performClick();
            SocialSettingProfileNameEditActivity edit = next(profile, SocialSettingProfileNameEditActivity.class);
            ((EditText) tag(edit, e[1])).setText(e[2]);
            tag(edit, "social.myprofile.edit.name.save").performClick();
            returnTo(profile, edit);
        }
        waitText(tag(profile, "social.moa.setting.profile.nickname.edit"), "小明明");
        waitText(tag(profile, "social.moa.setting.profile.personal.edit"), "天天向上");

        // A new VCard loaded over the live connection reads what the XMPP server stored; the
        // signature is kept in the NOTE field.
        VCard saved = new VCard();
        saved.load(XmppManager.getInstance().getConnection(), com.pridatra.moa.util.MoaUtil.composeCompleteJid(jid));
        assertEquals("小明明", saved.getNickName());
        assertEquals("天天向上", saved.getField("NOTE"));

        // opened again, the profile reads them back from the server's vCard
        profile.finish();
        // Clearing the cached vCard makes the reopened profile load it again, so the values it
        // shows come from the server.
        XmppManager.getInstance().setVCardNull();
        profile = profile(menu);
        waitText(tag(profile, "social.moa.setting.profile.nickname.edit"), "小明明");
        waitText(tag(profile, "social.moa.setting.profile.personal.edit"), "天天向上");
    }

    /** A camera photo, cropped, becomes the vCard photo on the XMPP server. */
    @Test
    public void changeAvatar() throws Exception {
        String acc = MeSteps.account();
        TestSeed.owner(server, acc, "pw1234", "公司" + acc.substring(7));
        Activity menu = loginChat(acc, "pw1234");
        String jid = ResourceUtil.getMyXmppAccount(menu);
        waitFor(() -> XmppManager.getInstance().getMyVCard() != null);
        SocialSettingProfileEditActivity profile = profile(menu);
        tag(profile, "social.friend.profile.img").performClick();
        MeSteps.dialogTag("social.my.profile.img.setting.camera").performClick();

        // The camera intent must carry EXTRA_OUTPUT; its result is delivered with no data, as a
        // camera writing to that file would return.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        // After the camera result the app starts the crop action on that same file path; the crop
        // result carries the cropped picture as a Bitmap in the data extra, here a 150x150 red
        // square.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot.getPath(), crop.getData().getPath());
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        VCard saved = new VCard();
        saved.load(XmppManager.getInstance().getConnection(), com.pridatra.moa.util.MoaUtil.composeCompleteJid(jid));
        assertNotNull(saved.getAvatar());
        assertTrue(saved.getAvatar().length > 0);
    }

    /** The company QR code encodes the invite page of this member, which names the company; share sends the image. */
    @Test
    public void companyQrCode() throws Exception {
        String acc = MeSteps.account();
        Activity menu = MeSteps.ownerAtMenu(acc, "pw1234");
        SocialSettingProfileEditActivity profile = profile(menu);
        tag(profile, "social.moa.setting.profile.qrcode.layout").performClick();
        SocialSettingQRCodeActivity qr = next(profile, SocialSettingQRCodeActivity.class);
        String company = "公司" + acc.substring(7);
        waitText(qr, company);

        // The QR image is copied into an int array of width times height ARGB pixels and decoded
        // with ZXing, so the encoded text is checked, not just that an image is shown.
        Bitmap code = ((BitmapDrawable) ((ImageView) tag(qr, "social.moa.setting.qrcode")).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        // The link embeds this member's uid, so it differs per account; fetching it must return a
        // page that names the company.
        assertEquals(baseUrl + "api/mobile/invite.php?uid=" + ResourceUtil.getMyUid(qr), link);
        assertTrue(WebPage.get(link).html.contains(company));

        // Menu item id 2 is taken as the share action; it must start a chooser wrapping an
        // ACTION_SEND whose EXTRA_STREAM points to a non-empty image file.
        qr.onContextItemSelected(new RoboMenuItem(2));
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new java.io.File(image.getPath()).length() > 0);
    }

    /** QQ, Weibo and WeChat are bound to this account on the server, and QQ is unbound again. */
    @Test
    public void bindAccounts() throws Exception {
        String acc = MeSteps.account();
        Activity menu = MeSteps.ownerAtMenu(acc, "pw1234");
        SocialSettingProfileEditActivity profile = profile(menu);
        // update_userimg opens the account-binding page; CheckSteps.open returns its controller so
        // the WeChat step can resume it later.
        profile.findViewById(R.id.update_userimg).performClick();
        org.robolectric.android.controller.ActivityController<SocialSettingAccountRelativeActivity> rel =
                CheckSteps.open(profile, SocialSettingAccountRelativeActivity.class);
        waitText(rel.get(), "未绑定");
        // The third-party ids are cleared in finally, so a failed assertion still leaves no
        // bindings on the shared server for other tests.
        try {
            bindAndUnbind(rel, acc);
        } finally {
            TestSeed.clearThirdParty(server, acc);
        }
    }

    private void bindAndUnbind(org.robolectric.android.controller.ActivityController<SocialSettingAccountRelativeActivity> relC,
            String acc) throws Exception {
        SocialSettingAccountRelativeActivity rel = relC.get();

        tag(rel, "social.account.relative.qq.button").performClick();
        MeSteps.toast("绑定成功");
        waitText(tag(rel, "social.account.relative.qq.status"), "已绑定");
        tag(rel, "social.account.relative.weibo.button").performClick();
        waitText(tag(rel, "social.account.relative.weibo.status"), "已绑定");
        // WeChat (its stand-in) answers at WXEntryActivity; back on this page, the code is swapped
        // for the openid at WeChat's OAuth server (the replacement's stand-in)
        tag(rel, "social.account.relative.weixin.button").performClick();
        MoaTestBase.next(rel, com.pridatra.moa.wxapi.WXEntryActivity.class);
        // Resuming the controller brings the binding page back after WXEntryActivity, the point at
        // which the returned code is swapped.
        CheckSteps.resume(relC);
        waitText(tag(rel, "social.account.relative.weixin.status"), "已绑定");
        // the server answered with this account, now carrying all three ids
        com.pridatra.moa.model.SPMCResponseResult.UserInfo me = ResourceUtil.getUserInfo(rel);
        assertEquals(acc, me.account);
        assertTrue(me.qq.length() > 0 && me.wb.length() > 0 && me.wx.length() > 0);
        assertEquals(me.qq, ResourceUtil.getOpenIdQQ(rel));

        // Tapping an already bound service asks for confirmation; after the positive button its
        // status reads 未绑定 again, while Weibo's button still reads 解除绑定, so the other bindings are
        // kept.
        tag(rel, "social.account.relative.qq.button").performClick();
        AlertDialog confirm = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitText(tag(rel, "social.account.relative.qq.status"), "未绑定");
        assertEquals("解除绑定", ((android.widget.Button) tag(rel, "social.account.relative.weibo.button")).getText().toString());
    }
}
