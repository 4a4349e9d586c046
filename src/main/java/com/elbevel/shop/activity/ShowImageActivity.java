/*
 * Full-screen viewer for one image in a PhotoView. A null "img" extra or the marker "aaa" shows a
 * gray placeholder, and any other value is loaded by Picasso after CheckHttpUtils.checkUrl. A tap
 * on the image closes the screen.
 */
package com.elbevel.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.myutil.photoview.PhotoView;
import com.elbevel.pet.R;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * 全屏看一张图片：extra "img" 是图片地址，"aaa" 表示没有图片（显示灰色占位图）；单击关闭
 */
public class ShowImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        PhotoView iv_img = (PhotoView) findViewById(R.id.iv_img);
        String img = getIntent().getStringExtra("img");
        if (img == null || img.equals("aaa")) {
            iv_img.setImageResource(R.drawable.banner_gray);
        } else {
            // A failed load shows the generic picture drawable instead of the gray banner.
            Picasso.with(this).load(CheckHttpUtils.checkUrl(img)).error(R.drawable.picture).into(iv_img);
        }
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
