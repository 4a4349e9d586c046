/*
 * Drives a RecyclerView that shows one forum post. Position 0 is a header with the post, the rows
 * after it are replies, and the last row is a load-more footer. The constructor casts the host
 * context to InformationCommentsAdapter.INews so the header can hand its WebView to the host, and
 * the header also holds a nested RecAdapter listing the forum's related posts. Likes on the post
 * and on replies are posted to the server with xUtils, and the model and views change only when
 * the server answers "success". Avatar and comment taps become Messages on the supplied Handler.
 * The adapter is itself the click and long-click listener for header views and reply rows, and it
 * tells them apart by view id. addList appends a page of replies.
 */
package com.elbevel.forum.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.bean.ForumInfor;
import com.elbevel.bean.ForumRever;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.forum.emotion.StringUtils;
import com.elbevel.information.adapter.InformationCommentsAdapter;
import com.elbevel.myutil.PerfectAnimation;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.LoginActivity;
import com.elbevel.userCenter.activity.ReportActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.MyTextView;
import com.fenlerio.utils.CircleTransform;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.chensir.expandabletextview.ExpandableTextView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One listener instance serves every header and reply view it is set on, so onClick and
 * onLongClick switch on the view id rather than on the position.
 */
public class ForumInforAdapter extends RecyclerView.Adapter<ForumInforAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * View types returned by getItemViewType. They are chosen only by position: the first row is
     * the header, the last row is the footer, and every row between is a reply.
     */
    private final int FORUM_HEAD = 1;
    private final int FORUM_REVER = 2;
    private final int FORUM_MORE = 3;

    private LayoutInflater inflater;
    private ForumInfor forum;
    private Context context;
    private List<ForumRever.RowsEntity> reverList;
    /**
     * Receives the Messages built by the avatar and comment listeners. The receiver reads obj,
     * what and arg1 from each one.
     */
    private Handler handler;
    /**
     * mZanCount and mZanImg are captured when the header is bound, so the header like callback in
     * onClick can repaint them. They stay null until the header has been bound once.
     */
    private TextView mZanCount;
    private ImageView mZanImg;
    /**
     * Set by casting the context. A context that does not implement INews makes the constructor
     * throw ClassCastException.
     */
    private InformationCommentsAdapter.INews iWeb;
    /**
     * Same list object as forum.getList(). RecAdapter reads from it directly, so its size is the
     * nested list's item count.
     */
    private List<ForumInfor.ListBean> listBeanList;
    /**
     * Holds the most recent login dialog so that its button listener can dismiss it. Each new
     * dialog replaces the one held before.
     */
    private AlertDialog dialog;

    /**
     * forum must be non-null, because getList is called on it at once. A null reply list becomes a
     * new empty list. Any other list is kept by reference, so addList also adds to the caller's
     * list.
     */
    public ForumInforAdapter(Context context, List<ForumRever.RowsEntity> revers, ForumInfor forum, Handler handler) {

        inflater = LayoutInflater.from(context);
        this.forum = forum;
        this.context = context;
        this.handler = handler;
        listBeanList = forum.getList();
        iWeb = (InformationCommentsAdapter.INews) context;
        if (revers == null) {
            reverList = new ArrayList<>();
        } else {
            reverList = revers;
        }


    }


    @Override
    public int getItemViewType(int position) {

        // With 3 replies, position 0 is FORUM_HEAD, positions 1 to 3 are FORUM_REVER, and position
        // 4 (3 + 1) is FORUM_MORE, which matches the item count of 5.
        return position == 0 ? FORUM_HEAD : position == reverList.size() + 1 ? FORUM_MORE : FORUM_REVER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {

            case FORUM_HEAD:
                View itemView = inflater.inflate(R.layout.head_forum_info_layout, parent, false);
                itemView.requestFocus();
                holder = new ViewHolder(itemView);
                break;
            case FORUM_REVER:
                holder = new ViewHolder(inflater.inflate
                        (R.layout.forum_rever_lv_layout2, parent, false));
                break;
            case FORUM_MORE:
                holder = new ViewHolder(inflater.inflate(R.layout.foot_load_more_layout, parent, false));
                break;
            default:
                holder = new ViewHolder(inflater.inflate
                        (R.layout.forum_rever_lv_layout2, parent, false));
                break;

        }

        return holder;
    }

    /**
     * Each view type fills a different subset of ViewHolder fields. The other fields are null for
     * that layout, so each case touches only its own views.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case FORUM_HEAD:

                ForumInfor.PostBean post = forum.getPost();
                holder.title.setText(StringUtils.getEmotionContent(context, holder.title, post.getTitle()));
                holder.title.setOnLongClickListener(this);
                holder.clickCount.setText("" + post.getClickAmount());
                holder.reverCount.setText("" + post.getReviewAmount());
                holder.zanCount.setText("" + post.getApproveAmount());
                // The header's like views are kept in fields so that onClick, which only receives
                // the button, can update the count and icon after a successful like.
                mZanCount = holder.zanCount;
                mZanImg = holder.zanImg;

                // A blank avatar path shows the bundled default image. A value starting with
                // "http" is loaded as is, and any other value is treated as a path relative to
                // Config.URL.
                if (StrUtils.isEmpty(post.getAuthorHeadPic())) {
                    holder.headImg.setImageResource(R.drawable.photp);
                } else if (post.getAuthorHeadPic().startsWith("http")) {
                    Picasso.with(context).load(post.getAuthorHeadPic()).resize(80, 80)
                            .transform(new CircleTransform())
                            .into(holder.headImg);
                } else {
                    Picasso.with(context).load(Config.URL + post.getAuthorHeadPic()).resize(80, 80)
                            .transform(new CircleTransform())
                            .into(holder.headImg);
                }

                holder.headImg.setOnClickListener(this);
                holder.forumType.setText(forum.getPostClassName() + "论坛");
                holder.name.setText(post.getAuthor());
                holder.time.setText("" + post.getShowTime());
                // The adapter never loads the post body itself. The host receives the WebView on
                // every header bind and fills it.
                iWeb.setWeb(holder.webView);
                if (forum.isIsAmazing()) {
                    holder.zanImg.setImageResource(R.drawable.zixun_like2);
                    holder.zanCount.setTextColor(Color.parseColor("#ff6702"));
                } else {
                    holder.zanImg.setImageResource(R.drawable.zixun_like);
                    holder.zanCount.setTextColor(Color.parseColor("#A9A7A9"));
                }

                holder.zanButton.setOnClickListener(this);
                holder.report.setOnClickListener(this);

                // A new LayoutManager and RecAdapter are attached on each header bind, so the
                // related-post list is rebuilt from listBeanList every time the header rebinds.
                holder.resList.setLayoutManager(new LinearLayoutManager(context));
                holder.resList.setAdapter(new RecAdapter());

                break;

            case FORUM_REVER:

                // Subtracting 1 skips the header. Reply row 1 shows reverList index 0.
                final ForumRever.RowsEntity rowsEntity = reverList.get(position - 1);

                if (!TextUtils.isEmpty(rowsEntity.getParentName())) {
                    holder.parentBelow.setVisibility(View.VISIBLE);
                    holder.parentName.setText(rowsEntity.getParentName());
                    // Keeps characters 5 to 15. For a "yyyy-MM-dd HH:mm:ss" shaped string that
                    // leaves "MM-dd HH:mm". The string needs at least 16 characters.
                    holder.parentTime.setText(rowsEntity.getParentCreateTime().substring(5, 16));
                    holder.parentContent.setText(rowsEntity.getParentContent());
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. It is set on every bind so the
                    // height is measured from the text just set.
                    holder.parentContent.getLayoutParams().height = -2;
                } else {
                    holder.parentBelow.setVisibility(View.GONE);
                }

                // Any other value, including null, is appended to Config.URL. The rz_avatar_nor
                // image shows while loading and also when the load fails.
                if (rowsEntity.getUserHeadPic() != null && rowsEntity.getUserHeadPic().startsWith("http")) {
                    Picasso.with(context).load(rowsEntity.getUserHeadPic()).resize(500, 500)
                            .transform(new CircleTransform())
                            .error(R.drawable.rz_avatar_nor)
                            .placeholder(R.drawable.rz_avatar_nor)
                            .into(holder.reverHeadImg);
                } else {
                    Picasso.with(context).load(Config.URL + rowsEntity.getUserHeadPic()).resize(500, 500)
                            .transform(new CircleTransform())
                            .error(R.drawable.rz_avatar_nor)
                            .placeholder(R.drawable.rz_avatar_nor)
                            .into(holder.reverHeadImg);
                }

                holder.userName.setText(rowsEntity.getUserName());
                int level = rowsEntity.getLevel();
                // Level 2 names are red and level 3 names are magenta. Other levels get the
                // layout's color back, so a reused row does not keep an earlier row's color.
                if (level == 2){
                    holder.userName.setTextColor(Color.rgb(255, 0, 0));
                }else if (level == 3){
                    holder.userName.setTextColor(Color.rgb(235, 0, 255));
                }else {
                    holder.userName.setTextColor(holder.userNameColors);
                }
                try{
                // Same 5..16 slice as the quoted reply. A shorter or null time throws, the
                // exception is only printed, and the view keeps whatever text it showed before.
                holder.reverTime.setText(rowsEntity.getCreateTime().substring(5, 16));
                }catch (Exception e){
                    e.printStackTrace();
                }
                holder.reverContent.setText(rowsEntity.getContent());
                holder.reverContent.getLayoutParams().height = -2;


                // 监听评论者人
                holder.reverHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the same what value, 6, as the header avatar at onClick. Here obj
                        // is the reply author's id and arg1 is this row's adapter position.
                        Message message = Message.obtain();
                        message.obj = rowsEntity.getUserId();
                        message.what = 6;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                });


                // 评论通知动态
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // what is 4 here, obj is the reply id and arg1 is the row position. The
                        // Handler's owner decides what to do with it.
                        Message message = Message.obtain();
                        message.obj = rowsEntity.getId();
                        message.what = 4;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                });

                // getAmazing() is 0 when the reply is not yet liked. Any other value shows the
                // filled icon and the highlight color.
                if (rowsEntity.getAmazing() == 0) {
                    holder.reverZanImg.setImageResource(R.drawable.zixun_like);
                    holder.reverZanNum.setTextColor(Color.parseColor("#A9A7A9"));
                } else {
                    holder.reverZanImg.setImageResource(R.drawable.zixun_like2);
                    holder.reverZanNum.setTextColor(Color.parseColor("#ff6702"));
                }

                holder.reverZanNum.setText("" + rowsEntity.getAmazingCount());
                //评论点赞
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A null user id is the logged-out case. It shows the login dialog instead
                        // of sending a request.
                        final String userId = MyApp.getInstance().getUserId_2();


                        if (userId != null) {

                            // A like is sent only for an unliked reply. A reply already liked just
                            // shows a toast and makes no request.
                            if (rowsEntity.getAmazing() == 0) {


                                // 加载点赞

                                RequestParams params = new RequestParams(Config.FORUM_REVER_ZAN_URL);
                                params.addBodyParameter("postRepliesId", "" + rowsEntity.getId());
                                params.addBodyParameter(Config.USERNAME, userId);
                                // The reply id and the current user id go as body fields. Errors
                                // and cancellation are ignored, so a failed request leaves the row
                                // unchanged.
                                x.http().post(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        IsTure isTure = new Gson().fromJson(result, IsTure.class);
                                        // The literal "success" is compared first, so a null flag
                                        // falls to the else branch and its message is toasted.
                                        if ("success".equals(isTure.getFlag())) {

                                            // The shown count is the entity's count plus one, for
                                            // example 4 becomes 5. rowsEntity keeps the like and
                                            // the count, for a second tap and a rebind.
                                            int zanCount = rowsEntity.getAmazingCount();
                                            rowsEntity.setAmazing(1);
                                            rowsEntity.setAmazingCount(zanCount + 1);
                                            holder.reverZanNum.setText("" + (zanCount + 1));
                                            holder.reverZanNum.setTextColor(Color.parseColor("#ff6702"));
                                            holder.reverZanImg.setImageResource(R.drawable.zixun_like2);

                                            // 点赞动画
                                            PerfectAnimation animation = new PerfectAnimation(context);
                                            animation.setText("+1");
                                            // The "+1" animation is anchored on the reply's like
                                            // view. It is created after the model and views are
                                            // already updated.
                                            animation.show(holder.zan);
                                        } else {
                                            Toast.makeText(context, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable, boolean b) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException e) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            } else {
                                Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            // The dialog is stored in the field before show(), because the button
                            // listener dismisses it through that field. This path opens
                            // LoginActivity.
                            LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context)
                                    .inflate(R.layout.alertdialog_layout, null);
                            dialog = new AlertDialog.Builder(context)
                                    .setView(dialogView)
                                    .create();

                            TextView text = (TextView) dialogView.findViewById(R.id.alert_text);
                            text.setText("尚未登录，是否去登录");
                            TextView button = (TextView) dialogView.findViewById(R.id.alert_button);
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                }
                            });
                            dialog.show();

                        }
                    }
                });

                // The row's position is stored as the tag. onLongClick reads it back to find the
                // reply to report or copy.
                holder.item.setOnLongClickListener(this);
                holder.item.setTag(position);
                break;
            case FORUM_MORE:
                // getItemCount() - 2 is the reply count. The footer shows only when that count is
                // a nonzero multiple of 20. Example: 20 replies give 22 items and the footer
                // shows, 25 give 27 and it hides, and 0 give 2 and it hides.
                if ((getItemCount() - 2) % 20 == 0 && getItemCount() != 2) {
                    holder.item.setVisibility(View.VISIBLE);
                } else {
                    holder.item.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {

        // There is always one header row and one footer row, so an empty reply list still gives 2
        // items.
        return reverList.size() + 2;
    }


    /**
     * rows must be non-null, because addAll throws on null. Example: 20 replies plus 20 new ones
     * give 42 items. Positions 21..40 are notified as inserted (42 - 20 - 1 = 21), which are the
     * new replies, and the footer, now at 41, is rebound for the new count.
     */
    public void addList(List<ForumRever.RowsEntity> rows) {
        reverList.addAll(rows);
        int size = rows.size();
        notifyItemRangeInserted(getItemCount() - size - 1, size);
        notifyItemChanged(getItemCount() - 1);
    }
    /**
     * Handles only the three header views registered in onBindViewHolder: the like button, the
     * report link and the author avatar.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.forum_infor_zanbutton:

                if (MyApp.getInstance().getUserId_2() != null) {
                    // Only the isIsAmazing flag is checked. It is set to true after a like
                    // succeeds here.
                    if (forum.isIsAmazing()) {
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            // 加载点赞

                            RequestParams params = new RequestParams(Config.FORUM_INFOR_ZAN_URL);
                            // Sends the post id and the current user id. The like state is read
                            // from the forum object, not from the views.
                            params.addBodyParameter("postId", "" + forum.getPost().getId());
                            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.logWrite("chen", result);
                                    IsTure isTure = new Gson().fromJson(result, IsTure.class);
                                    if ("success".equals(isTure.getFlag())) {


                                        // Updates the header views saved during binding. The
                                        // displayed count is the post's approve amount plus one,
                                        // kept in the post with the like for a rebind.
                                        int praiseNum = forum.getPost().getApproveAmount();
                                        forum.setIsAmazing(true);
                                        forum.getPost().setApproveAmount(praiseNum + 1);
                                        // mZanCount and mZanImg come from the header bind, which
                                        // has already run, because the button lives in that
                                        // header.
                                        mZanCount.setText("" + (praiseNum + 1));
                                        mZanCount.setTextColor(Color.parseColor("#ff6702"));
                                        mZanImg.setImageResource(R.drawable.zixun_like2);
                                        // 点赞动画
                                        PerfectAnimation animation = new PerfectAnimation(context);
                                        animation.setImage(R.drawable.zixun_btn_zan2);
                                        // v is the tapped header like button, so the animation
                                        // appears over it.
                                        animation.show(v);
                                    } else {
                                        Toast.makeText(context, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {

                                }

                                @Override
                                public void onCancelled(CancelledException e) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        } catch (Exception e) {

                            // Catches only what is thrown while the request is being built and
                            // sent. Exceptions are printed and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                } else {
                    checkLogin();
                }
                break;
            case R.id.forum_infor_report:
                // type "0" marks a report on the post itself. Reply reports in onLongClick send
                // type "1" with the reply id.
                Intent i = new Intent(context, ReportActivity.class);
                i.putExtra("postId", "" + forum.getPost().getId());
                i.putExtra("type", "0");
                context.startActivity(i);
                break;
            case R.id.forum_infor_headimage:

                // Same what value as a reply avatar tap. arg1 is 0, the header's position, and obj
                // is the post author's id.
                Message message = Message.obtain();
                message.obj = forum.getPost().getAuthorId();
                message.what = 6;
                message.arg1 = 0;
                handler.sendMessage(message);
                break;
        }


    }

    /**
     * Builds a fresh login prompt each time and stores it in dialog so the button can dismiss it.
     * This path opens NewLoginActivity.
     */
    private void checkLogin() {
        LinearLayout dialogView = (LinearLayout) inflater
                .inflate(R.layout.alertdialog_layout, null);
        dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        // The five-argument setView sets zero spacing around the custom view inside the dialog.
        dialog.setView(dialogView, 0, 0, 0, 0);

        TextView text = (TextView) dialogView.findViewById(R.id.alert_text);
        text.setText("尚未登录，是否去登录");
        TextView button = (TextView) dialogView.findViewById(R.id.alert_button);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, NewLoginActivity.class));
            }
        });
        dialog.show();

    }

    /**
     * The title long-click copies the post title. The default case serves reply rows, which get
     * their listener and their position tag in onBindViewHolder.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.forum_infor_title:

                ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //将文本内容放到系统剪贴板里。
                clipBoard.setPrimaryClip(ClipData
                        .newPlainText("copy text", forum.getPost().getTitle()));
                ToastUtils.disPlayShort(context, "标题已成功复制到剪贴板");

                break;

            default:
                // When logged out, the login dialog is shown and false is returned, so the
                // long-click is not consumed. Every other path returns true.
                if (MyApp.getInstance().getUserId_2() == null){
                    checkLogin();
                    return false;
                }
                // The tag is the adapter position set at bind time. Each menu action subtracts 1
                // to index reverList.
                final int position = (int) v.getTag();
                PopupMenu popupMenu = new PopupMenu(context, v, Gravity.CENTER);
                popupMenu.getMenuInflater().inflate(R.menu.report_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.report_confirm:
                                Intent intent = new Intent(context, ReportActivity.class);
                                // The reply is looked up when the menu item is picked, using the
                                // position saved when the menu opened.
                                intent.putExtra("postId", "" + reverList.get(position - 1).getId());
                                intent.putExtra("type", "1");
                                context.startActivity(intent);
                                break;
                            case R.id.report_copy:
                                ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipBoard.setPrimaryClip(ClipData
                                        .newPlainText("copy text", reverList.get(position - 1).getContent()));
                                ToastUtils.disPlayShort(context, "评论内容已成功复制到剪贴板");
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;

        }
        return true;
    }

    /**
     * One holder class serves the header, reply and footer layouts. findViewById returns null for
     * ids missing from the inflated layout, so only that layout's fields are set, and item is set
     * for every layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View item;

        //      head
        MyTextView title;
        TextView clickCount;
        TextView reverCount;
        TextView forumType;
        TextView name;
        TextView time;
        WebView webView;

        TextView report;
        ImageView headImg;
        TextView zanCount;
        ImageView zanImg;
        View zanButton;

        RecyclerView resList;

        //        rever
        TextView userName;
        /**
         * The reply name's original colors, taken from the layout before any bind changes them.
         * They are restored for levels other than 2 and 3 so a reused row drops an earlier row's
         * red or magenta.
         */
        ColorStateList userNameColors;
        TextView reverZanNum;
        TextView parentName;
        TextView parentTime;
        TextView reverTime;
        ImageView reverHeadImg;
        ImageView reverZanImg;
        View comment;
        View zan;
        ExpandableTextView reverContent;

        View parentBelow;
        ExpandableTextView parentContent;


        public ViewHolder(View itemView) {
            super(itemView);

            item = itemView;
            title = (MyTextView) itemView.findViewById(R.id.forum_infor_title);
            clickCount = (TextView) itemView.findViewById(R.id.forum_infor_look_num);
            reverCount = (TextView) itemView.findViewById(R.id.forum_infor_rever_num);
            forumType = (TextView) itemView.findViewById(R.id.forum_infor_type);
            name = (TextView) itemView.findViewById(R.id.forum_infor_name);
            time = (TextView) itemView.findViewById(R.id.forum_infor_louzhu_time);
            report = (TextView) itemView.findViewById(R.id.forum_infor_report);
            zanCount = (TextView) itemView.findViewById(R.id.forum_infor_zan_num);
            headImg = (ImageView) itemView.findViewById(R.id.forum_infor_headimage);
            zanImg = (ImageView) itemView.findViewById(R.id.forum_infor_zan_img);
            webView = (WebView) itemView.findViewById(R.id.forum_infor_webview);
            zanButton = itemView.findViewById(R.id.forum_infor_zanbutton);
            resList = (RecyclerView) itemView.findViewById(R.id.forum_rec_list);

            userName = (TextView) itemView.findViewById(R.id.forum_rever_username);
            // Header and footer layouts have no username view. The null check keeps their
            // userNameColors null and avoids a NullPointerException.
            if (userName != null) {
                userNameColors = userName.getTextColors();
            }
            reverZanNum = (TextView) itemView.findViewById(R.id.forum_rever_front_zan);
            parentName = (TextView) itemView.findViewById(R.id.forum_rever_list_rever_name);
            parentTime = (TextView) itemView.findViewById(R.id.forum_rever_list_rever_time);
            reverTime = (TextView) itemView.findViewById(R.id.forum_rever_time);
            reverHeadImg = (ImageView) itemView.findViewById(R.id.forum_rever_headimg);
            reverZanImg = (ImageView) itemView.findViewById(R.id.forum_rever_img_zan);
            comment = itemView.findViewById(R.id.forum_rever_ping);
            zan = itemView.findViewById(R.id.forum_rever_zan);

            parentBelow = itemView.findViewById(R.id.forum_rever_list_below);
            reverContent = (ExpandableTextView) itemView.findViewById(R.id.forum_rever_content);
            parentContent = (ExpandableTextView) itemView.findViewById(R.id.forum_rever_list_rever_content);


        }
    }

    /**
     * Lists the forum's related posts inside the header. It reads the outer adapter's context and
     * listBeanList, so it can only be created from a ForumInforAdapter instance.
     */
    public class RecAdapter extends RecyclerView.Adapter<RecAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_listview_layout,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ForumInfor.ListBean bean = listBeanList.get(position);

            holder.forumVisit.setText("" + bean.getClickAmount());
            holder.forumRever.setText("" + bean.getReviewAmount());
            holder.forumTitle.setText(bean.getTitle());
            // An empty or null last-reply time leaves the field blank. Otherwise
            // SetTime.timeOprate formats it.
            if (TextUtils.isEmpty(bean.getLastReplyTime())) {
                holder.forumTime.setText("");
            } else {
                holder.forumTime.setText(SetTime.timeOprate(bean.getLastReplyTime()));
            }
            holder.forumName.setText("" + bean.getAuthor());


            // Unlike the avatars, the title picture is loaded without the Config.URL prefix. A
            // blank value shows wode_banner_bg instead.
            if (!TextUtils.isEmpty(bean.getTitlePicture())) {
                Picasso.with(context).load(bean.getTitlePicture()).resize(500, 500).into(holder.forumPic);
            } else {
                holder.forumPic.setImageResource(R.drawable.wode_banner_bg);
            }

            // A tap opens ForumInforActivity again, with the related post's id as informationId.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.startActivity(new Intent(context, ForumInforActivity.class)
                            .putExtra("informationId", "" + bean.getId()));
                }
            });

        }

        @Override
        public int getItemCount() {
            return listBeanList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView forumTitle;
            TextView forumName;
            ImageView forumPic;
            TextView forumTime;
            TextView forumVisit;
            TextView forumRever;

            public ViewHolder(View itemView) {
                super(itemView);

                // The shared list item layout carries sticky, essential and hot markers. They are
                // hidden once per holder, because this list never shows them.
                itemView.findViewById(R.id.forum_listview_sticky).setVisibility(View.GONE);
                itemView.findViewById(R.id.forum_listview_essential).setVisibility(View.GONE);
                itemView.findViewById(R.id.forum_listview_hot).setVisibility(View.GONE);

                forumTitle = (TextView) itemView.findViewById(R.id.forum_listview_title);
                forumTime = (TextView) itemView.findViewById(R.id.forum_listview_time);
                forumName = (TextView) itemView.findViewById(R.id.forum_listview_name);
                forumVisit = (TextView) itemView.findViewById(R.id.forum_list_visit);
                forumRever = (TextView) itemView.findViewById(R.id.forum_listview_rever);
                forumPic = (ImageView) itemView.findViewById(R.id.forum_listview_pic);

            }
        }
    }

}
