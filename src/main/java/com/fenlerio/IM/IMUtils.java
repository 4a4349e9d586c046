/*
 * Connects the app to an instant-messaging SDK and turns incoming chat messages into app data.
 * Calling init starts the SDK with this singleton as listener, and once initialised it logs in as
 * the current app user and listens for connection and chat events. Each live or offline message
 * posts its sender id to the seller-info endpoint. The reply updates the stored contact summary,
 * then the message becomes a ChatBean that is appended to the static chatBeanList and either
 * handed to the open chat screen or cached per sender and announced by a notification.
 * init(Context) must run first, because mContext and mACache are read inside those callbacks.
 */
package com.fenlerio.IM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.config.Config;
import com.elbevel.fragment.UserCenterFragment;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.shop.result.ChatBean;
import com.elbevel.shop.result.ChatFromImgBean;
import com.elbevel.shop.result.ChatFromTextBean;
import com.elbevel.shop.result.ChatFromVoiceBean;
import com.elbevel.shop.result.SellerBean;
import com.fenlerio.IMLoadImgFromIMNetwork.AsyncImageLoader;
import com.fenlerio.configCacheUtils.ACache;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageDeleteNotify;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One instance serves as the SDK init listener, connection listener and chat listener, so all SDK
 * events land on the same mContext and state.
 */
public class IMUtils implements ECDevice.InitListener,ECDevice.OnECDeviceConnectListener,OnChatReceiveListener{

	private Context mContext;
	private static IMUtils sInstance;
	/**
	 * Passed as the app key in every login request built by onRregisterIM.
	 */
	private static String IMKey = "YOUR_IM_APP_KEY";
	/**
	 * Passed as the login token together with IMKey.
	 */
	private static String IMToken = "YOUR_IM_APP_TOKEN";
    /**
     * Recreated on every getFromPersonInfo call and filled from the stored JSON when any exists;
     * it carries the total unread count and the contact list.
     */
    private PersonInfoBean personInfosBean;
    /**
     * Replaced by the stored list when preferences hold JSON; when they hold nothing, the list
     * left by the previous call is reused.
     */
    private List<PersonInfos> personInfosList = new ArrayList<>();
    /**
     * Set only by init(Context); saveReceivedMessage reads it, so it must be set before any
     * message is saved.
     */
    private static ACache mACache;
    /**
     * Lets only the first live message after construction clear chatBeanList; offline messages
     * never clear it.
     */
    private boolean isFirst = true;
    /**
     * Scratch list shared by all senders: saveReceivedMessage empties and refills it for each
     * save, and the same list object goes into the bean that is written to the cache.
     */
    private static List<IMHistoryBean> imHistoryList = new ArrayList<>();
    /**
     * Id of the peer whose chat counts as open, set by checkOnline; while it is empty, no sender
     * matches it.
     */
    public static String currentUserId = "";

    /**
     * Lazy singleton; the SDK is given this instance for every listener, so callbacks always act
     * on the state set by init.
     */
    public static IMUtils getInstance() {
        if (sInstance == null) {
        	sInstance = new IMUtils();
        }
        return sInstance;
    }


	/**
	 * Delegates with AUTO mode, then creates the disk cache that saveReceivedMessage needs later.
	 */
	public static void init(Context ctx){
		init(ctx, ECInitParams.LoginMode.AUTO);
		mACache = ACache.get(ctx);
	}
	
	public static void init(Context ctx, ECInitParams.LoginMode mode){
		getInstance().mContext = ctx;
		// The SDK is started only once per process; later calls only replace mContext.
		if(!ECDevice.isInitialized()){
			ECDevice.initial(ctx,getInstance());
		}
	}
	
