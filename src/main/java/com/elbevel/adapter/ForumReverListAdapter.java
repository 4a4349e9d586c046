/*
 * Binds each reply of a forum thread to a recycled list item, showing the author, avatar, time,
 * text and like state, plus a quoted parent reply when there is one. Avatar and reply-button taps
 * go to the caller's Handler as Messages that carry the row's user or reply id and its position. A
 * like tap posts to the like URL with the current token and updates the row in place on a
 * "success" flag. With no token, a dialog offers to open the login screen instead.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.bean.ForumRever;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.LoginActivity;
import com.fenlerio.utils.CircleTransform;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

import me.chensir.expandabletextview.ExpandableTextView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForumReverListAdapter extends BaseAdapter {
    private List<ForumRever.RowsEntity> list;
    private Context context;
    private int offset;
    private Handler handler;
    private String informationId;
    /**
     * Holds the row bound by the latest getView call and is overwritten on every call, which is
     * why the click listeners read list.get(position) and not this field.
     */
    private ForumRever.RowsEntity rowsEntity;
    /**
     * A null token means logged out; the like listener reads it at click time, so setToken changes
     * how rows that are already bound behave.
     */
    private String token;
    /**
     * Replaced by a new login dialog on each logged-out like tap; the dialog's button dismisses
     * whatever dialog this field holds at that moment.
     */
    private AlertDialog dialog;


    public void setToken(String token) {
        this.token = token;
    }

    public ForumReverListAdapter(List<ForumRever.RowsEntity> list, Context context, String token, Handler handler,
                                 String informationId, int offset, AlertDialog dialog) {
        this.list = list;
        this.context = context;
        this.token = token;
        this.handler = handler;
        this.informationId = informationId;
        this.offset = offset;
        this.dialog = dialog;
    }


    /**
     * Appends to the same list object the constructor stored, so the caller's list grows as well,
     * then refreshes the views.
     */
    public void addList(List<ForumRever.RowsEntity> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the child views only when there is no recycled view; the holder is
        // kept in the view's tag for reuse.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_rever_lv_layout2, null);
            holder.backName = (TextView) convertView.findViewById(R.id.forum_rever_list_rever_name);
            holder.backTime = (TextView) convertView.findViewById(R.id.forum_rever_list_rever_time);
            holder.backContent = (ExpandableTextView) convertView.findViewById(R.id.forum_rever_list_rever_content);
            holder.time = (TextView) convertView.findViewById(R.id.forum_rever_time);
            holder.zanNum = (TextView) convertView.findViewById(R.id.forum_rever_front_zan);
            holder.content = (ExpandableTextView) convertView.findViewById(R.id.forum_rever_content);
            holder.title = (TextView) convertView.findViewById(R.id.forum_rever_username);
            // Captures the layout's own title colours before any level colour is applied, so a
            // recycled view tinted for one row can be reset for the next.
            holder.titleColors = holder.title.getTextColors();
            holder.headImg = (ImageView) convertView.findViewById(R.id.forum_rever_headimg);
            holder.zanImg = (ImageView) convertView.findViewById(R.id.forum_rever_img_zan);
            holder.zan = (LinearLayout) convertView.findViewById(R.id.forum_rever_zan);
            holder.back = (LinearLayout) convertView.findViewById(R.id.forum_rever_ping);
            holder.parentBelow = (RelativeLayout) convertView.findViewById(R.id.forum_rever_list_below);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        rowsEntity = list.get(position);
        // The quote block is shown only for a non-empty parent name; setting it GONE otherwise
        // keeps a recycled view from showing an old quote.
        if (!TextUtils.isEmpty(rowsEntity.getParentName())) {
            holder.parentBelow.setVisibility(View.VISIBLE);
            holder.backName.setText(rowsEntity.getParentName());
            // Keeps characters 5 to 15, so a "yyyy-MM-dd HH:mm:ss" string becomes "MM-dd HH:mm";
            // unlike the reply's own time below, this call is not inside a try.
            holder.backTime.setText(rowsEntity.getParentCreateTime().substring(5, 16));
            holder.backContent.setText(rowsEntity.getParentContent());
            // Height is set back to wrap content on every bind, so text of a different length gets
            // its own height in a recycled view.
            holder.backContent.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        } else {
            holder.parentBelow.setVisibility(View.GONE);
        }

        // A URL starting with "http" is loaded as it is; anything else, null included, is appended
        // to Config.URL, so a null avatar becomes a path ending in "null" and falls back to the
        // error drawable if the load fails.
        if (rowsEntity.getUserHeadPic() != null && rowsEntity.getUserHeadPic().startsWith("http")) {
            Picasso.with(context)
                    .load(rowsEntity.getUserHeadPic())
                    .resize(500, 500)
                    .transform(new CircleTransform())
                    .error(R.drawable.rz_avatar_nor)
                    .placeholder(R.drawable.rz_avatar_nor)
                    .into(holder.headImg);

        } else {
            Picasso.with(context)
                    .load(Config.URL + rowsEntity.getUserHeadPic())
                    .resize(500, 500)
                    .transform(new CircleTransform())
                    .error(R.drawable.rz_avatar_nor)
                    .placeholder(R.drawable.rz_avatar_nor)
                    .into(holder.headImg);
        }


        holder.title.setText(rowsEntity.getUserName());
        int level = rowsEntity.getLevel();
        // Level 2 names are drawn in red and level 3 names in magenta; every other level gets the
        // saved default colours.
        if (level == 2) {
            holder.title.setTextColor(Color.rgb(255, 0, 0));
        } else if (level == 3) {
            holder.title.setTextColor(Color.rgb(235, 0, 255));
        } else {
            holder.title.setTextColor(holder.titleColors);
        }


        // If the create time is missing or shorter than 16 characters, the exception is caught and
        // the time view keeps whatever text it had before.
        try {
            String creatTime = rowsEntity.getCreateTime().substring(5, 16).trim();

            holder.time.setText(creatTime);
        } catch (Exception e) {
            e.printStackTrace();

        }
        holder.content.setText(rowsEntity.getContent());
        holder.content.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Listeners are set again on every bind so that each one captures this row's position
        // rather than that of the row the view last showed.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 6 marks an avatar tap, with the user id in obj and the position in arg1.
                Message message = new Message();
                message.obj = list.get(position).getUserId();
                message.what = 6;
                message.arg1 = position;
                handler.sendMessage(message);

            }
        });

        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 4 marks a reply tap, with the reply id in obj and the position in arg1.
                Message message = new Message();
                message.obj = list.get(position).getId();
                message.what = 4;
                message.arg1 = position;
                handler.sendMessage(message);

            }
        });

        // An amazing value of 0 means the current user has not liked this reply; any other value
        // shows the liked icon.
        if (rowsEntity.getAmazing() == 0) {
            holder.zanImg.setImageResource(R.drawable.zixun_like);
        } else {
            holder.zanImg.setImageResource(R.drawable.zixun_like2);
        }

        // Converted to a String because setText with an int would be read as a resource id.
        holder.zanNum.setText("" + rowsEntity.getAmazingCount());

        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token != null) {
                    // Already-liked rows send no request and only show a toast.
                    if (list.get(position).getAmazing() == 0) {

                        RequestParams params = new RequestParams(Config.FORUM_REVER_ZAN_URL);
                        // The reply id goes as a string body parameter, and the token is sent
                        // under the Config.USERNAME key.
                        params.addBodyParameter("postRepliesId", list.get(position).getId() + "");
                        params.addBodyParameter(Config.USERNAME, token);

                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                IsTure isTure = new Gson().fromJson(result, IsTure.class);
                                // The like request counts as successful only when the flag is
                                // "success": the row is then stored as liked, one more like, and
                                // shown again. Otherwise the server's message is shown.
                                if (!"success".equals(isTure.getFlag())) {
                                    Toast.makeText(context, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    list.get(position).setAmazing(1);
                                    list.get(position).setAmazingCount(list.get(position).getAmazingCount() + 1);
                                    notifyDataSetChanged();
                                }
                            }

                            // Errors, cancellation and completion are ignored, so a failed request
                            // leaves the row unchanged and shows nothing.
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    } else {
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Logged out: builds a fresh dialog from the alert layout whose button closes
                    // it and opens LoginActivity.
                    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alertdialog_layout, null);
                    dialog = new AlertDialog.Builder(context).setView(dialogView).create();
                    TextView textView = (TextView) dialogView.findViewById(R.id.alert_text);
                    textView.setText("尚未登录，是否去登录");
                    TextView button = (TextView) dialogView.findViewById(R.id.alert_button);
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

        return convertView;
    }

    /**
     * Caches the child views of one inflated item, along with the title's default colours.
     */
    class ViewHolder {
        TextView title, time, zanNum, backName, backTime;
        ExpandableTextView content, backContent;
        ImageView headImg, zanImg;
        LinearLayout zan, back;
        RelativeLayout parentBelow;
        ColorStateList titleColors;
    }

}
