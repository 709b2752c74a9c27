package com.pridatra.moa.util;

import android.text.Editable;

/**
 * 把聊天输入框里的文字（含表情 ImageSpan）转成 HTML，表情变成 &lt;img src="..."&gt;。
 * Uses android.text.Html, whose output wraps the text in a paragraph tag.
 */
public class Html {

    private Html() {
    }

    @SuppressWarnings("deprecation")
    public static String toHtml(Editable text) {
        return android.text.Html.toHtml(text);
    }
}
