/*
 * Plain stand-in for ShareSDK's OnekeyShare (not the real SDK): the share settings are taken and
 * dropped, and show() shares nothing: no share client is here, so it only says the share was
 * cancelled.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Toast.makeText(context, "未安装分享客户端，分享已取消", Toast.LENGTH_SHORT).show();
    }
}
