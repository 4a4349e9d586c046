/*
 * Builds the views of a chat list. Each getView call inflates a fresh row for one ChatBean,
 * choosing the layout by its direction ("from" or "to") and its kind ("text", "voice" or "img"),
 * and loads avatars with rounded corners through Picasso. Voice rows play a file through
 * MediaManager while an animation runs, and the shared fields playVoice and drawable track the
 * clip that is playing. Image rows post the picture's content string to the Handler given at
 * construction. For uploads, upLoadingPercent stores a percentage, a thread started by
 * showProgress copies it into a ProcessImageView until it reaches 100, and upLoadSuccess records
 * success and interrupts that thread.
 */
package com.elbevel.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.result.ChatBean;
import com.elbevel.shop.utils.MediaManager;
import com.fenlerio.ImgPickerPopupwindows.ProcessImageView;
import com.fenlerio.logUtils.LogUtil;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, so rows added to
     * that list appear after notifyDataSetChanged.
     */
    private List< ChatBean> chatList = new ArrayList<>();
    private Context context;
    /**
     * Shared by all rows. Each getView branch replaces it with a new ViewHolder, so it refers only
     * to the row built last.
     */
    private ViewHolder holder;
    /**
     * Receives the image-tap messages. It must be non-null, because the click listeners call
     * obtainMessage on it.
     */
    private final Handler handle;
    /**
     * Animation of the voice row that last started playing, which a later click stops before
     * starting another. It is null until the first playback, which is why the stop calls run only
     * when playVoice is true.
     */
    private AnimationDrawable drawable;
    private int totalByte = 300;
    private int progressByte = 0;
    /**
     * Written by upLoadingPercent and read by the showProgress thread. It is volatile so that
     * thread sees each new value, and 100 ends the polling.
     */
    private volatile int progress;
    /**
     * True from startVoice until the completion listener runs. A click while it is true first
     * releases the player and stops the old animation.
     */
    private boolean playVoice = false;
    private MediaPlayer voicePlayer;
    private boolean isOne = true;
    /**
     * Set by upLoadSuccess. When true, the polling thread leaves isRun set after it reaches 100.
     */
    private boolean isTrue;
    /**
     * Once false, the running showProgress thread stops; each showProgress call sets it back to
     * true.
     */
    private volatile boolean isRun = true;
    /**
     * The most recent polling thread started by showProgress, kept so that upLoadSuccess can
     * interrupt it.
     */
    Thread thread = null;

    /**
     *
     * @param context
     * @param chatList
     * @param lsv_content 这里的lsv_content是listView的对象
     */
    public ChatAdapter(Context context, List<ChatBean> chatList, ListView lsv_content, Handler handler){
        this.context = context;
        this.chatList = chatList;
        this.handle = handler;
    }

    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    /**
     * Only stores the values. The progress bar changes when the showProgress thread next reads
     * progress, which is at most about 200 ms later.
     */
    public void upLoadingPercent(int totalByte, int progressByte, int progress){
        this.totalByte = totalByte;
        this.progressByte = progressByte;
        this.progress = progress;
    }

    /**
     * The interrupt wakes the polling thread if it is sleeping. The catch only prints the trace,
     * so the loop goes on until progress is 100 or isRun is false.
     */
    public void upLoadSuccess(boolean isTrue){
        this.isTrue = isTrue;
        if(this.isTrue && thread != null){
            thread.interrupt();
        }
    }

    @Override
    public int getCount() {

        return chatList.size();
    }

    @Override
    public Object getItem(int position) {

        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // chatWhere and chatWhat pick the branch. A null value makes the String switch throw
        // NullPointerException, and an unmatched value returns convertView as it was passed in.
        final ChatBean item = chatList.get(position);
        final String chatWhere = item.getChatWhere();
        String chatWhat = item.getChatWhat();

        // Caps message pictures at 400 pixels wide and keeps the aspect ratio. For example,
        // 800x600 gives a ratio of 0.75 and a 400x300 result, while a 300-pixel-wide image is
        // returned unchanged.
        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = 400;

                if(source.getWidth()==0 || source.getWidth()<targetWidth) {
                    return source;
                }

                //如果图片大于期望的大小，则进行裁剪
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);

                // A very wide image can truncate targetHeight to 0; for example, 1000x1 gives 0.4,
                // which becomes 0. createScaledBitmap would reject that size, so the source is
                // returned instead.
                if(targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight,false);
                    if(result != source){
                        //如果进行了压缩，则释放原资源
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // Picasso builds its cache key from this string. The string is fixed, so every
                // image with this transformation shares the same key part.
                return "transformation desiredWidth";
            }
        };
        switch(chatWhere){
            case "from":
                switch(chatWhat){
                    case "text":
                        // A new view is inflated on every call whatever convertView holds, so each
                        // row always gets the layout of its own type.
                        convertView = View.inflate(context, R.layout.chat_from_text, null);
                        holder = new ViewHolder();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.iv_fromHeaderImg);
                        holder.fromText = (TextView) convertView.findViewById(R.id.fromText);
                        convertView.setTag(holder);
                        loadRoundCornerPicture(item.getFromText().getHeadImg(), holder.headImg);
                        holder.fromText.setText(item.getFromText().getContentText());

                        break;
                    case "voice":
                        convertView = View.inflate(context, R.layout.chat_from_voice_layout, null);
                        holder = new ViewHolder();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.iv_HeaderImg);
                        holder.toText = (TextView) convertView.findViewById(R.id.tv_background);
                        holder.voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                        holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                        loadRoundCornerPicture(item.getFromVoice().getHeadImg(), holder.headImg);

                        // Captured as final so the click listener animates this row's icon rather
                        // than whatever holder points to later.
                        final ImageView voice = holder.voice;

                        holder.toText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                        // Stops the clip that is playing, which may belong to
                                        // another row, before starting this one, so only one clip
                                        // plays at a time.
                                        if (playVoice) {
                                            MediaManager.release();
                                            drawable.stop();
                                            playVoice = false;
                                        }
                                        startVoice(item.getFromVoice().getfileName(), voice);
                                }
                        });

                        try {
                            // The duration is computed from the file on every bind. If the file
                            // cannot be opened, the IOException is printed and the layout's
                            // default text stays.
                            int time = getAmrDuration(new File(item.getFromVoice().getfileName()));
                            holder.time.setText(time + "");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "img":
                        //非常蛋疼 from 的图片一会是string类型  一会是bitmap，所有要两则兼容
                        convertView = View.inflate(context, R.layout.chat_from_img, null);
                        holder = new ViewHolder();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.iv_fromHeaderImg);
                        holder.fromImg = (ImageView) convertView.findViewById(R.id.fromImg);
                        final ImageView fromImgView = holder.fromImg;
                        // The tag holds the image content as a string so the click listener can
                        // send it without reading the item again.
                        fromImgView.setTag(item.getFromImg().getContentImg().toString());
                        fromImgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The Handler receives what 1, arg1 5 and the tag string as obj
                                // for a picture tap.
                                Message msg = handle.obtainMessage();
                                msg.what = 1;
                                msg.arg1 = 5;
                                msg.obj = fromImgView.getTag().toString();
                                handle.sendMessage(msg);
                            }
                        });
                        convertView.setTag(holder);

                        loadRoundCornerPicture(item.getFromImg().getHeadImg(), holder.headImg);
                        // A local bitmap is shown directly at one fifth of the display width, with
                        // the height kept in proportion. For example, a 1080-pixel display gives
                        // 216, and a 300x600 bitmap becomes 216x432. Otherwise Picasso loads the
                        // content.
                        if (item.getFromImg().getBitmap() != null) {
                            //获取宽高
                            float width = item.getFromImg().getBitmap().getWidth();
                            float height = item.getFromImg().getBitmap().getHeight();
                            float proportion = height/width;
                            //设置最多占五分之一宽度
                            float MAX_WIDTH = (float)(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/5.0);
                            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((int)MAX_WIDTH, (int)(MAX_WIDTH * proportion));
                            holder.fromImg.setLayoutParams(layout);
                            holder.fromImg.setImageBitmap(item.getFromImg().getBitmap());
                        } else{
                            Picasso.with(context).load(item.getFromImg().getContentImg()).transform(transformation)
                                    .error(R.drawable.picture)
                                    .placeholder(R.drawable.picture).into(holder.fromImg);
                        }

                        break;
                }
                break;
            case "to":
                switch(chatWhat){
                    case "text":
                        convertView = View.inflate(context, R.layout.chat_to_text,null);
                        holder=new ViewHolder();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.iv_fromHeaderImg);
                        holder.toText = (TextView) convertView.findViewById(R.id.toText);
                        convertView.setTag(holder);
                        loadRoundCornerPicture(item.getToText().getHeadImg(), holder.headImg);
                        item.getToText().getContentText();
                        holder.toText.setText(item.getToText().getContentText());
                        break;
                    case "voice":
                        convertView = View.inflate(context, R.layout.chat_to_voice_layout,null);
                        holder=new ViewHolder();
                        // The file name is read once and captured for both the click listener and
                        // the duration below.
                        final String fileName = item.getToVoice().getFileName();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.iv_HeaderImg);
                        holder.toText =  (TextView) convertView.findViewById(R.id.tv_background);
                        holder.voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                        final ImageView voice = holder.voice;
                        holder.toText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (playVoice){
                                    MediaManager.release();
                                    drawable.stop();
                                    playVoice = false;
                                }
                                startVoice(fileName, voice); }



                        });
                        loadRoundCornerPicture(item.getToVoice().getHeadImg(), holder.headImg);

                        holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                        try {
                            int time = getAmrDuration(new File(fileName));
                            // Unlike the "from" branch, the seconds here are followed by a suffix.
                            holder.time.setText(time+"''");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        break;
                    case "img":
                        convertView = View.inflate(context, R.layout.chat_to_img,null);
                        holder=new ViewHolder();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.iv_fromHeaderImg);
                        holder.toImg = (ProcessImageView) convertView.findViewById(R.id.toImg);
                        convertView.setTag(holder);
                        final ProcessImageView toImgView = holder.toImg;
                        LogUtil.logWrite("chen","item"+item.toString());
                        toImgView.setTag(item.getToImg().getContentImg().toString());
                        toImgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = handle.obtainMessage();
                                msg.what = 1;
                                msg.arg1=5;
                                msg.obj=toImgView.getTag().toString();
                                handle.sendMessage(msg);
                            }
                        });
                        loadRoundCornerPicture(item.getToImg().getHeadImg(), holder.headImg);
                        Picasso.with(context).load(item.getToImg().getContentImg()).transform(transformation)
                                .error(R.drawable.picture).placeholder(R.drawable.picture).into(holder.toImg);
                        // Rows built here start at full progress. An upload in progress is drawn
                        // by the showProgress thread on the ProcessImageView passed to it.
                        holder.toImg.setProgress(100);

                        break;
                }
                break;
        }
        return convertView;
    }



    private void startVoice(String fileName, final ImageView voice) {
        // The image must be set before getDrawable, so that the cast gets the animation list
        // rather than the idle icon.
        voice.setImageResource(R.drawable.voice_list);
        playVoice = true;
        drawable = (AnimationDrawable) voice.getDrawable();
        drawable.start();
        // On completion the icon becomes the static voice3 image, which replaces the animation.
        // playVoice is cleared so the next click skips the release step.
        MediaManager.playSound(fileName, voice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setImageResource(R.drawable.voice3);
                playVoice = false;
            }
        });

    }

    /**
     * Estimates a clip's length in whole seconds by walking frame headers. Starting at byte 6,
     * bits 3 to 6 of each header byte index packedSize, and the position then skips that many
     * bytes plus the header byte. Each frame counts as 20 ms.
     */
    public static int getAmrDuration(File file) throws IOException {
        long duration = -1;
        // Bytes that follow each header byte, indexed 0 to 15. Indices 9 to 15 give 0, so for them
        // the walk advances by the header byte only.
        int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
        RandomAccessFile randomAccessFile = null;
        try {
            // In "r" mode a missing file throws. An empty file has length 0, skips
            // the loop and returns 1.
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            // For example, take a 1606-byte file of 50 frames whose headers give index 7 (31
            // bytes). The walk steps 6, 38, ... 1606, and at 1606 the read fails. Duration becomes
            // 1600/650 = 2, then 2 + 50*20 = 1002 ms, which gives 2 seconds.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) :0;
                    break;
                }
                // The mask keeps four bits even when the signed byte shifts in ones, so the index
                // stays within the 16-entry table.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            // If the walk steps past the end instead of landing on it, duration is still -1 when
            // the frame time is added.
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
       // The +1 rounds up any partial second, and it also adds one to exact multiples: 2000 ms
       // gives 3.
       return ((int)(duration / 1000)+1);
    }

    /**
     * Starts a background loop that copies progress into processImageView every 200 ms until
     * progress reaches 100 or isRun goes false.
     */
    public void showProgress(final ProcessImageView processImageView , final List<ChatBean> list , int position){
        isRun = true;
        thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        while(isRun){
                            if(progress != 100){
                                processImageView.setProgress(progress);
                                try {

                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                LogUtil.logWrite("zyr~~","progress == 100 , thread is interrupt");
                                    processImageView.setProgress(100);
                                // isRun is cleared only when success has not been reported. The
                                // next showProgress call sets it again.
                                if(!isTrue){
                                    isRun = false;
                                }
                                break;
                            }
                        }
                    }
                }
        );

        thread.start();

    }


    /**
     * Loads url center-cropped to 160x160 and redraws it with 10-pixel rounded corners. Picasso
     * applies resize and centerCrop before custom transformations, so the source arrives here
     * already cropped.
     */
    public void loadRoundCornerPicture(String url, ImageView img) {
        Picasso.with(context).load(url).resize(160, 160).centerCrop().error(R.drawable.picture)
                .placeholder(R.drawable.picture).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // CLAMP tiling over a rectangle of the same size maps the bitmap one-to-one.
                // Pixels outside the rounded corners stay transparent in the ARGB_8888 output.
                Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                paint.setShader(shader);

                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                /*
                 * rx:x轴的圆角弧度
                 * ry:y轴的圆角弧度
                 * Paint:画笔
                 */
                canvas.drawRoundRect(rect, 10, 10, paint);

                // The output is always a new bitmap, so the source is recycled and must not be
                // drawn again.
                if (source != output) {
                    source.recycle();
                }

                return output;
            }

            @Override
            public String key() {
                // A fixed key, so all avatars share one transformation key in Picasso's cache.
                return "circle";
            }
        }).into(img);
    }

    /*
    *
    * * viewholder，避免回收了，再进行实例化控件
    * */
    class ViewHolder{
        private ImageView headImg,fromImg,voice;
        private TextView  fromText,toText,time;
        private ProcessImageView toImg;
    }

}
