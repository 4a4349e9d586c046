/*
 * Lets a user write a comment on an ordered item. In normal mode the comment carries a good or bad
 * rating and up to three uploaded photos; when the "type" extra is "appendevaluation" it is a
 * text-only follow-up. Photo slots set addNum and open a picker popup. The chosen images come back
 * through onActivityResult, are base64-encoded by showImg and sent by upImage. Every request goes
 * through postString, which posts a SUCCESS or FAIL message to mHandler with the request tag in
 * arg1. The handler dismisses the progress dialog and branches on that tag. Tag 4371 fills the
 * photo slot that addNum names when the response arrives, and tags 4372 and 4375 finish with
 * RESULT_OK on success.
 */
package com.elbevel.userCenter.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.CustomProgress;
import com.elbevel.base.NewImgCropPicker;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.myutil.ImagePick;
import com.elbevel.pet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.fenlerio.ImgPickerPopupwindows.ImgCropPicker;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.fileUtils.FileUtils;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.ImgPickerPopupwindow;
import com.fenlerio.netUtils.RequestManager;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluationActivity extends BaseActivityBack implements View.OnClickListener {
    private TextView tv_title, tv_sendBtn, tv_back;
    private LinearLayout ll_evaluation;
    private LinearLayout ll_goodEvaluation, ll_badEvaluation, ll_parent;
    private EditText edt_evaluation;
    private ImageView iv_img1, iv_img2, iv_img3, goodImg, badImg;
    private CheckBox iv_goodEvaluation, iv_badEvaluation;
    private ImgCropPicker imgCropPicker;
    private ImgPickerPopupwindow imgpop;
    /**
     * Built with mHandler, whose cases 16, 17 and 4370 start the album picker, start the camera
     * picker and store a Uri.
     */
    NewImgCropPicker newimgCropPicker;
    private Dialog progress;
    private Bitmap avatar;
    private String headerPath;
    private File file;
    private String fileName;
    private Uri imageUri;
    private int cropWidth, cropHeight;

    /**
     * Relative paths returned by the upload. Before sending, upEvaluation prefixes Config.URL to
     * any value not starting with "http", so "/img/a.jpg" becomes Config.URL + "/img/a.jpg".
     */
    private String imgUrl1 = "", imgUrl2 = "", imgUrl3 = "";
    /**
     * Request code for album picks; every returned image is uploaded.
     */
    private final int IMAGE_PICKER = 100;
    /**
     * Request code for camera picks; only the first returned item is used.
     */
    private final int REQUEST_CODE_SELECT = 101;

    /**
     * Values of msg.what sent by postString's listeners.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    /**
     * Created on the main thread, so all UI work in these cases runs there. msg.what selects
     * network success, network failure or a picker action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s;
            int flag = msg.what;
            // Runs for every message, including picker messages that showed no dialog; cancelLD
            // tolerates a null dialog.
            cancelLD();
            switch (flag) {
                case FAIL:
                    s = VolleyErrorHelper.getMessage(msg.obj, EvaluationActivity.this);
                    // msg.obj is VolleyError.toString(). For an error without a message this is
                    // just the class name, which is why an exact match catches timeouts.
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(EvaluationActivity.this, "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(EvaluationActivity.this, "连接被拒绝，请重新登陆");
                    } else {
                        // An empty helper message shows no toast at all.
                        if (!s.equals("")) {
                            ToastUtils.disPlayLongCenter(EvaluationActivity.this, s);
                        }
                    }
                    break;
                case SUCCESS:
                    String url = (String) msg.obj;
                    try {
                        JSONObject obj;
                        String flag1;
                        String message;
                        // arg1 is the tag that the sending method passed to postString.
                        switch (msg.arg1) {
                            case 4372:
                                obj = new JSONObject(url);
                                flag1 = obj.getString("flag");
                                message = obj.getString("message");
                                if (flag1.equals("success")) {
                                    // Both branches of the condition give the same fixed success
                                    // text, so the server's wording is never shown here.
                                    ToastUtils.disPlayLongCenter(EvaluationActivity.this, message.equals("添加评论成功") ? message : "添加评论成功");
                                    EvaluationActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.disPlayLongCenter(EvaluationActivity.this, message);
                                }
                                break;
                            case 4371:
                                obj = new JSONObject(url);
                                flag1 = obj.getString("flag");
                                message = obj.getString("message");
                                if (flag1.equals("success")) {
                                    String imgUrl = obj.getString("url");
                                    // addNum is read now, not when the request was sent, so the
                                    // slot is whichever one was tapped last.
                                    switch (addNum) {
                                        case 0:
                                            imgUrl1 = imgUrl;
                                            // Relative URLs are resolved against Config.URL and
                                            // shown cropped to 500x500.
                                            Picasso.with(EvaluationActivity.this).load(imgUrl.startsWith("http") ? imgUrl : Config.URL + imgUrl).resize(500, 500).centerCrop().into(iv_img1);
                                            break;
                                        case 1:
                                            imgUrl2 = imgUrl;
                                            Picasso.with(EvaluationActivity.this).load(imgUrl.startsWith("http") ? imgUrl : Config.URL + imgUrl).resize(500, 500).centerCrop().into(iv_img2);
                                            break;
                                        case 2:
                                            imgUrl3 = imgUrl;
                                            Picasso.with(EvaluationActivity.this).load(imgUrl.startsWith("http") ? imgUrl : Config.URL + imgUrl).resize(500, 500).centerCrop().into(iv_img3);
                                            break;
                                    }
                                } else {
                                    ToastUtils.disPlayLongCenter(EvaluationActivity.this, message);
                                }
                                break;
                            case 4375:
                                obj = new JSONObject(url);
                                flag1 = obj.getString("flag");
                                message = obj.getString("message");
                                if (flag1.equals("success")) {
                                    // Falls back to the default follow-up text when the server
                                    // message is empty.
                                    ToastUtils.disPlayLongCenter(EvaluationActivity.this, message.equals("") ? "添加追加评论成功" : message);
                                    EvaluationActivity.this.setResult(RESULT_OK);

                                    finish();
                                } else {
                                    ToastUtils.disPlayLongCenter(EvaluationActivity.this, message);
                                }


                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    //相册
                    ImagePick.pickFromAlbumWithCrop();
                    Intent intentPic = new Intent(EvaluationActivity.this, ImageGridActivity.class);
                    startActivityForResult(intentPic, IMAGE_PICKER);
                    break;
                case 17:
                    //拍照
                    ImagePick.pickFromCameraWithCrop();
                    Intent intent = new Intent(EvaluationActivity.this, ImageGridActivity.class);
                    // The camera variant reports back under REQUEST_CODE_SELECT instead of
                    // IMAGE_PICKER.
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
                case 4370:
                    imageUri = (Uri) msg.obj;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);//通知栏所需颜色
        }
        setContentView(R.layout.layout_activity_evaluation);
        // The caller has to supply "type", because initViews calls equals on style; a missing
        // extra would replace the "" default with null.
        style = getIntent().getStringExtra("type");
        goodsId = getIntent().getStringExtra("goodsId");
        goodsSkuId = getIntent().getStringExtra("goodsSkuId");
        id = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");
        gcid = getIntent().getStringExtra("gcid");
        initViews();
    }

    private String style = "", goodsSkuId = "", gcid = "", goodsId = "", id = "", orderId = "";
    /**
     * "1" stands for the good rating and "2" for the bad one, as set by the rating clicks.
     */
    private String commentsType = "1";
    /**
     * Index 0 to 2 of the photo slot being filled. It is sent to the server as "no" and chooses
     * the ImageView when the response arrives.
     */
    private int addNum = 0;

    private void initViews() {
        ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        newimgCropPicker = new NewImgCropPicker(this, ll_parent, mHandler, null);
        imgpop = new ImgPickerPopupwindow(this, ll_parent, null, null);
        ll_goodEvaluation = (LinearLayout) findViewById(R.id.ll_goodEvaluation);
        ll_badEvaluation = (LinearLayout) findViewById(R.id.ll_badEvaluation);
        edt_evaluation = (EditText) findViewById(R.id.edt_evaluation);
        iv_img1 = (ImageView) findViewById(R.id.iv_img1);
        iv_img2 = (ImageView) findViewById(R.id.iv_img2);
        iv_img3 = (ImageView) findViewById(R.id.iv_img3);
        iv_goodEvaluation = (CheckBox) findViewById(R.id.iv_goodEvaluation);
        iv_badEvaluation = (CheckBox) findViewById(R.id.iv_badEvaluation);
        goodImg = (ImageView) findViewById(R.id.iv_good_img);
        badImg = (ImageView) findViewById(R.id.iv_bad_img);
        tv_sendBtn = (TextView) findViewById(R.id.tv_sendBtn);
        tv_back = (TextView) findViewById(R.id.tv_back);
        // Follow-up mode hides the rating row and all three photo slots, so only text is sent.
        if (style.equals("appendevaluation")) {
            ll_evaluation.setVisibility(View.GONE);
            tv_title.setText("发表追评");
            iv_img1.setVisibility(View.GONE);
            iv_img2.setVisibility(View.GONE);
            iv_img3.setVisibility(View.GONE);
        }

        ll_goodEvaluation.setOnClickListener(this);
        ll_badEvaluation.setOnClickListener(this);
        iv_img1.setOnClickListener(this);
        iv_img2.setOnClickListener(this);
        iv_img3.setOnClickListener(this);
        tv_sendBtn.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // Passed to the crop intent as aspect values, so 400:400 gives a square crop box.
        cropWidth = 400;
        cropHeight = 400;

    }

    /**
     * Decodes the file, base64-encodes it and uploads it. An inSampleSize below 1 is treated as 1,
     * so the image is decoded at full size.
     */
    private void showImg(String imagePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 0;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath,
                option);
        headerPath = FileUtil2.Bitmap2StrByBase64(bitmap);
        upImage(headerPath);
    }

    public void setTakePhotoSettings() {
        // The permission request does not block; the code below runs before the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Produces a path such as <external storage>/temp/1700000000000.jpg, creating the temp
        // folder if it is missing.
        File outputImage = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!outputImage.getParentFile().exists()) {
            outputImage.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(outputImage);

        newimgCropPicker.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_parent:
                closeInput();
                break;
            case R.id.tv_back:
                EvaluationActivity.this.finish();
                break;
            case R.id.ll_goodEvaluation:
                // Tapping "good" when it is already selected does nothing, while tapping "bad"
                // again switches back to good. Either way, exactly one rating stays checked.
                if (!iv_goodEvaluation.isChecked()) {
                    iv_goodEvaluation.setChecked(true);
                    iv_badEvaluation.setChecked(false);
                    goodImg.setImageResource(R.drawable.haopin2);
                    badImg.setImageResource(R.drawable.chapin);
                    commentsType = "1";
                }
                break;
            case R.id.ll_badEvaluation:
                if (!iv_badEvaluation.isChecked()) {
                    iv_badEvaluation.setChecked(true);
                    iv_goodEvaluation.setChecked(false);
                    goodImg.setImageResource(R.drawable.haopin);
                    badImg.setImageResource(R.drawable.chapin2);
                    commentsType = "2";
                } else {
                    iv_badEvaluation.setChecked(false);
                    iv_goodEvaluation.setChecked(true);
                    goodImg.setImageResource(R.drawable.haopin2);
                    badImg.setImageResource(R.drawable.chapin);
                    commentsType = "1";
                }
                break;
            case R.id.iv_img1:
                addNum = 0;
                setTakePhotoSettings();
                break;
            case R.id.iv_img2:
                addNum = 1;
                setTakePhotoSettings();
                break;
            case R.id.iv_img3:
                addNum = 2;
                setTakePhotoSettings();
                break;
            case R.id.tv_sendBtn:
                // Only a completely empty text is rejected; whitespace passes through.
                if (edt_evaluation.getText().toString().equals("")) {
                    ToastUtils.disPlayShortCenter(this, "评价不能为空");
                } else {
                    if (style.equals("appendevaluation")) {
                        upAppendEvaluation();
                    } else {
                        // Photo URLs are taken from imgUrl1 to imgUrl3 at send time.
                        upEvaluation(goodsSkuId, goodsId, commentsType);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            showImg(images.get(0).path);
        } else if (data == null && requestCode == REQUEST_CODE_SELECT) {
            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
        }

        if (data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Each selected image is uploaded in turn with the same addNum.
            for (ImageItem img : images) {
                showImg(img.path);
            }
        } else if (data == null && requestCode == IMAGE_PICKER) {
            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
        }
        // The crop flow: camera (111) and gallery (112) results go to startPhotoZoom, which
        // reports back under 113.
        switch (requestCode) {
            case 111:
                if (resultCode == RESULT_OK)
                    workHeadViewFromCamera(data);
                break;
            case 112:
                if (resultCode == RESULT_OK)
                    workHeadViewFromPhone(data);
                break;
            case 113:
                if (resultCode == RESULT_OK)
                    workHeadViewFromPhoneWithCut(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Ignores data and reads the fixed temp.jpg in the cache folder.
     */
    private void workHeadViewFromCamera(Intent data) {
        File picture = new File(FileUtils.getCachePath()
                + "temp.jpg");

        startPhotoZoom(Uri.fromFile(picture));
    }

    private void workHeadViewFromPhone(Intent data) {
        Uri uri = data.getData();
        startPhotoZoom(uri);
    }

    //显示按照比例裁剪后的照片
    public void startPhotoZoom(Uri uri) {
        // "return-data" true makes the crop activity return the bitmap in the "data" extra, which
        // workHeadViewFromPhoneWithCut reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropWidth); // 裁剪框比例
        intent.putExtra("aspectY", cropHeight);
        intent.putExtra("outputX", 400); // 输出图片大小
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true); //不是使用URI所以要设置为true
        startActivityForResult(intent, 113);// 启动裁剪程序
    }

    //显示剪裁后的照片
    private void workHeadViewFromPhoneWithCut(Intent data) {
        try {
            Bundle extras = data.getExtras();
            if (extras != null) {
                avatar = extras.getParcelable("data");
                // 定义输出流
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // 将输出的图片压缩格式转换
                avatar.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // 生成base64字符串  此字符串作为照片上传服务器
                headerPath = FileUtils.Bitmap2StrByBase64(avatar);
                // The base64 string goes through the same upload path as picker images, tagged
                // 4371.
                upImage(headerPath);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the base64 image with the slot index and user id; the handler's case 4371 places the
     * returned URL.
     */
    public void upImage(String imageStr) {
        showLD("图片上传中，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("image", imageStr);
        params.put("no", addNum + "");
        params.put("userId", MyApp.getInstance().getUserId_2() + "");
        postString(Config.New_UP_IMAGE, params, mHandler, 4371);
    }


    /**
     * Sends the rating, item ids, order ids, text and the three photo URLs; the response is
     * handled under tag 4372.
     */
    public void upEvaluation(String goodsSkuId, String goodsId, String commentsType) {
        showLD("评论上传中，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("commentsType", commentsType);
        params.put("goodsId", goodsId);
        params.put("goodsSkuId", goodsSkuId);
        params.put("imageUrl1", imgUrl1.startsWith("http") ? imgUrl1 : Config.URL + imgUrl1);
        params.put("imageUrl2", imgUrl2.startsWith("http") ? imgUrl2 : Config.URL + imgUrl2);
        params.put("imageUrl3", imgUrl3.startsWith("http") ? imgUrl3 : Config.URL + imgUrl3);
        params.put("orderGoodsId", id);
        params.put("orderInfoId", orderId);
        params.put("userCommentsContent", edt_evaluation.getText().toString());
        params.put("userId", MyApp.getInstance().getUserId_2() + "");
        Log.d("-------------->", params.toString());
        postString(Config.UP_EVALUATION, params, mHandler, 4372);
    }


    public void upAppendEvaluation() {
        showLD("评论上传中，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("content", edt_evaluation.getText().toString());
        // The comment id is sent only when gcid is non-empty; order ids are always sent.
        if (gcid != null && !gcid.equals("")) {
            params.put("id", gcid);
        }
        params.put("orderGoodsId", id);
        params.put("orderInfoId", orderId);
        postString(Config.UP_APPEND_EVALUATION, params, mHandler, 4375);
    }


    @Override
    protected void showLD(String hint) {
        // Does not show a dialog on a window that is being torn down.
        if (isFinishing()) {
            return;
        } else {
            // Keeps only the newest dialog, which is the one cancelLD dismisses.
            progress = CustomProgress.show(this, hint, true, null);
        }
    }

    @Override
    protected void cancelLD() {
        if (progress != null) {
            progress.dismiss();
        }

    }


    @Override
    protected void postString(String url, final Map<String, String> params, final Handler handler, final int flag) {
        // When offline, the progress dialog is dismissed and a toast is shown. No request is made
        // and the handler receives no message.
        if (!NetWorkUtils.isNetworkConnect(this)) {
            cancelLD();
            ToastUtils.disPlayShort(this, "请检测网络连接");
        } else {
            // Volley calls both listeners on the main thread; they only forward the result to the
            // handler.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.arg1 = flag;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
                    // Sent as a string, which the FAIL case compares against timeout and refusal
                    // text.
                    msg.obj = volleyError.toString();
                    if (handler != null)
                        handler.sendMessage(msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // These parameters are sent as the POST form body.
                    return params;
                }
            };
            RequestManager.addRequest(stringRequest, this);
        }

    }

    @Override
    public void closeInput() {
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
