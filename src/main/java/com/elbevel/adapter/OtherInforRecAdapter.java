/*
 * Feeds a RecyclerView of news rows, picking one of four layouts per row from the row's video flag
 * and display style, and filling titles, counts, times and Picasso-loaded images. getItemViewType
 * picks the type, onCreateViewHolder inflates the matching holder, and onBindViewHolder works out
 * the type again for the position and fills that holder. Row clicks, banner setup and video starts
 * are handed to the IInfor callback obtained by casting the fragment, so the fragment must
 * implement that interface. Each bind resets state a recycled holder may carry: the title colour,
 * empty thumbnail slots and the video player UI.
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
import it.sephiroth.android.library.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/*
 * OtherInforRecAdapter：资讯列表的适配器
 *
 */
public class OtherInforRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //轮播图
    private final int BANNER = 0;
    //单图
    private final int ONEPIC = 1;
    //三图
    private final int THREEPIC = 2;
    //小视频
    private final int SMALLPICVIDEO = 3;
    //大视频
    private final int BIGPICVIDEO = 4;
    private Context context;
    private LayoutInflater inflater;
    private List<InforBean.Rows> rowsList;
    private InforRecAdapter.IInfor iInfor;
    private boolean isOther;

    public OtherInforRecAdapter(Context context, List<InforBean.Rows> rowsList, Fragment fragment){
        this.context = context;
        // A null list becomes a new empty list, so getItemCount returns 0 instead of throwing;
        // otherwise the caller's list object is read directly on every call.
        this.rowsList = rowsList != null? rowsList: new ArrayList<InforBean.Rows>();
        this.inflater = LayoutInflater.from(context);
        this.isOther = isOther;
        // Throws ClassCastException unless the fragment implements InforRecAdapter.IInfor; every
        // click, banner and play callback below goes through this reference.
        this.iInfor = (InforRecAdapter.IInfor) (fragment);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps isVideo and displayStyle to a type: 0/0 gives ONEPIC, 0/1 THREEPIC, 1/0
        // SMALLPICVIDEO, 1/1 BIGPICVIDEO. Any other pair, such as isVideo 0 with displayStyle 2,
        // falls through to ONEPIC, so BANNER is not among the values this method returns.
        InforBean.Rows row = rowsList.get(position);

        if (row.getIsVideo() == 0) {
            //图片或者三图
            if (row.getDisplayStyle() == 0) {
                return ONEPIC;
            } else if (row.getDisplayStyle() == 1){
                return THREEPIC;
            }
        } else if (row.getIsVideo() == 1){
            //视频
            if (row.getDisplayStyle() == 0){
                return SMALLPICVIDEO;
            } else if (row.getDisplayStyle() == 1){
                return BIGPICVIDEO;
            }
        }

        return ONEPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Single-picture and small-video rows share the list-item layout and OnePicHolder; a type
        // outside the known five gets the banner layout.
        switch (viewType) {
            case BANNER:
                holder = new BannerHolder(inflater.inflate(R.layout.fragment__newest_banner_layout, parent, false));
                break;
            case ONEPIC:
            case SMALLPICVIDEO:
                holder = new OnePicHolder(inflater.inflate(R.layout.fragment_info_list, parent, false));
                break;
            case THREEPIC:
                holder = new ThreePicHolder(inflater.inflate(R.layout.fragment_info_threepic, parent, false));
                break;
            case BIGPICVIDEO:
                holder = new BigVideoHolder(inflater.inflate(R.layout.fragment_info_bigvideo2, parent, false));
                break;

            default:
                holder = new BannerHolder(inflater.inflate(R.layout.fragment__newest_banner_layout, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Works out the type again from the row at this position and casts the holder to match;
        // this agrees with the holder's class as long as the row's flags have not changed since
        // RecyclerView requested that type.
        switch (getItemViewType(position)) {
            case BANNER:
                BannerHolder bannerHolder = (BannerHolder)holder;
                //交给接口初始化banner
                iInfor.initViewPager(bannerHolder.banner);
                break;
            case ONEPIC:
            case SMALLPICVIDEO: {
                final InforBean.Rows row = rowsList.get(position);
                final OnePicHolder onePicHolder = (OnePicHolder) holder;
                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position);
                        onePicHolder.title.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                //网络图片的格式有些不同，根据情况进行拼接
                if(!row.getTitlePic().startsWith("http")){
                    // The row itself is rewritten with Config.URL in front, so later binds of this
                    // row load the stored full address.
                    row.setTitlePic(Config.URL + row.getTitlePic());
                }

                    // The image is decoded at 330 x 225 before being placed in the view.
                    final RequestCreator load = Picasso.with(context).load(row.getTitlePic()).resize(330, 225);
                    load.into(onePicHolder.iv);


               //设置资讯的title，评论数，点击数和发布时间
                onePicHolder.title.setText(row.getTitle());
                // A click only recolours the view, never the row data, so a recycled holder is set
                // back to the unclicked colour here and scrolling back shows the unclicked colour
                // again.
                onePicHolder.title.setTextColor(context.getResources().getColor(R.color.infor_title));
                onePicHolder.time.setText(row.getShowTime());
                // The review amount goes to the comments view and the click amount to the
                // click-count view.
                onePicHolder.commentsAmount.setText(row.getReviewAmount());
                onePicHolder.clickAmount.setText(row.getClickAmount());
            }
            break;

            case THREEPIC: {
                final InforBean.Rows row = rowsList.get(position);
                final ThreePicHolder threePicHolder = (ThreePicHolder) holder;

                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position);
                        threePicHolder.threeTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });

                threePicHolder.threeTitle.setText(row.getTitle());
                threePicHolder.threeTitle.setTextColor(context.getResources().getColor(R.color.infor_title));
                // As in the single-picture layout, the review amount goes to threeComments and the
                // click amount to threeReview.
                threePicHolder.threeComments.setText(row.getReviewAmount());
                threePicHolder.threeReview.setText(row.getClickAmount());
                threePicHolder.threeTime.setText(row.getShowTime());

                // Always three entries. For empty ones, pending loads are cancelled and the image
                // views reset below.
                String[] pics = subDisplayPic(row.getDisplayPic());

              // Each slot loads its address at 240 x 200 with the placeholder as error image. An
              // empty slot cancels any load still pending for that reused view, so it cannot later
              // replace the placeholder set here; for example "a,,c" splits into "a", "" and "c",
              // giving images in slots one and three and the placeholder in slot two.
              if (pics[0] != null && pics[0].length() >= 1) {
                    String pic1 = pics[0];

                    Picasso.with(context).load(pic1).resize(240, 200).error(R.drawable.picture).into(threePicHolder.threePic1);
                } else {
                    Picasso.with(context).cancelRequest(threePicHolder.threePic1);
                    threePicHolder.threePic1.setImageResource(R.drawable.picture);
                }
                if (pics[1] != null && pics[1].length() >= 1) {
                    String pic2 = pics[1];
                    Picasso.with(context).load(pic2).error(R.drawable.picture).resize(240, 200).into(threePicHolder.threePic2);
                } else {
                    Picasso.with(context).cancelRequest(threePicHolder.threePic2);
                    threePicHolder.threePic2.setImageResource(R.drawable.picture);
                }
               if (pics[2] != null && pics[2].length() >= 1) {
                    String pic3 = pics[2];
                    Picasso.with(context).load(pic3).error(R.drawable.picture).resize(240, 200).into(threePicHolder.threePic3);
                } else {
                    Picasso.with(context).cancelRequest(threePicHolder.threePic3);
                    threePicHolder.threePic3.setImageResource(R.drawable.picture);
                }
            }
            break;

            case BIGPICVIDEO: {
                final InforBean.Rows row = rowsList.get(position);
                final BigVideoHolder bigVideoHolder = (BigVideoHolder) holder;

                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
                
                //设置text
                bigVideoHolder.videoTitle.setText(row.getTitle());
                // Reset on each bind for the same reason as in the other layouts.
                bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.infor_title));
                bigVideoHolder.videoComment.setText(row.getReviewAmount());
                bigVideoHolder.videoReview.setText(row.getClickAmount());
                bigVideoHolder.videoTime.setText(row.getShowTime());
                final JCVideoPlayerStandard jcPlayer = bigVideoHolder.jcPlayer;
                //设置封面图片
                if(row.getTitlePic().startsWith("http")) {
                    Picasso.with(context).load(row.getTitlePic())
                            .error(R.drawable.testcover)
                            .resize(1280, 720).into(jcPlayer.thumbImageView);
                } else {
                    Picasso.with(context).load(Config.URL + row.getTitlePic())
                            .error(R.drawable.testcover)
                            .resize(1280, 720).into(jcPlayer.thumbImageView);
                }

                // Hides the player's small-window back image and back button inside the list row.
                jcPlayer.tinyBackImageView.setVisibility(View.GONE);
                jcPlayer.backButton.setVisibility(View.GONE);
                // Binds the row's video address to the player with an empty title; the UI reset
                // further down follows this setup.
                jcPlayer.setUp(row.getVideo(), 1, "");

                // A tap on the cover, or on the player itself below, opens the item like a row
                // tap; only the start button starts playback.
                jcPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });

                // Puts a reused player back into its normal UI state after setUp, before the start
                // button listener is replaced.
                jcPlayer.changeUiToNormal();
                // The player's own onClick handles the tap first, then the fragment receives this
                // position and the player instance.
                jcPlayer.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jcPlayer.onClick(v);
                        iInfor.onPlayItemPosition(position, jcPlayer);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });

                jcPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iInfor.onItemClick(position);
                        bigVideoHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.clicked_title));
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    /*
    *   分割出三图的图片地址，不足三张时返回三个空串
    * */
    private String[] subDisplayPic(String displayPic){
        // Java's split drops trailing empty strings, so "a,b," yields two parts and, like any
        // result with fewer than three parts, becomes three empty strings. Results with three or
        // more parts are returned whole, and only the first three are used.
        String[] picArray = displayPic.split(",");
        if (picArray.length < 3){
            return new String[]{"", "", ""};
        } else {
            return picArray;
        }
    }

    @Override
    public int getItemCount() {
        return rowsList.size();
    }

    /**
     * Holds only the Banner view, which the fragment sets up through initViewPager.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        //自定义的轮播图控件
        private Banner banner;
        public BannerHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.newest_banner);
        }
    }

    /**
     * Holds the single-picture row views; small-video rows use it too.
     */
    public class OnePicHolder extends RecyclerView.ViewHolder {
        TextView time, title, clickAmount, commentsAmount;
        ImageView iv;

        public OnePicHolder(View convertView) {
            super(convertView);
            iv = (ImageView) convertView.findViewById(R.id.fragment_info_lv_iv);
            title = (TextView) convertView.findViewById(R.id.fragment_info_lv_title);
            time = (TextView) convertView.findViewById(R.id.fragment_info_lv_time);
            clickAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_reviewAmount);
            commentsAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_commentsAmount);
        }
    }

    public class ThreePicHolder extends RecyclerView.ViewHolder {
        //评论，点击，标题
        TextView threeReview, threeComments, threeTitle, threeTime;
        //三张小图
        ImageView threePic1, threePic2, threePic3;

        public ThreePicHolder(View convertView) {
            super(convertView);
            threePic1 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic1);
            threePic2 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic2);
            threePic3 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic3);

            threeTitle = (TextView) convertView.findViewById(R.id.inforlist_three_title);
            threeReview = (TextView) convertView.findViewById(R.id.inforlist_three_review);
            threeComments = (TextView) convertView.findViewById(R.id.inforlist_three_comments);
            threeTime = (TextView) convertView.findViewById(R.id.inforlist_three_publishtime);

        }
    }

    /**
     * Holds the big-video row's text views and its player, whose thumbnail, buttons and click
     * handlers are set again on every bind.
     */
    public class BigVideoHolder extends RecyclerView.ViewHolder {
        //评论，点击，标题
        TextView videoReview, videoComment, videoTitle, videoTime;
        JCVideoPlayerStandard jcPlayer;


        public BigVideoHolder(View convertView) {
            super(convertView);
            videoTitle = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_title);
            videoReview = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_review);
            videoComment = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_comments);
            videoTime = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_publishtime);

            jcPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.jcPlayer);
        }
    }
}
