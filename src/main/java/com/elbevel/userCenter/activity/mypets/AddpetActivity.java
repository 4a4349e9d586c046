/*
 * Screen for entering a pet's pedigree record, used in two modes: with no "key" extra it collects
 * a new pet and posts it, and with a "key" extra it loads an existing pet by that key and links it
 * as a child of the parents passed in the "pets" extra. Every network reply comes back to mHandler
 * as a Message whose what is SUCCESS or FAIL and whose arg1 names the request: 7 image upload, 265
 * add, 275 link, 518 detail load. Pickers and confirmation screens return through onActivityResult
 * by request code, and only the confirmations 40 and 50 trigger the add or link post. The photo
 * path runs from a click on the avatar to newimgCropPicker, then a message of what 16 or 17 to
 * ImageGridActivity, then showImg, then sendHeadImage, and the flag 7 reply stores the uploaded
 * address in headPic. key must be set before setview, because setview reads it to choose the title
 * and which fields get click listeners.
 */
package com.elbevel.userCenter.activity.mypets;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.CustomProgress;
import com.elbevel.base.NewImgCropPicker;
import com.elbevel.config.Config;
import com.elbevel.myutil.ImagePick;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.AddChildBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.elbevel.userCenter.result.Pets;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.meg7.widget.SvgImageView;
import com.fenlerio.ImgPickerPopupwindows.ImgPickerPopupwindow;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.myview.MyTimepicker;
import com.fenlerio.myview.Mypoplist;
import com.fenlerio.netUtils.RequestManager;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the loading dialog, keyboard, status bar and postString helpers of BaseActivityBack,
 * so every request sent from here reports back to mHandler.
 */
public class AddpetActivity extends BaseActivityBack implements View.OnClickListener {

    /**
     * Used as Message.what for a parsed reply. arg1 then carries the request flag.
     */
    public static final int SUCCESS = 1;
    /**
     * Used as Message.what for a Volley error. obj then holds the error's text.
     */
    public static final int FAIL = -1;
    private boolean firstCreate;
    /**
     * Base64 text of the image most recently decoded in showImg. This is the value posted as
     * "image".
     */
    private String headerPath;
    private EditText edt_color, edt_phone, edt_price, petnickname, Chipnum, user_nickname;
    private TextView birthday, time, age, petsex, pwtbuild, pettype, IDcode, petclass, address;
    private View tv_back, buildchose, typechose, sexchose, tv_close;
    private View rl_userImage;
    /**
     * Built in setview. A popup's position indexes straight into this array, so the array order is
     * the order shown in the list.
     */
    private String[] sexs;
    private String[] builds;
    private String[] types;
    private CircleImageView ci_userImage;

    private TextView preserved, tv_title;
    private int nowyear;
    private int nowmonth;
    private int nowday;

    private org.xutils.common.Callback.Cancelable cancel;
    private Uri imageUri;
    private File file;

    /**
     * Stays empty until an upload reply or a detail load fills it. checkInformation refuses to
     * save while it is empty, and it is posted unchanged as "headPic".
     */
    private String headPic = "";
    /**
     * Posted as "isImmune" by preserveInformation and never reassigned in this class.
     */
    String isImmune = "yes";
    /**
     * Filled only by a result from SecondPetClassActivity. Otherwise an empty string is posted as
     * "classId".
     */
    private String classId = "";
    private ProgressDialog progressDialog;
    private Calendar cal;
    private NewImgCropPicker newimgCropPicker;
    private View ll_parent;
    private AddChildBean addChildBean;
    private PedigreeDetailBean data;
    private AddChildBean.Data datas;

    private TextView tv_text;

    /**
     * Empty means add mode. Any other value means link mode, and the value is also sent as the
     * lookup key in getPetsDetail.
     */
    private String key="";


    private SvgImageView iv_mypet;
    private SelectableRoundedImageView iv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    private View include_img;
    private TextView tv_pet_father;
    private TextView tv_pet_mother;
    private ImgPickerPopupwindow imgpop;
    private EditText petfrom;

    private Dialog progress;
    /**
     * Parent data for link mode. It is read in onCreate for names and pictures and in guanlian for
     * the two parent ids.
     */
    private Pets pets;

