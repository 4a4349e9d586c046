/*
 * Small working replacement for the highlight guide library's callbacks (not the real library).
 */
package zhy.com.highlight.interfaces;

import android.view.View;

import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {

    /**
     * 每显示一步引导时回调：蒙层、被高亮的控件、提示布局
     */
    interface OnNextCallback {
        void onNext(HightLightView hightLightView, View targetView, View tipView);
    }
}
