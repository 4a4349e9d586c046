/*
 * Runs Alipay payments through the SDK's PayTask on a new background thread and posts the SDK's
 * result string to the caller's Handler as a Message with what=SDK_PAY_FLAG. One overload sends a
 * ready order string unchanged. The other builds the string from an AliPayParameter row by quoting
 * each field, then appends the signature and sign type. Callers share one lazily created instance.
 */
package com.fenlerio.alipay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elbevel.base.BaseActivity;
import com.elbevel.shop.result.AliPayParameter;
import com.fenlerio.logUtils.LogUtil;

public class AliPayUtils {
	private static AliPayUtils instance;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static AliPayUtils newInstance() {
		if (instance == null) {
			instance = new AliPayUtils();
		}
		return instance;
	}
	   
    /**
     * Put in Message.what so the receiving Handler can tell a payment result apart from its other
     * messages.
     */
    public static final int SDK_PAY_FLAG = 1;

	/**
	 * content must already be a complete, signed order string; the SDK's pay call waits for the
	 * payment to end, so the result reaches the caller only through mHandler, never as a return
	 * value.
	 */
	public void pay(final BaseActivity activity,final Handler mHandler,final String content) {
		  Runnable payRunnable = new Runnable() {
	            @Override
	            public void run() {	
	            	PayTask alipay = new PayTask(activity);	     
		            //调用支付接口
	            	String result = alipay.pay(content,true);		            
	     
	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                mHandler.sendMessage(msg);
	            }
	        };		  
	        // 在子线程中发起支付
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
	}
	public void pay(final BaseActivity activity,final Handler mHandler,AliPayParameter AligoodsBean) {
		// 拼接订单信息
		String orderInfo=getOrderInfo(AligoodsBean.getRow());
		LogUtil.logWrite("tag", orderInfo);
		LogUtil.logWrite("tag", ":"+AligoodsBean.getRow().getpartner());
		
		// Produces orderInfo&sign="<sign>"&<sign_type>, with sign_type appended exactly as the row
		// returns it; no key or quotes are added for it here.
		String payInfo=orderInfo+"&sign=\""+AligoodsBean.getRow().getSign()+"\"&"+
                AligoodsBean.getRow().getSign_type();
		
		 Runnable payRunnable = new Runnable() {
	            @Override
	            public void run() {	
	            	PayTask alipay = new PayTask(activity);	     
		            //调用支付接口
	            	String result = alipay.pay(payInfo,true);		            
	     
	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                mHandler.sendMessage(msg);
	            }
	        };		  
	        // 在子线程中发起支付
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
	}

	/**
	 * 以Toast显示支付宝SDK版本号
	 * 
	 */
	public void getSDKVersion(final BaseActivity activity) {
		PayTask payTask = new PayTask(activity);
		String version = payTask.getVersion();
		Toast.makeText(activity, version, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(AliPayParameter.Row parameter) {

		// 签约合作者身份ID
		
		String orderInfo = "partner=" + "\"" + parameter.getpartner() + "\"";

		orderInfo = orderInfo.trim();
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + parameter.getSeller_id() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + parameter.getOut_trade_no() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + parameter.getSubject() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + parameter.getBody() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + parameter.getTotal_fee() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + parameter.getNotify_url() + "\"";
		// 服务接口名称
		orderInfo += "&service=" + "\"" + parameter.getService() + "\"";

		// 支付类型
		orderInfo += "&payment_type=" + "\"" + parameter.getPayment_type() + "\"";

		// 参数编码
		orderInfo += "&_input_charset="+ "\""+ parameter.get_input_charset() + "\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and pairs are joined with &, e.g.
		// partner="P"&seller_id="S"&..., ending with the fixed it_b_pay and return_url pairs; no
		// value is escaped, so a quote inside a field goes into the string as is.
		return orderInfo;
	}


}
