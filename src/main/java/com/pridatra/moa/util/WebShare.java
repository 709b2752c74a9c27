/*
 * Sends a share through the system chooser: content and URL are joined into one plain-text body,
 * the title is both subject and chooser heading, and an optional image URI is added as a stream
 * extra.
 */
package com.pridatra.moa.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页里的分享（zdjs::share）：用系统的分享菜单发出标题、内容和链接。
 */
public class WebShare {

    private static WebShare mInstance;

    private WebShare() {
    }

    public static WebShare getInstance() {
        // The instance has no fields, so every caller gets the same stateless object.
        if (mInstance == null) {
            mInstance = new WebShare();
        }
        return mInstance;
    }

    public void share(Context context, String title, String content, String url, Uri imageUri) {
        // For example, content "Hi" with url "u" gives "Hi\nu"; null content gives just "u"; both
        // null give an empty body.
        StringBuilder text = new StringBuilder();
        if (content != null) {
            text.append(content);
        }
        if (url != null) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
