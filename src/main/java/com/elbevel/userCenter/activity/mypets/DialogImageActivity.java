/*
 * Shows the image at the "imageUrl" extra in a dialog-style screen that closes on an outside tap.
 * Picasso neither reads nor stores the memory cache, so each opening loads the image again. The
 * default pet head drawable serves as both placeholder and error image.
 */
package com.elbevel.userCenter.activity.mypets;

import android.os.Bundle;
import android.widget.ImageView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

import it.sephiroth.android.library.picasso.MemoryPolicy;
import it.sephiroth.android.library.picasso.Picasso;

public class DialogImageActivity extends BaseActivity {
    private ImageView iv_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_dialog_image);
        String imgUrl=getIntent().getStringExtra("imageUrl");
        iv_img= (ImageView) findViewById(R.id.iv_img);
        Picasso.with(this).load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_img);
    }
    }
