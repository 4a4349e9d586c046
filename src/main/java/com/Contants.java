/*
 * Defines int codes named for server requests and app screens, and strings for a third-party
 * sign-in. All are public static final fields that other classes read directly. There are no
 * methods or mutable state. Codes are not unique: several pairs share a value, so anything that
 * dispatches on the number alone cannot tell the members of a pair apart.
 */
package com;

/**
 * These fields are compile-time constants, so javac copies their values into each class that reads
 * them. A changed value takes effect only once those classes are rebuilt. A new code should be
 * checked against the existing values, because duplicates compile without error.
 */
public class Contants {
    /**
     * 获取宠物的邀请列表
     */
    public static final int GET_PETS_INVITE_LIST = 1;
    /**
     * 获取宠物是人的邀请列表的详情
     */
    public static final int GET_PETS_INVITE_LIST_DETAIL = 2;
    /**
     * 配对申请的操作
     */
    public static final int PAIRAPPLY_OPERATE = 3;
    /**
     * 发送配对信息
     */
    public static final int SEND_PAIR = 4;
    /**
     * 获取和编辑配对信息
     */
    public static final int PAIR_EDIT = 5;
    /**
     * 获取我的宠物列表
     */
    public static final int PETS_LIST = 257;

    /**
     * 获取我转让的宠物列表页
     */
    public static final int PETS_TRANSFER = 258;
    /**
     * 获取我卖出的宠物列表页
     */
    public static final int PETS_SOLD = 1652;
    /**
     * 获取所有的订单列表
     */
    public static final int GET_ORDER_LIST_ALL = 262;

    /**
     * 获取消息列表
     */
    public static final int MESSAGE = 263;

    /**
     * 264 is also the value of GETGOODEVALUATE further down, so one switch cannot list both as
     * case labels, and a handler given 264 sees the same code for either request.
     */
    public static final int USER_PIC_INFOR = 264;
    /**
     * 获取四张图片的请求地址
     */
    public static final int FOUR_PICTURE_URL = 265;
    /**
     * 添加宠物的请求地址
     */
    public static final int PET_ADD = 265;
    /**
     * 注册的请求地址
     */
    public static final int REGISTER_URL = 272;
    /**
     * 登录的请求地址
     */
    public static final int LOGIN_URL = 274;
    /**
     * 获取验证码的地址
     */
    public static final int REGISTER_YZM_URL = 273;
    /**
     * 本月的引导
     */
    public static final int GUAMLIAN = 275;
    /**
     * 经验值说明
     */
    public static final int PRODUCTPROPS = 272;


    /**
     * 首次进入获取的大类
     */
    public static final int GET_PETCLASS_ONE = 513;
    /**
     * 根据传过来的父ID 获取子类
     */
    public static final int GET_PETCLASS_TWO = 514;
    /**
     * 根据传过来的父ID 获取子类
     */
    public static final int GET_PETCLASS_THREE = 515;

    /**
     * 首次进入购买宠物页面的时候查询验证码是否已经过期
     */
    public static final int CHECKVALIKEY = 516;


    /**
     * 根据prentID获取子类
     */
    public static final int GETP_AIRLIST = 516;
    /**
     * 根据prentID获取子类
     */
    public static final int GETP_CHILD_LIST = 517;
    /**
     * 根据prentID获取子类
     */
    public static final int GETP_ADDCHILE = 518;
    /**
     * 还剩下多少支付时间
     */
    public static final int COUNTDOWN = 515;
    /**
     * 倒计时到0了 验证码就失效了
     */
    public static final int CHECKPAYKEYWORD = 550;

    /**
     * 520 is not used by any other constant here, so a handler can match it without ambiguity; it
     * sits in the 513 to 552 block with the class, payment and evaluation codes.
     */
    public static final int BINDZHIFU = 520;

    /**
     * 获取所有的大类
     */
    public static final int GETALLCLASS = 521;
    /**
     * 添加评论
     */
    public static final int ADDEVALUATE = 530;
    /**
     * 获取图文详情
     */
    public static final int GETGRAPHICDETAIL = 536;
    /**
     * 获取评价列表页
     */
    public static final int GETEVALUATE = 537;


