// Stand-in for the emojicon library (ankushsachdeva fork, not served): one emoji of the app's own
// set, the drawable emo_icon_N. Its text is the app's code for that image (EmojiUtil, e.g.
// "[嘻嘻]"), shown in a text field as the image itself.
package github.ankushsachdeva.emojicon.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.pridatra.moa.util.EmojiUtil;

public class Emojicon {

    private final Context context;
    private final int icon;
    private final String name;

    public Emojicon(Context context, int icon, String name) {
        this.context = context;
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public CharSequence getEmoji() {
        SpannableString emoji = new SpannableString(EmojiUtil.getEmojiChar(name));
        Drawable d = context.getResources().getDrawable(icon);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        emoji.setSpan(new ImageSpan(d, name), 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return emoji;
    }
}
