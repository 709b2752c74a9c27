/*
 * Builds two update prompts on mContext and sends every "update" choice through startDownload.
 * startDownload gives the download service the app name's resource id and whatever URL
 * ResourceUtil.updateUrl holds at that moment. On the optional prompt, declining stores the
 * current time through ResourceUtil.saveDate. The forced prompt has no way to decline, and it ends
 * the calling Activity once the service is started. Neither method checks anything first, so the
 * caller picks the dialog and must set the URL before the user taps.
 */
package com.pridatra.moa.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridatra.moa.MoaVersionUpdate;
import com.pridatra.moa.MoaVersionUpdateService;
import com.pridatra.moa.R;
import com.pridatra.moa.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本检查结果的提示：有新版本（is_update = "2"）时可选择更新，强制更新（"3"）时只能更新。
 * The download URL is ResourceUtil.updateUrl, set from VersionResult.update_url by the caller;
 * "update" starts MoaVersionUpdateService, which downloads the APK with a progress
 * notification.
 */
public class UpdateManager {

    /**
     * Hosts both dialogs and starts the service; the forced prompt finishes it only when it is an
     * Activity.
     */
    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /** A new version exists: update now, or later (asked again after 24 hours). */
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Title and message are looked up by key name through the application context, not by
        // R.string ids like the buttons.
        builder.setTitle(ResourceUtil.getString(mContext.getApplicationContext(), "moa.update.dialog.title"));
        builder.setMessage(ResourceUtil.getString(mContext.getApplicationContext(), "moa.update.dialog.message"));
        builder.setPositiveButton(R.string.moa_update_do_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startDownload();
            }
        });
        builder.setNegativeButton(R.string.moa_update_not_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 记下拒绝的时间，MoaMenuActivity 24 小时后再检查
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Stored as text in "yyyy-MM-dd HH:mm:ss" form, using the device's default time
                // zone, so whatever reads it back must parse that same pattern.
                ResourceUtil.saveDate(mContext, sdf.format(new Date()));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** This version may no longer be used: the only way on is to download the new one. */
    public void showForceNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Back and outside taps cannot dismiss the dialog, which leaves the positive button as its
        // only exit.
        builder.setCancelable(false);
        builder.setTitle(ResourceUtil.getString(mContext.getApplicationContext(), "moa.update.dialog.title"));
        builder.setMessage(ResourceUtil.getString(mContext.getApplicationContext(), "moa.force.update.dialog.message"));
        builder.setPositiveButton(R.string.moa_update_do_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The service is started before finish(), while mContext is still a live Activity.
                startDownload();
                // 强制更新：开始下载后关闭当前界面
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        builder.create().show();
    }

    private void startDownload() {
        Intent updateIntent = new Intent(mContext, MoaVersionUpdateService.class);
        // The title is passed as an int resource id, not as a resolved string.
        updateIntent.putExtra(MoaVersionUpdate.UPDATETITLEID, R.string.app_name);
        // Read at click time, so a URL set after the dialog opened but before the tap is the one
        // used.
        updateIntent.putExtra(MoaVersionUpdate.UPDATEURL, ResourceUtil.updateUrl);
        mContext.startService(updateIntent);
    }
}
