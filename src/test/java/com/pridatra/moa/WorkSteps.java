package com.pridatra.moa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


/** Steps the work-screen tests share: the Me tab's rows, logging out and in as another user, lists. */
final class WorkSteps {

    /** Opens the Me tab of the main menu and clicks the row with the given id. */
    static void meRow(Activity menu, int id) throws Exception {
        menu.getWindow().getDecorView().findViewWithTag("socialGnb4").performClick();
        View row = MoaTestBase.waitFor(() -> menu.findViewById(id));
        row.performClick();
    }

    /** Opens the Me tab of the main menu and clicks the row with the given tag. */
    static void meTag(Activity menu, String tag) throws Exception {
        menu.getWindow().getDecorView().findViewWithTag("socialGnb4").performClick();
        View row = MoaTestBase.waitFor(() -> menu.getWindow().getDecorView().findViewWithTag(tag));
        row.performClick();
    }

    /** Opens the Work tab of the main menu and clicks the row with the given title. */
    static void workRow(Activity menu, String title) throws Exception {
        menu.getWindow().getDecorView().findViewWithTag("socialGnb3").performClick();
        ListView list = MoaTestBase.waitFor(() -> (ListView) menu.getWindow().getDecorView()
                .findViewWithTag("social.circle.work.list"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Logs out from the menu's Me tab and logs in again as another user; returns the next screen. */
    static Activity relogin(Activity menu, String account, String password) throws Exception {
        menu.getWindow().getDecorView().findViewWithTag("socialGnb4").performClick();
        View out = MoaTestBase.waitFor(() -> menu.getWindow().getDecorView().findViewWithTag("moa_setting_logout_button2"));
        out.performClick();
        return MoaTestBase.signIn(MoaTestBase.next(menu, UserLoginActivity.class), account, password);
    }

    static void click(Activity a, String tag) {
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static String shown(Activity a) {
        return MoaTestBase.text(a.getWindow().getDecorView());
    }

    /** The row view of a list that shows {@code text}. */
    static View row(ListView list, String text) throws Exception {
        return MoaTestBase.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (MoaTestBase.text(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** Clicks the row of a list that shows {@code text}. */
    static void clickRow(ListView list, String text) throws Exception {
        View row = row(list, text);
        int p = list.getPositionForView(row);
        list.performItemClick(row, p, list.getItemIdAtPosition(p));
    }

    /** Long-presses the row that shows {@code text} and picks {@code item} of its context menu. */
    static void contextMenu(ListView list, String text, String item) throws Exception {
        row(list, text).performLongClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ListView items = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Clicks the row (of the screen's list) that shows {@code text}. */
    static void clickText(Activity a, String text) throws Exception {
        row(list(a.getWindow().getDecorView()), text).performClick();
    }

    static android.widget.GridView gridOf(View v) {
        return (android.widget.GridView) first(v, android.widget.GridView.class);
    }

    static android.widget.Button buttonOf(View v) {
        return (android.widget.Button) first(v, android.widget.Button.class);
    }

    static View first(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The first visible ListView in a view tree. */
    static ListView list(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = list(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