	/**
	 * Builds login parameters from the app's current user id in forced-login mode. The listeners
	 * are registered before login so that connection and message events from this login reach this
	 * instance. If validate() fails, no login is attempted and nothing is reported.
	 */
	private void onRregisterIM() {
        ECInitParams params = ECInitParams.createParams();

		String userName = MyApp.getInstance().getUserId_2();
		params.setUserid(userName);
		params.setAppKey(IMKey);
		params.setToken(IMToken);
		params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
		ECDevice.setOnDeviceConnectListener(getInstance());
	  	ECDevice.setOnChatReceiveListener(getInstance());
		if (params.validate()) {
            ECDevice.login(params);
        }
    }
	
	/**
	 * Called by the SDK after initial succeeds, so login always follows a successful start.
	 */
	@Override
	public void onInitialized() {
		getInstance().onRregisterIM();
	}

	/**
	 * Uninitialising clears the SDK's initialised state, so a later init call will try to start it
	 * again.
	 */
	@Override
	public void onError(Exception exception) {
		LogUtil.logWrite("chen", "ECSDK couldn't start: " + exception.getLocalizedMessage());
        // IM SDK初始化异常
        ECDevice.unInitial();
	}

	/**
	 * 已连接
	 */
	@Override
	public void onConnect() {
		// IM SDK 已连接到服务器
		LogUtil.logWrite("chen", "onConnect()");
		// Once connected, the app nickname is sent as this user's IM profile name.
		IMChattingHelper.setPersonInfo(MyApp.getInstance().getNickname());

	}

	/**
	 * 断开连接
	 */
	@Override
	public void onDisconnect(ECError error) {
		// IM SDK与服务器断开连接，error表示具体错误码
		LogUtil.logWrite("chen", "onDisconnect()" + error.errorMsg);
		
	}
	
