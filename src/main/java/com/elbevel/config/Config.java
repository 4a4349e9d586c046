/*
 * Holds the client's server addresses as static strings, along with two session-related values.
 * Each address is built once, when the class initializes, by appending a fixed server path to URL.
 * URL comes from the pets.url system property, or from the built-in default host when that
 * property is absent. Callers read the fields directly, and a few of them, such as the share
 * links, are prefixes that need an id appended. The property must be set before any code first
 * touches this class, because reassigning URL afterwards leaves every address already built here
 * unchanged.
 */
package com.elbevel.config;

/**
 * All members are public static and none is final, so any class can read or reassign them. A
 * reassignment is seen by every reader in the process, since there is one copy per class loader.
 */
public class Config {

	/**
	 * Holds the literal text "userId", not a particular user's name, and it is not derived from
	 * URL.
	 */
	public static String USERNAME = "userId";
	/**
	 * Starts as null and is never assigned in this class, so code reading it must cope with null
	 * until some other code stores a token.
	 */
	public static String TOKENID = null;

	// 服务器地址；系统属性 pets.url 可指向本机的后台
	public static String URL = System.getProperty("pets.url", "http://www.petsapp.example");

	public static String GET_FORUM_INIT = URL + "/pets/api/postclass/post-class-api!getForumInit";
	public static String GET_GOODS_LIST_BY_NAME = URL + "/pets/api/goods/goods-api!getGoodsListByName";
	public static String GET_SELLER_INFO = URL + "/pets/api/user/user-api!getSellerInfo";
	public static String REPORT_BY_USER = URL + "/pets/api/postReport/post-report-api!reportPost";

	public static String FORUM_SHARE = URL + "/pets/web/post/post-web!viewInfo?id=";
	/**
	 * Follows the same prefix pattern as FORUM_SHARE but under the information web path, and the
	 * caller likewise appends the id after "?id=".
	 */
	public static String ZIXUN_SHARE = URL + "/pets/web/information/information-web!viewInfo?id=";

	// 配置
	public static String URL_IMAGE_PRE = URL + "/pets/upload";

	// 头像修改
	public static String RECEIVE_IMG_BASE64 = URL + "/pets/api/user/pets-image!receiveImgBase64";

	/**
	 * Resolves to exactly the same address as CHANGE_USERINFO_URL further down, so both names
	 * reach one server action.
	 */
	public static String CHANGEMYINFO = URL + "/pets/api/user/user-api!changeMyInfo";

	// 首页url地址
	public static String TAB_URL = URL + "/pets/api/channel/channel-api!getAllChannel";
	public static String SEARCH_URL = URL + "/pets/api/infoUser/info-user-api!search";
	public static String ZIXUN_INFOR_URL = URL + "/pets/api/infoUser/info-user-api!getInfoDetail";
	public static String ZIXUN_LIST_URL = URL + "/pets/api/information/information-api!getSimpleInformation";
	public static String FOUR_PICTURE_URL = URL + "/pets/api/advertisement/advertisement-api!getAdvertisement";
	/**
	 * Holds the same address as ZIXUN_LIST_URL two lines above, since both concatenate URL with an
	 * identical path.
	 */
	public static String NEW_FRAGMENT_LIST_URL = URL + "/pets/api/information/information-api!getSimpleInformation";
	public static String REVER_LIST_URL = URL + "/pets/api/infoReview/info-review-api!getJsonData";
	/**
	 * REVER_LIST_URL and this field share the info-review-api path and differ only in the text
	 * after "!".
	 */
	public static String REVER_PING_URL = URL + "/pets/api/infoReview/info-review-api!review";
	// 侧滑
	public static String RIGHT_SLDINGMENT_URL = URL + "/pets/api/comClazz/com-clazz-api!rightSlide";

