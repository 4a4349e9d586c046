/*
 * Small working replacement for the emoticon keyboard library's EmoticonsAdapter (not the real
 * library): the cells of one emoticon page for its grid, the delete cell last on the page
 * (LAST) or after the emoticons (FOLLOW). Each cell is filled by the display listener, or else
 * shows the emoticon's icon and reports taps to the click listener. An EmojiBean whose icon is
 * still 0 gets the app drawable named emoji_0x + its code point in hex.
 */
package sj.keyboard.adpater;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sj.emoji.EmojiBean;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

public class EmoticonsAdapter<T> extends BaseAdapter {

    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
    }

    private final Context context;
    private final EmoticonPageEntity<T> pageEntity;
    private final EmoticonClickListener clickListener;
    private EmoticonDisplayListener displayListener;

    public EmoticonsAdapter(Context context, EmoticonPageEntity<T> pageEntity, EmoticonClickListener onEmoticonClickListener) {
        this.context = context;
        this.pageEntity = pageEntity;
        this.clickListener = onEmoticonClickListener;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    private int delPosition() {
        switch (pageEntity.getDelBtnStatus()) {
            case LAST:
                return pageEntity.getLine() * pageEntity.getRow() - 1;
            case FOLLOW:
                return pageEntity.getEmoticonList().size();
            default:
                return -1;
        }
    }

    @Override
    public int getCount() {
        return Math.max(pageEntity.getEmoticonList().size(), delPosition() + 1);
    }

    @Override
    public Object getItem(int position) {
        return position < pageEntity.getEmoticonList().size() ? pageEntity.getEmoticonList().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.ly_root = new LinearLayout(context);
            holder.ly_root.setGravity(Gravity.CENTER);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            holder.ly_root.setLayoutParams(new AbsListView.LayoutParams(-1, size));
            holder.iv_emoticon = new ImageView(context);
            int icon = size * 2 / 3;
            holder.ly_root.addView(holder.iv_emoticon, new LinearLayout.LayoutParams(icon, icon));
            holder.rootView = holder.ly_root;
            holder.rootView.setTag(holder);
            convertView = holder.rootView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Object item = getItem(position);
        final boolean isDelBtn = position == delPosition();
        if (item instanceof EmojiBean && ((EmojiBean) item).icon == 0) {
            EmojiBean bean = (EmojiBean) item;
            bean.icon = context.getResources().getIdentifier("emoji_0x" + Integer.toHexString(bean.emoji.codePointAt(0)),
                    "drawable", context.getPackageName());
        }
        if (displayListener != null) {
            displayListener.onBindView(position, parent, holder, item, isDelBtn);
        } else {
            // With no display listener, the delete cell gets image resource 0 here and so shows no
            // icon, while the library's default binding draws its own delete icon there.
            holder.iv_emoticon.setImageResource(item instanceof EmojiBean ? ((EmojiBean) item).icon : 0);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onEmoticonClick(item, 0, isDelBtn);
                }
            });
        }
        return convertView;
    }
}
