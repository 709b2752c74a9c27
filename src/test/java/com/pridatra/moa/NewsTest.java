/*
 * Drives company news and bulletins end to end against the in-process server. It logs in as a
 * seeded owner and reaches the news screen through the system settings row. It publishes two news
 * items; the first goes through only after an empty title is refused and a camera photo is
 * attached. It fetches the published page from the server to check the content and a downloadable
 * image, edits one item and deletes the other through long-press dialogs, then publishes a
 * bulletin and checks that each tab lists only its own kind. openDeliver, longPress and get are
 * the shared steps this flow repeats.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.TestSeed;

/**
 * Company news and bulletins from the admin menu — publish with a photo (an empty
 * title is refused), open the page, edit, delete; a bulletin stays on its own tab.
 */
public class NewsTest extends MoaTestBase {

    @Test
    public void publishEditDeleteNewsAndBulletins() throws Exception {
        String owner = WorkTab.account();
        TestSeed.owner(server, owner, "pw123456", "新闻公司");
        Activity menu = login(owner, "pw123456");
        MoaSystemSettingActivity settings = WorkTab.open(menu, "系统管理", MoaSystemSettingActivity.class);
        MoaNewsBulletinActivity news = AdminTest.openRow(settings, "新闻公告", MoaNewsBulletinActivity.class);
        View root = news.getWindow().getDecorView();

        // news with a photo from the camera; without a title it is refused
        MoaNewsBulletinDeliverActivity deliver = openDeliver(news);
        View form = deliver.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_news_content_edit")).setText("新办公楼下月启用。");
        // The first publish press has only content typed, so the toast must be the missing-title
        // hint and the form must not be finishing; the refusal happens before anything is sent.
        form.findViewWithTag("top_right_tv").performClick();
        assertEquals(deliver.getString(R.string.moa_presentation_hint_title), ShadowToast.getTextOfLatestToast());
        assertFalse(deliver.isFinishing());
        // The first image slot opens a dialog whose camera entry fires the capture intent; shoot
        // then answers it with a 64×48 JPEG at the form's requested path and RESULT_OK.
        form.findViewWithTag("moa_newsbulletin_content_image_1").performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewWithTag("social.my.profile.img.setting.camera").performClick();
        shoot(deliver, 64, 48);
        ((EditText) form.findViewWithTag("moa_news_title_edit")).setText("乔迁新址");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(news, deliver);
        deliver = openDeliver(news);
        form = deliver.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_news_title_edit")).setText("年会通知");
        ((EditText) form.findViewWithTag("moa_news_content_edit")).setText("年会定在腊月二十。");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(news, deliver);
        // find returns the first ListView in the tree, visible or not, which is why it is looked
        // up again after each tab switch below.
        ListView list = MoaTestBase.find(root, ListView.class);
        WorkTab.waitText(list, "乔迁新址", "年会通知");

        // an item opens its page, which shows the photo
        WorkTab.click(list, "乔迁新址");
        WebViewActivity web = next(news, WebViewActivity.class);
        // The last URL the WebView loaded is the item's page; get fetches it over plain HTTP from
        // the test itself, so the check sees what the server stored.
        String url = shadowOf(MoaTestBase.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        String page = get(url);
        assertTrue(page, page.contains("新办公楼下月启用。"));
        // The first img src on the page is the attached photo; fetching it must give a non-empty
        // body, showing the upload reached the server.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        assertTrue(page, img.find());
        assertTrue(get(img.group(1)).length() > 0);
        web.finish();

        // edit by long press
        longPress(list, "年会通知", DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button opens the same deliver form for editing, prefilled with the
        // item's current title.
        deliver = next(news, MoaNewsBulletinDeliverActivity.class);
        form = deliver.getWindow().getDecorView();
        EditText title = (EditText) form.findViewWithTag("moa_news_title_edit");
        assertEquals("年会通知", title.getText().toString());
        title.setText("年会改期通知");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(news, deliver);
        WorkTab.waitText(list, "年会改期通知", "乔迁新址");

        // delete by long press, after confirming
        longPress(list, "乔迁新址", DialogInterface.BUTTON_NEUTRAL);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        WorkTab.waitGone(list, "乔迁新址");

        // a bulletin goes on the bulletin tab only
        root.findViewWithTag("moa_newsbulletin_top_button_bulletin_button").performClick();
        deliver = openDeliver(news);
        form = deliver.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_news_title_edit")).setText("停电公告");
        ((EditText) form.findViewWithTag("moa_news_content_edit")).setText("周六全天停电。");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(news, deliver);
        ListView bulletins = MoaTestBase.find(root, ListView.class);
        // waitText hands back the list's shown text, which is checked on each tab for the other
        // kind's title.
        String shown = WorkTab.waitText(bulletins, "停电公告");
        assertFalse(shown.contains("年会改期通知"));
        root.findViewWithTag("moa_newsbulletin_top_button_news_button").performClick();
        shown = WorkTab.waitText(MoaTestBase.find(root, ListView.class), "年会改期通知");
        assertFalse(shown.contains("停电公告"));
    }

    private static MoaNewsBulletinDeliverActivity openDeliver(MoaNewsBulletinActivity news) throws Exception {
        // The top bar's right button opens the publish form; next fails unless that is the
        // activity started.
        news.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        return next(news, MoaNewsBulletinDeliverActivity.class);
    }

    /** Long-presses the row showing {@code text} and presses {@code button} of the dialog it opens. */
    private static void longPress(ListView list, String text, int button) {
        // WorkTab.row finds the row showing text; its long press opens the options dialog taken
        // from ShadowDialog.
        WorkTab.row(list, text).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the main-thread work the button click queued, so a following next or dialog
        // lookup sees its effect.
        ShadowLooper.idleMainLooper();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A 4xx or 5xx answer makes getInputStream throw, failing the test; otherwise the whole
        // body is read as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
