/*
 * Covers how pages in WebViewActivity reach the app through zdjs:: links and the page's add_img
 * callback. Media fills the device image library with temporary PNGs so the photo picker has
 * something to show. The test follows a business listing from the seller's form, through photo
 * upload, publish and close-with-refresh, and into the boss's list. From there it covers the
 * filter page handing back a category, and the detail page's share and chat links. addedImages
 * watches the WebView's loaded URLs to collect each uploaded image path the app passes to the
 * page.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.pridatra.moa.discovery.MoaBussinessListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/**
 * The pages WebViewActivity shows talk to the app through zdjs:: links and add_img:
 * photos picked in the gallery are uploaded and handed to the page, a form's result closes and
 * refreshes, the filter page hands its choice back, and share, chat and alert reach the app.
 */
public class WebBridgeTest extends MoaTestBase {

    /** The device's image library: the photos the test put there. */
    public static class Media extends ContentProvider {
        /**
         * Shared by fill and query. fill clears it and adds entries, and query returns whatever it
         * holds at the time.
         */
        static final List<String> paths = new ArrayList<String>();

        /** The library holds {@code count} new pictures, each of another size. */
        static void fill(int count) throws Exception {
            paths.clear();
            for (int i = 0; i < count; i++) {
                File f = File.createTempFile("photo" + i, ".png");
                // Width is 80 plus the index, so with a count of 2 the files are 80×60 and 81×60.
                ImageIO.write(new BufferedImage(80 + i, 60, BufferedImage.TYPE_INT_RGB), "png", f);
                paths.add(f.getPath());
            }
            // Registering under MediaStore.AUTHORITY sends the app's media queries to this class.
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order are ignored; every query returns one DATA
            // column with each stored path in insertion order.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[] {p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not kept: insert gives null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void businessPagesUseTheBridge() throws Exception {
        // n is the last eight digits of nanoTime, so each run gets fresh phone numbers and a fresh
        // company name.
        String n = String.valueOf(System.nanoTime() % 100000000L);
        String boss = "13907" + n, seller = "13908" + n;
        TestSeed.owner(server, boss, "pw123456", "桥接公司" + n);
        TestSeed.member(server, boss, seller, "pw123456");
        Media.fill(2);

        // the seller's "+" page: an empty title is refused, two gallery photos are uploaded
        Activity menu = login(seller, "pw123456");
        WorkSteps.meRow(menu, R.id.my_bussiness);
        MoaBussinessListActivity list = next(menu, MoaBussinessListActivity.class);
        list.findViewById(R.id.image_publish).performClick();
        WebViewActivity web = next(list, WebViewActivity.class);
        WebView view = web.findViewById(R.id.moa_webview);
        WebPage form = WebPage.shown(view);
        // A blank title makes the page fire zdjs::alert, which the app shows as a toast.
        WebPage.follow(view, form.submit("title", "").link("zdjs::alert"));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        // The upload link opens a choice dialog; the item at position 1 leads to
        // PhotoSelectorActivity.
        WebPage.follow(view, form.link("zdjs::upload_photos"));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        PhotoSelectorActivity picker = next(web, PhotoSelectorActivity.class);
        GridView grid = WorkSteps.gridOf(picker.getWindow().getDecorView());
        // The first two grid cells are chosen, one for each picture fill put in the library.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        WorkSteps.buttonOf(picker.getWindow().getDecorView()).performClick();
        WorkSteps.returnTo(web, picker);
        // Waits until two add_img calls have handed the page server paths for the uploaded photos.
        List<String> imgs = addedImages(view, 2);
        // The form data repeats the img key, once per uploaded path.
        WebPage done = form.submit("title", "办公家具团购", "cat", "采购", "money", "5000", "desc", "桌椅",
                "img", imgs.get(0), "img", imgs.get(1));
        WebPage.follow(view, done.link("zdjs::close_refresh"));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The result carries refresh=true, which the list uses to reload after the form closes.
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("refresh", false));

        list.findViewById(R.id.image_publish).performClick();
        web = next(list, WebViewActivity.class);
        view = web.findViewById(R.id.moa_webview);
        // A second listing in another category, without photos, gives the filter something to
        // leave out.
        WebPage.follow(view, WebPage.shown(view).submit("title", "软件定制", "cat", "服务", "money", "20000")
                .link("zdjs::close_refresh"));

        // the boss filters by category on the filter page; the list shows that category only
        menu = WorkSteps.relogin(menu, boss, "pw123456");
        WorkSteps.meRow(menu, R.id.my_bussiness);
        MoaBussinessListActivity all = next(menu, MoaBussinessListActivity.class);
        waitFor(() -> WorkSteps.shown(all).contains("办公家具团购") && WorkSteps.shown(all).contains("软件定制"));
        all.findViewById(R.id.top_right_tv).performClick();
        WebViewActivity filter = next(all, WebViewActivity.class);
        WebView fview = filter.findViewById(R.id.moa_webview);
        // The filter link carries the category URL-encoded; following it must close the filter
        // page.
        WebPage.follow(fview, WebPage.shown(fview).link("zdjs::bfilter?bcat=" + WebPage.enc("采购")));
        assertTrue(filter.isFinishing());
        WorkSteps.returnTo(all, filter);
        waitFor(() -> WorkSteps.shown(all).contains("办公家具团购") && !WorkSteps.shown(all).contains("软件定制"));

        // the detail page: share goes to the system share sheet, chat opens a chat with the seller
        WorkSteps.clickText(all, "办公家具团购");
        WebViewActivity detail = next(all, WebViewActivity.class);
        WebView dview = detail.findViewById(R.id.moa_webview);
        WebPage page = WebPage.shown(dview);
        // The detail page must refer to the first upload by its server path from "files/" onward;
        // for a path ending "/files/a.png" it must contain "files/a.png".
        assertTrue(page.html.contains(imgs.get(0).substring(imgs.get(0).indexOf("files/"))));
        WebPage.follow(dview, page.link("zdjs::share"));
        // Share starts a chooser whose wrapped intent carries the listing's title as subject and
        // its description in the text.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("办公家具团购", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("桌椅"));
        WebPage.follow(dview, page.link("zdjs::chat"));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat opens ChatActivity with the seller's chat jid as the member id.
        assertEquals(TestSeed.jid(server, seller), chat.getStringExtra("KEY_EXTRA_MEMBER_ID"));
    }

    /**
     * The paths the app hands to the page's add_img() as each upload ends, in order (the main
     * looper runs one task at a time, so no call is missed).
     */
    static List<String> addedImages(WebView view, int count) throws Exception {
        // Each add_img call replaces the WebView's last loaded URL. A change from the previous one
        // is treated as a new call; for "javascript:add_img('files/a.png')" the prefix and the
        // trailing two characters are cut, leaving "files/a.png".
        List<String> out = new ArrayList<String>();
        String last = shadowOf(view).getLastLoadedUrl();
        long end = System.currentTimeMillis() + 20000;
        while (out.size() < count) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // When the looper is idle, uploads are still running off the main thread, so the loop
            // sleeps 10 ms instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                // Only one task runs before the URL is read again, so a later add_img cannot
                // overwrite an earlier one unseen.
                looper.runOneTask();
            }
            String u = shadowOf(view).getLastLoadedUrl();
            if (!u.equals(last) && u.startsWith("javascript:add_img('")) {
                out.add(u.substring("javascript:add_img('".length(), u.length() - 2));
            }
            last = u;
            // After 20 seconds the test fails and reports the paths seen so far.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("uploads seen: " + out);
            }
        }
        return out;
    }
}
