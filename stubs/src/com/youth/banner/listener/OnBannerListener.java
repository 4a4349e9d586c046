/*
 * Small working replacement for the banner library's click listener (not the real library):
 * Banner calls it with the index of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