	/**
	 * The forum addresses from here on mix postclass, post, postUser and infoUser paths, so moving
	 * the server means every path, not just URL, may need checking.
	 */
	public static String FORUM_LIST_URL = URL + "/pets/api/postclass/post-class-api!getCategory";
	public static String FORUM_TIE_LIST_URL = URL + "/pets/api/post/post-api!getPostListCategory";
	public static String FORUM_SEARCH_URL = URL + "/pets/api/post/post-api!search";
	public static String INFORMATION_ZAN_URL = URL + "/pets/api/infoUser/info-user-api!infoLike";
	public static String INFORMATION_CANG_URL = URL + "/pets/api/infoCollection/info-collection-api!collectInfo";
	/**
	 * Split across two lines only for length, its value matches INFOR_COLLECTION_DELETE in the
	 * collection section below.
	 */
	public static String INFORMATION_CANG_REMOVE = URL
			+ "/pets/api/infoCollection/info-collection-api!removeCollectInfo";
	public static String REVER_ZAN_URL = URL + "/pets/api/infoUser/info-user-api!repliesLike";
	public static String FORUM_INFOR_URL = URL + "/pets/api/post/post-api!getPostIndex";
	public static String FORUM_HOT = URL + "/pets/api/post/post-api!getHotPosts";
	public static String FORUM_INFOR_COLLECTION_URL = URL + "/pets/api/postUser/post-user-api!collection";
	public static String FORUM_CHECK_COLLECTION = URL + "/pets/api/postUser/post-user-api!checkCollection";
	/**
	 * Same address as FORUM_COLLECTION_DELETE further down, both ending in
	 * post-user-api!removeCollectInfo.
	 */
	public static String FORUM_REMOVE_COLLECTION_URL = URL + "/pets/api/postUser/post-user-api!removeCollectInfo";
	public static String FORUM_INFOR_ZAN_URL = URL + "/pets/api/postUser/post-user-api!postLike";

	// 登录url相关
	public static String REGISTER_YZM_URL = URL + "/pets/api/user/user-api!getRegValiKey";
	/**
	 * REGISTER_YZM_URL, this field and YZM_URL all live under user-api and differ only in the
	 * action name after "!".
	 */
	public static String NEW_REGISTER_YZM_URL = URL + "/pets/api/user/user-api!getValiKey";
	public static String YZM_URL = URL + "/pets/api/user/user-api!getBackGetValiKey";
	public static String REGISTER_URL = URL + "/pets/api/user/user-api!register";
	/**
	 * LOGIN_URL and LOGINBYTHREEPLATFORM on the next line share the user-api path, and like the
	 * rest they are fixed at class initialization.
	 */
	public static String LOGIN_URL = URL + "/pets/api/user/user-api!login";
	public static String LOGINBYTHREEPLATFORM = URL + "/pets/api/user/user-api!loginByThreePlatform";
	public static String GET_USERINFO_URL = URL + "/pets/api/user/user-api!showMyInfo";
	public static String UPDATE_PASSWORD_URL = URL + "/pets/api/user/user-api!getBackChangePassword";

	// 动态帖子带的参数
	public static String FORUM_REVER_URL = URL + "/pets/api/postReplies/post-replies-api!getJsonData";
	public static String FORUM_BACK_URL = URL + "/pets/api/postUser/post-user-api!replies";
	public static String AUTHOR_INFO_RUL = URL + "/pets/api/post/post-api!getHostIndex";
	public static String FORUM_REVER_ZAN_URL = URL + "/pets/api/postUser/post-user-api!repliesLike";

	/**
	 * Identical to CHANGEMYINFO, which is declared earlier, so a change to one path does not carry
	 * over to the other automatically.
	 */
	public static String CHANGE_USERINFO_URL = URL + "/pets/api/user/user-api!changeMyInfo";

