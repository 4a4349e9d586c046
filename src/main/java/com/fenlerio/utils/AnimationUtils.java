/*
 * Shows a modal loading dialog whose only content is a frame animation. The constructor builds the
 * dialog once, and startAnimation and stopAnimation then show and cancel that same dialog while
 * starting or halting the animation.
 */
package com.fenlerio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elbevel.pet.R;

public class AnimationUtils {
    private Context context;
    private AlertDialog dialog;
    private AnimationDrawable animation;
    private View view;
    public AnimationUtils(Context context){
        this.context=context;
        init();
    }
    private void init(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        // The layout's root view must itself be an ImageView, because the inflated result is cast
        // directly.
        ImageView alert_iv= (ImageView) LayoutInflater.from(context).inflate(R.layout.alert_anim_layout,null);
        alert_iv.setImageResource(R.drawable.loading_dialog_animation);
        animation= (AnimationDrawable) alert_iv.getDrawable();
        builder.setView(alert_iv);
        dialog=builder.create();
    }
    public void startAnimation(){
        animation.start();
        dialog.show();
    }
    public void stopAnimation(){
        dialog.cancel();
        animation.stop();
    }
}
