/*
 * Serializable holder of an order-info list and a double totalPrice that defaults to 0.0;
 * serialization succeeds only if LstOrderInfo is Serializable too. toString prints both values.
 */
package com.elbevel.shop.result;

import java.io.Serializable;
import java.util.List;

public class JsonBean implements Serializable {

	private List<LstOrderInfo> lstOrderInfo;
	private double totalPrice;

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<LstOrderInfo> getLstOrderInfo() {
		return lstOrderInfo;
	}

	public void setLstOrderInfo(List<LstOrderInfo> lstOrderInfo) {
		this.lstOrderInfo = lstOrderInfo;
	}

	@Override
	public String toString() {
		return "JsonBean{totalPrice=" + totalPrice + ", lstOrderInfo=" + lstOrderInfo + "}";
	}

	
	
}
