// Stand-in for the Baidu Frontia SDK (not served): entry point to sign-in and social sharing.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

    private static String sApiKey;
    private static FrontiaUser sCurrentAccount;

    public static void init(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static FrontiaAuthorization getAuthorization() {
        return new FrontiaAuthorization(sApiKey);
    }

    public static FrontiaSocialShare getSocialShare() {
        return new FrontiaSocialShare();
    }

    public static void setCurrentAccount(FrontiaUser user) {
        sCurrentAccount = user;
    }
}
