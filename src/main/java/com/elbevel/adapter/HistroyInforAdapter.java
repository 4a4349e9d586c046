/*
 * Binds a history list of information items to a ListView, choosing one of four row kinds from
 * each item's video flag and display style: a single picture, three pictures, a small-picture
 * video that reuses the single-picture row, and a big video row with an embedded player.
 * getItemViewType picks the kind, and getView inflates or recycles the matching layout through a
 * holder kept in the view tag, then fills in text and images. The type flag switches every row
 * between a selection mode, where taps toggle the item's decel mark through a checkbox, and a
 * browse mode, where taps open the news or video screen. setList, addList and setType replace the
 * data, extend it or change the mode, and each refreshes the list.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ZixunInformationListCollection;
import com.elbevel.bean.ZixunInformationListCollection.RowsEntity;
import com.elbevel.config.Config;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.pet.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * HistroyInforAdapter的历史界面信息的适配
 */
public class HistroyInforAdapter extends BaseAdapter {

    // Item View 的类型标示
    private final int ONEPIC = 0; // 一张大图
    private final int THREEPIC = 1; // 三张小图
    private final int SMALLPICVIDEO = 2; // 小图视频
    private final int BIGPICVIDEO = 3; // 大图视频

    private boolean isFull = false;
    private boolean isTiny = false;
    private int playPosition = -1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing data. It is never null after construction, because a null list is replaced by an
     * empty one and setList ignores null.
     */
    private List<ZixunInformationListCollection.RowsEntity> rowsList;
    private boolean isOther;
    /**
     * True puts every row into selection mode with a visible checkbox; false hides the checkbox
     * and makes taps open detail screens. Changed through setType.
     */
    private boolean type;
    private Handler handler;

    private JCVideoPlayerStandard jcPlayer;

    public HistroyInforAdapter(Context context, List<ZixunInformationListCollection.RowsEntity> rowsList,
                               boolean type, Handler handler) {
        // A null list becomes an empty list, so getCount and the other lookups can run before any
        // data arrives.
        if (rowsList == null)
            this.rowsList = new ArrayList<>();
        else
            this.rowsList = rowsList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        isOther = false;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return rowsList.size();
    }