    /**
     * Runs on the main thread, so a reply from either network helper can touch views here. Only
     * what values SUCCESS, FAIL, 16 and 17 are handled, and any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // The loading dialog is dismissed before the flag is checked, so each
                    // successful reply closes it whatever request sent it.
                    cancelLD();
                    String res = (String) msg.obj;
                    Log.i("zyr~~~~PedigreeActivity", res);
                    // Routes on the request flag that postString or HttpUtils.post put in arg1. A
                    // flag with no case only gets logged.
                    switch (msg.arg1) {
                        case 7:
                            Log.i("zyr~~~~img", res.toString());
                            JSONObject json;
                            try {
                                json = new JSONObject(res);
                                if (json.getString("flag").equals("success")) {
                                    // The server returns a relative "url", so the base Config.URL
                                    // is added in front. A "flag" other than success leaves
                                    // headPic and the avatar unchanged.
                                    headPic = Config.URL + json.getString("url");
                                    Picasso.with(AddpetActivity.this).load(headPic).resize(500, 500).centerCrop().into(ci_userImage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        //添加宠物
                        case 265:
                            try {
                                JSONObject json1 = new JSONObject(res);
                                // A reply of "fail" shows the server's message and keeps the
                                // screen open so the user can edit and retry. Only "success"
                                // closes it.
                                if (json1.getString("flag").equals("fail")) {
                                    String message = json1.getString("message");
                                    ToastUtils.disPlayShort(AddpetActivity.this, message);
                                } else if (json1.getString("flag").equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(AddpetActivity.this, "你已经成功的添加此宠物", true);
                                    finish();
                                }
                            } catch (JSONException e) {
                                cancelLD();
                                e.printStackTrace();
                            }
                            break;
                        // Reply to guanlian. When the JSON parses, the screen closes whether
                        // linking failed or worked, and only the toast text differs.
                        case 275:
                            LogUtil.logWrite("tag",res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getString("flag").equals("fail")) {
                                    String flag = jsonObject.getString("message");
                                    ToastUtils.disPlayShortCenterWithImage(AddpetActivity.this,flag,true);
                                }else{
                                    ToastUtils.disPlayShortCenterWithImage(AddpetActivity.this, "你已经成功关联子代", true);
                                }
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Reply to getPetsDetail. A "fail" flag closes the screen, because link
                        // mode has nothing to show without the record.
                        case 518:
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getString("flag").equals("fail")) {
                                    String flag = jsonObject.getString("message");
                                    ToastUtils.disPlayShort(AddpetActivity.this, flag);
                                    finish();
                                } else {
                                    Gson gson = new Gson();
                                    // The whole reply is parsed into AddChildBean. Any exception,
                                    // including a missing field, is logged and closes the screen.
                                    addChildBean = gson.fromJson(res, AddChildBean.class);
                                    Log.i("tag", addChildBean.toString());
                                    // setViewData runs inside this try, so an exception thrown
                                    // while filling views is caught too and closes the screen.
                                    if (addChildBean.getFlag().equals("success")) {
                                        setViewData();
                                    }
                                }
                            }catch (Exception e){
                                Log.i("zyr~~~~parse",e.toString());
                                e.printStackTrace();
                                finish();
                            }
                            break;
                    }

                    break;
                // Album choice: after the ImagePick call, the grid picker opens with IMAGE_PICKER,
                // and its result is read in onActivityResult.
                case 16:
                    ImagePick.pickFromAlbumWithCrop();
                    Intent intentPic = new Intent(AddpetActivity.this, ImageGridActivity.class);
                    startActivityForResult(intentPic,IMAGE_PICKER);
                    break;
                // Camera choice: the same grid activity opens with "TAKE" set and
                // REQUEST_CODE_SELECT, so its result takes the single image branch.
                case 17:
                    ImagePick.pickFromCameraWithCrop();
                    Intent intent =new Intent(AddpetActivity.this,ImageGridActivity.class);
                    intent.putExtra("TAKE",true);
                    startActivityForResult(intent,REQUEST_CODE_SELECT);
                    break;
                // msg.obj is the VolleyError's toString text. The network check runs first, so
                // being offline always gives the connection message whatever the error was.
                case FAIL:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(AddpetActivity.this)) {
                        // Only these two exact strings count as a timeout. Any other error text
                        // while connected shows the server error toast.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(AddpetActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(AddpetActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(AddpetActivity.this, "请检查网络连接");
                    }
                    break;
            }

        }

    };

    private String petcalss;
    /**
     * Fills the form from the record loaded by the flag 518 reply and locks the owner, origin,
     * chip, price and phone fields. addChildBean must already be set. The real ID code is replaced
     * by a mask.
     */
    private void setViewData() {
        user_nickname.setEnabled(false);
        petfrom.setEnabled(false);
        Chipnum.setEnabled(false);
        edt_price.setEnabled(false);
        edt_phone.setEnabled(false);
        IDcode.setText("******");
        // datas is kept because guanlian later reads the child id from it. Linking cannot work
        // until this line has run.
        datas = addChildBean.getData();
        birthday.setText(datas.getBirth());
        Chipnum.setText(datas.getCode());
        edt_color.setText(datas.getColour());
        petfrom.setText(datas.getFromAreaName());
        address.setText(datas.getLiveAreaName());
        petnickname.setText(datas.getName());
        edt_phone.setText(datas.getPhoneNo());
        edt_price.setText(datas.getPrice());
        // Only "0" maps to male. Any other value shows female, and a null sex throws, which the
        // caller's catch turns into closing the screen.
        petsex.setText(datas.getSex().equals("0")?"公":"母");
        pwtbuild.setText(datas.getSomatotype());
        pettype.setText(datas.getType());
        user_nickname.setText(datas.getUserName());
        // Copied so headPic matches the loaded pet. A value that starts with "http" is loaded as
        // is, and anything else is treated as relative to Config.URL.
        headPic = datas.getHeadPic();
        if(datas.getHeadPic()!=null){
            if(datas.getHeadPic().startsWith("http")){
                Picasso.with(this).load(datas.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(ci_userImage);
            }else{
                Picasso.with(this).load(Config.URL + datas.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(ci_userImage);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {// 设置状态栏颜色
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_addpet);
        // The presence of "key" selects link mode. "pets" must also be present, or the parent
        // lookups below throw.
        if (getIntent().hasExtra("key")) {
            key = getIntent().getStringExtra("key");
            pets = (Pets) getIntent().getSerializableExtra("pets");
            // key is assigned first so setview leaves out the editing listeners, and setview runs
            // before getPetsDetail so the views exist when the 518 reply fills them.
            setview();
            getPetsDetail();
            // Overrides the title and button text that setview set, because those were written for
            // the general case.
            tv_title.setText("关联子代");
            preserved.setText("关联");
            // setview hides the close button, so it is shown again here, after setview, for link
            // mode only.
            tv_close.setVisibility(View.VISIBLE);
            tv_close.setOnClickListener(this);
            include_img = findViewById(R.id.include_img);
            include_img.setVisibility(View.VISIBLE);
            iv_pet_father = (SelectableRoundedImageView) findViewById(R.id.iv_pet_father);
            iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
            tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
            tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
            tv_pet_father.setText(pets.getFatherPetName());
            tv_pet_mother.setText(pets.getMotherPetName());
            iv_mypet= (SvgImageView) include_img.findViewById(R.id.iv_mypet);
            // Parent pictures use the same rule as the child: an "http" prefix is loaded directly,
            // anything else gets Config.URL in front, and null leaves the layout's default image.
            if(pets.getMotherPetPic()!=null){
                if(pets.getMotherPetPic().startsWith("http")){
                    Picasso.with(this).load(pets.getMotherPetPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
                }else{
                    Picasso.with(this).load(Config.URL+pets.getMotherPetPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
                }
            }
            if(pets.getFatherPetPic()!=null){
                if(pets.getFatherPetPic().startsWith("http")){
                    Picasso.with(this).load(pets.getFatherPetPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
                }else{
                    Picasso.with(this).load(Config.URL+pets.getFatherPetPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
                }
            }
        } else {
            // Parent ids are read before the views are built. In add mode they are only used
            // later, by preserveInformation.
            getdate();
            setview();
        }

    }

    /**
     * Sends the lookup over OkHttp through HttpUtils rather than Volley. The dialog shown here is
     * closed by the handler's SUCCESS or FAIL branch.
     */
    private void getPetsDetail() {
        showLD("加载中……");
        // The map has a single entry, so the form body is just key=value.
        String path= Config.URL+"/pets/api/pets/pets-api!getByIdCode";
        Map<String,String> params=new HashMap<String,String>();
        params.put("key", key);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 518);
    }

    private String fatherId="";
    private String motherId="";
    /**
     * Reads the parent ids as int extras and keeps them as strings. Both stay empty when
     * "fatherId" is absent, which later keeps them out of the add request.
     */
    private void getdate() {
        if(getIntent().hasExtra("fatherId")){
            // Example: an int extra of 12 becomes "12". If "fatherId" is present but "motherId" is
            // missing, motherId becomes "0", not "".
            fatherId=""+getIntent().getIntExtra("fatherId",0);
            motherId=""+getIntent().getIntExtra("motherId",0);
            Log.i("tag","fatherId:"+fatherId);
            Log.i("tag", "motherId:" + motherId);
        }

    }

    /**
     * Links the loaded child to the parents. datas must already have been filled by the flag 518
     * reply, and pets must hold both parent ids.
     */
    private void guanlian() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fatherId",pets.getFatherId());
        params.put("motherId",pets.getMotherId());
        params.put("childrenId",datas.getId());
        postString(Config.GUAMLIAN, params, mHandler, 275);
    }

    /**
     * Binds every view and sets today's date fields, which getPetAges compares against. Only the
     * add mode listeners depend on key.
     */
    private void setview() {
        Log.i("tag","userId:"+MyApp.getInstance().getUserId_2());
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to give months 1 to 12, the range the
        // picker and getPetAges use.
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
        sexs = new String[]{"公", "母"};
        builds = new String[]{"大型", "中型", "小型"};
        types = new String[]{"大型犬", "小型犬", "猛犬", "工作犬"};
        IDcode = (TextView) findViewById(R.id.IDcode);
        ll_parent = findViewById(R.id.ll_parent);
        // The picker is handed mHandler. The handler's what 16 and 17 branches are where the album
        // or camera choice is acted on.
        newimgCropPicker = new NewImgCropPicker(this,ll_parent,mHandler,null);
        tv_back = findViewById(R.id.tv_back);
        tv_close = findViewById(R.id.tv_close);
        tv_close.setVisibility(View.GONE);
        sexchose = findViewById(R.id.sexchose);
        buildchose = findViewById(R.id.buildchose);
        typechose = findViewById(R.id.typechose);
        edt_color = (EditText) findViewById(R.id.edt_color);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // In link mode onCreate replaces this title afterwards.
        if(key.equals("")){
            tv_title.setText("血统库");
        }else{
            tv_title.setText("添加子代");
        }
        preserved = (TextView) findViewById(R.id.tv_preserved);
        preserved.setText("保存");
        ci_userImage = (CircleImageView) findViewById(R.id.ci_userImage);
        petnickname = (EditText) findViewById(R.id.edt_petnickname);
        petclass = (TextView) findViewById(R.id.petclass);
        petsex = (TextView) findViewById(R.id.tv_petsex);
        pwtbuild = (TextView) findViewById(R.id.tv_build);
        edt_color = (EditText) findViewById(R.id.edt_color);
        pettype = (TextView) findViewById(R.id.tv_type);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        View petinfor = findViewById(R.id.petinfor);
        petfrom = (EditText) petinfor.findViewById(R.id.edt_petfrom);
        Chipnum = (EditText) petinfor.findViewById(R.id.edt_Chipnum);
        birthday = (TextView) petinfor.findViewById(R.id.birthday);
        edt_price = (EditText) petinfor.findViewById(R.id.edt_price);
        user_nickname = (EditText) petinfor.findViewById(R.id.edt_user_nickname);
        address = (TextView) petinfor.findViewById(R.id.address);
        // IDcode is looked up again, this time inside petinfor. This later reference is the one
        // setViewData writes the mask to.
        IDcode = (TextView) petinfor.findViewById(R.id.IDcode);
        age = (TextView) petinfor.findViewById(R.id.age);
        time = (TextView) petinfor.findViewById(R.id.time);
        // Shows today as year-month-day without zero padding, so month 5 and day 3 give "-5-3"
        // after the year.
        time.setText(nowyear + "-" + nowmonth + "-" + nowday);
        tv_back.setOnClickListener(this);

        // Birthday, sex, size, type, avatar and address can only be picked in add mode. In link
        // mode they show the loaded values only.
        if(key.equals("")){
            birthday.setOnClickListener(this);
            sexchose.setOnClickListener(this);
            buildchose.setOnClickListener(this);
            typechose.setOnClickListener(this);
            ci_userImage.setOnClickListener(this);
            address.setOnClickListener(this);
        }
        // The breed picker and the save button are wired in both modes.
        petclass.setOnClickListener(this);
        preserved.setOnClickListener(this);

    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first empty one. When all
     * are filled it opens the confirmation screen with request 40, and preserveInformation runs
     * only after that screen returns.
     */
    private void checkInformation() {
        if (birthday.getText().toString().length() <= 0) {
            ToastUtils.disPlayShort(this, "请选择出生日期");
        } else if (petclass.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请选择宠物品种");
        } else if (Chipnum.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请填写芯片编号");
        } else if (edt_color.getText().length() <= 0) {
            ToastUtils.disPlayShort(AddpetActivity.this, "请选择宠物颜色分类");
        } else if (petfrom.getText().length() <= 0) {
            ToastUtils.disPlayShort(AddpetActivity.this, "请填写来自哪");
        } else if (headPic.length() <= 0) {
            ToastUtils.disPlayShort(AddpetActivity.this, "请上传宠物图像");
        } else if (address.getText().length() <= 0) {
            ToastUtils.disPlayShort(AddpetActivity.this, "请选择现居住地名称");
        } else if (petnickname.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请填写宠物昵称");
        } else if (edt_phone.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请填写联系方式");
        } else if (edt_price.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请填写宠物价格");
        } else if (petsex.getText().length() <= 0) {
            ToastUtils.disPlayShort(AddpetActivity.this, "请选择宠物性别");
        } else if (pwtbuild.getText().length() <= 0) {
            ToastUtils.disPlayShort(AddpetActivity.this, "请选择宠物体形");
        } else if (pettype.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请选择宠物类型");
        } else if (user_nickname.getText().length() <= 0) {
            ToastUtils.disPlayShort(this, "请填写主人昵称");
        } else {
            // Saving is deferred to onActivityResult. Any nonzero result code from this screen
            // goes on to preserveInformation.
            Intent intent = new Intent(this, CanchangeDialogActivity.class);
            startActivityForResult(intent, 40);
        }

    }

    /**
     * Collects the form into a Volley form post and sends it with flag 265, whose reply is handled
     * in mHandler.
     */
    private void preserveInformation() {
        String birth = birthday.getText().toString();
        String code = Chipnum.getText().toString();
        String colour = edt_color.getText().toString();
        String fromAreaName = petfrom.getText().toString();
        String liveAreaName = address.getText().toString();
        String name = petnickname.getText().toString();
        String phoneNo = edt_phone.getText().toString();
        String price = edt_price.getText().toString();
        String sex = petsex.getText().toString();
        String somatotype = pwtbuild.getText().toString();
        String type = pettype.getText().toString();
        String userName = user_nickname.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("birth", birth);
        params.put("classId", classId);
        params.put("code", code);
        params.put("colour", colour);
        // The parent ids are sent only when getdate found them. A new pet with no known parents
        // sends neither key.
        if(!fatherId.equals("")) {
            params.put("fatherId", fatherId);
        }
        params.put("fromAreaName", fromAreaName);
        params.put("headPic", headPic);
        params.put("isImmune", isImmune);
        params.put("liveAreaName", liveAreaName);
        if(!motherId.equals(""))

            params.put("motherId", motherId);

        params.put("name", name);
        params.put("phoneNo", phoneNo);
        params.put("price", price);
        // Turns the displayed sex back into the server's code, "0" or "1". Any other text is sent
        // as it is.
        if(sex.equals("公")){
            sex="0";
        }else if(sex.equals("母")){
            sex="1";
        }
        params.put("sex", sex);
        params.put("somatotype", somatotype);
        params.put("type", type);
        // The owner id comes from the application object, not from the form.
        params.put("userId", MyApp.getInstance().getUserId_2());
        params.put("userName", userName);
        postString(Config.PET_ADD, params, mHandler, 265);
    }

    @Override
    protected void onDestroy() {
        // Only a non-null pending xUtils callback is cancelled. Volley requests are cancelled
        // separately in onStop.
        if (cancel != null) {
            cancel.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_close:
                // The close button reports result 10 to the caller, while the back button finishes
                // without setting a result.
                setResult(10);
                finish();
                break;
            case R.id.tv_preserved:
                // Add mode validates first. Link mode goes straight to its confirmation with
                // request 50, and guanlian runs once that screen returns.
                if(key.equals("")){
                    checkInformation();
                }else{
                    Intent intent8 = new Intent(this, SureGuanlianDialogActivity.class);
                    startActivityForResult(intent8, 50);
                }
                break;
            case R.id.ci_userImage:
                // Starts the photo flow. The picked image is uploaded and shown only after the
                // flag 7 reply arrives.
                setTakePhotoSettings(1, 1);
                break;
            case R.id.petclass:
                // The breed result arrives with request 22 and sets both the shown name and
                // classId.
                Intent intent2 = new Intent(this, SecondPetClassActivity.class);
                startActivityForResult(intent2, 22);
                break;
            case R.id.sexchose:
                // Each popup subclass writes the chosen entry to its text view. position indexes
                // the same array passed to the popup.
                new Mypoplist(sexs, this, sexchose) {
                    @Override
                    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
                        petsex.setText(sexs[position]);

                    }
                }.showWindow();
                break;
            case R.id.buildchose:
                new Mypoplist(builds, this, buildchose) {
                    @Override
                    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pwtbuild.setText(builds[position]);
                    }
                }.showWindow();
                break;
            case R.id.typechose:
                new Mypoplist(types, this, typechose) {
                    @Override
                    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pettype.setText(types[position]);
                    }
                }.showWindow();
                break;
            case R.id.birthday:
                // The chosen date is not stored directly. getPetAges first checks it against today
                // and writes birthday and age only when it is valid.
                new MyTimepicker(this) {
                    @Override
                    protected void onItemClick(int year, int month, int day) {
                        getPetAges(year, month, day);
                    }
                }.show(ll_parent);
                break;
            case R.id.address:
                // The result arrives with request 30. Only the "city" extra is used.
                Intent intent3 = new Intent(this, AddressActivity.class);
                startActivityForResult(intent3, 30);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("chen","resultCode:"+resultCode);
        // The camera path uses only the first item in the list.
        if (data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            showImg(images.get(0).path);
        } else if (data == null && requestCode == REQUEST_CODE_SELECT) {
            Toast.makeText(AddpetActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
        }
        if (data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Each picked image is uploaded on its own. Each flag 7 reply overwrites headPic, so
            // the last reply to arrive wins.
            for (ImageItem img : images) {
                showImg(img.path);
            }
        } else if (data == null && requestCode == IMAGE_PICKER) {
            Toast.makeText(AddpetActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
        }
        if (resultCode != 0) {
            switch (requestCode) {
                case 22:
                    // The breed screen must answer with result code 22 and the address screen with
                    // 30. Any other nonzero code is ignored for these requests.
                    if (resultCode == 22) {
                        String petvalue = data.getExtras().getString("petclass");
                        classId = data.getExtras().getString("classid");
                        petclass.setText(petvalue);
                    }
                    break;
                case 30:
                    if (resultCode == 30) {
                        String city = data.getExtras().getString("city");
                        address.setText(city);
                    }
                    break;
                // Requests 40 and 50 act on any nonzero result, including RESULT_OK (-1).
                // Cancelling returns 0, which is skipped above.
                case 40:
                    preserveInformation();
                    break;
                case 50:
                    guanlian();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks a picked birth date against today and shows the age, using the now fields that
     * setview set. Example: birth month 8 with nowmonth 3 in a later year gives age_month 3+12-8=7
     * and age_year one less than the year difference. The day is ignored when the years differ.
     */
    private void getPetAges(int year, int month, int day) {
        int age_year = 0;
        int age_month = 0;
        int age_day = 0;
        if (nowyear - year > 0) {
            if (nowmonth - month < 0) {
                age_month = nowmonth + 12 - month;
                age_year = nowyear - year - 1;
                birthday.setText(year + "-" + month + "-" + day);
            } else {
                age_month = nowmonth - month;
                age_year = nowyear - year;
            }
            age.setText(age_year + "年" + age_month + "个月");
            birthday.setText(year + "-" + month + "-" + day);
        } else if (nowyear - year == 0) {
            if (nowmonth - month < 0) {
                ToastUtils.disPlayShort(AddpetActivity.this, "出生日期超过当前时间");
            } else if (nowmonth - month == 0) {
                if (nowday - day >= 0) {
                    birthday.setText(year + "-" + month + "-" + day);
                    age_day = nowday - day;
                    age.setText(age_day + "天");
                } else {
                    ToastUtils.disPlayShort(AddpetActivity.this, "出生日期超过当前时间");
                }
            } else if (nowmonth - month > 0) {
                // Here nowmonth is greater than month, so nowmonth is at least 2 and nowmonth - 1
                // always matches one of the cases below.
                age_month = nowmonth - month;
                if (nowday - day >= 0) {
                    age_day = nowday - day;
                } else {
                    // When today's day is before the birth day, one month is borrowed and a month
                    // length is added. The length is that of the month before nowmonth. Example:
                    // nowmonth 5, nowday 5, day 20 gives 5 + 30 - 20 = 15 days.
                    age_month = age_month - 1;
                    switch (nowmonth - 1) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            age_day = nowday + 31 - day;
                            break;
                        case 2:
                            if ((nowyear % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                                age_day = nowday + 29 - day;
                            } else {
                                age_day = nowday + 28 - day;
                            }
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            age_day = nowday + 30 - day;
                            break;
                    }
                }
                birthday.setText(year + "-" + month + "-" + day);
                // When the month borrow brings the month count to zero, only days are shown.
                // Example: nowmonth 7, nowday 10, month 6, day 28 gives age_month 0 and
                // 10+30-28=12 days.
                if (age_month == 0) {
                    age.setText(age_day + "天");
                } else {
                    age.setText(age_month + "个月" + age_day + "天");
                }

            }
        } else {
            ToastUtils.disPlayShort(AddpetActivity.this, "出生日期超过当前时间");
        }
    }

    /**
     * Builds a crop intent with a 1:1 aspect and the given output size. The result comes back to
     * onActivityResult under requestCode, with the bitmap inline because "return-data" is true.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the base64 image and the user id with flag 7. The loading dialog shown here is closed
     * by the handler.
     */
    public void sendHeadImage(String image) {
        showLD(getResources().getString(R.string.showLD));

        Map<String, String> params = new HashMap<String, String>();
        params.put("image", image);
        params.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.New_UP_IMAGE, params, mHandler, 7);
    }

    /**
     * The permission request does not block, so the picker below opens whether or not it is
     * granted. cropWidth and cropHeight are not read in this body.
     */
    public void setTakePhotoSettings(int cropWidth, int cropHeight) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Names the file with the current milliseconds, so each call gets a new path under temp,
        // and creates the folder if needed.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        newimgCropPicker.show();
    }
    /**
     * Request codes for the two image picker launches. They differ from 22, 30, 40 and 50, so the
     * switch in onActivityResult never matches them.
     */
    private final int IMAGE_PICKER = 100;
    private final int REQUEST_CODE_SELECT = 101;
    /**
     * Decodes the picked file to a bitmap, turns it into base64 text and uploads it. An
     * inSampleSize below 1 is treated as 1 by BitmapFactory, so the image is decoded at full size.
     */
    private void showImg(String imagePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 0;
        bitmap = BitmapFactory.decodeFile(imagePath,option);
        headerPath = FileUtil2.Bitmap2StrByBase64(bitmap);
        sendHeadImage(headerPath);
    }

    @Override
    protected void showLD(String msg) {
        if (!this.isFinishing())
            progress = CustomProgress.show(this, msg, true, null);
    }

    @Override
    protected void cancelLD() {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public void closeInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static List<Context> contexts = new ArrayList<>();

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.cancelAll(this);
    }

    /**
     * body为string的请求
     *
     * @param url 请求地址
     */
    @Override
    protected void postString(String url, final Map<String, String> params, final Handler handler, final int flag) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 通知handler当前请求结果
                        Message msg = handler.obtainMessage();
                        msg.what = SUCCESS;
                        msg.arg1 = flag;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors carry no arg1 flag, so the FAIL branch cannot tell which request failed
                // and shows one toast for all of them.
                Message msg = handler.obtainMessage();
                msg.what = FAIL;
                msg.obj = error.toString();
                if (handler != null)
                    handler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // Sets the first attempt's timeout to 50000 ms and keeps Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addRequest(stringRequest, this);
    }

}
