/*
 * Small working replacement for the emoticon keyboard library's XhsEmoticonsKeyBoard (not the
 * real library): the chat input bar. A row of [语音/键盘 toggle, edit text or the 按住说话 button,
 * 表情, +, 发送] over a FuncLayout panel that holds the emoticon pager (with a bar of the page
 * sets' icons) and the view given to addFuncView. 发送 (the app's id btn_send) replaces + while
 * the edit text has text; the emoticon page views and their clicks come from the app's
 * PageSetAdapter.
 */
package sj.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class XhsEmoticonsKeyBoard extends AutoHeightLayout {
    private static final int FUNC_EMOTICON = -1, FUNC_APPS = -2;

    private final EmoticonsEditText etChat;
    private final Button btnVoiceOrText, btnVoice, btnFace, btnMultimedia, btnSend;
    private final ViewPager emoticonsFuncView;
    private final LinearLayout setBar;
    private final FuncLayout funcLayout;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnVoiceOrText = button(bar, "语音");
        etChat = new EmoticonsEditText(context, null);
        bar.addView(etChat, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnVoice = new Button(context);
        btnVoice.setText("按住 说话");
        btnVoice.setVisibility(GONE);
        bar.addView(btnVoice, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnFace = button(bar, "表情");
        btnMultimedia = button(bar, "+");
        btnSend = button(bar, "发送");
        btnSend.setVisibility(GONE);
        // The library's keyboard gets btn_send from its own inflated layout; this stub looks the
        // id up among the app's resources instead, and the button keeps no id when the app defines
        // none.
        int sendId = getResources().getIdentifier("btn_send", "id", context.getPackageName());
        if (sendId != 0) btnSend.setId(sendId);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        funcLayout = new FuncLayout(context);
        LinearLayout emoticonPanel = new LinearLayout(context);
        emoticonPanel.setOrientation(VERTICAL);
        emoticonsFuncView = new ViewPager(context);
        emoticonPanel.addView(emoticonsFuncView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setBar = new LinearLayout(context);
        emoticonPanel.addView(setBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        funcLayout.addFuncView(FUNC_EMOTICON, emoticonPanel);
        addView(funcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                btnSend.setVisibility(empty ? GONE : VISIBLE);
                btnMultimedia.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        // 点输入框时收起功能面板（点击监听留给应用）
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) funcLayout.hideAllFuncView();
                return false;
            }
        });
        btnVoiceOrText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoice(etChat.getVisibility() == VISIBLE);
            }
        });
        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(FUNC_EMOTICON);
            }
        });
        btnMultimedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(FUNC_APPS);
            }
        });
    }

    private Button button(LinearLayout bar, String text) {
        Button b = new Button(getContext());
        b.setText(text);
        bar.addView(b, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    private void showVoice(boolean voice) {
        etChat.setVisibility(voice ? GONE : VISIBLE);
        btnVoice.setVisibility(voice ? VISIBLE : GONE);
        btnVoiceOrText.setText(voice ? "键盘" : "语音");
        if (voice) {
            reset();
        } else {
            etChat.requestFocus();
        }
    }

    private void toggle(int key) {
        showVoice(false);
        closeSoftKeyboard();
        funcLayout.toggleFuncView(key);
    }

    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    /**
     * Gives a plain ViewPager in this stub, where the library returns its EmoticonsFuncView, a
     * ViewPager subclass that also reports which page set is shown.
     */
    public ViewPager getEmoticonsFuncView() {
        return emoticonsFuncView;
    }

    /**
     * The set bar built here is a row of plain icons, with no mark for the current set and no page
     * indicator, which the library's toolbar and indicator views provide.
     */
    public void setAdapter(final PageSetAdapter pageSetAdapter) {
        emoticonsFuncView.setAdapter(pageSetAdapter);
        setBar.removeAllViews();
        for (final EmoticonPageSetEntity set : pageSetAdapter.getPageSetEntityList()) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(set.getIconUri());
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    emoticonsFuncView.setCurrentItem(pageSetAdapter.getPageSetStartPosition(set));
                }
            });
            int size = (int) (36 * getResources().getDisplayMetrics().density);
            setBar.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_APPS, view);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public Button getBtnVoice() {
        return btnVoice;
    }

    /**
     * 收起软键盘与功能面板
     */
    public void reset() {
        closeSoftKeyboard();
        funcLayout.hideAllFuncView();
    }
}
