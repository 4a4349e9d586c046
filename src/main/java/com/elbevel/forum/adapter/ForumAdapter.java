/*
 * Binds each post item, an optional image thumbnail plus an editable description, and reports row
 * actions to the owner's Handler instead of changing the list itself. A delete tap sends what 1
 * and arg1 10, with the row position as a string. Every text change sends what 1 and arg1 11, with
 * the position in arg2 and the full text in obj. The last row touched is kept in index so that
 * rebinding returns focus to it.
 */
package com.elbevel.forum.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.forum.result.ForumParseBean;
import com.elbevel.myview.ScrollEditText;
import com.elbevel.pet.R;
import com.fenlerio.utils.PopwindowsUtils;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * 实现功能：发帖子时选择的图片的适配器
 */

public class ForumAdapter extends MyBaseAdapter {
    private final Handler handler;
    private Context context;
    private PopwindowsUtils popwindows;
    private ScrollView scrollView;
    /**
     * -1 means no row has been touched yet; otherwise it holds the position whose editor regains
     * focus after a rebind.
     */
    private int index=-1;
    public ForumAdapter(Context context, List list, Handler handler, PopwindowsUtils popwindows) {
        super(context, list);
        this.context = context;
        this.handler = handler;
        this.popwindows = popwindows;
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.forumpic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        final ImageView im_pic = (ImageView) holder.obtainView(convertView, R.id.im_pic);
        final ScrollEditText edt_content = (ScrollEditText) holder.obtainView(convertView, R.id.edt_content);
        final ImageButton font_delete = (ImageButton) holder.obtainView(convertView, R.id.font_delete);
        // A recycled view still carries the previous row's watcher, which is removed before
        // setText below; otherwise setting this row's text would be reported under the old row's
        // position.
        Object oldWatcher = edt_content.getTag(R.id.edt_content);
        if (oldWatcher instanceof TextWatcher) edt_content.removeTextChangedListener((TextWatcher) oldWatcher);
        ForumParseBean itme = (ForumParseBean) getItem(position);
        // A null or empty URL hides the thumbnail; otherwise Picasso loads it center-cropped to
        // 300 by 300.
        if (itme.getImgUrl() == null||itme.getImgUrl().equals("")) {
            im_pic.setVisibility(View.GONE);
        } else {
            im_pic.setVisibility(View.VISIBLE);
            Picasso.with(context).load(itme.getImgUrl()).resize(300, 300)
                    .centerCrop().into(im_pic);
        }
        if (itme.getContent() == null||itme.getContent().equals("")) {
            // Cleared explicitly because a recycled editor may still hold another row's text.
            edt_content.setText("");
            edt_content.setHint("添加图片描述");
        } else {
            edt_content.setText(itme.getContent());
        }
        // The position travels on the button tag and is sent as a string, so the handler has to
        // parse it back to a number.
        font_delete.setTag(position);
        font_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=handler.obtainMessage();
                msg.what=1;
                msg.arg1=10;
                msg.obj=font_delete.getTag().toString();
                handler.sendMessage(msg);

            }
        });
        edt_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event records the row, and returning false lets the editor
                // still handle the touch normally.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    index=position;
                }
                return false;
            }
        });
        edt_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    popwindows.setEditText(edt_content);
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Message msg=handler.obtainMessage();
                msg.what=1;
                msg.arg1=11;
                msg.arg2=position;
                msg.obj=edt_content.getText().toString();
                handler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        edt_content.addTextChangedListener(watcher);
        // Stored on the view under its own id so the next bind of this view can find and remove
        // it.
        edt_content.setTag(R.id.edt_content, watcher);
        // Focus is dropped on every bound editor and restored only on the last touched row; the
        // cursor is then placed after the last character.
        edt_content.clearFocus();
        if(index!=-1&&index==position) edt_content.requestFocus();
        edt_content.setSelection(edt_content.getText().length());
        return convertView;
    }
}
