/*
 * Binds a list of information rows into a ListView, choosing one of four row looks from each row's
 * video flag and display style. getItemViewType maps a row to a type. getView inflates one layout
 * per type, keeps its looked-up views in a holder stored as the view's tag, and refills that
 * holder on every call. The context given to the constructor must also implement IOnVideoPlay; it
 * starts the detail screen on taps and is told which player started. setList replaces the rows
 * with a copy and asks the list to redraw.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.InforBean;
import com.elbevel.config.Config;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.pet.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    /**
     * Type numbers returned by getItemViewType; they run from 0 to 3 so they stay below the count
     * of 4 from getViewTypeCount, as ListView requires.
     */
    private  final int ONEPIC = 0;
    private  final int THREEPIC = 1;
    private  final int SMALLPICVIDEO = 2;
    private  final int BIGPICVIDEO = 3;

    /**
     * Never null, because the constructor swaps a null argument for an empty list. The constructor
     * keeps the caller's list itself, while setList stores a copy.
     */
    private List<InforBean.Rows> rowsList ;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Host told which player and list position started playing from the start button.
     */
    private IOnVideoPlay iOnVideoPlay;

    public InfoListAdapter(Context context,List<InforBean.Rows> rowsList){
        if (rowsList == null){
            this.rowsList = new ArrayList<>();
        }else{
            this.rowsList = rowsList;
        }

        // The context is cast here, so a context that doesn't implement IOnVideoPlay makes the
        // constructor throw ClassCastException.
        iOnVideoPlay = (IOnVideoPlay) context;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rowsList.size();
    }

    @Override
    public InforBean.Rows getItem(int position) {
        return rowsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, 0 through 3, or ListView could hand a
        // view of one type to a row of another.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at ONEPIC, so a row whose video flag or display style is neither 0 nor 1 is drawn
        // as a single picture; for example isVideo 1 with displayStyle 2 gives 0.
        int type = 0;
        InforBean.Rows row = getItem(position);
        if (row.getIsVideo() == 0){
            if (row.getDisplayStyle() == 0){
                type =  ONEPIC;
            }else if (row.getDisplayStyle() == 1){
                type = THREEPIC;
            }
        }else if (row.getIsVideo() == 1){
            if (row.getDisplayStyle() == 0 ){
                type = SMALLPICVIDEO;
            }else if (row.getDisplayStyle() == 1){
                type = BIGPICVIDEO;
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only the holder matching this row's type gets set; the others stay null and are not read
        // in the bind switch below.
        OnePicHolder onePicHolder = null;
        ThreePicHolder threePicHolder = null;
        BigVideoHolder bigVideoHolder = null;
        int itemViewType = getItemViewType(position);
        final InforBean.Rows rows = rowsList.get(position);

        // A new view is inflated once per type and its holder saved as the tag, so later calls
        // skip the findViewById lookups. SMALLPICVIDEO reuses the single-picture layout and
        // holder.
        if (convertView == null){
            switch (itemViewType){
                case ONEPIC :
                case SMALLPICVIDEO :
                    convertView = inflater.inflate(R.layout.fragment_info_list,parent,false);
                    onePicHolder = new OnePicHolder(convertView);
                    convertView.setTag(onePicHolder);
                    break;
                case THREEPIC :
                    convertView = inflater.inflate(R.layout.fragment_info_threepic,parent,false);
                    threePicHolder = new ThreePicHolder(convertView);
                    convertView.setTag(threePicHolder);
                    break;
                case BIGPICVIDEO :
                    convertView = inflater.inflate(R.layout.fragment_info_bigvideo,parent,false);
                    bigVideoHolder = new BigVideoHolder(convertView);
                    convertView.setTag(bigVideoHolder);
                    break;
            }
        }else{
           // ListView recycles a view only into a row of the same type, so the tag's holder class
           // matches the cast chosen here.
           switch (itemViewType){
               case ONEPIC :
               case SMALLPICVIDEO :
                   onePicHolder = (OnePicHolder) convertView.getTag();
                   break;
               case THREEPIC :
                   threePicHolder = (ThreePicHolder) convertView.getTag();
                   break;
               case BIGPICVIDEO :
                   bigVideoHolder = (BigVideoHolder) convertView.getTag();
                   break;
           }
        }


        switch (itemViewType){
            case ONEPIC :
            case SMALLPICVIDEO :
                // A relative path gets the Config.URL prefix and is written back into the row, so
                // the next bind of the same row sees an http address and doesn't prefix it twice.
                if (!rows.getTitlePic().startsWith("http")){
                    rows.setTitlePic(Config.URL+rows.getTitlePic());
                }
                Picasso.with(context).load(rows.getTitlePic()).resize(330, 225).into(onePicHolder.iv);
                onePicHolder.title.setText(rows.getTitle());
                onePicHolder.time.setText(rows.getShowTime());
                onePicHolder.commentsAmount.setText(rows.getReviewAmount());
                onePicHolder.clickAmount.setText(rows.getClickAmount());
                break;

            case THREEPIC :
                threePicHolder.threeTitle.setText(rows.getTitle());
                threePicHolder.threeComments.setText(rows.getReviewAmount());
                threePicHolder.threeReview.setText(rows.getClickAmount());
                threePicHolder.threeTime.setText(rows.getShowTime());
                // Splitting always yields at least one element, an empty string for empty input,
                // so pics[0] always exists. The length checks cover rows with one or two pictures:
                // "a,b" gives two, and the third image view is cleared.
                String[] pics = subDisplayPic(rows.getDisplayPic());
                if (pics[0] != null && pics[0].length() >= 1){
                    Picasso.with(context).load(pics[0]).resize(240,200).error(R.drawable.picture).into(threePicHolder.threePic1);
                }
                if (pics.length > 1 && pics[1] != null && pics[1].length() >= 1){
                    Picasso.with(context).load(pics[1]).error(R.drawable.picture).resize(240,200).into(threePicHolder.threePic2);
                }else{
                    // Cancelling any pending load before clearing keeps a request started for an
                    // earlier row that used this recycled view from filling the slot later.
                    Picasso.with(context).cancelRequest(threePicHolder.threePic2);
                    threePicHolder.threePic2.setImageDrawable(null);
                }
                if (pics.length > 2 && pics[2] != null && pics[2].length() >= 1){
                    Picasso.with(context).load(pics[2]).error(R.drawable.picture).resize(240,200).into(threePicHolder.threePic3);
                }else{
                    Picasso.with(context).cancelRequest(threePicHolder.threePic3);
                    threePicHolder.threePic3.setImageDrawable(null);
                }
                break;

            case BIGPICVIDEO :
                bigVideoHolder.videoTitle.setText(rows.getTitle());
                bigVideoHolder.videoComment.setText(rows.getReviewAmount());
                bigVideoHolder.videoReview.setText(rows.getClickAmount());
                bigVideoHolder.videoTime.setText(rows.getShowTime());

                // Final so the click listeners below can capture it.
                final JCVideoPlayerStandard jcPlayer= bigVideoHolder.jcPlayer;
                // The thumbnail follows the same prefix rule as the single-picture case, but the
                // prefixed address is only used for this load and is not written back into the
                // row.
                if (rows.getTitlePic().startsWith("http")){
                    Picasso.with(context).load(rows.getTitlePic()).error(R.drawable.testcover).resize(1280,720).into(jcPlayer.thumbImageView);
                }else{
                    Picasso.with(context).load(Config.URL+rows.getTitlePic()).error(R.drawable.testcover).resize(1280,720).into(jcPlayer.thumbImageView);
                }
                jcPlayer.tinyBackImageView.setVisibility(View.GONE);
                jcPlayer.backButton.setVisibility(View.GONE);
                jcPlayer.setUp("http://baobab.wdjcdn.com/1457423557367GoPro(1).mp4",1,rows.getTitle());

                // Listeners are set again on every bind so they capture this call's row and
                // position rather than those of the row the view last showed. A tap on the
                // thumbnail or on the player opens NewVideoActivity with the row id as a string
                // and the video flag set.
                jcPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,NewVideoActivity.class);
                        intent.putExtra("informationId",""+rows.getId());
                        intent.putExtra("isVideo",true);
                        context.startActivity(intent);
                    }
                });

                // The start button starts playback inside the list, then reports the player and
                // its list position to the host.
                jcPlayer.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //另一种点击事件
                        jcPlayer.startVideo();
                        iOnVideoPlay.setOnVideoPlay(jcPlayer,position);
                    }
                });

                jcPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,NewVideoActivity.class);
                        intent.putExtra("informationId",""+rows.getId());
                        intent.putExtra("isVideo",true);
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Implemented by the context passed to the constructor; called from the start button after
     * playback begins.
     */
    public interface IOnVideoPlay{
        /**
         *
         * @param player  哪个在视频可播放的列表项里面
         * @param position 该列表项的在listView中的位置
         */
        void setOnVideoPlay(JCVideoPlayerStandard player,int position);

    }


    private String[] subDisplayPic(String displayPic){
        // String.split drops trailing empty strings, so "a,b," gives two entries, while an empty
        // string gives one empty entry; a null argument throws NullPointerException.
        String[] pics = displayPic.split(",");
        return pics;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are copied into a new
     * list, so later changes to the caller's list don't show until the next setList, and
     * notifyDataSetChanged redraws the list.
     */
    public void setList(List<InforBean.Rows> list){
        if (list != null){
            rowsList = new ArrayList<>();
            rowsList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * View lookups for the single-picture layout, shared by ONEPIC and SMALLPICVIDEO rows; made
     * once per inflated view and kept as its tag.
     */
    public class OnePicHolder{
        ImageView iv;
        TextView title,time,clickAmount,commentsAmount;

        public OnePicHolder(View convertView) {
            this.iv = (ImageView) convertView.findViewById(R.id.fragment_info_lv_iv);
            this.title = (TextView) convertView.findViewById(R.id.fragment_info_lv_title);
            this.time = (TextView) convertView.findViewById(R.id.fragment_info_lv_time);
            this.clickAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_reviewAmount);
            this.commentsAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_commentsAmount);
        }
    }

    /**
     * Lookups for the three-picture layout; its three image views are filled from the
     * comma-separated display picture list.
     */
    public class ThreePicHolder{
        ImageView threePic1,threePic2,threePic3;
        TextView threeTitle,threeReview,threeComments,threeTime;

        public ThreePicHolder(View convertView) {
          this.threePic1 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic1);
          this.threePic2 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic2);
          this.threePic3 = (ImageView) convertView.findViewById(R.id.inforlist_three_pic3);
          this.threeTitle = (TextView) convertView.findViewById(R.id.inforlist_three_title);
          this.threeReview = (TextView) convertView.findViewById(R.id.inforlist_three_review);
          this.threeComments = (TextView) convertView.findViewById(R.id.inforlist_three_comments);
          this.threeTime = (TextView) convertView.findViewById(R.id.inforlist_three_publishtime);
        }

    }

    /**
     * Lookups for the large video layout; the player view takes the thumbnail and the click
     * handlers set in getView.
     */
    public class BigVideoHolder{
        TextView videoTitle,videoReview,videoComment,videoTime;
        JCVideoPlayerStandard jcPlayer;

        public BigVideoHolder(View convertView) {
            this.videoTitle = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_title);
            this.videoReview = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_review);
            this.videoComment = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_comments);
            this.videoTime = (TextView) convertView.findViewById(R.id.inforlist_bigvideo_publishtime);
            this.jcPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.jcPlayer);
        }
    }



}
