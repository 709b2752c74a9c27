package com.pridatra.moa.util;

import android.content.Context;
import android.util.Log;

import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.CommonReqData;

/**
 * 把 GCM 的 registration id 报给服务器（api/gcm_userreg.php，地址来自 UrlUtil）。
 * Called off the UI thread (GCMIntentService callbacks, MoaMenuActivity's register task).
 */
public final class GCMServerUtilities {

    private static final String TAG = GCMCommonUtilities.TAG;

    private GCMServerUtilities() {
    }

    /** Registers this device with the server under the current user. */
    public static void register(Context context, String regId) {
        Log.i(TAG, "registering device (regId = " + regId + ")");
        if (post(context, regId)) {
            GCMCommonUtilities.displayMessage(context, "server registered: " + regId);
        }
    }

    /** Tells the server to forget this device: the user's registration id is cleared. */
    public static void unregister(Context context, String regId) {
        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        if (post(context, "")) {
            GCMCommonUtilities.displayMessage(context, "server unregistered: " + regId);
        }
    }

    /** Sends an id the device already has (GCMRegistrar says it is registered on the server). */
    public static void postRegId(String regId, Context context) {
        post(context, regId);
    }

    private static boolean post(Context context, String regId) {
        CommonReqData reqData = new CommonReqData();
        reqData.setCustomer_id(ResourceUtil.getMyUid(context));
        reqData.setRegistration_id(regId);
        try {
            BaseRequestResult result = MoaUtil.getConnection().postRegistrationId(reqData);
            return result != null && "20000".equals(result.getStatus());
        } catch (Exception e) {
            Log.e(TAG, "postRegistrationId failed", e);
            return false;
        }
    }
}
