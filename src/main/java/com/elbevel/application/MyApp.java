/*
 * Holds app-wide state in one Application object: the signed-in user, screen and feature flags,
 * the current channel and shop district, order and cart data passed between screens, the pay
 * result and the latest location. onCreate stores the instance and application context in statics,
 * initialises xUtils and RequestManager, and starts location updates whose listener overwrites
 * myLocation. Other classes reach this state through getInstance(), so none of it is available
 * before onCreate has run. The fields are plain unsynchronised holders that callers set and read.
 */
package com.elbevel.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.elbevel.shop.result.ShopCart;
import com.elbevel.userCenter.bean.OrderInfo;
import com.fenlerio.netUtils.RequestManager;

import org.xutils.x;

import java.util.List;

/**
 * 全局Application：保存登录用户、各种开关标记、定位结果等全局状态
 */
public class MyApp extends Application {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static MyApp instance;
    private static Context context;

    // 登录用户 id，null 表示未登录
    private String userId;
    private String userName;
    private String nickname;
    private String headPic;

    // 推送开关
    private boolean shouldPush;
    // 首次进入（版本号变化）
    private boolean firstEntry;
    // 百度导航是否初始化成功
    private boolean hasGuide;
    // 权限提示框是否已弹出
    private boolean hasPermissonPopup;
    public boolean hasLocationPermisson;
    // 侧滑菜单切换中（资讯/商城正在按宠物分类刷新）
    private boolean naviLoading;
    private boolean inforRefresh;
    // 聊天页是否打开
    private boolean connectServiceActivityIsOpen;
    // 只看楼主
    private boolean isLouZhu;

    // 当前频道（宠物分类 id），"0" 为全部
    private String channel;
    // 商城选择的区域
    private String shopDistrict;
    // 定位结果
    private BDLocation myLocation = new BDLocation();
    /**
     * Created in onCreate, so startLocation must not be called before it.
     */
    private LocationClient mLocationClient;

    private DrawerLayout mDrawerLayout;
    private Handler handler;

    // 宠物相关页面的来源
    private static String type;
    // 订单
    private OrderInfo orderInfo;
    private String orderSn;
    private String title;
    private String title_refund;
    private List<ShopCart> shopCarts;
    // 微信支付结果：0 成功，-1 失败，-2 取消；未支付时为 -1
    private int payRusult = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are set before any library is initialised, so getInstance and getContext are
        // ready for every later step.
        instance = this;
        context = getApplicationContext();
        // xUtils 初始化
        x.Ext.init(this);
        RequestManager.init(this);
        // 百度定位
        mLocationClient = new LocationClient(context);
        // A null fix is ignored. myLocation therefore holds either the last non-null result or the
        // empty BDLocation it started with, and getMyLocation never returns null.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    myLocation = location;
                }
            }
        });
        // Location starts at launch, so a fix may already be stored before any screen asks for it.
        startLocation();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 开始定位，结果由监听器存入 myLocation
     */
    public void startLocation() {
        mLocationClient.start();
    }

    public BDLocation getMyLocation() {
        return myLocation;
    }

    /**
     * The base activities treat a null value here as not signed in and show the login prompt, so
     * setUserId(null) signs the user out for those checks.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public boolean isShouldPush() {
        return shouldPush;
    }

    public void setShouldPush(boolean shouldPush) {
        this.shouldPush = shouldPush;
    }

    public boolean isFirstEntry() {
        return firstEntry;
    }

    public void setFirstEntry(boolean firstEntry) {
        this.firstEntry = firstEntry;
    }

    public boolean ishasGuide() {
        return hasGuide;
    }

    public void sethasGuide(boolean hasGuide) {
        this.hasGuide = hasGuide;
    }

    public boolean isHasPermissonPopup() {
        return hasPermissonPopup;
    }

    public void setHasPermissonPopup(boolean hasPermissonPopup) {
        this.hasPermissonPopup = hasPermissonPopup;
    }

    public void setHasLocationPermisson(boolean hasLocationPermisson) {
        this.hasLocationPermisson = hasLocationPermisson;
    }

    public boolean isNaviLoading() {
        return naviLoading;
    }

    public void setNaviLoading(boolean naviLoading) {
        this.naviLoading = naviLoading;
    }

    public void setInforRefresh(boolean inforRefresh) {
        this.inforRefresh = inforRefresh;
    }

    public boolean isConnectServiceActivityIsOpen() {
        return connectServiceActivityIsOpen;
    }

    public void setConnectServiceActivityIsOpen(boolean connectServiceActivityIsOpen) {
        this.connectServiceActivityIsOpen = connectServiceActivityIsOpen;
    }

    public boolean isLouZhu() {
        return isLouZhu;
    }

    public void setIsLouZhu(boolean isLouZhu) {
        this.isLouZhu = isLouZhu;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getShopDistrict() {
        return shopDistrict;
    }

    public void setShopDistrict(String shopDistrict) {
        this.shopDistrict = shopDistrict;
    }

    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    public void setmDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Unlike the other fields, type is static, so it is read and written without an instance.
     */
    public static String getType() {
        return type;
    }

    public static void setType(String type) {
        MyApp.type = type;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_refund() {
        return title_refund;
    }

    public void setTitle_refund(String title_refund) {
        this.title_refund = title_refund;
    }

    public List<ShopCart> getShopCarts() {
        return shopCarts;
    }

    public void setShopCarts(List<ShopCart> shopCarts) {
        this.shopCarts = shopCarts;
    }

    /**
     * Until it is set, the value stays -1, the same value as a failed payment, so an absent result
     * reads as a failure.
     */
    public int getPayRusult() {
        return payRusult;
    }

    public void setPayRusult(int payRusult) {
        this.payRusult = payRusult;
    }
}