	// 我的 收藏 咨询单独使用的url
	public static String INFOR_COLLECTION_LIST_URL = URL + "/pets/api/infoUser/info-user-api!getMyCollectInfo";
	public static String INFOR_COLLECTION_DELETE = URL + "/pets/api/infoCollection/info-collection-api!removeCollectInfo";
	/**
	 * Holds the same address as GETMYCOLLECT a few lines below.
	 */
	public static String FORUM_COLLECTION_LIST_URL = URL + "/pets/api/postUser/post-user-api!getMyCollect";
	public static String FORUM_COLLECTION_DELETE = URL + "/pets/api/postUser/post-user-api!removeCollectInfo";
	public static String FORUM_UPDATE_FILE_URL = URL + "/pets/api/post/post-image!receiveImg";
	// 我的 收藏 咨询相关 end
	public static String MY_TIE_URL = URL + "/pets/api/postUser/post-user-api!myPost";
	/**
	 * Same value as FORUM_COLLECTION_LIST_URL, built from an identical path string.
	 */
	public static String GETMYCOLLECT = URL + "/pets/api/postUser/post-user-api!getMyCollect";
	public static String MY_TIE_DELETE_URL = URL + "/pets/api/postUser/post-user-api!removePost";

	/**
	 * Uses the user/user-image path, while RECEIVE_IMG_BASE64 and USER_PIC_INFOR use
	 * user/pets-image, so these image uploads reach different server paths.
	 */
	public static String UPDATE_HEAD_IMG_URL = URL + "/pets/api/user/user-image!receiveImg";

	/**
	 * Same address as New_UP_IMAGE in the image-upload group further down.
	 */
	public static String UPLOADPICTURESBASE = URL + "/pets/api/advertisement/advertisement-api!uploadPicturesBase";

	/**
	 * Same address as YZM_YZ_URL in the phone-rebinding group below.
	 */
	public static String CHECKVALIKEY = URL + "/pets/api/user/user-api!checkValiKey";
	// 此接口主要用于资讯详情中的广告图片的，在点击特惠的时候 接口获取返回的广告对象的 isVideo 属性来判断是否点此图片进入到 自己的类进行视频播放 播放视频
	public static String ISVIDEOJUDGEMENT = URL + "/pets/api/information/information-api!isVideo";

	// 消息列表接口共用 isClient的值 isClient表示 哪端看到了 此活动类消息 。0：表示App端 1：表示Web端 2：表示SMS短信渠道
	// 如果是短信渠道只是在库里面加值 接口调取时不会返回值给你，只有App 和Web 的值才会返回
	public static String INFO_URL = URL + "/pets/api/postUser/post-user-api!news";

	// 发布帖子
	public static String CREATE_TIE_URL = URL + "/pets/api/postUser/post-user-api!setPost";

	// 设置账户里面的密码url
	public static String CHANGE_LOGIN_PWD_URL = URL + "/pets/api/user/user-api!updateLoginPassword";
	/**
	 * CHANGE_LOGIN_PWD_URL and this field both sit under user-api but name different actions, so
	 * each password kind has its own address.
	 */
	public static String CHANGE_PAY_PWD_URL = URL + "/pets/api/user/user-api!changePayKeyword";

	// 我的 投诉与建议 提交接口反馈url
	public static String ADVICE_URL = URL + "/pets/api/feedback/feedback-api!add";

	// 我的 设置更换绑定手机号 过程中 验证码判断接口url
	public static String YZM_YZ_URL = URL + "/pets/api/user/user-api!checkValiKey";
	// 我的 设置更换绑定手机号 第二步 开始绑定 输入新手机号 提交给后台验证 如果验证都通过就 行了
	public static String PHONE_YZ_URL = URL + "/pets/api/user/user-api!changePhoneNo";

	// 入安装更新
	public static String UPDATE_URL = URL + "/pets/api/checkUpdate/check-update-api!check";

	// ************************************************************************
	// 草稿箱保存
	public static String DRAFT_SAVE = URL + "/pets/api/post/draft-api!addOrUpdateDraft";
	// 草稿箱删除
	public static String DRAFT_DELETE = URL + "/pets/api/post/draft-api!deleteDraft";
	// 草稿箱列表
	public static String DRAFT_LIST = URL + "/pets/api/post/draft-api!getJsonData";

