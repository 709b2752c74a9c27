package com.pridatra.moa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps shared by the Work-tab tests. */
final class WorkTab {
    private WorkTab() {
    }

    private static long counter = System.nanoTime() % 100000000L;

    /** A phone-like account no other test uses (the server is shared by every test class). */
    static synchronized String account() {
        return "158" + String.format("%08d", ++counter % 100000000L);
    }

    /** Clicks the Work tab's row {@code title} on the main menu and returns the screen it opens. */
    static <A extends Activity> A open(Activity menu, String title, Class<A> type) throws Exception {
        ListView rows = (ListView) menu.getWindow().getDecorView().findViewWithTag("social.circle.work.list");
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(null, i, i);
                return MoaTestBase.next(menu, type);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits until {@code child} finishes and hands its result to {@code parent}. */
    static void returnTo(Activity parent, Activity child) throws Exception {
        MoaTestBase.waitFor(child::isFinishing);
        ShadowActivity c = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    /** Waits until the view tree shows every one of the texts. */
    static String waitText(View v, String... texts) throws Exception {
        return MoaTestBase.waitFor(() -> {
            layout(v);
            String t = MoaTestBase.text(v);
            for (String s : texts) {
                if (!t.contains(s)) {
                    return null;
                }
            }
            return t;
        });
    }

    /** Waits until the view tree no longer shows {@code text}. */
    static void waitGone(View v, String text) throws Exception {
        MoaTestBase.waitFor(() -> {
            layout(v);
            return !MoaTestBase.text(v).contains(text);
        });
    }

    /** Lays the tree out at a phone's size so that lists make their rows. */
    static void layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The row of a list showing {@code text}. */
    static View row(AdapterView<?> list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (MoaTestBase.text(c).contains(text)) {
                return c;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + MoaTestBase.text(list));
    }

    /** Long-presses the row of a list showing {@code text} and picks {@code item} of the menu it opens. */
    static void contextMenu(AdapterView<?> list, String text, String item) {
        row(list, text).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Clicks the row of a list showing {@code text}. */
    static void click(AdapterView<?> list, String text) {
        View c = row(list, text);
        int p = list.getPositionForView(c);
        list.performItemClick(c, p, list.getItemIdAtPosition(p));
    }
}
