package com.pridatra.moa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the check-in and community tests share: the Work tab's rows, the device location, toasts. */
final class CheckSteps {
    private static long counter;

    /** A fresh phone-like account. */
    static synchronized String account() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + counter++) % 100000000L);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Switches the device's location providers on or off. */
    static void providers(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** The device is at the given place (as its GPS reports it). */
    static void at(double lat, double lon) {
        providers(true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(l);
    }

    /** Waits until the screen shows all the given texts; returns what it shows. */
    static String waitText(Activity a, String... texts) throws Exception {
        try {
            return MoaTestBase.waitFor(() -> {
                String t = WorkSteps.shown(a);
                for (String s : texts) {
                    if (!t.contains(s)) {
                        return null;
                    }
                }
                return t;
            });
        } catch (AssertionError e) {
            throw new AssertionError("screen shows:\n" + WorkSteps.shown(a));
        }
    }

    /** Like {@link MoaTestBase#next}, but hands back the controller to pause and resume the screen. */
    static <A extends Activity> ActivityController<A> open(Activity from, Class<A> type) throws Exception {
        Intent intent = MoaTestBase.waitFor(() -> shadowOf(from).getNextStartedActivity());
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Back on a screen after the one it started has finished. */
    static void resume(ActivityController<?> c) {
        c.pause().stop().restart().start().resume();
    }

    /**
     * Work tab → 系统管理 → the row {@code row} (e.g. 签到查看) → the staff picker: picks
     * {@code staffName} and submits; returns the picker, which starts the staff member's screen.
     */
    static MoaSelectStaffActivity pickStaff(Activity menu, String row, String staffName) throws Exception {
        // the contacts the picker lists come from the address book loaded at log-in
        MoaTestBase.waitFor(() -> {
            for (MoaDBContact c : MoaDBHelper.getInstance(menu.getApplicationContext()).queryAllContacts()) {
                if (staffName.equals(c.getMemberName())) {
                    return true;
                }
            }
            return false;
        });
        WorkSteps.workRow(menu, "系统管理");
        MoaSystemSettingActivity settings = MoaTestBase.next(menu, MoaSystemSettingActivity.class);
        ViewGroup rows = (ViewGroup) tag(settings, "menu_item_content_layout");
        View item = MoaTestBase.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (MoaTestBase.text(rows.getChildAt(i)).contains(row)) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
        item.performClick();
        MoaSelectStaffActivity pick = MoaTestBase.next(settings, MoaSelectStaffActivity.class);
        Spinner names = (Spinner) tag(pick, "moa_to_spinner");
        int at = MoaTestBase.waitFor(() -> {
            for (int i = 0; names.getAdapter() != null && i < names.getAdapter().getCount(); i++) {
                if (staffName.equals(names.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        names.setSelection(at);
        pick.findViewById(R.id.top_right_tv).performClick();
        return pick;
    }

    static View tag(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }
}