	// 宠物类名称
	// 宠物父级
	public static String PET_ONE_NAME = URL + "/pets/api/comClazz/com-clazz-api!rightSlide";
	/**
	 * PET_ONE_NAME above reuses the address of RIGHT_SLDINGMENT_URL, and this field and the next
	 * change only the action after "!".
	 */
	public static String PET_TWO_NAME = URL + "/pets/api/comClazz/com-clazz-api!getThreeSelectData";
	public static String PET_THREE_NAME = URL + "/pets/api/comClazz/com-clazz-api!getFourSelectData";

	// 挂链接口
	public static String GUAMLIAN = URL + "/pets/api/pets/pets-api!addChildren";

	// ****************************************商城交易**********************************************//
	// 评价回显接口
	public static String GETEVALUATE = URL + "/pets/api/goodsComments/goods-comments-api!getGoodsCommentsListApi";
	// 评价信息添加接口
	public static String ADDEVALUATE = URL + "/pets/api/goodsEvaluate/goods-evaluate-api!evaluate";
	// 评价 宝贝、物流、商家等接口
	public static String EVALUATE = URL + "/pets/api/goodsEvaluate/goods-evaluate-api!evaluate";
	// 伙伴
	// 我的伙伴
	public static String PETS_LIST = URL + "/pets/api/pets/pets-api!getPetsList";
	// 过户
	public static String PETS_TRANSFER = URL + "/pets/api/pets/pets-api!transfer";
	// 伙伴添加
	public static String PET_ADD = URL + "/pets/api/pets/pets-api!addPetsInfo";
	// 配对伙伴列表
	public static String GET_PAIRLIST = URL + "/pets/api/pets/pets-api!getPairList";
	// 孩子列表
	public static String GET_CHILDS_LIST = URL + "/pets/api/pets/pets-api!getChildrenList";
	// 修改搜索孩子列表
	public static String SEARCH_BABY = URL + "/pets/api/goods/goods-api!search";
	// 伙伴
	public static String PET_PEDIGREE = URL + "/pets/api/pets/pets-api!getPets";
	// 统一下单接口
	public static String UNIFORMORDER = URL + "/pets/api/wx2/wx-pay2!uniformOrder";
	/**
	 * Unlike UNIFORMORDER on the line above, which lives under the wx2 path, this one lives under
	 * the alipay path, and neither carries a query part.
	 */
	public static String GETALIPAYPARAMETER = URL + "/pets/api/alipay/alipay!getAliPayParameter";

	// 校验支付密码接口
	public static String CHECKPAYKEYWORD = URL + "/pets/api/user/user-api!checkPayKeyword";
	// 提现
	public static String SENDWITHDRAWCASHREQUEST = URL + "/pets/api/withdrawCashApi/withdraw-cash-api!sendWithdrawCashRequest";

	// 搜索店铺
	public static String SEARCH_SHOP = URL + "/pets/api/store/store-api!search";
	// 获取店铺详情信息
	public static String SHOP_DETAIL = URL + "/pets/api/store/store-api!getStore";

	// 获取商品列表
	public static String GETGOODSLIST = URL + "/pets/api/goods/goods-api!getGoodsList";
	/**
	 * GETGOODSLIST above and GOODS_LIST further down hold the same address, while this one differs
	 * only in its action name.
	 */
	public static String GETGOODSDETAIL = URL + "/pets/api/goods/goods-api!getGoods";
	// 详情页图片
	public static String GETGRAPHICDETAIL = URL + "/pets/api/goods/goods-api!getGraphicDetail";
	// 宝贝参数
	public static String PRODUCTPROPS = URL + "/pets/api/goods/goods-api!getProductProps";
	// 搭配推荐/api/goods/goods-api!getRecommend
	public static String GETRECOMMEND = URL + "/pets/api/goods/goods-api!getRecommend";

