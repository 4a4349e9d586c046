/*
 * Small working replacement for the image picker library's CropImageView (not the real library):
 * only the crop box styles, which ImagePicker keeps; ImageGridActivity crops without showing
 * this view.
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {RECTANGLE, CIRCLE}

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
