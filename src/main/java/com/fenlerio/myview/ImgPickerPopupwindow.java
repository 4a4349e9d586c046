/*
 * Full-screen popup menu for choosing a photo source. The constructor inflates the menu, wires its
 * buttons and the surrounding area to onClick, and styles the window. show(type) stores which
 * screen opened it and displays the menu over parentView. onClick then launches either the camera,
 * which saves to temp.jpg in the cache directory, or the gallery picker. It calls
 * startActivityForResult on the context cast to the activity class that type selects, and closes
 * the popup in every branch.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.elbevel.userCenter.activity.EvaluationActivity;
import com.elbevel.userCenter.activity.mypets.AddPetChildActivity;
import com.elbevel.userCenter.activity.mypets.AddpetActivity;
import com.fenlerio.constant.C;
import com.fenlerio.fileUtils.FileUtils;

import java.io.File;

public class ImgPickerPopupwindow extends PopupWindow implements OnClickListener {
  

    private Context context;
    // 头像弹出菜单按钮
    private TextView btn_take_photo, btn_pick_photo, btn_cancel;
    private View ll_parent;
    private View root;
    private Handler myHandler;
    private View parentView;

    /**
     * Chooses the activity the context is cast to: 1 is AddpetActivity, 2 is AddPetChildActivity,
     * 3 and 5 are ConnectServiceActivity, and 4 is EvaluationActivity; any other value launches
     * nothing.
     */
    private int type = 0;

    public ImgPickerPopupwindow(Context context, View parentView ,Handler myHandler, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.parentView = parentView;
        this.myHandler = myHandler;
        
		this.context = context;
		this.parentView = parentView;
		// 设置window可触摸，点击外部可关闭
		setTouchable(true);
		setOutsideTouchable(true);

		// 指定window的view
		root = LayoutInflater.from(context)
				.inflate(R.layout.popwindow_photo, null);
		// Needs root to be inflated first, since the buttons are looked up in that tree.
		setUpViews();// 查找控件
		this.setContentView(root);
		// 设置window布局
		initLayout();
	        // 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
		this.setBackgroundDrawable(dw);
		// 允许裁剪窗口
		this.setClippingEnabled(true);
    }

    /**
     * 设置window布局
     */
    private void initLayout() {

        // Filling the whole screen lets the outer ll_parent layout catch taps around the menu, and
        // those taps close it.
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
    }

    public void show(int type) {
        // Stored for onClick, which reads it to choose the target activity, so each show call
        // decides where results go.
        this.type = type;
        this.showAtLocation(this.parentView, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        this.showAtLocation(this.parentView, Gravity.TOP | Gravity.RIGHT, 0,  0);
    }

    /**
     * 查找控件
     */
    private void setUpViews() {

        ll_parent = root.findViewById(R.id.ll_parent);

        btn_take_photo = (TextView) root.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) root.findViewById(R.id.btn_pick_photo);
        btn_cancel = (TextView) root.findViewById(R.id.btn_cancel);

        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        ll_parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {    		
        // Cancel falls through into the ll_parent case, so both paths close the popup.
        case R.id.btn_cancel:
            this.dismiss();
            // 继续执行下一分支
        case R.id.ll_parent:
            this.dismiss();
            break;               
        case R.id.btn_take_photo:
    		// Without external storage the camera is not opened and the popup just closes.
    		if (FileUtils.existSDcard()) {
    			Log.i("tag", "btn_take_photo");
    			try {
    				Intent jumpCamera = new Intent(
    						MediaStore.ACTION_IMAGE_CAPTURE);
    				// EXTRA_OUTPUT makes the camera app save the photo to temp.jpg under
    				// FileUtils.getCachePath() instead of returning it in the result intent.
    				jumpCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getCachePath(),
    								 "temp.jpg")));
    				Log.i("tag", "type:"+type);
    				switch(type){
    				case 1:
    					Log.i("devlog", "jumpCamera");
    					((AddpetActivity) context).startActivityForResult(
    		                    jumpCamera, C.CAMERA_REQUEST_PHOTOHRAPH);
    					break;
    				case 2:
    					((AddPetChildActivity)context).startActivityForResult(jumpCamera, C.CAMERA_REQUEST_PHOTOHRAPH);break;
    				case 3: 
    					((ConnectServiceActivity)context).startActivityForResult(jumpCamera, C.CAMERA_REQUEST_PHOTOHRAPH);break;
    				case 4: 
    					((EvaluationActivity)context).startActivityForResult(jumpCamera, C.CAMERA_REQUEST_PHOTOHRAPH);break;
    				case 5: 
    					((ConnectServiceActivity)context).startActivityForResult(jumpCamera, C.CAMERA_REQUEST_PHOTOHRAPH);break;
    				}
    
    			} catch (Exception e) {
    				// A failing cast or launch is only printed; the popup still closes below.
    				e.printStackTrace();
    			}
    		}
    		this.dismiss();
    		break;
        case R.id.btn_pick_photo:
    		// ACTION_PICK over the external image store lets the user choose any image; the result
    		// comes back under CAMERA_REQUEST_PHOTOZOOM.
    		Intent jumpPhoto = new Intent(Intent.ACTION_PICK, null);
    		jumpPhoto.setDataAndType(
    				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    				C.IMAGE_UNSPECIFIED);
    		// Unlike the camera branch, this has no try block, so a context that is not the
    		// activity type selects throws ClassCastException out of onClick.
    		switch(type){
    			case 1:
    				((AddpetActivity)context).startActivityForResult(jumpPhoto,C.CAMERA_REQUEST_PHOTOZOOM);break;
    			case 2: 
    				((AddPetChildActivity)context).startActivityForResult(jumpPhoto, C.CAMERA_REQUEST_PHOTOZOOM);break;
    			case 3: 
    				((ConnectServiceActivity)context).startActivityForResult(jumpPhoto,C.CAMERA_REQUEST_PHOTOZOOM);break;
    			case 4:
    				((EvaluationActivity)context).startActivityForResult(jumpPhoto,C.CAMERA_REQUEST_PHOTOZOOM);break;
    			case 5: 
  				((ConnectServiceActivity)context).startActivityForResult(jumpPhoto,C.CAMERA_REQUEST_PHOTOZOOM);break;
    		
    		}     

    		this.dismiss();
    		break;
        default:
        	this.dismiss();
            break;
    	
    	}
    	
    }
       
}