	// 得到全部订单列表
	public static String GET_ORDER_LIST_ALL = URL + "/pets/api/order/order-api!getOrderList";
	// 提交订单
	public static String COMMIT_ORDER = URL + "/pets/api/order/order-api!harvest";
	// 订单操作
	public static String CANCLE_ORDER = URL + "/pets/api/order/order-api!cancelOrder";
	// 删除订单
	public static String DELETE_ORDER = URL + "/pets/api/order/order-api!deleteOrder";
	// 延时收货
	public static String DELAYED_RECEIPT = URL + "/pets/api/order/order-api!delayedReceipt";
	// 退货申请
	// api/refundment/refundment-api!refundApply
	public static String APPLY_BACK_FIRST = URL + "/pets/api/refundment/refundment-api!refundApply";
	// 开始提交退货
	public static String APPLY_BACK_SECOND = URL + "/pets/api/refundment/refundment-api!refundGoodsApply";
	// api/goodsEvaluate/goods-evaluate-api!getEvaluate
	// 根据宝贝Id返回具体的商品详情的评价宝贝接口
	public static String GETGOODEVALUATE = URL + "/pets/api/goodsEvaluate/goods-evaluate-api!getEvaluate";

	// -----------------------获取用户默认地址------------------------------------
	public static String GET_USER_ADDRESS = URL + "/pets/api/userAddress/user-address-api!getUserDefaultAddress";
	// -----------------------添加用户收货地址------------------------------------
	public static String ADDADDRESS = URL + "/pets/api/userAddress/user-address-api!addAddress";
	// 得到用户的收购地址 /api/userAddress/user-address-api!getUserAddress
	public static String GETUSERADDRESS = URL + "/pets/api/userAddress/user-address-api!getUserAddress";
	// /api/userAddress/user-address-api!changeDefaultAddress
	public static String CHANGEDEFAULTADDRESS = URL + "/pets/api/userAddress/user-address-api!changeDefaultAddress";
	// api/userAddress/user-address-api!removeAddress 删除地址
	public static String REMOVEADDRESS = URL + "/pets/api/userAddress/user-address-api!removeAddress";
	// // api/userAddress/user-address-api!updateAddress 修改地址
	public static String UPDATEADDRESS = URL + "/pets/api/userAddress/user-address-api!updateAddress";
	// / 提交订单
	public static String GENERATEORDER = URL + "/pets/api/order/order-api!generateOrder";
	// 订单详情
	public static String GET_ORDER_DETAIL = URL + "/pets/api/order/order-api!getOrderByUser";

	// 获取要上传图片的名字
	public static String UP_IMAGE = URL + "/pets/api/goods/goods-image!receiveImgBase64";
	// 新的上传图片
	public static String New_UP_IMAGE = URL + "/pets/api/advertisement/advertisement-api!uploadPicturesBase";
	/**
	 * Shares the user/pets-image path with RECEIVE_IMG_BASE64 but names a different action after
	 * "!".
	 */
	public static String USER_PIC_INFOR = URL + "/pets/api/user/pets-image!receiveImg";

	// 用户上传评论接口
	public static String UP_EVALUATION = URL + "/pets/api/goodsComments/goods-comments-api!saveCommentsApi";
	// 补充评价接口
	public static String UP_APPEND_EVALUATION = URL + "/pets/api/goodsComments/goods-comments-api!saveAdditionalContent";

	/**
	 * Refund order detail lives under refundment-api rather than order-api, unlike the two
	 * order-detail fields around it.
	 */
	public static String GET_BACK_ORDER_DETAIL = URL + "/pets/api/refundment/refundment-api!getRefundOrderDetail";

