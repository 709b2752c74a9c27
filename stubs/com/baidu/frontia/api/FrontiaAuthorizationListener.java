// Stand-in for the Baidu Frontia SDK (not served): callbacks of FrontiaAuthorization.
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

public interface FrontiaAuthorizationListener {

    interface AuthorizationListener {
        void onSuccess(FrontiaUser result);

        void onFailure(int errCode, String errMsg);

        void onCancel();
    }

    interface UserInfoListener {
        void onSuccess(FrontiaUser.FrontiaUserDetail result);

        void onFailure(int errCode, String errMsg);
    }
}
