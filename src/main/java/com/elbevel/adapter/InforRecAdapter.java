/*
 * Feeds a RecyclerView whose first item is a banner and whose later items are information rows,
 * each drawn in one of four looks chosen from its video flag and display style. Adapter position 0
 * is the banner, so every row is read at position minus one and getItemCount adds one.
 * onCreateViewHolder inflates a layout per type and onBindViewHolder fills it, sending taps, play
 * starts and banner setup to the fragment passed to the constructor, which must implement IInfor.
 * Titles turn to the clicked colour on tap and are reset on each bind.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.InforBean;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.youth.banner.Banner;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InforRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Never null. The constructor keeps the caller's list itself, so edits to it show once the
     * adapter is notified.
     */
    private List<InforBean.Rows> rowsList;
    private LayoutInflater inflater;

    private IInfor iInfor;

    /**
     * Type numbers from getItemViewType; BANNER is returned for position 0 alone.
     */
    private final int BANNER = 0;
    private final int ONEPIC = 1;
    private final int THREEPIC = 2;
    private final int SMALLPICVIDEO = 3;
    private final int BIGPICVIDEO = 4;

    public InforRecAdapter(Context context, List<InforBean.Rows> rows, Fragment fragment){
        this.context = context;
        if (rows != null){
            this.rowsList = rows;
        }else{
            this.rowsList = new ArrayList<>();
        }
        this.inflater = LayoutInflater.from(context);

        // A fragment that doesn't implement IInfor makes this cast throw ClassCastException; a
        // null fragment leaves iInfor null, and the first bind of the banner then throws
        // NullPointerException.
        iInfor = (IInfor) fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose flag or style is neither 0 nor 1 keep this ONEPIC default. Example: position
        // 3 reads row 2, and if that row has isVideo 1 and displayStyle 1 the result is
        // BIGPICVIDEO.
        int viewType = ONEPIC;
        if (position == 0){
            viewType = BANNER;
        }else{
           InforBean.Rows row = rowsList.get(position-1);
            if (row.getIsVideo() == 0){
                if (row.getDisplayStyle() == 0){
                    viewType = ONEPIC;
                }else if (row.getDisplayStyle() == 1){
                    viewType = THREEPIC;
                }
            }else if (row.getIsVideo() == 1){
                if (row.getDisplayStyle() == 0){
                    viewType = SMALLPICVIDEO;
                }else if (row.getDisplayStyle() == 1){
                    viewType = BIGPICVIDEO;
                }
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case BANNER :
                // SMALLPICVIDEO shares the single-picture layout and holder with ONEPIC; the
                // banner and the other two types each get their own layout.
                View banner = inflater.inflate(R.layout.fragment__newest_banner_layout,parent,false);
                holder = new BannerHolder(banner);
                break;
            case ONEPIC :
            case SMALLPICVIDEO :
                View view = inflater.inflate(R.layout.fragment_info_list,parent,false);
                holder = new OnePicHolder(view);
                break;
            case THREEPIC :
                View view1 = inflater.inflate(R.layout.fragment_info_threepic,parent,false);
                holder = new ThreePicHolder(view1);
                break;
            case BIGPICVIDEO :
                View view2 = inflater.inflate(R.layout.fragment_info_bigvideo,parent,false);
                holder = new BigVideoHolder(view2);
                break;
            default :
                View banner1 = inflater.inflate(R.layout.fragment__newest_banner_layout,parent,false);
                holder = new BannerHolder(banner1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the position, so the cast of holder in each case
        // matches the class onCreateViewHolder made for that same type.
        switch (getItemViewType(position)){

            case BANNER :
                BannerHolder bannerHolder = (BannerHolder) holder;
                // Runs on every bind of position 0, so the host sets up the banner again each time
                // the header is rebound.
                iInfor.initViewPager(bannerHolder.banner);
                break;
            case ONEPIC :
            case SMALLPICVIDEO :
                final InforBean.Rows oneItem = rowsList.get(position-1);
                final OnePicHolder onePicHolder = (OnePicHolder) holder;
                // Listeners are replaced on each bind so they capture this position; position-1
                // turns it into the row index the host gets in onItemClick.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onePicHolder.title.setTextColor(context.getResources().getColor(R.color.clicked_title));
                        iInfor.onItemClick(position-1);
                    }
                });
                // A relative path is prefixed with Config.URL and written back into the row, so a
                // later bind doesn't prefix it again.
                if (!oneItem.getTitlePic().startsWith("http")){
                    oneItem.setTitlePic(Config.URL+oneItem.getTitlePic());
                }
                Picasso.with(context).load(oneItem.getTitlePic()).resize(330, 225).into(onePicHolder.iv);
                onePicHolder.title.setText(oneItem.getTitle());
                // Holders are recycled, so the normal title colour is set on every bind; without
                // it a title turned to the clicked colour would carry over to whatever row reuses
                // the holder.
                onePicHolder.title.setTextColor(context.getResources().getColor(R.color.infor_title));
                onePicHolder.time.setText(oneItem.getShowTime());
                onePicHolder.commentsAmount.setText(oneItem.getReviewAmount());
                onePicHolder.clickAmount.setText(oneItem.getClickAmount());
                break;

            case THREEPIC :
                final InforBean.Rows threeItem = rowsList.get(position-1);
                final ThreePicHolder threePicHolder = (ThreePicHolder) holder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       iInfor.onItemClick(position-1);
                        threePicHolder.threeTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                threePicHolder.threeTitle.setText(threeItem.getTitle());
                threePicHolder.threeTitle.setTextColor(context.getResources().getColor(R.color.infor_title));
                threePicHolder.threeComments.setText(threeItem.getReviewAmount());
                threePicHolder.threeReview.setText(threeItem.getClickAmount());
                threePicHolder.threeTime.setText(threeItem.getShowTime());
                // subDisplayPic always returns at least three entries, so indexes 0 to 2 need no
                // length check. Empty entries clear their image view.
                String[] pics = subDisplayPic(threeItem.getDisplayPic());
                if (pics[0] != null && pics[0].length() >= 1){
                    Picasso.with(context).load(pics[0]).resize(240,200).error(R.drawable.picture).into(threePicHolder.threePic1);
                }else{
                    Picasso.with(context).cancelRequest(threePicHolder.threePic1);
                    threePicHolder.threePic1.setImageDrawable(null);
                }
                if (pics[1] != null && pics[1].length() >= 1){
                    Picasso.with(context).load(pics[1]).error(R.drawable.picture).resize(240,200).into(threePicHolder.threePic2);
                }else{
                    Picasso.with(context).cancelRequest(threePicHolder.threePic2);
                    threePicHolder.threePic2.setImageDrawable(null);
                }
                if (pics[2] != null && pics[2].length() >= 1){
                    Picasso.with(context).load(pics[2]).error(R.drawable.picture).resize(240,200).into(threePicHolder.threePic3);
                }else{
                    Picasso.with(context).cancelRequest(threePicHolder.threePic3);
                    threePicHolder.threePic3.setImageDrawable(null);
                }
                break;

            case BIGPICVIDEO :
                final InforBean.Rows videoItem = rowsList.get(position-1);
                final BigVideoHolder bigVideoHolder = (BigVideoHolder) holder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position-1);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                bigVideoHolder.videoTitle.setText(videoItem.getTitle());
                bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.infor_title));
                bigVideoHolder.videoComment.setText(videoItem.getReviewAmount());
                bigVideoHolder.videoReview.setText(videoItem.getClickAmount());
                bigVideoHolder.videoTime.setText(videoItem.getShowTime());

                final JCVideoPlayerStandard jcPlayer= bigVideoHolder.jcPlayer;
                if (videoItem.getTitlePic().startsWith("http")){
                    Picasso.with(context).load(videoItem.getTitlePic()).error(R.drawable.testcover).resize(1280,720).into(jcPlayer.thumbImageView);
                }else{
                    // Unlike the single-picture case, the prefixed address is only used for this
                    // load and the row keeps its relative path.
                    Picasso.with(context).load(Config.URL+videoItem.getTitlePic()).error(R.drawable.testcover).resize(1280,720).into(jcPlayer.thumbImageView);
                }
                jcPlayer.tinyBackImageView.setVisibility(View.GONE);
                jcPlayer.backButton.setVisibility(View.GONE);
                jcPlayer.setUp(videoItem.getVideo(),1,"");

                // Taps on the thumbnail or on the player body act like a tap on the row: the host
                // gets the row index and the title turns to the clicked colour.
                jcPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position-1);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                // Called on each bind so a holder reused from a row whose player was in another
                // state shows the player's normal UI before the new listeners are set.
                jcPlayer.changeUiToNormal();
                // The start button passes the click on to the player's own handler, then reports
                // the player to the host with the adapter position, not position-1, so that index
                // counts the banner.
                jcPlayer.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jcPlayer.onClick(v);
                        iInfor.onPlayItemPosition(position,jcPlayer);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                jcPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position-1);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                break;
        }

    }


    /**
     * Returns three empty strings when there are fewer than three parts, so callers can read
     * indexes 0 to 2. Example: "a,b,c,d" gives four parts and only the first three are shown,
     * while "a,b" gives three empty strings and all three image views are cleared. A null argument
     * throws NullPointerException.
     */
    private String[] subDisplayPic(String displayPic){
        String[] pics = displayPic.split(",");
        if (pics.length < 3){
            pics = new String[]{"","",""};
            return pics;
        }
        return pics;
    }

    @Override
    public int getItemCount() {
        // One extra item for the banner, so an empty row list still shows the banner at position
        // 0.
        return rowsList.size()+1;
    }


    /**
     * Lookups for the single-picture layout, used by ONEPIC and SMALLPICVIDEO rows.
     */
    public class OnePicHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView title;
        TextView time;
        TextView clickAmount;
        TextView commentsAmount;

        public OnePicHolder(View convertView) {
            super(convertView);
           iv = (ImageView) convertView.findViewById(R.id.fragment_info_lv_iv);
           title = (TextView) convertView.findViewById(R.id.fragment_info_lv_title);
           time = (TextView) convertView.findViewById(R.id.fragment_info_lv_time);
           clickAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_reviewAmount);
           commentsAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_commentsAmount);
        }
    }

    public class ThreePicHolder extends RecyclerView.ViewHolder{
        ImageView threePic1,threePic2,threePic3;
        TextView threeTitle,threeReview,threeComments,threeTime;

        public ThreePicHolder(View convertView) {
            super(convertView);
           this.threePic1 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic1);
            this.threePic2 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic2);
            this.threePic3 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic3);
            this.threeTitle = (TextView) convertView.findViewById(R.id.inforlist_three_title);
            this.threeReview = (TextView) convertView.findViewById(R.id.inforlist_three_review);
            this.threeComments = (TextView) convertView.findViewById(R.id.inforlist_three_comments);
            this.threeTime = (TextView) convertView.findViewById(R.id.inforlist_three_publishtime);
        }

    }

    public class BigVideoHolder extends RecyclerView.ViewHolder{
        TextView videoTitle,videoReview,videoComment,videoTime;
        JCVideoPlayerStandard jcPlayer;

        public BigVideoHolder(View convertView) {
            super(convertView);
            this.videoTitle = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_title);
            this.videoReview = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_review);
            this.videoComment = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_comments);
            this.videoTime = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_publishtime);
            this.jcPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.jcPlayer);
        }
    }

    /**
     * Holds the banner view that onBindViewHolder hands to the host through initViewPager.
     */
    public class BannerHolder extends RecyclerView.ViewHolder{

        private Banner banner;

        public BannerHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.newest_banner);
        }
    }

    /**
     * Implemented by the fragment given to the constructor. onItemClick gets a row index, while
     * onPlayItemPosition gets the adapter position, which is one higher because of the banner.
     */
    public interface IInfor{
        void onItemClick(int position);
        void onPlayItemPosition(int playPosition,JCVideoPlayerStandard player);
       void initViewPager(Banner banner);
    }
}
