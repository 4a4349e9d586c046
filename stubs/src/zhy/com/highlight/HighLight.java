/*
 * Small working replacement for the highlight guide library's HighLight (not the real library):
 * the first-entry guide. show() lays a dark HightLightView over the activity's content with the
 * first added view left clear and its tip layout placed beside it; with enableNext() each next()
 * moves to the following step and the one after the last removes the guide. A tap on the layer
 * removes it when autoRemove is on, and is kept from the screen below when intercept is on.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.BaseLightShape;
import zhy.com.highlight.view.HightLightView;

public class HighLight {
    private static class Step {
        int viewId, layoutId;
        OnBaseCallback pos;
        BaseLightShape shape;
    }

    private final Activity activity;
    private final List<Step> steps = new ArrayList<>();
    private boolean autoRemove = true, intercept = true, next;
    private HighLightInterface.OnNextCallback onNextCallback;
    private HightLightView layer;
    private int current;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback onPosCallback, BaseLightShape lightShape) {
        Step step = new Step();
        step.viewId = viewId;
        step.layoutId = decorLayoutId;
        step.pos = onPosCallback;
        step.shape = lightShape;
        steps.add(step);
        return this;
    }

    public void setOnNextCallback(HighLightInterface.OnNextCallback onNextCallback) {
        this.onNextCallback = onNextCallback;
    }

    public boolean isShowing() {
        return layer != null;
    }

    public boolean isNext() {
        return next;
    }

    public void show() {
        if (layer != null || steps.isEmpty()) return;
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        layer = new HightLightView(activity);
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (autoRemove && event.getAction() == MotionEvent.ACTION_UP) remove();
                return intercept;
            }
        });
        root.addView(layer, new ViewGroup.LayoutParams(-1, -1));
        current = 0;
        // 等蒙层量好尺寸后再放置第一步
        layer.post(new Runnable() {
            @Override
            public void run() {
                showStep();
            }
        });
    }

    public void next() {
        if (layer == null) return;
        current++;
        if (current >= steps.size()) {
            remove();
        } else {
            showStep();
        }
    }

    public void remove() {
        if (layer == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
    }

    private void showStep() {
        if (layer == null) return;
        Step step = steps.get(current);
        View target = activity.findViewById(step.viewId);
        int[] at = new int[2], base = new int[2];
        target.getLocationInWindow(at);
        layer.getLocationInWindow(base);
        RectF rect = new RectF(at[0] - base[0], at[1] - base[1],
                at[0] - base[0] + target.getWidth(), at[1] - base[1] + target.getHeight());
        View tip = LayoutInflater.from(activity).inflate(step.layoutId, layer, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        step.pos.place(rect, layer.getWidth(), layer.getHeight(), lp);
        layer.showStep(rect, step.shape, tip, lp);
        if (onNextCallback != null) {
            onNextCallback.onNext(layer, target, tip);
        }
    }
}
