/*
 * Builds the shop home screen: a pull-to-refresh page with an advert banner, a two-page text
 * flipper, ten category tiles, a district label and five product sections, each section shown as a
 * horizontal row. onCreateView fires two asynchronous POST requests, one for the home data and one
 * for the adverts, then wires up the views that their callbacks later fill. The home data is
 * stored in initMallIndexBean, which loadPic turns into tile images and a BlockAdapter, and which
 * onClick checks before any navigation. The advert list is kept in advertisement so that
 * judgeVideo can mark video items and the banner click handler can route by item type. A
 * refreshing flag links a pull-to-refresh gesture to the next home-data response.
 */
package com.elbevel.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.elbevel.FirstActivity;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.bean.Advert;
import com.elbevel.bean.JudgeMent;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.SelectPetActivity;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.information.activity.WebActivity;
import com.elbevel.myview.ImageLoader;
import com.elbevel.myview.RoundImageView;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.CategoryActivity;
import com.elbevel.shop.activity.DistrictActivity;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.activity.QRCodeAcitivity;
import com.elbevel.shop.activity.ShopInforActivity;
import com.elbevel.shop.activity.ShopSearchActivity;
import com.elbevel.shop.activity.SortActivity;
import com.elbevel.shop.result.BlockBean;
import com.elbevel.shop.result.CategoryBean;
import com.elbevel.shop.result.InitMallIndexBean;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for all ten tiles, the search box, the message icon and the QR icon.
 */
