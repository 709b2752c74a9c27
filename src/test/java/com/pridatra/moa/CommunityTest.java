package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import com.photoselector.ui.PhotoSelectorActivity;

import github.ankushsachdeva.emojicon.EmojiconGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.TestSeed;

/**
 * The community — posting, browsing and searching, reading and answering, sections.
 * A tall screen, so that every comment row is laid out.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class CommunityTest extends MoaTestBase {

    /**
     * An empty post is refused; a post with an emoji, a photo and a voice note, one filed
     * under a category; both listed; a search finds one.
     */
    @Test
    public void postBrowseAndSearch() throws Exception {
        String acc = CheckSteps.account();
        TestSeed.owner(server, acc, "pw123456", "社区公司" + acc);
        long catering = TestSeed.section(server, acc, "后勤", false);
        ServiceController<MoaCoreService> service = deviceWithMicrophone();
        Activity menu = login(acc, "pw123456");
        WorkSteps.workRow(menu, "社区");
        MoaBlogListActivity blogs = next(menu, MoaBlogListActivity.class);

        // an empty post is refused
        MoaCommunityDeliverBlogActivity deliver = openDeliver(blogs);
        TextView word = (TextView) CheckSteps.tag(deliver, "moa_community_content_word");
        focus(deliver, word);
        deliver.findViewById(R.id.top_right_tv).performClick();
        assertEquals("请输入文本内容", ShadowToast.getTextOfLatestToast());
        assertFalse(deliver.isFinishing());

        // text, an emoji from the emoji keyboard, a photo from the camera and a voice note
        word.setText("周五团建去爬山");
        deliver.findViewById(R.id.emoji_btn).performClick();
        // no soft keyboard here: the emoji keyboard shows after its short wait
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow popup = waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
        EmojiconGridView emoji = MoaTestBase.find(popup.getContentView(), EmojiconGridView.class);
        emoji.performItemClick(null, 1, 1);
        assertEquals("周五团建去爬山[哈哈]", word.getText().toString());
        takePhoto(deliver, 0);
        View mic = CheckSteps.tag(deliver, "commom_bottom_bar_image");
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        speak(service.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(CheckSteps.tag(deliver, "community_blog_deliver_play_layout").isShown());
        send(blogs, deliver);
        CheckSteps.waitText(blogs, "周五团建去爬山[哈哈]");
        // the row marks the post as carrying a picture and a voice note
        ListView list = MoaTestBase.find(blogs.getWindow().getDecorView(), BlogListView.class);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(row.findViewWithTag("moa_blog_list_blog_has_image").isShown());
        assertTrue(row.findViewWithTag("moa_blog_list_blog_has_voice").isShown());

        // a second post, text only, filed under a category
        deliver = openDeliver(blogs);
        word = (TextView) CheckSteps.tag(deliver, "moa_community_content_word");
        focus(deliver, word);
        word.setText("食堂周三加菜");
        TextView category = (TextView) CheckSteps.tag(deliver, "moa_community_deliver_type_select_result");
        ((View) category.getParent()).performClick();
        MoaCommonListActivity categories = next(deliver, MoaCommonListActivity.class);
        ListView rows = MoaTestBase.find(categories.getWindow().getDecorView(), ListView.class);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("后勤", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        WorkSteps.returnTo(deliver, categories);
        assertEquals("后勤", category.getText().toString());
        send(blogs, deliver);
        CheckSteps.waitText(blogs, "周五团建去爬山", "食堂周三加菜");
        assertEquals(String.valueOf(catering), TestSeed.postCategory(server, "食堂周三加菜"));

        // search by a word
        EditText search = blogs.findViewById(R.id.communtiy_search_edit);
        focus(blogs, search);
        search.setText("食堂");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !WorkSteps.shown(blogs).contains("周五团建"));
        assertTrue(WorkSteps.shown(blogs).contains("食堂周三加菜"));
    }

    /** Gallery photos fill the slots from the one tapped on: three from the first, two more from the fourth. */
    @Test
    public void postGalleryPhotos() throws Exception {
        String acc = CheckSteps.account();
        TestSeed.owner(server, acc, "pw123456", "社区公司" + acc);
        // five pictures in the device's image library
        WebBridgeTest.Media.fill(5);
        Activity menu = login(acc, "pw123456");
        WorkSteps.workRow(menu, "社区");
        MoaBlogListActivity blogs = next(menu, MoaBlogListActivity.class);

        MoaCommunityDeliverBlogActivity deliver = openDeliver(blogs);
        TextView word = (TextView) CheckSteps.tag(deliver, "moa_community_content_word");
        focus(deliver, word);
        word.setText("新办公室照片");
        pickPhotos(deliver, 0, 0, 1, 2);
        pickPhotos(deliver, 3, 3, 4);
        send(blogs, deliver);

        // the post shows all five pictures
        WorkSteps.clickRow(MoaTestBase.find(blogs.getWindow().getDecorView(), BlogListView.class), "新办公室照片");
        MoaBlogDetailActivity detail = next(blogs, MoaBlogDetailActivity.class);
        ViewGroup images = (ViewGroup) CheckSteps.tag(detail, "moa_blog_detail_image_layout");
        waitFor(() -> images.getChildCount() > 0);
        assertEquals(5, images.getChildCount());
    }

    /** A colleague reads a post, likes it, saves it and comments twice; the author sees that and deletes it. */
    @Test
    public void readLikeSaveCommentDelete() throws Exception {
        String author = CheckSteps.account(), reader = CheckSteps.account();
        TestSeed.owner(server, author, "pw123456", "社区公司" + author);
        TestSeed.member(server, author, reader, "pw123456");
        TestSeed.post(server, author, "新产品发布会需要志愿者");
        TestSeed.post(server, author, "停车场周末维修");

        Activity menu = login(reader, "pw123456");
        WorkSteps.workRow(menu, "社区");
        MoaBlogListActivity blogs = next(menu, MoaBlogListActivity.class);
        ListView list = MoaTestBase.find(blogs.getWindow().getDecorView(), BlogListView.class);
        WorkSteps.clickRow(list, "新产品发布会需要志愿者");
        MoaBlogDetailActivity detail = next(blogs, MoaBlogDetailActivity.class);
        CheckSteps.waitText(detail, "新产品发布会需要志愿者", "赞 0", "收藏 0", "评论 0");
        // only the author may delete
        assertFalse(detail.findViewById(R.id.top_right_tv).isShown());

        CheckSteps.tag(detail, "moa_blog_detail_good_text").performClick();
        CheckSteps.waitText(detail, "赞 1");
        CheckSteps.tag(detail, "moa_blog_detail_store_text").performClick();
        CheckSteps.waitText(detail, "收藏 1");
        EditText comment = (EditText) CheckSteps.tag(detail, "moa_blog_detail_comment_edit");
        comment.setText("我报名");
        CheckSteps.tag(detail, "moa_blog_detail_comment_button").performClick();
        CheckSteps.waitText(detail, "评论 1", "我报名");
        comment.setText("我带相机");
        CheckSteps.tag(detail, "moa_blog_detail_comment_button").performClick();
        CheckSteps.waitText(detail, "评论 2", "我报名", "我带相机");
        detail.finish();

        // the saved post is among the reader's favourites; the other is not
        blogs.findViewById(R.id.top_window_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.community_collection_tv).performClick();
        waitFor(() -> !WorkSteps.shown(blogs).contains("停车场周末维修"));
        assertTrue(WorkSteps.shown(blogs).contains("新产品发布会需要志愿者"));

        // the author reads the like and the comments, then deletes the post
        Activity menu2 = WorkSteps.relogin(menu, author, "pw123456");
        WorkSteps.workRow(menu2, "社区");
        MoaBlogListActivity blogs2 = next(menu2, MoaBlogListActivity.class);
        WorkSteps.clickRow(MoaTestBase.find(blogs2.getWindow().getDecorView(), BlogListView.class), "新产品发布会需要志愿者");
        MoaBlogDetailActivity mine = next(blogs2, MoaBlogDetailActivity.class);
        CheckSteps.waitText(mine, "赞 1", "评论 2", "我报名", "我带相机", reader);
        mine.findViewById(R.id.top_right_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mine.isFinishing());
        WorkSteps.workRow(menu2, "社区");
        MoaBlogListActivity blogs3 = next(menu2, MoaBlogListActivity.class);
        CheckSteps.waitText(blogs3, "停车场周末维修");
        assertFalse(WorkSteps.shown(blogs3).contains("新产品发布会需要志愿者"));
    }

    /** The owner adds two categories (one refused without a name), renames one and deletes the other. */
    @Test
    public void manageCategories() throws Exception {
        String acc = CheckSteps.account();
        TestSeed.owner(server, acc, "pw123456", "社区公司" + acc);
        TestSeed.section(server, acc, "行政", false);
        Activity menu = login(acc, "pw123456");
        WorkSteps.workRow(menu, "社区");
        MoaBlogListActivity blogs = next(menu, MoaBlogListActivity.class);

        // the title's menu → 分类: the category grid, its last cell opens the management screen
        blogs.findViewById(R.id.top_window_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.community_type_tv).performClick();
        GridView grid = (GridView) CheckSteps.tag(blogs, "moa_community_gridview");
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        CheckSteps.waitText(blogs, "行政");
        grid.performItemClick(null, 1, 1);
        MoaCommunityEditActivity edit = next(blogs, MoaCommunityEditActivity.class);
        CheckSteps.waitText(edit, "行政");

        // a category needs a name
        MoaAddCommunityItemActivity add = openAdd(edit);
        CheckSteps.tag(add, "social.topbar.common.title.right").performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        addCategory(edit, add, "财务");
        addCategory(edit, openAdd(edit), "销售");
        CheckSteps.waitText(edit, "行政", "财务", "销售");

        // rename 财务, delete 行政
        ListView rows = MoaTestBase.find(edit.getWindow().getDecorView(), ListView.class);
        rowButton(rows, "财务", "moa_community_content_edit").performClick();
        MoaAddCommunityItemActivity rename = next(edit, MoaAddCommunityItemActivity.class);
        ((EditText) CheckSteps.tag(rename, "moa_add_community_item_name")).setText("财务报销");
        CheckSteps.tag(rename, "social.topbar.common.title.right").performClick();
        waitFor(() -> rename.isFinishing());
        WorkSteps.returnTo(edit, rename);
        rowButton(rows, "行政", "moa_community_content_delete").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !WorkSteps.shown(edit).contains("行政"));
        CheckSteps.waitText(edit, "财务报销", "销售");

        // what the server keeps is what a new post can be filed under
        MoaCommunityDeliverBlogActivity deliver = openDeliver(blogs);
        ((View) CheckSteps.tag(deliver, "moa_community_deliver_type_select_result").getParent()).performClick();
        MoaCommonListActivity categories = next(deliver, MoaCommonListActivity.class);
        ListView list = MoaTestBase.find(categories.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("财务报销", list.getAdapter().getItem(0));
        assertEquals("销售", list.getAdapter().getItem(1));
    }

    static MoaAddCommunityItemActivity openAdd(MoaCommunityEditActivity edit) throws Exception {
        CheckSteps.tag(edit, "social.topbar.common.title.right").performClick();
        return next(edit, MoaAddCommunityItemActivity.class);
    }

    /** Names the new category, picks its icon from the icon screen and saves it. */
    static void addCategory(MoaCommunityEditActivity edit, MoaAddCommunityItemActivity add, String name) throws Exception {
        ((EditText) CheckSteps.tag(add, "moa_add_community_item_name")).setText(name);
        CheckSteps.tag(add, "moa_add_community_item_image").performClick();
        MoaSelectImageActivity icons = next(add, MoaSelectImageActivity.class);
        GridView grid = MoaTestBase.find(icons.getWindow().getDecorView(), GridView.class);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> icons.isFinishing());
        WorkSteps.returnTo(add, icons);
        CheckSteps.tag(add, "social.topbar.common.title.right").performClick();
        waitFor(() -> add.isFinishing());
        WorkSteps.returnTo(edit, add);
    }

    /** A button of the management list's row that shows {@code name}. */
    static View rowButton(ListView rows, String name, String buttonTag) throws Exception {
        return waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (MoaTestBase.text(rows.getChildAt(i)).contains(name)) {
                    return rows.getChildAt(i).findViewWithTag(buttonTag);
                }
            }
            return null;
        });
    }

    /** The device: free storage, a media player that knows 2-second clips, MoaCoreService bound. */
    static ServiceController<MoaCoreService> deviceWithMicrophone() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MoaCoreService> service = Robolectric.buildService(MoaCoreService.class);
        Intent bind = new Intent(app, MoaCoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MoaCoreService.class), service.get().onBind(bind));
        return service;
    }

    /** The microphone: what the service's recorder writes to its output file. */
    static void speak(MoaCoreService service) throws Exception {
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mRecorder");
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        }
    }

    /** The camera slot: the chooser's first item starts the camera app, which saves a picture. */
    static void takePhoto(MoaCommunityDeliverBlogActivity deliver, int slot) throws Exception {
        ((View) CheckSteps.tag(deliver, "moa_community_content_image_" + (slot + 1))).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shoot(deliver, 64, 48);
    }

    /** Taps a photo slot, picks the gallery in the chooser and marks the given pictures there. */
    static void pickPhotos(MoaCommunityDeliverBlogActivity deliver, int slot, int... pictures) throws Exception {
        ((View) CheckSteps.tag(deliver, "moa_community_content_image_" + (slot + 1))).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PhotoSelectorActivity picker = next(deliver, PhotoSelectorActivity.class);
        GridView grid = WorkSteps.gridOf(picker.getWindow().getDecorView());
        for (int p : pictures) {
            grid.performItemClick(null, p, p);
        }
        WorkSteps.buttonOf(picker.getWindow().getDecorView()).performClick();
        WorkSteps.returnTo(deliver, picker);
    }

    /** The user taps into the text field (Robolectric's activity keeps its own focus record). */
    static void focus(Activity a, View field) {
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
    }

    static MoaCommunityDeliverBlogActivity openDeliver(MoaBlogListActivity blogs) throws Exception {
        CheckSteps.tag(blogs, "social.topbar.common.title.right").performClick();
        return next(blogs, MoaCommunityDeliverBlogActivity.class);
    }

    static void send(MoaBlogListActivity blogs, MoaCommunityDeliverBlogActivity deliver) throws Exception {
        deliver.findViewById(R.id.top_right_tv).performClick();
        waitFor(() -> deliver.isFinishing());
        WorkSteps.returnTo(blogs, deliver);
    }
}
