package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.destinationcheckin.activity.CheckInDetailActivity;
import com.example.destinationcheckin.activity.CreateRouteRecordActivity;
import com.example.destinationcheckin.activity.GEOLocationActivity;
import com.example.destinationcheckin.activity.RouteRecordsActivity;
import com.example.destinationcheckin.app.DestinationApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.TestSeed;

/** Recording a route — points typed in, points the repeating alarm uploads, the end. */
public class RouteTest extends MoaTestBase {

    /** A fresh device has no fix yet. */
    @Before
    public void noFix() {
        DestinationApplication.location = null;
    }

    @Test
    public void recordRoute() throws Exception {
        String acc = CheckSteps.account();
        TestSeed.owner(server, acc, "pw123456", "路线公司" + acc);
        Activity menu = login(acc, "pw123456");
        CheckSteps.at(39.908722, 116.397499);
        WorkSteps.workRow(menu, "工具箱");
        MoaToolsBoxActivity tools = next(menu, MoaToolsBoxActivity.class);
        MoaTestBase.find(tools.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        ActivityController<RouteRecordsActivity> routesC = CheckSteps.open(tools, RouteRecordsActivity.class);
        RouteRecordsActivity routes = routesC.get();

        // create a route that records every ten minutes
        routes.findViewById(R.id.add_route_record).performClick();
        CreateRouteRecordActivity create = next(routes, CreateRouteRecordActivity.class);
        ((EditText) create.findViewById(R.id.route_rec_create)).setText("东城拜访");
        create.findViewById(R.id.route_rec_ten).performClick();
        create.findViewById(R.id.add_route_record).performClick();
        CheckInDetailActivity detail = next(create, CheckInDetailActivity.class);
        assertTrue(create.isFinishing());
        CheckSteps.waitText(detail, "东城拜访");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        assertEquals(10 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        // an empty point is refused
        detail.findViewById(R.id.checkInSend).performClick();
        assertEquals("记录内容不可为空，请输入内容!", ShadowToast.getTextOfLatestToast());

        // a point typed in, at the current place
        ((EditText) detail.findViewById(R.id.checkInEt)).setText("到达天安门");
        detail.findViewById(R.id.checkInSend).performClick();
        CheckSteps.waitText(detail, "到达天安门");

        // the device moves; the alarm goes off and the receiver uploads a point there
        CheckSteps.at(39.915000, 116.404000);
        waitFor(() -> DestinationApplication.location != null
                && DestinationApplication.location.getLatitude() == 39.915);
        alarms.peekNextScheduledAlarm().operation.send();
        CheckSteps.waitText(detail, "自动记录，我在：");
        // (the newest row may show as the date header, without its place: see the place on the server)
        assertTrue(TestSeed.routePoints(server).contains("自动记录，我在： 39.915000,116.404000"));

        // a point opens on the map
        ListView list = detail.findViewById(R.id.CheckInList);
        list.performItemClick(null, 1, 1);
        GEOLocationActivity map = next(detail, GEOLocationActivity.class);
        assertFalse(map.isFinishing());
        // so does the first point typed in on this new route
        WorkSteps.clickRow(list, "到达天安门");
        assertFalse(next(detail, GEOLocationActivity.class).isFinishing());

        // end the route
        detail.findViewById(R.id.checkInEnd).performClick();
        waitFor(() -> !detail.findViewById(R.id.btn_bottom).isShown());
        // the points stay listed under the end
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += text(list.getAdapter().getView(i, null, list));
        }
        assertTrue(rows, rows.contains("到达天安门") && rows.contains("自动记录，我在："));
        // the alarm goes off once more: with no route going on, the app stops asking for fixes
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(CheckSteps.locationManager()).getLocationUpdateListeners().size());
        detail.finish();
        CheckSteps.resume(routesC);
        String shown = CheckSteps.waitText(routes, "东城拜访", "已结束");
        assertTrue(shown, routes.findViewById(R.id.btn_bottom).isShown());
    }

    /** An admin picks a staff member and reads the staff member's routes and their points. */
    @Test
    public void adminViewsStaffRoutes() throws Exception {
        String boss = CheckSteps.account(), staff = CheckSteps.account();
        TestSeed.owner(server, boss, "pw123456", "路线公司" + boss);
        TestSeed.member(server, boss, staff, "pw123456");
        TestSeed.route(server, staff, "西城送货", true,
                "出发", "39.90,116.36", "39.90", "116.36",
                "到达仓库", "39.92,116.37", "39.92", "116.37");
        TestSeed.route(server, boss, "老板的路线", false, "出发", "39.80,116.30", "39.80", "116.30");

        Activity menu = login(boss, "pw123456");
        MoaSelectStaffActivity pick = CheckSteps.pickStaff(menu, "路线查看", staff);
        RouteRecordsActivity routes = next(pick, RouteRecordsActivity.class);
        String shown = CheckSteps.waitText(routes, staff, "西城送货", "已结束");
        assertFalse(shown, shown.contains("老板的路线"));
        assertFalse(routes.findViewById(R.id.btn_bottom).isShown());

        ((ListView) routes.findViewById(R.id.route_rec_list)).performItemClick(null, 0, 0);
        CheckInDetailActivity detail = next(routes, CheckInDetailActivity.class);
        CheckSteps.waitText(detail, "西城送货", "到达仓库", "39.92,116.37");
        // view only: no input, no end
        assertFalse(detail.findViewById(R.id.btn_bottom).isShown());
        assertFalse(detail.findViewById(R.id.checkInEnd).isShown());
    }
}
