package fm.jiecao.jcvideoplayer_lib;

/**
 * Plain stand-in for the jiecao video player fork the app was built with (not the real library):
 * the listener JCVideoPlayer.setJcUserAction registers. The player reports each user action with
 * its type, the video url, the player's screen and the objects given to setUp. The numbers are
 * those the app's onEvent switches on (8 = full screen left).
 */
public interface JCUserAction {
    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_ENTER_FULLSCREEN = 7;
    int ON_QUIT_FULLSCREEN = 8;
    int ON_ENTER_TINYSCREEN = 9;
    int ON_QUIT_TINYSCREEN = 10;

    void onEvent(int type, String url, int screen, Object... objects);
}