    @Override
    public RowsEntity getItem(int position) {
        return rowsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four kinds getItemViewType can return (0 to 3). ListView recycles rows
        // per kind and hands getView only a view that was built for the same kind.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at ONEPIC, so a video flag other than "0" or "1", or a display style other than 0
        // or 1, falls back to the single-picture row. Example: isVideo "1" with displayStyle 1
        // gives BIGPICVIDEO (3), while isVideo "0" with displayStyle 2 stays at 0.
        int i = 0;
        RowsEntity item = getItem(position);
        if (item.getIsVideo().equals("0")) { // 非视频
            if (item.getDisplayStyle() == 0) { // 单张图
                i = ONEPIC;
            } else if (item.getDisplayStyle() == 1) { // 三张图
                i = THREEPIC;
            }
        } else if (item.getIsVideo().equals("1")) { // 视频
            if (item.getDisplayStyle() == 0) { // 小视频
                i = SMALLPICVIDEO;
            } else if (item.getDisplayStyle() == 1) { // 大视频
                i = BIGPICVIDEO;
            }
        }
        return i;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled big video row still holds a player. Releasing all videos through the player
        // library before rebinding stops playback that belonged to the item scrolled out of view.
        if (convertView != null && convertView.getTag() != null &&
                convertView.getTag() instanceof BigVideoHolder) {
            JCVideoPlayer.releaseAllVideos();
        }
        OnePicHolder onePicHolder = null;
        ThreePicHolder threePicHolder = null;
        BigVideoHolder bigVideoHolder = null;
        int itemViewType = getItemViewType(position);

        final RowsEntity item = rowsList.get(position);
        /**
         * 判断标识设置控件的展示数据
         */
        if (convertView == null) {
            // ONEPIC and SMALLPICVIDEO share one layout and holder but remain separate view kinds,
            // so each kind keeps its own recycle pool.
            switch (itemViewType) {
                case ONEPIC:
                case SMALLPICVIDEO:
                    convertView = inflater.inflate(
                            R.layout.fragment_info_list2, parent, false);
                    onePicHolder = new OnePicHolder(convertView);
                    convertView.setTag(onePicHolder);
                    break;
                case THREEPIC:
                    convertView = inflater.inflate(
                            R.layout.fragment_info_threepic2, parent, false);
                    threePicHolder = new ThreePicHolder(convertView);
                    convertView.setTag(threePicHolder);
                    break;
                case BIGPICVIDEO:
                    convertView = inflater.inflate(
                            R.layout.fragment_info_bigvideo2, parent, false);
                    bigVideoHolder = new BigVideoHolder(convertView);
                    convertView.setTag(bigVideoHolder);
                    break;
            }

        } else {
            // The cast holds because the recycled view was built for the same kind, which
            // getViewTypeCount and getItemViewType guarantee together.
            switch (itemViewType) {
                case ONEPIC:
                case SMALLPICVIDEO:

                    onePicHolder = (OnePicHolder) convertView.getTag();
                    break;
                case THREEPIC:

                    threePicHolder = (ThreePicHolder) convertView.getTag();
                    break;
                case BIGPICVIDEO:

                    bigVideoHolder = (BigVideoHolder) convertView.getTag();
                    break;
            }
        }

        switch (itemViewType) {
            case ONEPIC:
            case SMALLPICVIDEO:


                // In selection mode the checkbox and the row tap both toggle item.decel and keep
                // the checkbox in step. The mark lives on the data item, so it survives row
                // recycling.
                if (type) {

                    onePicHolder.cb.setVisibility(View.VISIBLE);
                    onePicHolder.cb
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {

                                    if (isChecked == true) {
                                        item.setDecel(true);
                                    } else {
                                        item.setDecel(false);
                                    }
                                }

                            });
                    final OnePicHolder finalOnePicHolder = onePicHolder;
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (item.isDecel()) {
                                item.setDecel(false);
                                finalOnePicHolder.cb.setChecked(false);
                            } else {
                                finalOnePicHolder.cb
                                        .setChecked(true);
                                item.setDecel(true);
                            }
                        }
                    });
                    // The box is restored from the item after the new listener is attached.
                    // setChecked then calls that listener with the same value, so the item's mark
                    // is unchanged while the reused box shows this item's state.
                    if (item.isDecel()) {
                        onePicHolder.cb.setChecked(true);
                    } else {
                        onePicHolder.cb.setChecked(false);
                    }
                } else {
                    onePicHolder.cb.setVisibility(View.GONE);
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // getItem(position) is read at tap time, so it returns whatever item
                            // holds this position in the list at that moment, which is not
                            // necessarily the captured item.
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.setClass(context, NewsDetailActivity.class);
                            intent.putExtra("informationId", getItem(position).getInformationId());
                            context.startActivity(intent);
                        }
                    });
                }
                // A relative title picture path is turned into a full URL by prefixing Config.URL,
                // and the item itself is updated with the result.
                if (!item.getTitlePic().startsWith("http")) {
                    item.setTitlePic(Config.URL + item.getTitlePic());
                }

                Picasso.with(context).load(item.getTitlePic()).into(onePicHolder.iv);

                onePicHolder.title.setText(item.getTitle());

                onePicHolder.time.setText(item.getCreateTime());

                onePicHolder.commentsAmount.setText(item.getReviewAmount());

                onePicHolder.clickAmount.setText(item.getClickAmount());

                break;

            case THREEPIC:

                // Same selection and browse behaviour as the single-picture row, bound to this
                // holder's checkbox.
                if (type) {

                    threePicHolder.cb.setVisibility(View.VISIBLE);
                    threePicHolder.cb
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked == true) {
                                        item.setDecel(true);
                                    } else {
                                        item.setDecel(false);
                                    }
                                }

                            });
                    if (item.isDecel()) {
                        threePicHolder.cb.setChecked(true);
                    } else {
                        threePicHolder.cb.setChecked(false);
                    }
                    final ThreePicHolder finalThreePicHolder = threePicHolder;
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (item.isDecel()) {
                                item.setDecel(false);
                                finalThreePicHolder.cb.setChecked(false);
                            } else {
                                finalThreePicHolder.cb
                                        .setChecked(true);
                                item.setDecel(true);
                            }
                        }
                    });
                } else {
                    threePicHolder.cb.setVisibility(View.GONE);
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.setClass(context, NewsDetailActivity.class);
                            intent.putExtra("informationId", getItem(position).getInformationId());
                            context.startActivity(intent);
                        }
                    });
                }

                threePicHolder.threeTitle.setText(item.getTitle());

                threePicHolder.threeComments.setText(item.getReviewAmount());

                threePicHolder.threeReview.setText(item.getClickAmount());

                // The display picture field holds comma-separated URLs. For example, "a.jpg,b.jpg"
                // gives two entries, so the first two slots load and the third is cleared.
                // String.split drops trailing empty entries, so "a.jpg,," yields only one entry.
                String[] displayPics = subDisplayPic(item.getDisplayPic());

                // A missing or empty entry clears its slot, so a reused row does not keep the
                // pictures of the item it showed before.
                if (displayPics[0] == null
                        || displayPics[0].length() < 1) {
                    // Cancelling the pending request stops an earlier load from finishing into
                    // this reused ImageView after it has been cleared.
                    Picasso.with(context).cancelRequest(threePicHolder.threePic1);
                    threePicHolder.threePic1.setImageDrawable(null);
                } else
                    Picasso.with(context).load(displayPics[0]).error(R.drawable.picture)
                            .into(threePicHolder.threePic1);

                // The length checks come first, so an array with fewer than three entries skips
                // the access instead of reading past its end.
                if (displayPics.length < 2 || displayPics[1] == null
                        || displayPics[1].length() < 1) {
                    Picasso.with(context).cancelRequest(threePicHolder.threePic2);
                    threePicHolder.threePic2.setImageDrawable(null);
                } else
                    Picasso.with(context).load(displayPics[1]).error(R.drawable.picture)
                            .into(threePicHolder.threePic2);

                if (displayPics.length < 3 || displayPics[2] == null
                        || displayPics[2].length() < 1) {
                    Picasso.with(context).cancelRequest(threePicHolder.threePic3);
                    threePicHolder.threePic3.setImageDrawable(null);
                } else
                    Picasso.with(context).load(displayPics[2]).error(R.drawable.picture)
                            .into(threePicHolder.threePic3);
                break;

            case BIGPICVIDEO:

                // Selection mode here covers only the row itself. The player listeners set below
                // are attached whatever the type, so taps on the thumbnail, start button or player
                // still open the video screen.
                if (type) {

                    bigVideoHolder.cb.setVisibility(View.VISIBLE);
                    bigVideoHolder.cb
                            .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked == true) {
                                        item.setDecel(true);
                                    } else {
                                        item.setDecel(false);
                                    }
                                }
                            });
                    if (item.isDecel()) {
                        bigVideoHolder.cb.setChecked(true);
                    } else {
                        bigVideoHolder.cb.setChecked(false);
                    }
                    final BigVideoHolder finalBigVideoHolder = bigVideoHolder;
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (item.isDecel()) {
                                item.setDecel(false);
                                finalBigVideoHolder.cb.setChecked(false);
                            } else {
                                finalBigVideoHolder.cb
                                        .setChecked(true);
                                item.setDecel(true);
                            }
                        }
                    });
                } else {
                    bigVideoHolder.cb.setVisibility(View.GONE);
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            /* 跳出视频点播界面 */

                            Intent intent = new Intent(context, NewVideoActivity.class);
                            // Besides the id, the video screen receives isVideo as a boolean,
                            // which is true when the item's flag is "1".
                            intent.setClass(context, NewVideoActivity.class);
                            intent.putExtra("informationId", getItem(position).getInformationId());
                            intent.putExtra("isVideo", getItem(position).getIsVideo().equals("1"));
                            context.startActivity(intent);
                        }
                    });
                }

                bigVideoHolder.videoTitle.setText(item.getTitle());

                bigVideoHolder.videoComment.setText(item.getReviewAmount());

                bigVideoHolder.videoReview.setText(item.getClickAmount());

                bigVideoHolder.videoTime.setText(item.getCreateTime());


                JCVideoPlayerStandard jcPlayer = bigVideoHolder.jcPlayer;

                // Unlike the single-picture row, the prefixed URL is built locally and the item's
                // titlePic is left as it is. fit() sizes the image to the thumbnail view, and
                // testcover is shown if loading fails.
                if (item.getTitlePic().startsWith("http")) {
                    Picasso.with(context).load(item.getTitlePic()).error(R.drawable.testcover)
                            .fit()
                            .into(jcPlayer.thumbImageView);
                } else {
                    Picasso.with(context).load(Config.URL + item.getTitlePic()).error(R.drawable.testcover)
                            .fit()
                            .into(jcPlayer.thumbImageView);
                }

                jcPlayer.tinyBackImageView.setVisibility(View.GONE);
                jcPlayer.backButton.setVisibility(View.GONE);


                // The thumbnail, the start button and the player view all open the video screen
                // with the id converted to a String and no isVideo extra. Replacing the start
                // button's own click handler means a tap opens that screen instead of playing
                // inside the row.
                jcPlayer.thumbImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewVideoActivity.class);
                        intent.putExtra("informationId", ("" + item.getInformationId()));
                        context.startActivity(intent);
                    }
                });

                jcPlayer.startButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, NewVideoActivity.class);
                        intent.putExtra("informationId", ("" + item.getInformationId()));
                        context.startActivity(intent);

                    }
                });

                jcPlayer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, NewVideoActivity.class);
                        intent.putExtra("informationId", ("" + item.getInformationId()));
                        context.startActivity(intent);
                    }
                });

                break;
        }

        return convertView;
    }

    private String[] subDisplayPic(String displayPic) {
        // Expects a non-null string. An empty string splits into one empty entry, which getView
        // treats as a missing picture.
        String[] pics = displayPic.split(",");
        return pics;
    }

    /**
     * Caches the views of the single-picture layout, which small-picture video rows also use, so
     * getView avoids repeated findViewById calls on recycled rows.
     */
    public class OnePicHolder {
        CheckBox cb;
        ImageView iv;
        TextView title;
        TextView time;
        TextView clickAmount;
        TextView commentsAmount;

        public OnePicHolder(View convertView) {
            this.cb = (CheckBox) convertView
                    .findViewById(R.id.fragment_info_lv_cb);
            this.iv = (ImageView) convertView
                    .findViewById(R.id.fragment_info_lv_iv);
            this.title = (TextView) convertView
                    .findViewById(R.id.fragment_info_lv_title);
            this.time = (TextView) convertView
                    .findViewById(R.id.fragment_info_lv_time);
            this.clickAmount = (TextView) convertView
                    .findViewById(R.id.fragment_info_lv_reviewAmount);
            this.commentsAmount = (TextView) convertView
                    .findViewById(R.id.fragment_info_lv_commentsAmount);
        }

    }

    /**
     * View cache for the three-picture layout, filled once when the row is inflated.
     */
    public class ThreePicHolder {
        CheckBox cb;
        ImageView threePic1;
        ImageView threePic2;
        ImageView threePic3;
        TextView threeTitle;
        TextView threeReview;
        TextView threeComments;
        TextView threeTime;

        public ThreePicHolder(View convertView) {
            this.cb = (CheckBox) convertView
                    .findViewById(R.id.inforlist_three_cb);
            this.threePic1 = (ImageView) convertView
                    .findViewById(R.id.inforlist_three_pic1);
            this.threePic2 = (ImageView) convertView
                    .findViewById(R.id.inforlist_three_pic2);
            this.threePic3 = (ImageView) convertView
                    .findViewById(R.id.inforlist_three_pic3);
            this.threeTitle = (TextView) convertView
                    .findViewById(R.id.inforlist_three_title);
            this.threeReview = (TextView) convertView
                    .findViewById(R.id.inforlist_three_review);
            this.threeComments = (TextView) convertView
                    .findViewById(R.id.inforlist_three_comments);
            this.threeTime = (TextView) convertView
                    .findViewById(R.id.inforlist_three_publishtime);
        }

    }

    /**
     * View cache for the big video layout, including the embedded player whose thumbnail and
     * buttons getView configures.
     */
    public class BigVideoHolder {
        CheckBox cb;
        TextView videoTitle;
        TextView videoReview;
        TextView videoComment;
        TextView videoTime;
        JCVideoPlayerStandard jcPlayer;

        public BigVideoHolder(View convertView) {
            this.cb = (CheckBox) convertView
                    .findViewById(R.id.inforlist_bigvideo_cb);
            this.videoTitle = (TextView) convertView
                    .findViewById(R.id.inforlist_bigvideo_title);
            this.videoReview = (TextView) convertView
                    .findViewById(R.id.inforlist_bigvideo_review);
            this.videoComment = (TextView) convertView
                    .findViewById(R.id.inforlist_bigvideo_comments);
            this.videoTime = (TextView) convertView
                    .findViewById(R.id.inforlist_bigvideo_publishtime);
            this.jcPlayer = (JCVideoPlayerStandard) convertView
                    .findViewById(R.id.jcPlayer);
        }
    }

    /**
     * Copies the given rows into a fresh list, so later changes to the caller's list do not reach
     * the adapter. A null argument leaves the current data as it is.
     */
    public void setList(List<ZixunInformationListCollection.RowsEntity> row) {
        if (row != null) {
            this.rowsList = new ArrayList<>();
            this.rowsList.addAll(row);
            notifyDataSetChanged();
        }
    }

    /**
     * Both branches store the flag and refresh, so all visible rows rebind with the checkbox shown
     * or hidden.
     */
    public void setType(boolean b) {
        if (!b) {
            this.type = false;
            notifyDataSetChanged();
        } else {
            this.type = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a further page of rows. While rowsList is still the list given to the constructor,
     * this also adds to the caller's list; after setList it changes only the adapter's own copy.
     */
    public void addList(ZixunInformationListCollection nextList) {
        if (nextList != null) {
            this.rowsList.addAll(nextList.getRows());
            notifyDataSetChanged();
        }
    }


}
