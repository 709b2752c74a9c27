// Stand-in for the emojicon library (ankushsachdeva fork, not served): a grid of the app's emoji
// images (the drawables emo_icon_1, emo_icon_2, ... as far as they exist); a tap hands the
// Emojicon to the listener.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private final List<Emojicon> emojicons = new ArrayList<Emojicon>();
    private OnEmojiconClickedListener listener;

    public EmojiconGridView(final Context context) {
        super(context);
        // The library's grid is given its Emojicon array and recents by the popup that builds it;
        // this one finds its own set, stopping at the first emo_icon number with no drawable, so a
        // gap in the numbering hides all later images.
        for (int i = 1; ; i++) {
            int id = context.getResources().getIdentifier("emo_icon_" + i, "drawable", context.getPackageName());
            if (id == 0) {
                break;
            }
            emojicons.add(new Emojicon(context, id, "emo_icon_" + i));
        }
        final int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.size();
            }

            @Override
            public Object getItem(int position) {
                return emojicons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(context);
                    image.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                image.setImageResource(emojicons.get(position).getIcon());
                return image;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiconClicked(emojicons.get(position));
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }
}
