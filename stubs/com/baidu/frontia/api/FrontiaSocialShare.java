// Stand-in for the Baidu Frontia SDK (not served). Instead of Baidu's share panel, show opens
// Android's own share chooser with the title, the text and the link, and reports success.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class FrontiaSocialShare {

    public enum FrontiaTheme {
        LIGHT
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClientId(String mediaType, String clientId) {
    }

    public void setClientName(String mediaType, String clientName) {
    }

    public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
            FrontiaSocialShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        send.putExtra(Intent.EXTRA_TEXT, content.content + " " + content.linkUrl);
        context.startActivity(Intent.createChooser(send, content.title));
        listener.onSuccess();
    }
}
