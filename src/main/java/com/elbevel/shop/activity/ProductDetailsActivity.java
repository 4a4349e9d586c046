/*
 * Shows one shop product and lets the user share, report, add it to the cart or buy it. The goods
 * id comes from the launching intent, either directly or inside a serialized list row, and is
 * posted to the detail endpoint. The shared handler parses the reply into bean, which
 * showInformation spreads over the banner, prices, store block, comment preview, rich text and
 * parameter list, and saveDate records in browsing history. Three tabs switch between the rich
 * text, the parameters and a store recommendation grid that is fetched when its tab is tapped.
 * Cart and buy first need a SKU from the selector screen, and isBuy and shopping let
 * onActivityResult resume the tapped action once a SKU comes back.
 */
package com.elbevel.shop.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.AlwaysMarqueeTextView;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.database.BrowsingHistoryDao;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.myutil.StringUtil;
import com.elbevel.myview.ImageLoader;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.pedigreeInfo.NewPedigreeActivity;
import com.elbevel.shop.result.GoodBean;
import com.elbevel.shop.result.ProductDetailBean;
import com.elbevel.shop.result.RecommendBean;
import com.elbevel.shop.result.Shopping;
import com.elbevel.shop.utils.ShopUtil;
import com.elbevel.userCenter.activity.ReportActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollGridView;
import com.fenlerio.shopcartUtil.ShopCartUtil;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseActivityBack implements
		View.OnClickListener {
	private Banner banner;
	private List<String> imageUrls;
	private ImageView iv_head, iv_headImg, iv_vipLogo, iv_shopLogo,
			iv_addressLogo, iv_PLogo, iv_wifiLogo, iv_moneyLogo;
	private WebView ll_graphic;
	private TextView tv_back, tv_more, tv_userName, tv_createTime,
			tv_commentContent, tv_reviewsCount, tv_introduce, tv_oldPrice,
			tv_nowPrice, tv_soldCount, tv_stockCount, tv_shippingPrice, tv_name,
			tv_variety, tv_shopName, tv_credit, tv_graphic, tv_parameters,
			tv_joinShoppingCart, tv_buyNow, tv_recommendation, tv_graphicLine,
			tv_parametersLine, tv_recommendationLine;
	private RelativeLayout rl_fullShipping, rl_graphic, rl_parameters,
			rl_recommendation, rl_chooseType;
	private LinearLayout ll_parameters, ll_kefu, ll_shop, ll_recommendation;
	private AlwaysMarqueeTextView tv_address;
	/**
	 * Parsed detail reply; it stays null until the first successful 263 reply, so several click
	 * branches test it for null before use.
	 */
	private ProductDetailBean bean;
	private View view, viewfoot;
	private RecommendBean recommendBean;
	private List<ProductDetailBean.GoodsImg> Urllist;
	private StoreRecommendationAdapter storeRecommendationAdapter;
	private NoScrollGridView grv_content;
	/**
	 * Set by showInformation; null until the details load. showShare, the buy branch and
	 * onActivityResult read it.
	 */
	private ProductDetailBean.Goods goods;
	private GoodBean.Row product;// 商品bean类
	/**
	 * Store block of the detail reply, also set in showInformation; getRecommend and the cart and
	 * order branches depend on it.
	 */
	private ProductDetailBean.Store store;
	/**
	 * Read from the "goodsId" extra (default -1) or from the row's id. It is the key for every
	 * request, the share link and the history row.
	 */
	private int goodsId;
	/**
	 * Main image URL passed in by the caller; it is reused as the share image, the selector image,
	 * the cart picture and the history picture.
	 */
	private String mgUrl;
	/**
	 * Reset to 0 in onCreate. A value of 1 hides the SKU chooser and adds a pedigree footer under
	 * the parameters; the value is also passed to the comment screen and stored in history.
	 */
	private int type = 0;
	public static final int NOTLIVING = 0;// 非活物
	/**
	 * The chosen SKU as a cart entry. It stays null until onActivityResult builds it; once set,
	 * the cart and buy buttons act at once instead of reopening the selector.
	 */
	private Shopping shopping;
	private int num;// 商品购买数量
	private ProductDetailBean.GoodsSku good;
	/**
	 * Both the selector request code and the pending action: 0 means add to cart, 1 means buy now,
	 * 10 means nothing pending. onActivityResult matches on it and then resets it to 10.
	 */
	private int isBuy = 10;
	Thread thread;

	/**
	 * For an intent delivered to this running instance, the loading dialog is dismissed, this
	 * instance finishes and the intent is started again as a new screen. The extras are then read
	 * and a detail request is posted in the same way as in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		cancelLD();
		finish();
		startActivity(intent);
		if (intent.hasExtra("goodsId")) {
			goodsId = intent.getIntExtra("goodsId", -1);
			mgUrl = intent.getStringExtra("mgUrl");
			getGoodDetail(goodsId);
		}
		if (intent.hasExtra("goods")) {
			product = (GoodBean.Row) intent.getSerializableExtra("goods");
			goodsId = product.getId();
			mgUrl = product.getImgUrl();
			getGoodDetail(goodsId);
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The translucent status bar and its tint are applied only from API 19, the first level
		// that supports a translucent status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);// 通知栏所需颜色
		}
		setContentView(R.layout.activity_details_product);
		// A caller may pass the bare id with its image URL, or a whole list row under "goods". If
		// both are present, two requests are posted and the row's id and image are the ones kept.
		if (getIntent().hasExtra("goodsId")) {
			goodsId = getIntent().getIntExtra("goodsId", -1);
			mgUrl = getIntent().getStringExtra("mgUrl");
			getGoodDetail(goodsId);
		}
		if (getIntent().hasExtra("goods")) {
			product = (GoodBean.Row) getIntent().getSerializableExtra("goods");
			goodsId = product.getId();
			mgUrl = product.getImgUrl();
			getGoodDetail(goodsId);
		}
		// Reset before initViews reads it, so the SKU chooser row starts visible.
		type = 0;
		initViews();
	}

	/**
	 * Needs bean set by a successful 263 reply and the views bound by initViews.
	 */
	private void showInformation() {
		goods = bean.getGoods();
		// 设置商品介绍名称
		tv_introduce.setText(goods.getName());
		// 设置原价
		if (goods.getmPrice().contains(",")) {
			// The market price arrives as "low,high". Equal ends show one price, so "20,20" gives
			// "¥20", while "12.5,30" gives "¥12.5-¥30". A value without a comma leaves the text
			// view unchanged.
			String Price[] = goods.getmPrice().split(",");
			if (Double.parseDouble(Price[0]) == Double.parseDouble(Price[1])) {
				tv_oldPrice.setText("¥" + Price[0]);
			} else {
				tv_oldPrice.setText("¥" + Price[0] + "-¥" + Price[1]);
			}
		}
		// 设置现价
		if (goods.getgPrice().contains(",")) {
			// The group price uses the same "low,high" form and the same rule.
			String gPrice[] = goods.getgPrice().split(",");
			if (Double.parseDouble(gPrice[0]) == Double.parseDouble(gPrice[1])) {
				tv_nowPrice.setText("¥" + gPrice[0]);
			} else {
				tv_nowPrice.setText("¥" + gPrice[0] + "-¥" + gPrice[1]);
			}
		}
		// 设置销售量
		tv_soldCount.setText("" + goods.getSaleNum());
		// 设置库存
		tv_stockCount.setText("" + goods.getstock());
		store = bean.getStore();
		// A zero flag hides the free-shipping row. Otherwise the threshold is shown, e.g. 99
		// becomes "满99包邮".
		if (store.getIsFreeShipping() == 0) {
			rl_fullShipping.setVisibility(View.GONE);
		} else {
			tv_shippingPrice.setText("满" + store.getFreeShipping() + "包邮");
		}
		tv_shopName.setText(store.getName());
		Picasso.with(ProductDetailsActivity.this).load(store.getLogo())
				.resize(300, 225).into(iv_headImg);
		// 店铺会员等级图标
		switch (store.getVipLevel()) {
		case 0:
			iv_vipLogo.setVisibility(View.GONE);
		case 1000:
			iv_vipLogo.setImageResource(R.drawable.v1);
			break;
		case 2000:
			iv_vipLogo.setImageResource(R.drawable.v2);
			break;
		case 3000:
			iv_vipLogo.setImageResource(R.drawable.v3);
			break;
		case 4000:
			iv_vipLogo.setImageResource(R.drawable.v4);
			break;
		case 5000:
			iv_vipLogo.setImageResource(R.drawable.v5);
			break;
		case 6000:
			iv_vipLogo.setImageResource(R.drawable.v6);
			break;
		default:
			break;
		}
		// Store types 0, 1 and 2 each get their own badge. Any other value leaves the layout's
		// default image.
		switch (store.getType()) {
		case 0:
			iv_shopLogo.setImageResource(R.drawable.sdl_geren);
			break;
		case 1:
			iv_shopLogo.setImageResource(R.drawable.sdl_dianpu);
			break;
		case 2:
			iv_shopLogo.setImageResource(R.drawable.sdl_zhiming);
			break;
		default:
			break;
		}
		tv_address.setText(store.getAddress());
		if (store.getHasPark() == 0) {
			iv_PLogo.setVisibility(View.GONE);
		} else {
			iv_PLogo.setVisibility(View.VISIBLE);
		}
		if (store.getHasWifi() == 0) {
			iv_wifiLogo.setVisibility(View.GONE);
		} else {
			iv_wifiLogo.setVisibility(View.VISIBLE);
		}
		// A missing guarantee amount is shown as "0.0元" instead of "null元".
		tv_credit.setText((store.getGuaranteePrice() == null ? "0.0" : store
				.getGuaranteePrice()) + "元");
		// Gallery URLs are copied into imageUrls before initViewPager, which reads that list.
		Urllist = bean.getGoodsImg();
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < Urllist.size(); i++) {
			imageUrls.add(Urllist.get(i).getImgUrl());
		}
		// 刷新viewpager
		initViewPager();
		// The comment preview is filled only when the reply carries a comment. Otherwise the whole
		// preview block is hidden.
		if (bean.getGoodsComment() != null) {
			Picasso.with(ProductDetailsActivity.this)
					.load(StringUtil.addHTTP(bean.getGoodsComment()
							.getHeadPic())).resize(250, 250).centerCrop()
					.into(iv_head);
			tv_userName.setText(bean.getGoodsComment().getNickname());
			tv_createTime.setText(bean.getGoodsComment().getUserCommentsTime());
			tv_commentContent.setText(bean.getGoodsComment()
					.getUserCommentsContent());
			tv_reviewsCount.setText("(" + bean.getGoodsCommentsCountNo() + ")");
		} else {
			View il = findViewById(R.id.il);
			il.setVisibility(View.GONE);
		}
		// 显示图文
		showgraphic(bean.getDetails().getContent());

		// 显示产品参数
		if (bean.getPropertyList() != null) {
			// Each property becomes one row in ll_parameters. Rows are appended, so each call adds
			// to any rows already there.
			showparameters();// 产品参数
		}
	}

	/**
	 * Configures and starts the gallery from imageUrls, so imageUrls must be filled first. Slides
	 * change every 3000 ms.
	 */
	private void initViewPager() {
		banner.setImageLoader(new ImageLoader());
		// 设置图片集合
		banner.setImages(imageUrls);
		// 设置自动轮播
		banner.isAutoPlay(true);
		// 设置轮播时间
		banner.setDelayTime(3000);
		// 设置指示器样式
		banner.setBannerStyle(1);
		// 设置指示器位置（当banner模式中有指示器时）
		banner.setIndicatorGravity(6);
		// 将String集合准换成字符数组
		String[] urls = imageUrls.toArray((new String[imageUrls.size()]));
		// 点击轮播图
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// The tapped URL and the full URL array built above go to the full-screen viewer,
				// so it can open on the tapped image and page through the rest.
				Intent intent = new Intent(ProductDetailsActivity.this,
						DialogShowImageActivity.class);
				intent.putExtra("imageUrl", imageUrls.get(position));
				intent.putExtra("array", urls);
				startActivity(intent);
			}
		});
		// 设置开始轮播
		banner.start();
	}

	/**
	 * Shows the loading dialog, which the handler dismisses on both error and reply. Request code
	 * 263 is the value the handler matches in msg.arg1 to route the reply to showInformation.
	 */
	private void getGoodDetail(int goodsId) {
		showLD(getResources().getString(R.string.showLD));
		HashMap<String, String> parse = new HashMap<String, String>();
		parse.put("goodsId", "" + goodsId);
		Log.i("chen", "getGoodDetail: "+parse.toString());
		postString(Config.GETGOODSDETAIL, parse, handler, 263);
	}

	// 初始化控件
	private void initViews() {
		// Binds the views that showInformation later fills and sends most taps to onClick.
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		findViewById(R.id.product_share).setOnClickListener(this);
		findViewById(R.id.detail_report).setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		findViewById(R.id.rl_shopDetail).setOnClickListener(this);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_commentContent = (TextView) findViewById(R.id.tv_commentContent);
		tv_reviewsCount = (TextView) findViewById(R.id.tv_reviewsCount);

		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_oldPrice = (TextView) findViewById(R.id.tv_oldPrice);
		// 删除线
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// 广告栏
		banner = (Banner) findViewById(R.id.product_banner);
		setBannerView(banner);

		tv_nowPrice = (TextView) findViewById(R.id.tv_nowPrice);
		tv_soldCount = (TextView) findViewById(R.id.tv_soldCount);
		tv_stockCount = (TextView) findViewById(R.id.tv_stockCount);
		rl_fullShipping = (RelativeLayout) findViewById(R.id.rl_fullShipping);
		tv_shippingPrice = (TextView) findViewById(R.id.tv_shippingPrice);

		tv_more = (TextView) findViewById(R.id.tv_more);// 查看更多
		tv_more.setOnClickListener(this);

		iv_headImg = (ImageView) findViewById(R.id.iv_headImg);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		iv_vipLogo = (ImageView) findViewById(R.id.iv_vipLogo);
		iv_shopLogo = (ImageView) findViewById(R.id.iv_shopLogo);
		iv_addressLogo = (ImageView) findViewById(R.id.iv_addressLogo);
		tv_address = (AlwaysMarqueeTextView) findViewById(R.id.tv_address);
		iv_PLogo = (ImageView) findViewById(R.id.iv_PLogo);
		iv_wifiLogo = (ImageView) findViewById(R.id.iv_wifiLogo);
		iv_moneyLogo = (ImageView) findViewById(R.id.iv_moneyLogo);
		tv_credit = (TextView) findViewById(R.id.tv_credit);

		ll_kefu = (LinearLayout) findViewById(R.id.ll_kefu);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		tv_joinShoppingCart = (TextView) findViewById(R.id.tv_joinShoppingCart);
		tv_buyNow = (TextView) findViewById(R.id.tv_buyNow);
		ll_kefu.setOnClickListener(this);
		ll_shop.setOnClickListener(this);
		tv_joinShoppingCart.setOnClickListener(this);
		tv_buyNow.setOnClickListener(this);

		rl_graphic = (RelativeLayout) findViewById(R.id.rl_graphic);
		rl_parameters = (RelativeLayout) findViewById(R.id.rl_parameters);
		rl_recommendation = (RelativeLayout) findViewById(R.id.rl_recommendation);
		rl_chooseType = (RelativeLayout) findViewById(R.id.rl_chooseType);
		// Since onCreate sets type to 0 just before this, the chooser row is shown here.
		if (type == 1) {
			rl_chooseType.setVisibility(View.GONE);
		} else {
			rl_chooseType.setVisibility(View.VISIBLE);
		}
		rl_chooseType.setOnClickListener(this);
		tv_graphic = (TextView) findViewById(R.id.tv_graphic);
		tv_parameters = (TextView) findViewById(R.id.tv_parameters);
		tv_recommendation = (TextView) findViewById(R.id.tv_recommendation);
		tv_graphicLine = (TextView) findViewById(R.id.tv_graphicLine);
		tv_parametersLine = (TextView) findViewById(R.id.tv_parametersLine);
		tv_recommendationLine = (TextView) findViewById(R.id.tv_recommendationLine);
		rl_graphic.setOnClickListener(this);
		rl_parameters.setOnClickListener(this);
		rl_recommendation.setOnClickListener(this);
		// 商品图文
		ll_graphic = (WebView) findViewById(R.id.ll_graphic);
		// 商品参数
		ll_parameters = (LinearLayout) findViewById(R.id.ll_parameters);
		// The parameter panel starts hidden; only the tab handlers in onClick show it.
		ll_parameters.setVisibility(View.GONE);
		tv_variety = (TextView) findViewById(R.id.tv_variety);
		// 店铺推荐
		ll_recommendation = (LinearLayout) findViewById(R.id.ll_recommendation);
		// gridView
		grv_content = (NoScrollGridView) findViewById(R.id.grv_content);
		// The position indexes recommendBean's rows, the same list the adapter shows. The tapped
		// row opens a new detail screen through its "goods" extra.
		grv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodBean.Row item = recommendBean.getRow().get(position);
				Intent intent = new Intent(ProductDetailsActivity.this,
						ProductDetailsActivity.class);
				intent.putExtra("goods", (Serializable) item);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	// 分享
	private void showShare() {
		// Reads goods for the title, which is set only after the details load. The share link is
		// Config.PRODUCT_SHARE followed by the goods id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(goods.getName());
		// 标题链接
		oks.setTitleUrl(Config.PRODUCT_SHARE + goodsId);
		// 分享文本
		oks.setText("宠易家--您身边的宠物专家");
		// 分享图片地址
		oks.setImageUrl(CheckHttpUtils.checkUrl(mgUrl));
		// 分享链接
		oks.setUrl(Config.PRODUCT_SHARE + goodsId);
		oks.setSite(Config.PRODUCT_SHARE + goodsId);
		oks.setSiteUrl(Config.PRODUCT_SHARE + goodsId);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text and the icon back buttons share the same branch and both just finish the
		// screen.
		case R.id.tv_back:
			// 返回
		case R.id.iv_back:
			finish();
			break;
		case R.id.product_share:
			// 商品分享
			showShare();
			break;
		case R.id.detail_report:
			// 举报
			if (bean == null || goodsId == 0) {
				ToastUtils.disPlayShort(this, "商品暂无！");
			} else {
				startActivity(new Intent(ProductDetailsActivity.this,
						ReportActivity.class).putExtra("postId", goodsId + "").putExtra("type", "4"));
			}
			break;
		case R.id.rl_chooseType:
			// 选择库存类型
			try {
				// Opens the SKU selector with isBuy as the request code. The catch also covers a
				// tap made before the details load, when bean is still null.
				Intent intent = new Intent(ProductDetailsActivity.this,
						SeletorActivity.class);
				intent.putExtra("goodsSku", (Serializable) bean.getGoodsSku());
				intent.putExtra("mgUrl", mgUrl);
				startActivityForResult(intent, isBuy);
				overridePendingTransition(R.anim.activity_theme_in,
						R.anim.activity_theme_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_more:
			// 查看全部评论
			startActivity(new Intent(ProductDetailsActivity.this,
					CommentActivity.class).putExtra("type", type).putExtra(
					"goodsId", goodsId + ""));
			break;
		// Opens the store page using the store from the loaded details.
		case R.id.rl_shopDetail:
			// 查看店铺详情页
			startActivity(new Intent(ProductDetailsActivity.this,
					ShopInforActivity.class).putExtra("storeId", store.getId()));
			break;
		// Each tab colours its label and underline orange (#ff6702) and the other two grey, then
		// shows only its own panel.
		case R.id.rl_graphic:
			// 商品图文
			tv_graphic.setTextColor(Color.parseColor("#ff6702"));
			tv_graphicLine.setBackgroundColor(Color.parseColor("#ff6702"));
			tv_parameters.setTextColor(Color.parseColor("#646464"));
			tv_parametersLine.setBackgroundColor(Color.parseColor("#d2d2d2"));
			tv_recommendation.setTextColor(Color.parseColor("#646464"));
			tv_recommendationLine
					.setBackgroundColor(Color.parseColor("#d2d2d2"));

			// 图文
			ll_graphic.setVisibility(View.VISIBLE);
			// 参数
			ll_parameters.setVisibility(View.GONE);
			// 商品推荐
			ll_recommendation.setVisibility(View.GONE);
			break;
		case R.id.rl_parameters:
			// 商品参数
			tv_graphic.setTextColor(Color.parseColor("#646464"));
			tv_graphicLine.setBackgroundColor(Color.parseColor("#d2d2d2"));
			tv_parameters.setTextColor(Color.parseColor("#ff6702"));
			tv_parametersLine.setBackgroundColor(Color.parseColor("#ff6702"));
			tv_recommendation.setTextColor(Color.parseColor("#646464"));
			tv_recommendationLine
					.setBackgroundColor(Color.parseColor("#d2d2d2"));
			// 图文
			ll_graphic.setVisibility(View.GONE);
			// 参数
			ll_parameters.setVisibility(View.VISIBLE);
			// 商品推荐
			ll_recommendation.setVisibility(View.GONE);
			break;
		case R.id.rl_recommendation:
			// 商品推荐
			tv_graphic.setTextColor(Color.parseColor("#646464"));
			tv_graphicLine.setBackgroundColor(Color.parseColor("#d2d2d2"));
			tv_parameters.setTextColor(Color.parseColor("#646464"));
			tv_parametersLine.setBackgroundColor(Color.parseColor("#d2d2d2"));
			tv_recommendation.setTextColor(Color.parseColor("#ff6702"));
			tv_recommendationLine
					.setBackgroundColor(Color.parseColor("#ff6702"));
			// 图文
			ll_graphic.setVisibility(View.GONE);
			// 参数
			ll_parameters.setVisibility(View.GONE);
			// 商品推荐
			ll_recommendation.setVisibility(View.VISIBLE);
			// The recommendations are requested again on every tap of this tab.
			getRecommend();
			break;
		// Contacting the store needs a logged-in user; with no user id, checkLogin runs instead.
		case R.id.ll_kefu:
			// 联系客服
			if (MyApp.getInstance().getUserId_2() == null) {
				checkLogin();
			} else {
				if (bean != null && bean.getStore() != null) {
					startActivity(new Intent(
							ProductDetailsActivity.this,
							ConnectServiceActivity.class).putExtra("storeName",
							bean.getStore().getName()).putExtra("userId",
							"" + bean.getStore().getUserId()).putExtra(
							"storeId", bean.getStore().getId()).putExtra(
							"storeHeadUrl", store.getLogo()));
				}
			}
			break;
		case R.id.ll_shop:
			// 进入店铺
			if (MyApp.getInstance().getUserId_2() == null) {
				checkLogin();
			} else {
				if (bean != null) {
					startActivity(new Intent(ProductDetailsActivity.this,
							ShopInforActivity.class).putExtra("storeId",
							bean.getStore().getId()));
				}
			}
			break;
		case R.id.tv_joinShoppingCart:
			// 加入购物车
			if (MyApp.getInstance().getUserId_2() == null) {
				checkLogin();
			} else {
				// With no SKU chosen yet, the action is remembered as 0 and the selector opens.
				// onActivityResult then taps this button again with shopping set.
				if (shopping == null) {
					isBuy = 0;
					rl_chooseType.callOnClick();
				} else {
					// Hands the chosen entry and its store to the cart helper.
					ShopCartUtil.PreservationShopCartList(
							ProductDetailsActivity.this, shopping, store);
				}
			}
			break;
		case R.id.tv_buyNow:
			// 立即购买
			if (MyApp.getInstance().getUserId_2() == null) {
				checkLogin();
			} else {
				// Buying stops early when the details have not loaded or the stock is zero.
				if (goods == null) {
					ToastUtils.disPlayShort(this, "商品暂无！");
					return;
				}
				if (goods.getstock() == 0) {
					ToastUtils.disPlayShort(this, "库存不足！");
					return;
				}

				// Same deferral as the cart branch, remembered as action 1.
				if (shopping == null) {
					isBuy = 1;
					rl_chooseType.callOnClick();
				} else {
					// Passes the chosen entry and store to ShopUtil.AddStore, then opens order
					// confirmation with the store's name, user id and id.
					ShopUtil.AddStore(shopping, store);
					if (bean != null && bean.getStore() != null) {
						startActivity(new Intent(ProductDetailsActivity.this,
								ComformOrderActivity.class).putExtra(
								"storeName", bean.getStore().getName())
								.putExtra("userId",
										"" + bean.getStore().getUserId())
								.putExtra("storeId", bean.getStore().getId()));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until the details have loaded, because the store id comes from them. The reply
	 * is routed by request code 784.
	 */
	private void getRecommend() {
		if (store != null) {
			showLD(getResources().getString(R.string.showLD));
			Map<String, String> paramse = new HashMap<String, String>();
			paramse.put("storeId", "" + store.getId());
			LogUtil.logWrite("chen", "" + store.getId());
			postString(Config.GETRECOMMEND, paramse, handler, 784);
		}
	}

	// 加载产品参数
	private void showparameters() {

		// Each property is "name:value"; "Weight:2kg" gives a row named "Weight" with value "2kg".
		// Only the first two pieces are shown, so "Time:10:30" shows "10". The tv_name and
		// tv_variety fields end up pointing at the last row.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < bean.getPropertyList().size(); i++) {
			view = inflater.inflate(R.layout.products, null);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_variety = (TextView) view.findViewById(R.id.tv_variety);
			String[] value = bean.getPropertyList().get(i).split(":");
			tv_name.setText(value[0]);// 参数名
			tv_variety.setText(value[1]);// 参数值

			ll_parameters.addView(view);
		}
		// Only when type is 1 is a footer added that opens the pedigree screen for this goods id,
		// after a login check.
		if (type == 1) {
			viewfoot = inflater.inflate(R.layout.productsfoot, null);
			viewfoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApp.getInstance().getUserId_2() == null) {
						checkLogin();
					} else {
						startActivity(new Intent(ProductDetailsActivity.this,
								NewPedigreeActivity.class).putExtra("Id",
										goodsId));
					}
				}
			});
			ll_parameters.addView(viewfoot);
		}
	}

	// 加载图文
	private void showgraphic(String weburl) {
		// The reply carries HTML, not a URL, so it is rendered as a UTF-8 text/html string with no
		// base URL.
		ll_graphic.loadDataWithBaseURL(null, weburl, "text/html", "utf-8", null);
		// 设置javascript可用
		ll_graphic.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * A what of -1 carries the error text in obj. A what of 1 carries the reply text, with arg1
	 * holding the request code that was passed to postString.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				cancelLD();
				String res_error = (String) msg.obj;
				// When a network is connected, the two timeout texts give "连接超时" and anything else
				// gives "服务器异常". With no network, the user is asked to check the connection.
				if (NetWorkUtils.isNetworkConnect(ProductDetailsActivity.this)) {
					// 有网
					if (res_error.equals("java.net.SocketTimeoutException: timeout")
							|| res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(ProductDetailsActivity.this,
								"连接超时");
					} else {
						ToastUtils.disPlayShort(ProductDetailsActivity.this,
								"服务器异常");
					}

				} else {
					// 没网
					ToastUtils.disPlayShort(ProductDetailsActivity.this, "请检查网络连接");
				}
				break;
			case 1:
				String res = (String) msg.obj;
				JSONObject jsonObject;
				switch (msg.arg1) {
				// On a success flag the whole reply is mapped onto ProductDetailBean, then the
				// views are filled and history is saved. Otherwise the server's message is shown.
				// A parse exception is only printed, which leaves the views unfilled.
				case 263:
					// 商品详情
					cancelLD();
					try {
						jsonObject = new JSONObject(res);
						if (jsonObject.getString("flag").equals("success")) {
							bean = new Gson()
									.fromJson(res, ProductDetailBean.class);
							showInformation();
							saveDate(bean);

						}else{
							String message = jsonObject.getString("message");
							ToastUtils.disPlayShortCenterWithImage(ProductDetailsActivity.this, message, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Renders the graphicDetail field of the reply in the web view.
				case 536:
					// 图文详情
					cancelLD();
					LogUtil.logWrite("chen", res);
					try {
						jsonObject = new JSONObject(res);
						if (jsonObject.getString("flag").equals("success")) {
							showgraphic(jsonObject.getString("graphicDetail"));
						}else{
							ToastUtils.disPlayShortCenterWithImage(ProductDetailsActivity.this, jsonObject.getString("message"), false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// recommendBean is kept because the grid's click listener looks up the tapped row
				// in it.
				case 784:
					// 店铺推荐
					cancelLD();
					try {
						JSONObject jsonObject1 = new JSONObject(res);
						if (jsonObject1.getString("flag").equals("success")) {
							recommendBean = new Gson().fromJson(res,
									RecommendBean.class);
							storeRecommendationAdapter = new StoreRecommendationAdapter(
									ProductDetailsActivity.this, recommendBean
											.getRow());
							grv_content.setAdapter(storeRecommendationAdapter);
						} else {
							ToastUtils.disPlayShortCenterWithImage(
									ProductDetailsActivity.this,
									jsonObject1.getString("message"), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogUtil.logWrite("tag", res);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	private boolean changePagerView = false;

	/**
	 * Fills one recommendation grid cell from a GoodBean.Row, using view lookup from
	 * MyBaseAdapter.ViewHolder.
	 */
	class StoreRecommendationAdapter extends MyBaseAdapter {

		public StoreRecommendationAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_gridview_detail;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				MyBaseAdapter.ViewHolder holder) {
			ImageView iv_img = (ImageView) holder.obtainView(convertView, R.id.iv_img);
			TextView tv_content = (TextView) holder.obtainView(convertView,
					R.id.tv_content);
			TextView tv_nowPrice = (TextView) holder.obtainView(convertView,
					R.id.tv_nowPrice);
			// The strike-through is ORed into the existing paint flags, so the other flags are
			// kept.
			TextView tv_oldPrice = (TextView) holder.obtainView(convertView,
					R.id.tv_oldPrice);
			// 删除线
			tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			TextView tv_salesCount = (TextView) holder.obtainView(convertView,
					R.id.tv_salesCount);

			// A sale count of 15 is shown as "月售15笔".
			GoodBean.Row item = (GoodBean.Row) getItem(position);
			tv_content.setText(item.getName());
			tv_nowPrice.setText("¥" + item.getGoodsPrice());
			tv_oldPrice.setText("¥" + item.getMarketPrice());
			tv_salesCount.setText("月售" + item.getSaleNum() + "笔");

			// The image is cropped to 600×600, with the same drawable used while loading and on
			// error.
			Picasso.with(mContext).load(item.getImgUrl()).resize(600, 600)
					.centerCrop().placeholder(R.drawable.picture)
					.error(R.drawable.picture).into(iv_img);

			return convertView;
		}
	}

	/**
	 * Runs only for the current isBuy request code, result code 10 and a "good" extra. The
	 * quantity defaults to 0. The entry also needs store and goods from the loaded details.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == isBuy && resultCode == 10 && data.hasExtra("good")) {
			good = (ProductDetailBean.GoodsSku) data.getSerializableExtra("good");
			num = data.getIntExtra("num", 0);
			shopping = new Shopping();
			shopping.setGoodsPrice(good.getGoodsPrice());
			shopping.setMarketPrice(good.getMarketPrice());
			shopping.setId(good.getId());
			shopping.setName(good.getProp());
			shopping.setStock(good.getStock());
			shopping.setNum(num);
			shopping.setStorePic(store.getLogo());
			shopping.setGoodname(goods.getName());
			shopping.setGoodPic(mgUrl);
			shopping.setGoodsId(goodsId + "");
			shopping.setGoodsAttr(good.getProperties());
			// 普通商品
			shopping.setType(0);
			// Taps the original button again. Because shopping is now set, that branch completes
			// the action instead of reopening the selector. If the chooser row itself was tapped
			// (isBuy 10), the SKU is only stored.
			if (isBuy == 0) {
				tv_joinShoppingCart.callOnClick();
			} else if (isBuy == 1) {
				tv_buyNow.callOnClick();
			}
			// Clears the pending action so a later selector result does not trigger it again.
			isBuy = 10;
		}
	}

	/**
	 * 首先查询数据是否存在，不存在再添加到浏览历史
	 * 
	 * @param bean
	 */
	private void saveDate(ProductDetailBean bean) {
		// Inserts only when no history row exists for this goods id, so repeat visits do not add
		// duplicates. The prices are stored in their raw "low,high" form together with type. A
		// failed insert (-1) is only logged, and the cursor is closed in both cases.
		BrowsingHistoryDao dao = new BrowsingHistoryDao(this);
		Cursor cursor = dao.queryById(goodsId);
		if (cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			dao.saveDetil1(values, goodsId + "", mgUrl, bean.getGoods()
					.getName(), bean.getGoods().getgPrice() + "", bean
					.getGoods().getmPrice()
					+ "", bean.getGoods().getSaleNum() + "", type);
			if (dao.insert(values) == -1) {
				LogUtil.logWrite("chen", "添加到浏览历史失败");
			} else {
				LogUtil.logWrite("chen", "已添加到浏览历史");
			}
		}
		cursor.close();
	}
}
