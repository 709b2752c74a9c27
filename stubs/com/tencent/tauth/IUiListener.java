// Stand-in for the Tencent QQ Connect SDK (not served): callback of a QQ sign-in or API call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
