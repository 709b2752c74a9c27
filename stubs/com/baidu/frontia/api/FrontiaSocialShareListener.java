// Stand-in for the Baidu Frontia SDK (not served): callback of FrontiaSocialShare.show.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