    /**
     * 绑定支付宝账号
     */
    public static final int BINDINGALIPAY = 1657;
    /**
     * 获取支付宝用户信息账号
     */
    public static final int GETALIPAYVALIKEY = 1656;

    /**
     * 1653 is unique in this class; the detail request for the same history takes the next value,
     * 1654.
     */
    public static final int TRANSFER_HISTORY = 1653;

    /**
     * 获取历史详情
     */
    public static final int TRANSFER_HISTORY_DETAIL = 1654;
    /**
     * 余额说明
     */
    public static final int ACCOUNTPAYMENT = 552;
    /**
     * 获取余额字段
     */
    public static final int GETUSERACCOUNTBYPRO = 552;
    /**
     * 查询支付密码签名
     */
    public static final int GETALIPAYPARAMETER = 549;
    /**
     * 提现请求
     */
    public static final int SENDWITHDRAWCASHREQUEST = 551;
    /**
     * 统一订单
     */
    public static final int UNIFORMORDER = 547;
    /**
     * 发布评论
     */
    public static final int EVALUATE = 544;

    /**
     * 根据传过来的父ID 获取子类
     */

    public static final int GET_GOODS_CLASS_BY_PARENTEID = 1641;

    /**
     * 发现获取顶部class
     */
    public static final int GET_TOP_GOODS_CLASS_LIST = 1640;

    /**
     * 根据传过来的class获取商品List
     */

    public static final int GET_GOODS_BY_CLASS = 1649;
    /**
     * 根据传过来的主键获取商品详情
     */
    public static final int GET_DETIAL_BY_BILL_ID = 1651;
    /**
     * 分转账记录
     */

    public static final int GET_BILL_LIST_BY_PRO = 1650;

    /**
     * 初始化商城首页内容
     */
    public static final int INIT_MALL_INDEX = 1638;
    /**
     * 获取商家列表
     */
    public static final int GET_STORE_LIST = 1639;


    /**
     * 获取自己的提现记录
     */
    public static final int WITHDRAW_CASH = 1648;

    /**
     * 修改宠物基本资料
     */
    public static final int CHANGEMYINFO = 1655;

    /**
     * Shares 1655 with CHANGEMYINFO just above, so the two requests arrive at a number-based
     * handler as the same code.
     */
    public static final int LOGINBYTHREEPLATFORM = 1655;


    /**
     * 热搜的几个宝贝
     */
    public static final int SEARCH_BABY = 768;
    /**
     * 热搜的几个商家
     */
    public static final int SEARCH_SHOP = 769;
    /**
     * 店铺ID
     */
    public static final int SHOP_ID = 770;


    /**
     * 771 is unique and falls in the run 768 to 777 of search, shop, address and order codes.
     */
    public static final int GETGOODSLIST = 771;

    /**
     * 获取收货地址用户的
     */
    public static final int GETUSERADDRESS = 772;

    /**
     * 添加收货地址
     */
    public static final int ADDADDRESS = 773;
    /**
     * 设置默认的收货地址
     */
    public static final int CHANGEDEFAULTADDRESS = 774;
    /**
     * 收货地址的移除
     */
    public static final int REMOVEADDRESS = 775;

    /**
     * 更新用户地址
     */
    public static final int UPDATEADDRESS = 776;
    /**
     * 订单生成
     */
    public static final int GENERATEORDER = 777;
    /**
     * 把订单添加到购物车
     */
    public static final int COMMIT_ORDER = 592;

    /**
     * 获取商品列表
     */
    public static final int GOODS_LIST = 4391;

    /**
     * 取消订单
     */
    public static final int CANCLE_ORDER = 4373;
    /**
     * 删除订单
     */
    public static final int DELETE_ORDER = 4374;

