/*
 * Shows a modal loading dialog that holds a caption and a frame animation. The dialog is built
 * once in the constructor. Each startAnimation call sets the caption, starts the animation and
 * shows the dialog until stopAnimation cancels it.
 */
package com.fenlerio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.pet.R;

public class MyAnimation {
    private Context context;
    private AlertDialog dialog;
    private AnimationDrawable animation;
    private TextView tvtitle;
    public MyAnimation(Context context){
        this.context=context;
        init();
    }
    private void init(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        View v= LayoutInflater.from(context).inflate(R.layout.alert_layout,null);
        tvtitle= (TextView) v.findViewById(R.id.alert_tv);
        ImageView alert_iv= (ImageView) v.findViewById(R.id.alert_iv);
        // The animation is set as the view's background rather than its image, so it is read back
        // from getBackground.
        alert_iv.setBackgroundResource(R.drawable.loading_dialog2_animation);
        animation= (AnimationDrawable) alert_iv.getBackground();
        builder.setView(v);
        dialog=builder.create();
    }
    public void startAnimation(String content){
        tvtitle.setText(content);
        animation.start();
        dialog.show();
    }
    public void stopAnimation(){
        dialog.cancel();
        animation.stop();
    }
}
