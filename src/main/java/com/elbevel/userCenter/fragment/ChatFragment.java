/*
 * Shows the stored list of chat conversations and opens a conversation when a row is tapped.
 * loadMessage reads the conversation list as JSON from shared preferences under "personInfosBean",
 * resets its message count, writes it back and hands its list to ChatAdapter. Tapping a row clears
 * that row's unread state, saves the whole bean again and starts ConnectServiceActivity for a
 * result. When that activity returns, onActivityResult calls loadMessage again, so the list is
 * rebuilt from what was saved. The field personInfosBean is shared between loadMessage and the
 * adapter's click handler, so loadMessage must run before any row can be tapped.
 */
package com.elbevel.userCenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseFragment;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.fenlerio.IM.PersonInfoBean;
import com.fenlerio.IM.PersonInfos;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表
 */

public class ChatFragment extends BaseFragment {
    /**
     * Cached fragment returned by newInstance, so repeated calls reuse one fragment until it is
     * destroyed.
     */
    public static BaseFragment instance;
    private Context context;
    private View view;

    public static BaseFragment newInstance() {
        if (instance == null) {
            instance = new ChatFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clear the cache if it still points at this fragment, so destroying an older
        // instance cannot drop a newer cached one.
        if (instance == this) {
            instance = null;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating, for the adapter and for the shared-preference reads and writes.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_chat_layout, null);
        // initView must run first because loadMessage sets the adapter on chatList, which initView
        // looks up.
        initView();
        loadMessage();
        return view;
    }
    private RecyclerView chatList;
    private ChatAdapter adapter;
    private PersonInfoBean personInfosBean;
    private void loadMessage() {
        String personInfosBeanStr = (String) SharePreUtils.getData(context,"personInfosBean","");
        // An empty stored value means no conversations were saved, so no adapter is set and the
        // list stays blank.
        if(personInfosBeanStr != null && personInfosBeanStr.length() > 0){
            personInfosBean = new Gson().fromJson(personInfosBeanStr,PersonInfoBean.class);
            // Opening the chat list counts as seeing all messages, so the total count is zeroed
            // and saved back.
            personInfosBean.setMessageCount(0);
            // The adapter gets the bean's own list, which the click handler later reaches through
            // personInfosBean.
            adapter = new ChatAdapter(context,personInfosBean.getPersonInfos());
            chatList.setAdapter(adapter);
            SharePreUtils.setData(context,"personInfosBean",new Gson().toJson(personInfosBean));
        }
    }

    private void initView() {
        TwinklingRefreshLayout twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);
        twinkRefresh.setOverScrollRefreshShow(false);
        // No refresh listener is attached, so the layout here only provides over-scroll behaviour
        // around the list.
        twinkRefresh.setPureScrollModeOn();
        chatList = (RecyclerView) view.findViewById(R.id.chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Binds each stored conversation to an item_news row with avatar, name, last message, time and
     * an unread badge.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder>{
        private Context context;
        private List<PersonInfos> personInfoList;

        public ChatAdapter(Context context, List<PersonInfos> personInfos) {
            this.context = context;
            // A null list becomes an empty one so getItemCount never sees null; a non-null list is
            // kept by reference, not copied.
            if(personInfos!=null){
                this.personInfoList = personInfos;
            }else{
                this.personInfoList = new ArrayList<>();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news,parent,false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消除私聊消息
                    personInfosBean.getPersonInfos().get(position).setIsNew(false);
                    // Clearing both flags makes the badge hidden on the next bind, and saving
                    // before leaving keeps this when loadMessage re-reads preferences.
                    personInfosBean.getPersonInfos().get(position).setUnReadMsg(0);
                    SharePreUtils.setData(context, "personInfosBean", new Gson().toJson(personInfosBean));
                    // Request code 100; whatever the result, onActivityResult reloads the list. An
                    // empty store id is sent as 0.
                    startActivityForResult(
                            new Intent(context, ConnectServiceActivity.class)
                                    .putExtra("userId",personInfosBean.getPersonInfos().get(position).getUserId())
                                    .putExtra("storeName", personInfosBean.getPersonInfos().get(position).getName())
                                    .putExtra("storeId", Integer.parseInt(TextUtils.isEmpty(personInfosBean.getPersonInfos().get(position).getStoreId())?"0":personInfosBean.getPersonInfos().get(position).getStoreId()))
                                    .putExtra("storeHeadUrl", personInfosBean.getPersonInfos().get(position).getHeadUrl())
                            ,100);

                }
            });
            PersonInfos personInfos = personInfoList.get(position);
            loadRoundCornerPicture(personInfos.getHeadUrl(),holder.newsImg);
            holder.newsTitle.setText(personInfos.getName());
            holder.newsContent.setText(personInfos.getMessage());
            holder.lastTime.setText(SetTime.timeOprate(personInfos.getTime()));
            // The badge shows only for a new conversation with unread messages; 7 unread shows
            // "7", 150 shows "99+".
            if(personInfos.isNew() && personInfos.getUnReadMsg()>0){
                holder.cornerMark.setVisibility(View.VISIBLE);
                if(personInfos.getUnReadMsg() > 99){
                    holder.cornerMark.setText("99+");
                }else{
                    holder.cornerMark.setText(""+personInfos.getUnReadMsg());
                }
            }else{
                holder.cornerMark.setVisibility(View.GONE);
            }
        }
        /**
         * Loads the avatar at 180 by 180, centre-cropped, with rounded corners, showing the
         * default picture while loading and on error.
         */
        public void loadRoundCornerPicture(String url , ImageView img){
            Picasso.with(context)
                    .load(url)
                    .resize(180, 180)
                    .centerCrop()
                    .error(R.drawable.photp)
                    .placeholder(R.drawable.photp)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            // CLAMP shading paints the source pixels into the rounded shape
                            // without tiling.
                            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                            /* 用Bitmap宽和高创建一个bitMap */
                            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);
                            // Draws the whole image as a rectangle with 10-pixel corner radii;
                            // pixels outside the corners stay transparent in the ARGB_8888 output.
                            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), 10, 10, paint);
                            // Picasso expects the source to be recycled when a transformation
                            // returns a different bitmap.
                            if (source != output) {
                                source.recycle();
                            }
                            return output;
                        }

                        @Override
                        public String key() {
                            // Picasso adds this key to its cache key, so rounded results are
                            // cached apart from untransformed ones.
                            return "circle";
                        }
                    })
                    .into(img);
        }

        @Override
        public int getItemCount() {
            return personInfoList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private ImageView newsImg;
            private TextView cornerMark;
            private TextView newsTitle;
            private TextView lastTime;
            private TextView newsContent;

            public ViewHolder(View itemView) {
                super(itemView);
                newsImg = (ImageView) itemView.findViewById(R.id.item_news_img);
                cornerMark = (TextView) itemView.findViewById(R.id.item_news_corner_mark);
                newsTitle = (TextView) itemView.findViewById(R.id.item_news_title);
                lastTime = (TextView) itemView.findViewById(R.id.tv_news_last_time);
                newsContent = (TextView) itemView.findViewById(R.id.item_news_content);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from preferences so a row's cleared badge and any changes saved by the chat
        // screen appear.
        loadMessage();
    }
}
