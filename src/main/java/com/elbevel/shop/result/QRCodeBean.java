/*
 * Holds storeId and headImage under the key names shown in the sample comment; because the fields
 * are public, the accessors are optional.
 */
package com.elbevel.shop.result;

public class QRCodeBean{

	//{"storeId":1,"headImage":""}
	public String headImage;

	public int storeId;
	
	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	
	
}
