/*
 * Builds the launcher activity with Robolectric and follows it to the log-in activity it starts.
 * It then checks that the account field, the password field and the register image are found by
 * tag and shown.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A fresh install launched at MoaMainActivity forwards to the log-in screen. */
public class LaunchTest extends MoaTestBase {
    @Test
    public void freshInstallShowsLogin() throws Exception {
        MoaMainActivity main = Robolectric.buildActivity(MoaMainActivity.class).setup().get();
        UserLoginActivity login = next(main, UserLoginActivity.class);
        View root = login.getWindow().getDecorView();
        assertShown(root.findViewWithTag("moa.user.login.content.account.edit"));
        assertShown(root.findViewWithTag("moa.user.login.content.pw.edit"));
        assertShown(root.findViewWithTag("moa.user.register.login.img"));
    }

    /**
     * Fails when the tag matched no view (null) or when the view cannot be seen; isShown is false
     * if the view or any ancestor is not visible.
     */
    static void assertShown(View v) {
        assertNotNull(v);
        assertTrue(v.isShown());
    }
}