    /**
     * 263 equals MESSAGE, and the next field repeats USER_PIC_INFOR's 264, so both goods codes
     * collide with earlier ones.
     */
    public static final int GETGOODSDETAIL = 263;
    /**
     * 获取商品评价分类统计
     */
    public static final int GETGOODEVALUATE = 264;
    /**
     * 首页获取推荐列表
     */
    public static final int GETRECOMMEND = 784;
    /**
     * 申请退货第二步的申请退单
     */
    public static final int APPLY_BACK_SECOND = 4386;
    /**
     * 商铺的id
     */
    public static final int SHOP_INFO = 4388;


    /**
     * Key and id for the third-party sign-in are held as literal strings and compiled into
     * readers, like the int codes.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Plain-HTTP redirect address for the same sign-in, kept as a single literal.
     */
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * The four literals are joined at compile time into one comma-separated scope list. Each
     * fragment but the last ends with its own comma, so a new fragment must keep that pattern, or
     * two scope names will run together.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    /**
     * 申请退货
     */
    public static final int APPLY_BACK_FIRST = 4385;
    /**
     * 获取商品的总销量
     */
    public static final int TOTAL_GOODS_INFO = 4389;
    /**
     * 分区域保存
     */
    public static final int PARTITION_SAVE = 4390;
    /**
     * 延迟确定收货
     */
    public static final int DELAYED_RECEIPT = 4384;
    /**
     * 根据手机上传图片到分区
     */
    public static final int INIT_IMAGE_PARTITION = 4387;

    /**
     * 申请退货详情
     */
    public static final int GET_BACK_ORDER_DETAIL = 4376;
    /**
     * 申请售后详情
     */
    public static final int GET_APPLY_ORDER_DETAIL = 4377;

    /**
     * 上传评价
     */
    public static final int UP_EVALUATION = 4372;
    /**
     * 从相册选择
     */
    public static final int FROM_ALBUM = 4370;
    /**
     * 4371 is unique and lies between FROM_ALBUM 4370 and UP_EVALUATION 4372.
     */
    public static final int UP_IMAGE = 4371;
    /**
     * 追加评价
     */
    public static final int UP_APPEND_EVALUATION = 4375;
    /**
     * 预购订单详情
     */
    public static final int GET_ORDER_DETAIL = 4369;
    /**
     * 继续关注用户 获取他或者她们的帖子
     */
    public static final int GET_MY_FFOLLOW_POST = 576;
    /**
     * 获取用户GoodList by name
     */
    public static final int GET_GOODS_LIST_BY_NAME = 564;
    /**
     * 进入论坛之初获取分类，热帖和我的关注列表
     */
    public static final int GET_FORUM_INIT = 563;
    /**
     * 删除草稿
     */
    public static final int DRAFT_DELETE = 561;
    /**
     * 草稿的保存
     */
    public static final int DRAFT_SAVE = 562;
    /**
     * 获取腾讯的图片上传的地址
     */
    public static final int CREATE_TIE_URL = 560;

    /**
     * 获取我的关注列表
     */
    public static final int GET_MY_FOLLOWS = 568;

    /**
     * 获取我的粉丝列表
     */
    public static final int GET_MY_FUNS = 569;
    /**
     * 取消关注
     */
    public static final int DEL_MY_FOLLOW = 567;
    /**
     * 关注某人
     */
    public static final int FOLLOW_SOMEONE = 566;

    /**
     * 565 is unique; its neighbours FOLLOW_SOMEONE 566 and the 564 pair differ from it.
     */
    public static final int FORUM_HOT = 565;

    /**
     * 4392 is the highest code here, one above GOODS_LIST 4391.
     */
    public static final int GET_HOT_SELLING_GOODS = 4392;


    /***
     * 购买宠物
     */
    public static final int PURCHASE_PET = 564;


    /**
     * 获取帖子列表
     */
    public static final int FORUM_TIE_LIST_URL = 531;


    /**
     * 553 is unique, one above the shared 552 of ACCOUNTPAYMENT and GETUSERACCOUNTBYPRO.
     */
    public static final int FORUM_UPDATE_FILE_URL = 553;

}