public class MallFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private FragmentActivity context;
    /**
     * Static reference handed out by newInstance and cleared in onDestroy; being static, it is
     * shared across the whole process.
     */
    private static MallFragment instance;
    /**
     * Banner image URLs, built in the same order as advertisement, so one banner position indexes
     * both lists.
     */
    private ArrayList<String> adUrls;
    private TextView mDistrict;
    /**
     * Advert entries from the last successful banner response; read by judgeVideo and by the
     * banner click handler.
     */
    private List<Advert.AdvertisementBean> advertisement;
    private ImageView iv_cosmetology, iv_foster, iv_dogFoods, iv_snacks, iv_buyDog, iv_articles, iv_medicalCare, iv_trainerDog, iv_transport, iv_sort;
    private TextView tv_cosmetology, tv_foster, tv_dogFoods, tv_snacks, tv_buyDog, tv_articles, tv_medicalCare, tv_trainerDog, tv_transport, tv_sort;
    private ImageView iv_message;
    /**
     * Parsed home data; stays null until the first successful response, and onClick refuses to
     * navigate while it or its category or block list is null.
     */
    private InitMallIndexBean initMallIndexBean;
    private NoScrollListview blockList;
    private TextView et_search;
    private ImageView iv_msgPoint;
    private String Tag = MallFragment.class.getSimpleName();
    private TwinklingRefreshLayout twinkRefresh;
    /**
     * Set by the pull-to-refresh listener and cleared by the next success or error response of
     * initMallIndex, which then stops the header animation.
     */
    private boolean refreshing;
    /**
     * Login prompt; kept in a field so the prompt button's click handler can dismiss it.
     */
    private AlertDialog dialog;
    private View ll_parent;
    private ScrollView mallScroll;
    private ViewFlipper flipper;
    private ImageView qrCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall, null);
        context = getActivity();
        // Both requests run asynchronously. Their callbacks use twinkRefresh, the category images,
        // blockList and the banner, all of which initViews looks up before this method returns.
        initMallIndex();
        loadBanner();
        initViews();
        return view;
    }

    /**
     * 加载广告图片
     */
    private void loadBanner() {
        RequestParams requestParams = new RequestParams(Config.FOUR_PICTURE_URL);
        requestParams.addBodyParameter("carousel", "1000000000");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    // The response is parsed twice: once as a JSONObject only to read the flag,
                    // then by Gson into Advert when the flag is "success". Any other flag leaves
                    // the banner untouched.
                    object = new JSONObject(result);
                    String flag = object.getString("flag");
                    if (flag.equals("success")) {
                        Advert advert = new Gson().fromJson(result, Advert.class);
                        adUrls = new ArrayList<>();
                        advertisement = advert.getAdvertisement();
                        for (int i = 0; i < advertisement.size(); i++) {
                            String image = advertisement.get(i).getImage();
                            // All spaces are removed from each image URL, so "img/a b.jpg" becomes
                            // "img/ab.jpg".
                            image = image.replaceAll(" ", "");
                            adUrls.add(image);
                        }

                        // The banner starts before judgeVideo's requests return. The click handler
                        // reads each entry's video flag at click time, so flags set later still
                        // take effect.
                        initViewPager();
                        judgeVideo();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or has no flag is only printed; the banner stays
                    // as it was.
                    e.printStackTrace();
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
    }

    //判断是否是视频
    private void judgeVideo() {
        // Only entries whose item type is "1" are checked. One request goes out per such entry,
        // and the responses may arrive in any order.
        for (int i = 0; i < advertisement.size(); i++) {
            if (advertisement.get(i).getItemType().equals("1")) {
                // Copied into a final local so the anonymous callback writes the flag to the entry
                // it was sent for.
                final int index = i;
                RequestParams params = new RequestParams(Config.ISVIDEOJUDGEMENT);
                params.addBodyParameter("id", advertisement.get(i).getItemId());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JudgeMent judgeMent = new Gson().fromJson(result, JudgeMent.class);
                        // An answer other than "1" leaves the entry's flag unchanged; this code
                        // only ever sets it to true.
                        if (judgeMent.getIsVideo().equals("1")) {
                            advertisement.get(index).setVideo(true);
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

            }

        }
    }

    /**
     * Every call returns the same shared instance until it is destroyed; it is created on first use
     * and kept in a static field.
     */
    public static MallFragment newInstance() {
        if (instance == null) {
            instance = new MallFragment();
        }
        return instance;
    }

    /**
     * 判断是否已登录，未登录时提示去登录
     */
    private void checkLogin() {
        // Shows the prompt only when no user id is stored; for a logged-in user this method does
        // nothing.
        if (MyApp.getInstance().getUserId_2() == null) {
            // This local view shadows the fragment's view field; it holds the prompt's own layout.
            LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
            TextView text = (TextView) view.findViewById(R.id.alert_text);
            text.setText("尚未登录，是否去登录");
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Request code 100 has no case in onActivityResult, so returning from login
                    // changes nothing on this screen.
                    startActivityForResult(new Intent(getActivity(), NewLoginActivity.class), 100);
                }
            });
            dialog.show();
        }
    }

    /**
     * 初始化话商城数据
     */
    private void initMallIndex() {
        RequestParams requestParams = new RequestParams(Config.INIT_MALL_INDEX);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logWrite("mall", result);
                // A response that follows a pull-to-refresh clears the flag, shows an update toast
                // and stops the header. A response to the first load, or to a retry from onClick,
                // skips this block.
                if (refreshing) {
                    refreshing = false;
                    ToastUtils.disPlayShortCenter(context, "商城数据已经更新");
                    twinkRefresh.finishRefreshing();
                    // When MyApp reports navigation loading, the host is cast to FirstActivity to
                    // rebuild its bar with argument 2, so this path needs that activity as host.
                    if (MyApp.getInstance().isNaviLoading()) {
                        ((FirstActivity) getActivity()).initNavigationBar(2);
                    }

                }
                Gson gson = new Gson();
                // The new bean replaces the old one whatever it holds; loadPic redraws only when
                // the bean has a category list.
                initMallIndexBean = gson.fromJson(result, com.elbevel.shop.result.InitMallIndexBean.class);
                loadPic();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.logWrite("mall", "error" + throwable.getLocalizedMessage());
                ToastUtils.disPlayShort(getActivity(), "网络错误");
                // Clearing the flag keeps a later plain load from showing the update toast.
                refreshing = false;
                twinkRefresh.finishRefreshing();
            }

            @Override
            public void onCancelled(CancelledException e) {
                // Stops the header animation so a cancelled refresh does not leave the pull header
                // open.
                twinkRefresh.finishRefreshing();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click waits for complete home data. When the bean, its category list or its block
        // list is missing, the click shows a toast and starts a new load instead of navigating.
        if (initMallIndexBean != null && initMallIndexBean.getCategory() != null && initMallIndexBean.getBlock() != null) {
            switch (v.getId()) {
                case R.id.edt_search:
                    startActivity(new Intent(getActivity(), ShopSearchActivity.class));
                    break;
                case R.id.iv_message:
                    // Messages need a logged-in user; otherwise the login prompt is shown.
                    if(MyApp.getInstance().getUserId_2()==null){
                        checkLogin();
                    }else {
                        // Shares request code 101 with the district picker, so a result code of 1
                        // from the messages screen also refreshes the district label.
                        startActivityForResult(new Intent(getActivity(), NewsActivity.class), 101);
                    }
                    break;
                case R.id.iv_qr_code:
                    startActivity(new Intent(getActivity(),QRCodeAcitivity.class));
                    break;
                // Each tile has a container id and an image id, both registered in initViews. The
                // two ids fall through to one case, so either opens the same screen with the
                // category name as the "name" extra.
                case R.id.ll_cosmetology:
                case R.id.iv_cosmetology:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "宠物美容"));
                    break;
                case R.id.ll_foster:
                case R.id.iv_foster:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "宠物寄养"));
                    break;
                case R.id.ll_dogFoods:
                case R.id.iv_dogFoods:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "狗粮"));
                    break;
                case R.id.ll_snacks:
                case R.id.iv_snacks:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "零食"));
                    break;
                case R.id.ll_buyDog:
                case R.id.iv_buyDog:
                    // This tile opens the pet picker instead of a category screen, with
                    // ForumSelect set to false.
                    startActivity(new Intent(getActivity(), SelectPetActivity.class).putExtra("ForumSelect", false));
                    break;
                case R.id.ll_articles:
                case R.id.iv_articles:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "用品"));
                    break;
                case R.id.ll_medicalCare:
                case R.id.iv_medicalCare:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "医疗"));
                    break;
                case R.id.ll_trainerDog:
                case R.id.iv_trainerDog:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "训犬"));
                    break;
                case R.id.ll_transport:
                case R.id.iv_transport:
                    startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("name", "宠物运输"));
                    break;
                case R.id.ll_sort:
                case R.id.iv_sort:
                    // The whole home bean is passed as an Intent extra, so InitMallIndexBean must
                    // be Serializable or Parcelable.
                    startActivity(new Intent(getActivity(), SortActivity.class).putExtra("initMallIndexBean", initMallIndexBean));
                    break;
            }
        } else {
            ToastUtils.disPlayShortCenter(getActivity(), "店铺初始化失败,正在尝试重新加载");
            initMallIndex();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Result code 1 means the shop district changed. The label is read again from
                // MyApp, not from the returned Intent.
                if (resultCode == 1) {
                    String district = MyApp.getInstance().getShopDistrict();
                    mDistrict.setText(district);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this fragment, so destroying
        // an older instance never drops a newer one.
        if (instance == this)
            instance = null;
    }

    /**
     * 显示分类图片
     */
    public void loadPic() {
        // Needs at least ten categories, because indexes 0 to 9 map in fixed order to the ten
        // tiles; a shorter list throws IndexOutOfBoundsException. Each image path is appended to
        // Config.URL and scaled to 100 by 100 with a centre crop.
        if (initMallIndexBean != null && initMallIndexBean.getCategory() != null) {
            List<CategoryBean> categoryBeanList = initMallIndexBean.getCategory();
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(0).getImg()).resize(100, 100).centerCrop().into(iv_cosmetology);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(1).getImg()).resize(100, 100).centerCrop().into(iv_foster);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(2).getImg()).resize(100, 100).centerCrop().into(iv_dogFoods);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(3).getImg()).resize(100, 100).centerCrop().into(iv_snacks);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(4).getImg()).resize(100, 100).centerCrop().into(iv_buyDog);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(5).getImg()).resize(100, 100).centerCrop().into(iv_articles);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(6).getImg()).resize(100, 100).centerCrop().into(iv_medicalCare);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(7).getImg()).resize(100, 100).centerCrop().into(iv_trainerDog);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(8).getImg()).resize(100, 100).centerCrop().into(iv_transport);
            Picasso.with(getActivity()).load(Config.URL + categoryBeanList.get(9).getImg()).resize(100, 100).centerCrop().into(iv_sort);
            // The list is made unfocusable and focus is given to the message icon before the
            // adapter is set. This keeps the list from taking focus and making the enclosing
            // scroll view jump down to it.
            blockList.setFocusable(false);
            iv_message.requestFocus();
            // A new BlockAdapter is built on every load, so a refresh rebuilds all five rows.
            blockList.setAdapter(new BlockAdapter(initMallIndexBean.getBlock(), context));
        }
    }


    /**
     * Backs the vertical list of product sections. Each row is a fixed icon and title over a
     * horizontal RecyclerView of that section's goods.
     */
    private class BlockAdapter extends BaseAdapter {

        private BlockBean blockBean;
        private LayoutInflater inflater;
        private FragmentActivity mContext;

        public BlockAdapter(BlockBean block, FragmentActivity context) {
            // A null block becomes an empty BlockBean, so getItem can still call its getters.
            if (block != null) {
                blockBean = block;
            } else {
                blockBean = new BlockBean();
            }
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Always five rows, one per section, whatever the data holds. A section with no goods
            // still shows its header, because HorizontalListViewAdapter turns a null list into an
            // empty one.
            return 5;
        }

        @Override
        public List<BlockBean.Base> getItem(int position) {
            // Positions 0 to 4 map to the five sections in the same order as the headers set in
            // getView; any other position gives null.
            List<BlockBean.Base> bases = null;
            switch (position) {
                case 0:
                    bases = blockBean.getChongwu();
                    break;
                case 1:
                    bases = blockBean.getBaojian();
                    break;
                case 2:
                    bases = blockBean.getFushi();
                    break;
                case 3:
                    bases = blockBean.getGouliang();
                    break;
                case 4:
                    bases = blockBean.getDaigou();
                    break;
            }
            return bases;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through the holder stored as the view's tag, so findViewById and
            // the layout manager setup run once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mall_block_list_layout, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (position) {
                case 0:
                    holder.blockImg.setImageResource(R.drawable.chongwu);
                    holder.blockName.setText("宠 物");
                    break;
                case 1:
                    holder.blockImg.setImageResource(R.drawable.baojian);
                    holder.blockName.setText("保 健");
                    break;
                case 2:
                    holder.blockImg.setImageResource(R.drawable.fushi);
                    holder.blockName.setText("服 饰");
                    break;
                case 3:
                    holder.blockImg.setImageResource(R.drawable.shipin);
                    holder.blockName.setText("狗 粮");
                    break;
                case 4:
                    holder.blockImg.setImageResource(R.drawable.daigou);
                    holder.blockName.setText("代 购");
                    break;
            }
            // A fresh adapter is set on every bind, so a recycled row always shows the goods of
            // its current position.
            holder.hListView.setAdapter(new HorizontalListViewAdapter(getItem(position)));
            return convertView;
        }

        private class ViewHolder {
            RoundImageView blockImg;
            RecyclerView hListView;
            TextView blockName;

            public ViewHolder(View convertView) {
                blockImg = (RoundImageView) convertView.findViewById(R.id.mall_img);
                hListView = (RecyclerView) convertView.findViewById(R.id.mall_list);
                blockName = (TextView) convertView.findViewById(R.id.mall_block);
                // A staggered grid with one span, laid out horizontally, gives a single row that
                // scrolls sideways.
                hListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            }
        }
    }

    /**
     * 首页每个列表item的图片设置圆角矩形
     */
    private void loadRoundImg(String url, ImageView img, final int corner, int width, int height) {
        // Relative paths get the server prefix, while anything starting with "http", including
        // https links, is used as is. For example, "upload/a.jpg" becomes Config.URL +
        // "upload/a.jpg".
        if (!url.startsWith("http")) {
            url = Config.URL + url;
        }
        // The same drawable serves as placeholder while loading and as fallback on error. The
        // image is resized to width by height before the rounding transform runs.
        Picasso.with(context).
                load(url).
                error(R.drawable.shangcheng).
                resize(width, height).
                placeholder(R.drawable.shangcheng).
                transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        // With this clamped shader, drawing the rounded rectangle paints the
                        // source pixels inside the rounded shape and leaves the corners
                        // transparent in the ARGB_8888 output.
                        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);

                        // The corner value is both the x and the y radius, so 15 gives circular
                        // corners of 15 pixels on the resized bitmap.
                        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), corner, corner, paint);

                        // Picasso requires a transformation that returns a new bitmap to recycle
                        // its input. Output is a freshly created bitmap, so the source is
                        // recycled.
                        if (source != output) {

                            source.recycle();

                        }
                        return output;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this string to the cache key of the transformed image.
                        return "circle";
                    }
                }).into(img);

    }

    /**
     * 每项商品详细列表的adapter
     */
    public class HorizontalListViewAdapter extends RecyclerView.Adapter<HorizontalListViewAdapter.ViewHolder> {
        private List<BlockBean.Base> bases;

        /**
         * A null list becomes an empty one, so getItemCount returns 0 and the row stays empty.
         */
        public HorizontalListViewAdapter(List<BlockBean.Base> list) {
            if (list != null) {
                bases = list;
            } else {
                bases = new ArrayList<>();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_horizontal_layout, parent, false);

            ViewHolder viewHolder = new ViewHolder(convertView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Listeners are set again on every bind, so a recycled holder opens the product it
            // currently shows.
            final BlockBean.Base base = bases.get(position);
            holder.name.setText(base.getName());
            // Product images are rounded with a radius of 15 and resized to 240 by 220.
            loadRoundImg(base.getImgUrl(),holder.img,15,240,220);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the goods id and the image path under "mgUrl"; the name and the image
                    // open the same screen.
                    startActivity(new Intent(context, ProductDetailsActivity.class).putExtra("goodsId", base.getId()).putExtra("mgUrl", base.getImgUrl()));
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, ProductDetailsActivity.class).putExtra("goodsId", base.getId()).putExtra("mgUrl", base.getImgUrl()));
                }
            });

            // Prices are written when they are non-empty and cleared otherwise. The goods price
            // gets a ￥ prefix, and the market price is shown struck through by the ViewHolder.
            if (!TextUtils.isEmpty(base.getGoodsPrice())) {
                holder.goodsPrice.setText("￥" + base.getGoodsPrice());
            } else {
                holder.goodsPrice.setText("");
            }
            if (!TextUtils.isEmpty(base.getMarketPrice())) {
                holder.marketPrice.setText(base.getMarketPrice());
            } else {
                holder.marketPrice.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return bases.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name, goodsPrice, marketPrice;
            public ImageView img;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.horizontal_name);
                img = (ImageView) itemView.findViewById(R.id.horizontal_img);
                goodsPrice = (TextView) itemView.findViewById(R.id.horizontal_goods_price);
                marketPrice = (TextView) itemView.findViewById(R.id.horizontal_market_price);
                // The strike-through flag is ORed into the current paint flags, so flags already
                // set on the paint are kept.
                marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    private void initViews() {
        // Only pull-down refresh is used; load-more is turned off.
        twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);
        twinkRefresh.setEnableLoadmore(false);
        twinkRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The flag is set before the request, so the success callback knows to show the
                // update toast and stop the header.
                refreshing = true;
                initMallIndex();
            }
        });
        mallScroll = (ScrollView) view.findViewById(R.id.mall_scroll);
        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefresh.setHeaderView(headerView);
        twinkRefresh.setOverScrollRefreshShow(false);
        ll_parent = view.findViewById(R.id.ll_parent);
        iv_msgPoint = (ImageView) view.findViewById(R.id.iv_msgPoint);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        qrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        qrCode.setOnClickListener(this);
        et_search = (TextView) view.findViewById(R.id.edt_search);
        mDistrict = (TextView) view.findViewById(R.id.tv_district);
        // The district label falls back in order: the stored shop district, then the located
        // district, then a placeholder message when neither is known.
        if (!TextUtils.isEmpty(MyApp.getInstance().getShopDistrict())) {
            mDistrict.setText(MyApp.getInstance().getShopDistrict());
        } else {
            // getMyLocation is used directly, so MyApp must hold a location object by the time the
            // view is built.
            String district = MyApp.getInstance().getMyLocation().getDistrict();
            if (!TextUtils.isEmpty(district)) {
                mDistrict.setText(district);
            } else {
                mDistrict.setText("暂未获取到定位");
            }
        }
        mDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DistrictActivity.class);
                // Shares request code 101 with the messages screen; onActivityResult rereads the
                // district when the result code is 1.
                startActivityForResult(intent, 101);
            }
        });
        iv_message.setOnClickListener(this);
        et_search.setOnClickListener(this);

        //滑动广告的flipper
        flipper = (ViewFlipper) view.findViewById(R.id.mall_flipper);

        // Two flipper pages with fixed slogan texts; tapping either page opens the about page in
        // WebActivity.
        for (int i = 0; i < 2; i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View flipperItem = inflater.inflate(R.layout.mall_flipper_item, null);
            TextView flipperMsg = (TextView) flipperItem.findViewById(R.id.flipper_msg);
            if (i == 0) {
                flipperMsg.setText("好伙伴-您身边的宠物专家");
            } else {
                flipperMsg.setText("好伙伴，是目前国内宠物行业最大、最全面的的超大型APP服务平台");
            }
            flipperMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, WebActivity.class).putExtra("url", "http://pets.example/cn/About-us.html"));
                }
            });
            // Pages are appended to the flipper, and each onCreateView inflates a new flipper, so
            // it holds exactly these two pages.
            flipper.addView(flipperItem);
        }
        iv_cosmetology = (ImageView) view.findViewById(R.id.iv_cosmetology);
        iv_medicalCare = (ImageView) view.findViewById(R.id.iv_medicalCare);
        iv_articles = (ImageView) view.findViewById(R.id.iv_articles);
        iv_dogFoods = (ImageView) view.findViewById(R.id.iv_dogFoods);
        iv_snacks = (ImageView) view.findViewById(R.id.iv_snacks);
        iv_trainerDog = (ImageView) view.findViewById(R.id.iv_trainerDog);
        iv_buyDog = (ImageView) view.findViewById(R.id.iv_buyDog);
        iv_foster = (ImageView) view.findViewById(R.id.iv_foster);
        iv_transport = (ImageView) view.findViewById(R.id.iv_transport);
        iv_sort = (ImageView) view.findViewById(R.id.iv_sort);
        // Both the tile containers and their images get this fragment as listener; onClick groups
        // the two ids of each tile.
        view.findViewById(R.id.ll_cosmetology).setOnClickListener(this);
        view.findViewById(R.id.ll_medicalCare).setOnClickListener(this);
        view.findViewById(R.id.ll_articles).setOnClickListener(this);
        view.findViewById(R.id.ll_dogFoods).setOnClickListener(this);
        view.findViewById(R.id.ll_snacks).setOnClickListener(this);
        view.findViewById(R.id.ll_trainerDog).setOnClickListener(this);
        view.findViewById(R.id.ll_buyDog).setOnClickListener(this);
        view.findViewById(R.id.ll_foster).setOnClickListener(this);
        view.findViewById(R.id.ll_transport).setOnClickListener(this);
        view.findViewById(R.id.ll_sort).setOnClickListener(this);
        tv_cosmetology = (TextView) view.findViewById(R.id.tv_cosmetology);
        tv_medicalCare = (TextView) view.findViewById(R.id.tv_medicalCare);
        tv_articles = (TextView) view.findViewById(R.id.tv_articles);
        tv_dogFoods = (TextView) view.findViewById(R.id.tv_dogFoods);
        tv_snacks = (TextView) view.findViewById(R.id.tv_snacks);
        tv_trainerDog = (TextView) view.findViewById(R.id.tv_trainerDog);
        tv_buyDog = (TextView) view.findViewById(R.id.tv_buyDog);
        tv_foster = (TextView) view.findViewById(R.id.tv_foster);
        tv_transport = (TextView) view.findViewById(R.id.tv_transport);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        iv_cosmetology.setOnClickListener(this);
        iv_medicalCare.setOnClickListener(this);
        iv_articles.setOnClickListener(this);
        iv_dogFoods.setOnClickListener(this);
        iv_snacks.setOnClickListener(this);
        iv_trainerDog.setOnClickListener(this);
        iv_buyDog.setOnClickListener(this);
        iv_foster.setOnClickListener(this);
        iv_transport.setOnClickListener(this);
        iv_sort.setOnClickListener(this);
        // Filled later by loadPic once the home data arrives.
        blockList = (NoScrollListview) view.findViewById(R.id.mall_block_list);

    }

    /**
     * 初始化广告的viewpager
     */
    private void initViewPager() {
        // Looked up on each call; loadBanner calls this once per successful advert response.
        Banner viewPager = (Banner) view.findViewById(R.id.mall_banner);
        viewPager.setBannerStyle(1);
        viewPager.setImageLoader(new ImageLoader());
        viewPager.isAutoPlay(true);
        // Pages turn automatically every 3000 milliseconds.
        viewPager.setDelayTime(3000);
        // Banner positions follow adUrls, which was built in the order of advertisement, so
        // position indexes the advert list directly.
        viewPager.setImages(adUrls);
        viewPager.setIndicatorGravity(6);
        viewPager.start();
        viewPager.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Routes by numeric item type: 1 opens the video or news detail screen, chosen by
                // the flag judgeVideo may have set; 2 opens a product, 3 a store, and 4 a web page
                // whose URL is the item id. Other types show a network-error toast. A non-numeric
                // type, or a non-numeric id for types 2 and 3, throws NumberFormatException.
                switch (Integer.parseInt(advertisement.get(position).getItemType())) {
                    case 1:
                        Intent intent;
                        if (advertisement.get(position).isVideo()) {
                            intent = new Intent(context, NewVideoActivity.class);
                        } else {
                            intent = new Intent(context, NewsDetailActivity.class);
                        }

                        // News and video screens take the item id as a string, while products and
                        // stores take it parsed to int.
                        intent.putExtra("informationId", advertisement.get(position).getItemId());
                        startActivity(intent);

                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent2.putExtra("goodsId", Integer.parseInt(advertisement.get(position).getItemId()));
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), ShopInforActivity.class);
                        intent3.putExtra("storeId", Integer.parseInt(advertisement.get(position).getItemId()));
                        startActivity(intent3);
                        break;

                    case 4:
                        Intent intent4 = new Intent(getActivity(), WebActivity.class);
                        intent4.putExtra("url", advertisement.get(position).getItemId() + "");
                        startActivity(intent4);
                        break;

                    default:
                        ToastUtils.disPlayShort(getActivity(), "网络错误!");
                        break;
                }
            }
        });
    }

    /**
     * Scrolls to the top, then starts the refresh. This runs the listener set in initViews and
     * reloads the home data through initMallIndex. It must be called after onCreateView, because
     * twinkRefresh is only set there.
     */
    public void performRefresh() {
        if (mallScroll != null) {
            mallScroll.fullScroll(ScrollView.FOCUS_UP);
        }
        twinkRefresh.startRefresh();
    }
}
