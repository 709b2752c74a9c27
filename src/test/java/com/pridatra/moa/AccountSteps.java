package com.pridatra.moa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the sign-in, registration and company tests share. */
final class AccountSteps {
    private static int counter;

    private AccountSteps() {
    }

    /** A phone-like account no other test uses. */
    static synchronized String phone() {
        String t = String.valueOf(System.nanoTime());
        return "134" + t.substring(t.length() - 6) + String.format("%02d", counter++ % 100);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The launcher, and the log-in screen it forwards a fresh install to. */
    static UserLoginActivity loginScreen() throws Exception {
        MoaMainActivity main = Robolectric.buildActivity(MoaMainActivity.class).setup().get();
        return MoaTestBase.next(main, UserLoginActivity.class);
    }

    /** Types into the field with this tag. */
    static void type(Activity a, String tag, String value) {
        ((EditText) root(a).findViewWithTag(tag)).setText(value);
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, String tag) {
        root(a).findViewWithTag(tag).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) throws Exception {
        MoaTestBase.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent of the next activity {@code from} starts (not created). */
    static Intent started(Activity from) throws Exception {
        return MoaTestBase.waitFor(() -> shadowOf(from).getNextStartedActivity());
    }

    /** Waits for a shown dialog with this title. */
    static AlertDialog dialog(String title) throws Exception {
        return MoaTestBase.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))
                    ? d : null;
        });
    }

    /** Waits until a visible view of {@code a} shows exactly this text; returns it. */
    static TextView textView(Activity a, String text) throws Exception {
        return MoaTestBase.waitFor(() -> MoaTestBase.find(root(a), text));
    }

    /** The list row (the child of the list) that shows this text. */
    static View row(Activity a, String text) throws Exception {
        View v = textView(a, text);
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