	/**
	 * 链接状态
	 */
	@Override
	public void onConnectState(ECDevice.ECConnectState connect, ECError error) {
		// connect表示连接状态，error表示连接回调的错误码和错误描述
		if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
            // This one error code shows a toast to the user; every other connection failure is
            // only logged.
            if (error.errorCode == 175004) {
                ToastUtils.disPlayShortCenter(mContext, "账号异地登录");
            } else {
                LogUtil.logWrite("chen", "连接状态失败");
            }
        } else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
        	LogUtil.logWrite("chen", "登陆成功");
        }
	}
	
    public void getPersonInfo(String userName, ECChatManager.OnGetPersonInfoListener listener){
    	ECChatManager manager = ECDevice.getECChatManager();
    	manager.getPersonInfo(new ECChatManager.OnGetPersonInfoListener() {
			@Override
			public void onGetPersonInfoComplete(ECError error, PersonInfo personInfo) {
				if (200 == error.errorCode) {
				}
				
			}
		});
		
	}
    
    /**
     * 获取联系人信息
     * @param userId
     * @param nickName
     * @param headUrl
     * @param storeId
     */
    public void getFromPersonInfo(String userId, String nickName, String headUrl, String storeId, String message, long msgTime) {
    	// Rebuilds the contact summary from preferences, moves the sender's entry to the front and
    	// writes it back. For example, with stored [A, B], B holding 2 unread and no chat open, a
    	// message from B gives [B, A], with B at 3 unread and the total message count up by one.
    	personInfosBean = new PersonInfoBean();
    	PersonInfos personInfos = new PersonInfos();
    	// An empty string means nothing is stored yet; the fresh bean is then kept with the
    	// in-memory list.
    	String personInfosBeanStr = (String) SharePreUtils.getData(mContext, "personInfosBean", "");
    	if (!personInfosBeanStr.equals("")) {
    		personInfosBean = new Gson().fromJson(personInfosBeanStr, PersonInfoBean.class);
    		personInfosList = personInfosBean.getPersonInfos();
		} 
        boolean hasUserBefore = false;//判断是否有相同ID
        int hasUserPosition = 0; //记录相同ID的位置
        // The scan does not stop at a match, so if an id appears twice the last position wins, and
        // only that one is removed.
        for (int i = 0; i < personInfosList.size(); i++) {
			if (personInfosList.get(i).getUserId().equals(userId)) {
				hasUserBefore = true;
				hasUserPosition = i;
			}
		}
        // Removing the old entry before inserting it at the front keeps one entry per match and
        // puts the newest contact first.
        if (hasUserBefore) {//如果是有相同ID
        	personInfos = personInfosList.get(hasUserPosition);
        	personInfosList.remove(hasUserPosition);
		}
        personInfos.setHeadUrl(headUrl);
        personInfos.setName(nickName);
        personInfos.setUserId(userId);
        // When the sender's chat is the open one, its unread count is reset to 0 and the total is
        // not raised; an empty currentUserId never matches.
        if (currentUserId.equals(userId) && !currentUserId.equals("")) {
        	personInfos.setIsNew(false);//已读消息
        	personInfos.setUnReadMsg(0);
		}else {
			 personInfos.setIsNew(true);//未读消息
			 int unReadMsg = personInfos.getUnReadMsg();
			 unReadMsg++;
			 personInfos.setUnReadMsg(unReadMsg);
			 personInfosBean.setMessageCount(personInfosBean.getMessageCount()+1);
		}
        personInfos.setMessage(message);//最后一条消息
        // A null or empty store id is saved as "0".
        personInfos.setStoreId(TextUtils.isEmpty(storeId) ?"0":storeId);
        Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        String date = null; 
        // A message time of 0 is replaced by the phone's current time; any other value is read as
        // epoch milliseconds.
        if(msgTime == 0){ //如果服务器返回时间是0，获取本地手机时间
            Calendar c = Calendar.getInstance(); 
            date = f.format(c.getTime());
        }else {
            date = f.format(new Date(msgTime)); 
		}
        personInfos.setTime(date);
        // Index 0 keeps the most recently active contact at the top of the list.
        personInfosList.add(0, personInfos);
        personInfosBean.setPersonInfos(personInfosList);
        SharePreUtils.setData(mContext, "personInfosBean", new Gson().toJson(personInfosBean));//缓存信息
	}
    
	
	/**
	 * Every received message is appended here, from both the live and offline paths; it is emptied
	 * only by clear() and by the first live message.
	 */
	static List<ChatBean> chatBeanList = new ArrayList<>();

	public static void clear(){
		chatBeanList.clear();
	}
	
	/* 
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#OnReceivedMessage(com.yuntongxun.ecsdk.ECMessage)
	 */
	@Override
	public void OnReceivedMessage(final ECMessage msg) {
        //① 个人头像
		getPersonInfo("", null);
		//处理接收消息
		if (msg != null) {
			// Clearing happens once per instance, before the first live message is added.
			if (isFirst) {
				chatBeanList.clear();
				isFirst = false;
			}
			// Live messages go down the non-offline branch, which can notify or pass the message
			// to the open chat screen.
			getPersonInfoByUserId(msg, false, 0); //获取用户信息
			        
		}
		
	}
	
	/**
	 * Everything happens in onSuccess once the sender's profile has arrived. The error and cancel
	 * callbacks are empty, so a message whose lookup fails is not listed, cached or notified by
	 * this class.
	 */
	private void getPersonInfoByUserId(final ECMessage msg, final boolean offLine, final int size) {
		RequestParams params = new RequestParams(Config.GET_SELLER_INFO);
		params.addBodyParameter("userId", msg.getSessionId());
		LogUtil.logWrite("chen", ""+msg.getSessionId());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(final String result) {
				LogUtil.logWrite("chen", result);
				final SellerBean seller = new Gson().fromJson(result, SellerBean.class);
				// A picture path that does not start with http is prefixed with Config.URL; a null
				// path becomes that base URL followed by the text null.
				if (seller.getHeadPicture() == null || !seller.getHeadPicture().startsWith("http")) {
                    seller.setHeadPicture(Config.URL+seller.getHeadPicture());
				}
				// Becomes the preview text in the contact summary; message types other than text,
				// image and voice leave it empty.
				String message = "";
				if (msg.getType() == ECMessage.Type.TXT) {
					ECTextMessageBody textMessageBody = (ECTextMessageBody)msg.getBody();
					message = textMessageBody.getMessage();
				}else if (msg.getType() == ECMessage.Type.IMAGE) {
					message = "您收到一张图片";
				}else if (msg.getType() == ECMessage.Type.VOICE) {
					message = "您收到一条语音消息";
				}
				// The contact summary is updated before the message is stored, on both the offline
				// and live paths.
				getFromPersonInfo(msg.getSessionId(), seller.getNickName(), seller.getHeadPicture(), ""+seller.getStoreId(), message, msg.getMsgTime());
				if (offLine) { //离线消息
					saveOffLineMessage(seller, msg, size);
				}else {
					refreshChatHistory(seller, msg);
				}
			}

			// Offline messages are cached without a notification. Text and image beans are listed
			// and saved at once, but a voice bean is listed and saved only after its audio has
			// downloaded.
			private void saveOffLineMessage(final SellerBean seller, final ECMessage msg, int size) {
				final ChatBean bean = new ChatBean();
				if (msg.getType() == ECMessage.Type.TXT) {
					ECTextMessageBody textMessageBody = (ECTextMessageBody)msg.getBody();
					final ChatFromTextBean textBean = new ChatFromTextBean();
					String textMsg;
					textMsg = textMessageBody.getMessage();
					textBean.setContentText(textMsg);
					textBean.setHeadImg(seller.getHeadPicture());
				    bean.setChatWhere("from");
				    bean.setChatWhat("text");
				    bean.setFromText(textBean);
				    chatBeanList.add(bean);
				    String userName = seller.getNickName();
				   
					saveReceivedMessage(bean, seller.getHeadPicture(), msg.getSessionId());
				}else if (msg.getType() == ECMessage.Type.VOICE) {
					final String userName = seller.getNickName();
						final ChatFromVoiceBean voiceBean = new ChatFromVoiceBean();
						voiceBean.setHeadImg(seller.getHeadPicture());
						voiceBean.setUserId(msg.getSessionId());
						bean.setChatWhat("voice");
						bean.setChatWhere("from");
						
						// The app's folder on external storage is created on first use and holds
						// the downloaded voice files.
						File file = new File(Environment.getExternalStorageDirectory().getPath()+"/ChongYiJia");
						if (!file.exists()) {
							file.mkdirs();
						}
						// The name is the MD5 of the current millisecond count joined with .amr,
						// so the file name itself has no extension.
						File voiceFile = new File(file, MD5.md5(System.currentTimeMillis()+".amr"));
						if (!voiceFile.exists()) {
							try {
								voiceFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						RequestParams params = new RequestParams(((ECVoiceMessageBody)msg.getBody()).getRemoteUrl());
						params.setSaveFilePath(voiceFile.getAbsolutePath());
						// On success the local path replaces the file name and the bean is listed
						// and cached. On error the name is set to error, but the bean is neither
						// listed nor cached.
						x.http().get(params, new Callback.CommonCallback<File>() {

							@Override
							public void onSuccess(final File file) {
								voiceBean.setfileName(file.getAbsolutePath());
								bean.setFromVoice(voiceBean);
								chatBeanList.add(bean);
								saveReceivedMessage(bean, seller.getHeadPicture(), msg.getSessionId());
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								voiceBean.setfileName("error");
							}

							@Override
							public void onCancelled(Callback.CancelledException cex) {
								
							}

							@Override
							public void onFinished() {
								
							}
						} );
					
				}else if (msg.getType() == ECMessage.Type.IMAGE) {
					final String userName = seller.getNickName(); 
					final ChatFromImgBean imgBean = new ChatFromImgBean();
					String imgUrl;
					imgUrl = ((ECImageMessageBody)msg.getBody()).getRemoteUrl();
					imgBean.setHeadImg(seller.getHeadPicture());
					imgBean.setContentImg(imgUrl);
					imgBean.setBitmap(null);
				    bean.setChatWhere("from");
				    bean.setChatWhat("img");
				    bean.setFromImg(imgBean);
				    chatBeanList.add(bean);
					saveReceivedMessage(bean, seller.getHeadPicture(), msg.getSessionId());
					
				}
			}

			// Appends one history entry, with flag 1 for an incoming message, to the sender's
			// cached list keyed by user id. The text, file name or image URL is copied according
			// to chatWhat; any other type leaves those fields unset.
			private void saveReceivedMessage(ChatBean bean, String headUrl, String userId) {
				IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
			    IMHistoryBean imHistoryBean = new IMHistoryBean();
			    imHistoryBean.setFlag(1);
			    imHistoryBean.setHeadUrl(headUrl);
				switch (bean.getChatWhat()) {
					case "text":
						imHistoryBean.setText(bean.getFromText().getContentText());
						break;
					case "voice":
						imHistoryBean.setFileName(bean.getFromVoice().getfileName());
						break;
					case "img":
						imHistoryBean.setImgUrl(bean.getFromImg().getContentImg());
						break;
				}
				
				// The shared static list is emptied and, when an entry exists, the cached list is
				// loaded into it. The new item is appended and the whole list is written back.
				imHistoryList.clear();
				if (mACache.getAsObject(userId) != null) {
				    IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
				    imHistoryList.addAll(listBean.getImHistoryBeans());
				}
				imHistoryList.add(imHistoryBean);
				imHistoryListBean.setImHistoryBeans(imHistoryList);
				// The whole history is rewritten on every message, so each save costs time in
				// proportion to that sender's history length.
				mACache.put(userId, imHistoryListBean);
			}
			
			// Live path: when the chat screen is open on this sender, the bean goes only to the
			// activity, with no notification or cache write. Otherwise the user is notified and
			// the message is cached.
			private void refreshChatHistory(final SellerBean seller, final ECMessage msg) {
				if (msg.getType() == ECMessage.Type.TXT) {
					final String userName = seller.getNickName();
					final ECTextMessageBody textMessageBody = (ECTextMessageBody)msg.getBody();
					String textMsg = textMessageBody.getMessage();
					String headImg = seller.getHeadPicture();
					final ChatBean bean = new ChatBean();
					final ChatFromTextBean textBean = new ChatFromTextBean();
					textBean.setContentText(textMsg);
					// The picture was already prefixed in onSuccess; here the prefix is added
					// again only if http appears nowhere in the string.
					if (headImg.contains("http")) {
						textBean.setHeadImg(headImg);
					}else {
						textBean.setHeadImg(Config.URL + headImg);
					}
					bean.setFromText(textBean);
				    bean.setChatWhere("from");
				    bean.setChatWhat("text");
				    chatBeanList.add(bean);
				    boolean isOpen = MyApp.getInstance().isConnectServiceActivityIsOpen();
				    if (isOpen && currentUserId.equals(msg.getSessionId())) {
				    	ConnectServiceActivity.receiveMessage(bean);
					}else {
					   notification(textMsg, bean, userName);
					   saveReceivedMessage(bean, seller.getHeadPicture(), msg.getSessionId());
				    }
				}else if (msg.getType() == ECMessage.Type.VOICE) {
					// The voice bean first holds the remote URL as its file name, so an open chat
					// screen receives that URL rather than a local file.
					ECVoiceMessageBody voiceMsg = (ECVoiceMessageBody)msg.getBody();
					final String userName = seller.getNickName();
					final ChatBean chatBean = new ChatBean();
					ChatFromVoiceBean fromVoiceBean = new ChatFromVoiceBean();
					String remoteUrl = voiceMsg.getRemoteUrl();
					fromVoiceBean.setfileName(remoteUrl);
					fromVoiceBean.setUserId(msg.getSessionId());
					String headPicture = seller.getHeadPicture();
					fromVoiceBean.setHeadImg(headPicture);
					chatBean.setFromVoice(fromVoiceBean);
					chatBean.setChatWhere("from");
					chatBean.setChatWhat("voice");
					chatBeanList.add(chatBean);
					boolean isOpen = MyApp.getInstance().isConnectServiceActivityIsOpen();
					if (isOpen && currentUserId.equals(msg.getSessionId())) {
						ConnectServiceActivity.receiveMessage(chatBean);
					}else {
						
						File file = new File(Environment.getExternalStorageDirectory().getPath()+"/ChongYiJia");
						if (!file.exists()) {
							file.mkdirs();
						}
						File voiceFile = new File(file, MD5.md5(System.currentTimeMillis()+".amr"));
						if (!voiceFile.exists()) {
							try {
								voiceFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// The download source is the remote URL stored in the bean just above, and
						// its target is the new local file.
						RequestParams params = new RequestParams(chatBean.getFromVoice().getfileName());
						params.setSaveFilePath(voiceFile.getAbsolutePath());
						// On failure the message is still cached and notified, keeping the remote URL.
						x.http().post(params, new Callback.CommonCallback<File>() {

							@Override
							public void onSuccess(final File voiceFile) {
								chatBean.getFromVoice().setfileName(voiceFile.getAbsolutePath());
								saveReceivedMessage(chatBean, seller.getHeadPicture(), msg.getSessionId());
								notification("您收到一条语音消息", chatBean, userName);
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								saveReceivedMessage(chatBean, seller.getHeadPicture(), msg.getSessionId());
								notification("您收到一条语音消息", chatBean, userName);
							}

							@Override
							public void onCancelled(Callback.CancelledException cex) {
								
							}

							@Override
							public void onFinished() {
								
							}
						} );
					}
				}else if (msg.getType() == ECMessage.Type.IMAGE) {
					// With an empty URL nothing happens: no bean is built, listed, cached or
					// notified.
					String remoteUrl = ((ECImageMessageBody)msg.getBody()).getRemoteUrl(); 
					
					
						if (!TextUtils.isEmpty(remoteUrl)) {
							String thumbnailFileUrl = remoteUrl;
							if (!TextUtils.isEmpty(thumbnailFileUrl)) {
								// Images are cached as files in the app cache directory, and the
								// bean is built only in the loader callback, so it is listed after
								// the image load finishes.
								AsyncImageLoader loader = new AsyncImageLoader(mContext);
								loader.setCache2File(true);
								loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
								final String finalRemoteUrl = remoteUrl;
								loader.downloadImage(thumbnailFileUrl, true , new AsyncImageLoader.ImageCallback() {
									@Override
									public void onImageLoaded(Bitmap bitmap, String imageUrl) {
										final ChatBean bean = new ChatBean();
										final ChatFromImgBean imgBean = new ChatFromImgBean();
										final String userName = seller.getNickName(); 
										imgBean.setHeadImg(seller.getHeadPicture());
										// Both branches store the remote URL; the bitmap is
										// attached only when the load produced one.
										if (bitmap != null) {
										    imgBean.setContentImg(finalRemoteUrl);
											imgBean.setBitmap(bitmap);
										}else {
											imgBean.setContentImg(finalRemoteUrl);
											imgBean.setBitmap(null);
										}
									    bean.setFromImg(imgBean);
									    bean.setChatWhere("from");
									    bean.setChatWhat("img");
									    chatBeanList.add(bean);
									    boolean isOpen = MyApp.getInstance().isConnectServiceActivityIsOpen();
									    // Images use receiveMessageImg, while text and voice use
									    // receiveMessage.
									    if (isOpen && currentUserId.equals(msg.getSessionId())) {
									    	ConnectServiceActivity.receiveMessageImg(bean);
										}else {
										   notification("用户给您发送一张图片", bean, userName);
										   saveReceivedMessage(bean, seller.getHeadPicture(), msg.getSessionId());
									    }
									}
								});
							}
						
					}
					
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
			});
	}

	/**
	 * 查看是否在线
	 * @param userid
	 * @param mHandler
	 */
	public static void checkOnline(String userid, final Handler mHandler){
		// The peer is marked as the open chat at once, before the state reply arrives, so its
		// later messages count as read in getFromPersonInfo.
		currentUserId = userid;
		ECDevice.getUserState(userid, new ECDevice.OnGetUserStateListener() {
			
			@Override
			public void onGetUserState(ECError error, ECUserState state) {
				Message message = Message.obtain();
				// The handler gets a message, whose obj holds the online or offline text, only
				// when the error code is 200; other replies send nothing.
				if (error.errorCode == 200) {
					if (state.isOnline()) {
						message.obj = "在线";
					}else {
						message.obj = "离线";
					}
					mHandler.sendMessage(message);
				}
				
			}
		});
	}
	
	
	/*
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#onReceiveMessageNotify(com.yuntongxun.ecsdk.im.ECMessageNotify)
	 */
	@Override
	public void onReceiveMessageNotify(ECMessageNotify messageNotify) {
		// 处理消息删除通知
		if (messageNotify.getNotifyType() == ECMessageNotify.NotifyType.DELETE) {
			ECMessageDeleteNotify deleteNotify = (ECMessageDeleteNotify) messageNotify;
		}
	}

	/*
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#OnReceiveGroupNoticeMessage(com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage)
	 */
	@Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage noticeMessage) {
		
	}

	/*
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#onOfflineMessageCount(int)
	 */
	@Override
	public void onOfflineMessageCount(int count) {
		// 返回离线消息条数
	}

	/*
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#onGetOfflineMessage()
	 */
	@Override
	public int onGetOfflineMessage() {
		// SDK连接到服务器之后会通过该方法获取离线消息
		return -1 ;
	}

	/**
	 * Posts one summary notification for the whole batch, then starts one seller lookup per
	 * message with offline set. The lookups run independently, so the cached history follows the
	 * order in which the replies arrive.
	 */
	@Override
	public void onReceiveOfflineMessage(List<ECMessage> messages) {
		Log.i("chen", "onReceiveOfflineMessage: "+messages.size());
		// An empty ChatBean is passed because the notification only needs the text and the title.
		notification("您收到"+messages.size()+"条消息！", new ChatBean(), "宠易家的离线消息");
        try {
        	getPersonInfo("", null); //① 个人头像
        	for (int i = 0; i < messages.size(); i++) { //循环数据
				getPersonInfoByUserId(messages.get(i), true, messages.size()); //请求头像和昵称
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	@Override
	public void onReceiveOfflineMessageCompletion() {
		// Logs the value that onGetOfflineMessage returns.
		int i = onGetOfflineMessage();
		LogUtil.logWrite("chen", i+"条消息");         
	}

	@Override
	public void onServicePersonVersion(int version) {
		
	}

	@Override
	public void onReceiveDeskMessage(ECMessage message) {
		// Shows the callback name as a toast on mContext.
		ToastUtils.disPlayShortCenter(mContext, "onReceiveDeskMessage");
	}

	@Override
	public void onSoftVersion(String version, int mode) {
		
	}
	
	/**
	 * Does nothing unless the app push setting is on. The notification opens NewsActivity and is
	 * cancelled when tapped.
	 */
	public void notification(String textMsg, ChatBean chatBean, String name) {
		if (MyApp.getInstance().isShouldPush()) { //是否需要推送
            //通知
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setContentTitle(name)
                    .setContentText(textMsg)  
                    .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                    .setTicker("您有未读消息")
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.push);
            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            mNotificationManager.notify(0, notification); 
            //刷新个人中心的消息数
            UserCenterFragment.newInstance().checkMessageCount();
		}
	}
	
	/**
	 * Every call uses request code 1 and the same NewsActivity intent, so all notifications open
	 * the same screen.
	 */
	public PendingIntent getDefalutIntent(int flags){
        PendingIntent pendingIntent= PendingIntent.getActivity(mContext, 1, new Intent(mContext, NewsActivity.class), flags);
        return pendingIntent;
    }
}
