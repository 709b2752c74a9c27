/*
 * Downloads an update package into a file on external storage on a background thread and reports
 * progress in one notification, which on success becomes a tap-to-install notification.
 * onStartCommand reads a title string resource id and the URL from the intent, builds the target
 * file, posts a 0% notification and starts updateRunnable. The runnable calls downloadUpdateFile
 * and posts the outcome to updateHandler, which rewrites the notification and stops the service.
 * The static flags updateStatus and forceUpdateStatus are shared by every instance and reach bound
 * clients through ServiceStub, which holds the service only through a weak reference.
 */
package com.pridatra.moa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.pridatra.moa.util.MoaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoaVersionUpdateService extends Service {
    /**
     * Static, so one value is shared by all instances for the life of the process; the runnable
     * and the handler set it back to false on each outcome they handle.
     */
    static boolean updateStatus = false;
    /**
     * Only read and written through the getter and setter below, which ServiceStub forwards to
     * bound clients; nothing else in this class acts on it.
     */
    static boolean forceUpdateStatus = false;
    private String TAG = "MoaVersionUpdateService";
    /**
     * String resource id of the package name, taken from the start intent; it gives both the
     * notification title and the saved file name.
     */
    private int titleId = 0;
    String url = null;
    /**
     * Set only when external storage reports MEDIA_MOUNTED; the runnable reads both files.
     */
    private File updateDir = null;
    private File updateFile = null;

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    /**
     * Placed in Message.what so updateHandler can tell the runnable's two outcomes apart.
     */
    final int DOWNLOAD_COMPLETE = 1;
    final int DOWNLOAD_FAIL = 0;

    private final IBinder mBinder = new ServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL or title, so this start is stopped and START_NOT_STICKY
        // asks the system not to recreate the service for it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        titleId = intent.getIntExtra(MoaVersionUpdate.UPDATETITLEID, 0);
        url = intent.getStringExtra(MoaVersionUpdate.UPDATEURL);
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            updateDir = new File(MoaUtil.getUpdateAppPath());
            // Example: if titleId resolves to "Moa", the package is saved as Moa.apk inside the
            // update directory.
            updateFile = new File(updateDir.getPath(), getResources()
                    .getString(titleId) + ".apk");

        }
        updateNotificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new Notification();


        // An empty intent, so tapping the progress notification opens nothing in particular; the
        // handler swaps in an install intent on success.
        updateIntent = new Intent();

        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
                0);

        updateNotification.icon = R.drawable.moa_icon;
        updateNotification
                .tickerText = getString(R.string.moa_version_update_moat_download);
        updateNotification.setLatestEventInfo(this, getString(titleId), "0%",
                updatePendingIntent);
        // Id 0 is passed to every later notify call, so progress, completion and failure all
        // replace this one notification.
        updateNotificationManager.notify(0, updateNotification);
        // Network I/O is not allowed on the main thread, so the copy runs on its own thread and
        // returns results through updateHandler.
        new Thread(new updateRunnable()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    boolean getForceUpdateStatus() {
        return forceUpdateStatus;
    }

    public void setForceUpdateStatus(boolean status) {
        forceUpdateStatus = status;
    }

    boolean getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(boolean status) {
        updateStatus = status;
    }

    class updateRunnable implements Runnable {
        /**
         * Obtained when the runnable is constructed and sent at most once from run; a download of
         * zero bytes sends nothing, so the handler never runs for it.
         */
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                // Creates the directory chain and an empty file before copying; the stream later
                // opens with append false, so any old package content is overwritten.
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }

                long downloadSize = downloadUpdateFile(url, updateFile);
                if (downloadSize > 0) {
                    updateHandler.sendMessage(message);
                }
                updateStatus = false;
            } catch (Exception e) {
                e.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
                updateStatus = false;
            }
        }
    }

    /**
     * Streams the response body into saveFile in 4096-byte chunks and returns the bytes written;
     * it throws on a 404 or on any I/O error.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile)
            throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection
                    .setRequestProperty("User-Agent", "PacificHttpClient");

            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes="
                        + currentSize + "-");
            }
            // Milliseconds: 10 seconds to connect and 20 seconds per read; a timeout raises an
            // exception that the runnable reports as a failure.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // The Content-Length header value, used below as the denominator of the percent shown;
            // the platform returns -1 when the header is absent.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 404) {
                updateStatus = false;
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，每下载10%通知一次
                if (downloadCount == 0
                        || (int) (totalSize * 100 / updateTotalSize)
                        - 10 > downloadCount) {
                    // The first chunk always notifies and sets downloadCount to 10; after that a
                    // notify needs percent minus 10 above downloadCount. With 10, the next one
                    // comes at 21%, then 31%, and so on, each raising downloadCount by only 10.
                    downloadCount += 10;

                    // Example: 1,234,567 of 4,000,000 bytes gives 123456700 / 4000000 = 30, shown
                    // as "30%".
                    updateNotification.setLatestEventInfo(this,
                            getString(R.string.moa_version_update_downloading),
                            (int) (totalSize * 100 / updateTotalSize) + "%",
                            updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                }
            }

        } finally {
            // Runs whether the copy finished or threw, releasing the connection and both streams.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }

    /**
     * Created with the no-argument constructor while the service is built on the main thread, so
     * handleMessage runs there.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_COMPLETE:
                Log.d(TAG, "updateFile");
                // Wraps the saved file in a view intent with the package-archive MIME type, so
                // tapping the notification hands the file to the installer.
                Uri uri = Uri.fromFile(updateFile);
                Intent completeIntent = new Intent(Intent.ACTION_VIEW);
                completeIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                updatePendingIntent = PendingIntent.getActivity(
                        MoaVersionUpdateService.this, 0, completeIntent, 0);
                updateNotification.setLatestEventInfo(
                        MoaVersionUpdateService.this, getString(titleId),
                        getString(R.string.moa_version_update_complete),
                        updatePendingIntent);
                updateNotificationManager.notify(0, updateNotification);
                updateStatus = false;

                // Stops the service after posting; the notification stays, since
                // NotificationManager holds it.
                stopSelf();
                break;
            // Keeps the current PendingIntent and uses the same text resource as the success case.
            case DOWNLOAD_FAIL:
                updateNotification.setLatestEventInfo(
                        MoaVersionUpdateService.this, getString(titleId),
                        getString(R.string.moa_version_update_complete),
                        updatePendingIntent);
                updateNotificationManager.notify(0, updateNotification);
                updateStatus = false;
                stopSelf();
                break;
            default:
                stopSelf();
                break;
            }
        }
    };

    /**
     * Implements the AIDL interface; the WeakReference lets the binder, which clients may keep
     * after onDestroy, avoid pinning the service. Each method forwards to that instance.
     */
    static class ServiceStub extends IMoaVersionUpdateService.Stub {
        WeakReference<MoaVersionUpdateService> mService;

        public ServiceStub(MoaVersionUpdateService service) {
            mService = new WeakReference<MoaVersionUpdateService>(service);
        }

        @Override
        public boolean getUpdateStatus() throws RemoteException {
            return mService.get().getUpdateStatus();
        }

        @Override
        public void setUpdateStatus(boolean status) throws RemoteException {
            mService.get().setUpdateStatus(status);
        }

        @Override
        public boolean getForceUpdateStatus() throws RemoteException {
            return mService.get().getForceUpdateStatus();
        }

        @Override
        public void setForceUpdateStatus(boolean status) throws RemoteException {
            mService.get().setForceUpdateStatus(status);
        }
    }
}
