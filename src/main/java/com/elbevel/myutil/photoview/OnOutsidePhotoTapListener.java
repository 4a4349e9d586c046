package com.elbevel.myutil.photoview;

import android.widget.ImageView;

/**
 * Counterpart of OnPhotoTapListener for taps outside the drawable bounds.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * The outside of the drawable bounds has been tapped
     *
     * @param imageView - ImageView that's been tapped
     */
    void onOutsidePhotoTap(ImageView imageView);
}