	/**
	 * Identical to GET_ORDER_DETAIL, so both names reach one server action.
	 */
	public static String GET_APPLY_ORDER_DETAIL = URL + "/pets/api/order/order-api!getOrderByUser";
	// --------------------------------------华丽分割线----------------------------------
	// 获取初始化装潢数据
	public static String INIT_IMAGE_PARTITION = URL + "/pets/api/store/store-api!getInitStoreIndex";
	// 获取上传的图片名称
	public static String UP_PICTURE_PARTITION = URL + "/pets/api/store/store-image!receiveImg";
	// 商品总共信息
	public static String TOTAL_GOODS_INFO = URL + "/pets/api/goods/goods-api!getAllGoodsList";
	// 保存装修
	public static String PARTITION_SAVE = URL + "/pets/api/store/store-api!storeEdit";
	// 获取商品列表
	public static String GOODS_LIST = URL + "/pets/api/goods/goods-api!getGoodsList";
	// 获取商品热销页
	public static String GET_HOT_SELLING_GOODS = URL + "/pets/api/goods/goods-api!getSellingGoods";
	// 商城初始化
	public static String INIT_MALL_INDEX = URL + "/pets/api/mallIndex/mall-index!initMallIndex";
	// 获取店铺列表
	public static String GET_STORE_LIST = URL + "/pets/api/store/store-api!getStoreListByMain";
	// 购孩子
	public static String PURCHASE_PET = URL + "/pets/api/goods/goods-api!getGoodListByMain";
	// ---------------------------------华丽分割线结束--------------------------
	// 获取所有顶级分类
	public static String GET_TOP_GOODS_CLASS_LIST = URL + "/pets/api/goodsClass/goods-class-api!getTopGoodsClassList";
	// 根据一级父分类id获得子分类
	public static String GET_GOODS_CLASS_BY_PARENTEID = URL
			+ "/pets/api/goodsClass/goods-class-api!getGoodsClassByParentId";

	// 得到用户可提现余额
	public static String WITHDRAW_CASH = URL + "/pets/api/billRecord/bill-record-api!getAccountAndBalance";
	// UserAccount
	public static String GETUSERACCOUNTBYPRO = URL + "/pets/api/userAccount/user-account-api!getUserAccountByPro";

	// 细化分类获得商品列表
	public static String GET_GOODS_BY_CLASS = URL + "/pets/api/goods/goods-api!getGoodsByClass";
	// 商品详情分享
	public static String PRODUCT_SHARE = URL + "/pets/web/goods/goods-web!viewInfo?goodsId=";

	// 交易记录
	public static String GET_BILL_LIST_BY_PRO = URL + "/pets/api/billRecord/bill-record-api!getBillListByPro";
	// 交易记录详情
	public static String GET_DETIAL_BY_BILL_ID = URL + "/pets/api/billRecord/bill-record-api!getDetailByBillId";
	// 宠物在售
	public static String PETS_SOLD = URL + "/pets/api/goods/goods-api!getGoodsBySold";
	// 过户记录
	public static String TRANSFER_HISTORY = URL + "/pets/api/transfer/transfer-api!getTransferList";
	// 过户记录详情
	public static String TRANSFER_HISTORY_DETAIL = URL + "/pets/api/transfer/transfer-api!getTransferProfile";

	// 发送验证码更换支付宝
	public static String GETALIPAYVALIKEY = URL + "/pets/api/user/user-api!getAlipayValiKey";
	/**
	 * GETALIPAYVALIKEY, this field and CHANGEALIPAYACCOUNT all share the user-api path and differ
	 * only after "!". The order in which they are called is left to their callers.
	 */
	public static String BINDINGALIPAY = URL + "/pets/api/user/user-api!bindingAlipay";// 验证验证码
	public static String CHANGEALIPAYACCOUNT = URL + "/pets/api/user/user-api!changeAlipayAccount";// 修改支付宝信息

	// 账户余额支付请求接口
	public static String ACCOUNTPAYMENT =URL + "/pets//api/account/account!accountPayment"; 
	
	// 关注
	public static String FOLLOW_SOMEONE = URL + "/pets/api/follow/follow-api!followSomeOne";
	/**
	 * The follow fields share the follow-api path and differ only in the action after "!".
	 * GET_MY_FFOLLOW_POST is the exception, because it lives under post-api.
	 */
	public static String DEL_MY_FOLLOW = URL + "/pets/api/follow/follow-api!delMyFollow";// 取关
	public static String GET_MY_FOLLOWS = URL + "/pets/api/follow/follow-api!getMyFollows";// 得到我的关注
	public static String GET_MY_FUNS = URL + "/pets/api/follow/follow-api!getMyFans";// 得到我的粉丝
	public static String GET_MY_FFOLLOW_POST = URL + "/pets/api/post/post-api!getMyFollowsPosts";// 获取我关注人列表所有发布的帖子
}
