/*
 * Fills each comment row of a list with avatar, name, time, expandable text and like count, and
 * handles liking a comment. Avatar taps go to the adapter's own onClick, which sends the tapped
 * user's id to the handler supplied by the caller. A like tap by a logged-in user posts to
 * Config.REVER_ZAN_URL and updates the row when the flag is "success"; without a login it shows a
 * dialog leading to the login screen. addList and clear change the list given to the constructor,
 * which setData reads, and then refresh the views.
 */
package com.elbevel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.bean.IsTure;
import com.elbevel.bean.ReverList;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.LoginActivity;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.CircleTransform;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

import me.chensir.expandabletextview.ExpandableTextView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReverAdapter extends MyBaseAdapter<ReverList.RowsEntity> implements View.OnClickListener {
    private Context context;
    private List<ReverList.RowsEntity> list;
    private Handler handler;
    private AlertDialog dialog;
    private String informationId;
    /**
     * The handler receives avatar taps and the dialog field is replaced each time the login prompt
     * is shown.
     */
    public ReverAdapter(List<ReverList.RowsEntity> list, Context context, int layoutId, String token, Handler handler, String informationId,AlertDialog dialog) {
        super(list, context, layoutId);
        this.list = list;
        this.context = context;
        this.handler = handler;
        this.informationId = informationId;
        this.dialog = dialog;

    }

    @Override
    public void addList(List<ReverList.RowsEntity> list1) {
        // Appends to the same list setData reads by position, then refreshes every row.
        list.addAll(list1);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void insert() {
    }

    @Override
    public void setData(com.fenlerio.myadapter.ViewHolder holder, int position) {
        final ReverList.RowsEntity entity = list.get(position);
        //头像
        ImageView headimg = (ImageView) holder.findView(R.id.rever_headimg);
        // An empty avatar address shows the default image; a relative one gets Config.URL in
        // front, and the image is loaded at 50 x 50 and cropped by CircleTransform.
        if (StrUtils.isEmpty(entity.getUserPic())) {
            headimg.setImageResource(R.drawable.photp);
        } else {
            Picasso.with(context).load(
                    entity.getUserPic().startsWith("http")?entity.getUserPic():Config.URL + entity.getUserPic()).resize(50, 50)
                    .transform(new CircleTransform())
                    .into(headimg);
        }
        // The user id rides on the view's tag so the shared onClick can read it; the adapter
        // itself listens on every avatar.
        headimg.setTag(entity.getUserId());
        headimg.setOnClickListener(this);
        //名字
        TextView userName = (TextView) holder.findView(R.id.rever_username);
        userName.setText(entity.getUserName());
        // The name view's own colours are cached on it, under its own id, the first time it is
        // bound, so a reused view that showed a coloured name can be set back for a low-expr row.
        Object defaultColors = userName.getTag(R.id.rever_username);
        if (defaultColors == null) {
            defaultColors = userName.getTextColors();
            userName.setTag(R.id.rever_username, defaultColors);
        }
        // Experience thresholds: 500 to 2999 shows red, 3000 and above magenta, anything lower the
        // cached default; for example 499 stays default, 500 turns red and 3000 turns magenta.
        if (entity.getExpr() >= 500 && entity.getExpr() < 3000) {
            userName.setTextColor(Color.rgb(255, 0, 0));
        } else if(entity.getExpr() >= 3000){
            userName.setTextColor(Color.rgb(235, 0, 255));
        } else {
            userName.setTextColor((ColorStateList) defaultColors);
        }
        //时间
        TextView time = (TextView) holder.findView(R.id.rever_time);
        time.setText(TextUtils.isEmpty(entity.getShowTime()) ? "" : entity.getShowTime());
        //内容
        ExpandableTextView content = (ExpandableTextView) holder.findView(R.id.rever_content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Height is set back to wrap-content on every bind so a height left on a reused view by an
        // earlier row does not carry over.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
        content.setText(entity.getContent());

        //赞
        LinearLayout zanButton = (LinearLayout)holder.findView(R.id.rever_zan);
        final TextView textView = (TextView) holder.findView(R.id.rever_front_zan);
        final ImageView iv = (ImageView) holder.findView(R.id.rever_img_zan);
        // isAmazing 0 shows the unliked icon and 1 the liked one; any other value leaves whatever
        // icon the reused view already had.
        if(entity.getIsAmazing() == 0){
            iv.setImageResource(R.drawable.zixun_like);
        } else if(entity.getIsAmazing() == 1){
            iv.setImageResource(R.drawable.zixun_like2);
        }

        textView.setText(entity.getApproveAmount() + "");

        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user id counts as not logged in and leads to the login prompt; when
                // logged in, only isAmazing 0 sends a request and 1 shows a toast.
                if(MyApp.getInstance().getUserId_2()!=null){
                    if(entity.getIsAmazing() == 0){
                        RequestParams params = new RequestParams(Config.REVER_ZAN_URL);
                        //点赞的评论的id
                        params.addBodyParameter("inforReviewId", entity.getId()+"");
                        // The current user id is sent under the field name held in
                        // Config.USERNAME.
                        params.addBodyParameter(Config.USERNAME,MyApp.getInstance().getUserId_2());
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String json) {
                                // Only the flag "success" updates the icon and the entity; any
                                // other flag shows the server's message and leaves the row as it
                                // was.
                                IsTure isTure = new Gson().fromJson(json, IsTure.class);
                                if ("success".equals(isTure.getFlag())){
                                    iv.setImageResource(R.drawable.zixun_like2);
                                    // The shown count is the entity's count plus one, e.g. 7
                                    // becomes 8. The entity is updated to match.
                                    entity.setIsAmazing(1);
                                    entity.setApproveAmount(entity.getApproveAmount()+1);
                                    textView.setText(entity.getApproveAmount()+"");
                                    RequestParams  params = new RequestParams(Config.REVER_LIST_URL);
                                    params.addBodyParameter("id",informationId);
                                } else {
                                    Toast.makeText(context, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // A network or server error shows a fixed failure toast and leaves
                                // the row unchanged.
                                ToastUtils.disPlayShort(context,"点赞失败！");
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                    else if(entity.getIsAmazing() == 1){
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A new prompt layout is inflated on each tap, and the dialog is stored in the
                    // field so the button listener dismisses the one just shown.
                    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alertdialog_layout,null);
                    dialog = new AlertDialog.Builder(context).setView(view).create();
                    // The zero spacing removes the default padding around the custom view.
                    dialog.setView(view,0,0,0,0);
                    TextView text = (TextView) view.findViewById(R.id.alert_text);
                    text.setText("尚未登录，是否去登录");
                    TextView button = (TextView)view.findViewById(R.id.alert_button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag holds the user id set in setData, and concatenating with "" turns a null tag
        // into the text "null"; the id goes to the handler as obj with what set to 2.
        String id = v.getTag() + "";
        android.os.Message message = Message.obtain();
        message.what = 2;
        message.obj = id;
        handler.sendMessage(message);

    }

}
