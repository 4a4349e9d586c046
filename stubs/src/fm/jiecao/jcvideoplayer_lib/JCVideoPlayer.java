package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Plain stand-in for the jiecao video player fork the app was built with (not the real library):
 * a black FrameLayout showing a plain player frame (cover, title, start/pause button, buffering
 * ring, back, tiny-window close and full-screen buttons). It plays no media and only keeps the
 * player state. Full screen and the tiny window are copies of the player laid over the activity's
 * content view. backPress closes them top first, and each closed window hands its state back to
 * the player it was opened from. TINY_TO_FULL is the value the fork sets for the app's list pages:
 * 1 normal, 2 once a tiny window was made full screen, 3 once a tiny window was closed. The app
 * puts it back to 1.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    public static int TINY_TO_FULL = 1;

    private static JCUserAction JC_USER_EVENT;
    // The in-page player (list row or detail page) whose video is playing.
    private static JCVideoPlayer CURRENT_JCVD;
    // Full-screen and tiny windows over the page, the top one last.
    private static final ArrayList<JCVideoPlayer> WINDOWS = new ArrayList<>();

    public ImageView thumbImageView;
    public ImageView startButton;
    public ImageView backButton;
    public ImageView tinyBackImageView;
    protected TextView titleTextView;
    protected ImageView fullscreenButton;
    protected ProgressBar loadingProgressBar;

    private String url;
    private Object[] objects;
    private int currentScreen;
    private int currentState;
    // The player a window was opened from; null for an in-page player.
    private JCVideoPlayer source;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int button = (int) (48 * getResources().getDisplayMetrics().density);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setPadding(button, 0, button, 0);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, button, Gravity.TOP));
        backButton = addButton(context, android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        tinyBackImageView = addButton(context, android.R.drawable.ic_menu_close_clear_cancel, Gravity.TOP | Gravity.END);
        fullscreenButton = addButton(context, android.R.drawable.ic_menu_zoom, Gravity.BOTTOM | Gravity.END);
        startButton = addButton(context, android.R.drawable.ic_media_play, Gravity.CENTER);
        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setUp(null, SCREEN_LAYOUT_NORMAL);
    }

    private ImageView addButton(Context context, int icon, int gravity) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(this);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    /**
     * Stores the video url, the screen (0 normal, 1 list row) and the objects (the first is the
     * title), and shows the idle frame.
     */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        titleTextView.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
        backButton.setVisibility(screen == SCREEN_WINDOW_FULLSCREEN ? VISIBLE : GONE);
        tinyBackImageView.setVisibility(screen == SCREEN_WINDOW_TINY ? VISIBLE : GONE);
        setState(CURRENT_STATE_NORMAL);
    }

    public static void setJcUserAction(JCUserAction jcUserEvent) {
        JC_USER_EVENT = jcUserEvent;
    }

    private void onEvent(int type) {
        if (JC_USER_EVENT != null) {
            JC_USER_EVENT.onEvent(type, url, currentScreen, objects);
        }
    }

    /** Starts playing here; any other playing video is released first. */
    public void startVideo() {
        makeCurrent();
        setState(CURRENT_STATE_PLAYING);
    }

    private void makeCurrent() {
        JCVideoPlayer inPage = this;
        while (inPage.source != null) {
            inPage = inPage.source;
        }
        if (CURRENT_JCVD != inPage) {
            releaseAllVideos();
            CURRENT_JCVD = inPage;
        }
    }

    private void setState(int state) {
        currentState = state;
        if (state == CURRENT_STATE_NORMAL) {
            changeUiToNormal();
        } else {
            changeUiToPlayingShow();
        }
    }

    public void changeUiToNormal() {
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        loadingProgressBar.setVisibility(GONE);
    }

    public void changeUiToPlayingShow() {
        thumbImageView.setVisibility(GONE);
        startButton.setVisibility(VISIBLE);
        startButton.setImageResource(currentState == CURRENT_STATE_PAUSE
                ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        loadingProgressBar.setVisibility(GONE);
    }

    public void changeUiToPlayingBufferingShow() {
        thumbImageView.setVisibility(GONE);
        startButton.setVisibility(INVISIBLE);
        loadingProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (currentState == CURRENT_STATE_NORMAL) {
                onEvent(JCUserAction.ON_CLICK_START_ICON);
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(JCUserAction.ON_CLICK_PAUSE);
                setState(CURRENT_STATE_PAUSE);
            } else {
                onEvent(JCUserAction.ON_CLICK_RESUME);
                setState(CURRENT_STATE_PLAYING);
            }
        } else if (v == fullscreenButton) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress(1);
            } else {
                startWindowFullscreen();
            }
        } else if (v == backButton) {
            backPress(1);
        } else if (v == tinyBackImageView && source != null) {
            // Closing the tiny window stops the video. The app sets its own listener on the
            // in-page player's tinyBackImageView, so that one is clicked too.
            TINY_TO_FULL = 3;
            onEvent(JCUserAction.ON_QUIT_TINYSCREEN);
            releaseAllVideos();
            source.tinyBackImageView.performClick();
        }
    }

    /** Moves the playing video into a small window at the bottom right; nothing when idle. */
    public void startWindowTiny() {
        if (currentState == CURRENT_STATE_NORMAL) {
            return;
        }
        onEvent(JCUserAction.ON_ENTER_TINYSCREEN);
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        startWindow(SCREEN_WINDOW_TINY, new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END));
    }

    private void startWindowFullscreen() {
        if (currentScreen == SCREEN_WINDOW_TINY) {
            TINY_TO_FULL = 2;
        }
        onEvent(JCUserAction.ON_ENTER_FULLSCREEN);
        startWindow(SCREEN_WINDOW_FULLSCREEN, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void startWindow(int screen, LayoutParams params) {
        makeCurrent();
        JCVideoPlayer window = new JCVideoPlayer(getContext());
        window.setUp(url, screen, objects);
        window.source = this;
        window.thumbImageView.setImageDrawable(thumbImageView.getDrawable());
        window.setState(currentState);
        // The window takes the touches over its area, so the page below does not get them.
        window.setClickable(true);
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(window, params);
        WINDOWS.add(window);
    }

    /** Closes the full-screen and tiny windows; true when there was one. */
    public static boolean backPress() {
        return backPress(WINDOWS.size());
    }

    /** Closes up to count windows, the top one first; true when one was closed. */
    public static boolean backPress(int count) {
        int closed = 0;
        while (closed < count && !WINDOWS.isEmpty()) {
            JCVideoPlayer window = WINDOWS.remove(WINDOWS.size() - 1);
            ((ViewGroup) window.getParent()).removeView(window);
            if (window.currentScreen == SCREEN_WINDOW_TINY) {
                TINY_TO_FULL = 3;
            }
            window.source.setState(window.currentState);
            window.onEvent(window.currentScreen == SCREEN_WINDOW_FULLSCREEN
                    ? JCUserAction.ON_QUIT_FULLSCREEN : JCUserAction.ON_QUIT_TINYSCREEN);
            closed++;
        }
        return closed > 0;
    }

    /** Stops the playing video and removes every window. */
    public static void releaseAllVideos() {
        for (JCVideoPlayer window : WINDOWS) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        WINDOWS.clear();
        if (CURRENT_JCVD != null) {
            CURRENT_JCVD.setState(CURRENT_STATE_NORMAL);
            CURRENT_JCVD = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An in-page player without a set height is 16:9.
        if (currentScreen <= SCREEN_LAYOUT_LIST && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
