/*
 * Keeps a shopping cart in the private "ShopList" preferences under the key "shopping", as a JSON
 * array of per-store ShopCart records, each holding its Shopping items. PreservationShopCartList
 * reads that array with Gson, merges one item into it and writes it back. ReadShopCartList and
 * EditShopCartList rebuild the array field by field with org.json, and EditShopCartList then
 * removes one store or one item by index before saving. The static lists hold the most recently
 * loaded cart and are replaced on each call.
 */
package com.fenlerio.shopcartUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elbevel.config.Config;
import com.elbevel.shop.result.ProductDetailBean;
import com.elbevel.shop.result.ShopCart;
import com.elbevel.shop.result.Shopping;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartUtil {
	/**
	 * Cart loaded by PreservationShopCartList or EditShopCartList; overwritten on every call to
	 * either.
	 */
	private static List<ShopCart> shopCarts;
	/**
	 * List built by ReadShopCartList; the caller receives this same object.
	 */
	private static List<ShopCart> shopCarts1;
	private static List<ShopCart> shopCarts2;
	/**
	 * Set when the added item's store was found during a merge, which decides whether a new store
	 * entry is appended.
	 */
	private static boolean hasstoreId;
	/**
	 * Public flag set to true on each add; nothing in this class clears it.
	 */
	public static boolean hasChanged;

	/**
	 * Adds one item to the saved cart, shows a success toast and commits. An item with the same id
	 * in the same store gets its quantity increased. A new item in a known store is appended to
	 * that store. An item from an unknown store gets a new store entry built from the store's
	 * fields.
	 */
	public static void PreservationShopCartList(Context con, Shopping shopping,
			ProductDetailBean.Store store) {
		SharedPreferences sp = con.getSharedPreferences("ShopList",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Defaults to "[]", so a missing key and an empty cart both take the first branch.
		String shopOrder = sp.getString("shopping", "[]");
		hasChanged = true;
		if (shopOrder == null || (shopOrder.equals("[]"))) {
			shopCarts = new ArrayList<>();
			ShopCart shopcart = new ShopCart();
			List<Shopping> shoppings = new ArrayList<>();
			shoppings.add(shopping);
			shopcart.setStoreId(store.getId());
			shopcart.setShippingFee(store.getFreeShipping());
			shopcart.setStoreName(store.getName());
			shopcart.setShoppings(shoppings);
			shopcart.setStorePic(store.getLogo());
			shopcart.setPostage(store.getPostage());
			shopcart.setIsFreeShipping(store.getIsFreeShipping());
			shopCarts.add(shopcart);
			ed.putString("shopping", new Gson().toJson(shopCarts));
			LogUtil.logWrite("chen", "no shopping");
		} else {
			// The TypeToken gives Gson the generic list type, so elements become ShopCart objects
			// rather than maps.
			shopCarts = new Gson().fromJson(shopOrder,
					new TypeToken<ArrayList<ShopCart>>() {
					}.getType());
			hasstoreId = false;
			for (int k = 0; k < shopCarts.size(); k++) {
				// Every stored store is checked; the loop does not stop at the first match.
				if (store.getId() == shopCarts.get(k).getStoreId()) {
					List<Shopping> shoppings = shopCarts.get(k).getShoppings();
					for (int i = 0; i < shoppings.size(); i++) {
						// Same item id already in this store: quantities are summed, so stored 2
						// plus added 3 saves 5.
						if (shoppings.get(i).getId() == shopping.getId()) {
							shopCarts.get(k).getShoppings().get(i)
									.setNum(shoppings.get(i).getNum()+ shopping.getNum());
							ed.putString("shopping", new Gson().toJson(shopCarts));
							LogUtil.logWrite("chen", k + "--" + i + "=="	+ store.getId());
							// Commit and toast happen here because the return skips the shared
							// tail at the end of the method.
							ed.commit();
							ToastUtils.disPlayShortCenterWithImage(con, "已成功加入购物车", true);
							return;

						}

					}
					LogUtil.logWrite("chen", shopCarts.get(k).getStoreId()	+ "==" + store.getId());
					// Reached only when no item id matched, so the new item is appended to this
					// store's list.
					shopCarts.get(k).getShoppings().add(shopping);
					hasstoreId = true;
				}

			}
			// No store matched, so a new entry holding just this item is appended at the end of
			// the cart.
			if (!hasstoreId) {
				LogUtil.logWrite("chen", "!hasstoreId" + shopCarts.toString());
				LogUtil.logWrite("chen", "!hasstoreId" + store.toString());
				hasstoreId = false;
				ShopCart shopCart1 = new ShopCart();
				List<Shopping> shoppings = new ArrayList<>();
				shoppings.add(shopping);
				shopCart1.setStoreId(store.getId());
				shopCart1.setStoreName(store.getName());
				shopCart1.setStorePic(store.getLogo());
				shopCart1.setPostage(store.getPostage());
				shopCart1.setShoppings(shoppings);
				shopCart1.setShippingFee(store.getFreeShipping());
				shopCart1.setIsFreeShipping(store.getIsFreeShipping());
				shopCarts.add(shopCart1);
			}
			// Written here for both the appended-item and new-store cases; the commit follows
			// after the branch.
			ed.putString("shopping", new Gson().toJson(shopCarts));
		}
		LogUtil.logWrite("chen", shopCarts.toString());
		ed.commit();
		ToastUtils.disPlayShortCenterWithImage(con, "已成功加入购物车", true);

	}

	/**
	 * Rebuilds the cart field by field with org.json. A missing text key (Gson leaves out null
	 * fields) is read as null; every other listed key must be present. Otherwise the JSONException
	 * stops parsing, and only the stores completed before it are returned.
	 */
	public static List<ShopCart> ReadShopCartList(Context con) {
		SharedPreferences sp = con.getSharedPreferences("ShopList", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		String shopOrder = sp.getString("shopping", Config.TOKENID);
		ed.commit();
		// A null value gives an empty list instead of a parse attempt.
		if (shopOrder == null) {
			shopCarts1 = new ArrayList<>();
			return shopCarts1;
		}
		LogUtil.logWrite("tag", "ReadShopCartList:" + shopOrder);
		try {
			// Stores are added one by one, so a JSONException leaves the list holding only the
			// stores read before it.
			shopCarts1 = new ArrayList<>();
			JSONArray array = new JSONArray(shopOrder);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ShopCart shopCart = new ShopCart();
				List<Shopping> shoppings = new ArrayList<>();
				JSONArray array1 = object.getJSONArray("shoppings");
				for (int j = 0; j < array1.length(); j++) {
					JSONObject obj = array1.getJSONObject(j);
					Shopping shopping = new Shopping(obj.getInt("id"),
							obj.getDouble("marketPrice"),
							obj.getDouble("goodsPrice"), obj.getInt("stock"),
							obj.optString("name", null), obj.optString("goodname", null),
							obj.getInt("num"), obj.optString("goodPic", null),obj.optString("storePic", null),
							obj.optString("goodsAttr", null), obj.optString("goodsId", null),obj.getInt("type"));
					shoppings.add(shopping);
				}
				shopCart.setShoppings(shoppings);
				shopCart.setShippingFee(object.getDouble("shippingFee"));
				shopCart.setStoreName(object.optString("storeName", null));
				shopCart.setStorePic(object.optString("storePic", null));
				shopCart.setStoreId(object.getInt("storeId"));
				shopCart.setPostage(object.getDouble("postage"));
				shopCart.setIsFreeShipping(object.getDouble("isFreeShipping"));
				shopCarts1.add(shopCart);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCarts1;
	}

	/**
	 * Removes the store at postion1 when storeall is true, otherwise the item at postion2 within
	 * that store. Indices follow the stored order, which is the same order ReadShopCartList
	 * returns.
	 */
	public static void EditShopCartList(Context con, int postion1,
			int postion2, boolean storeall) {
		SharedPreferences sp = con.getSharedPreferences("ShopList",	Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		String shopOrder = sp.getString("shopping", Config.TOKENID);
		if (shopOrder != null) {
			LogUtil.logWrite("tag", "EditShopCartList:" + shopOrder);
			try {
				// The whole cart is re-parsed from preferences, so the removal works on what is
				// saved, not on any list a caller holds.
				shopCarts = new ArrayList<>();
				JSONArray array = new JSONArray(shopOrder);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ShopCart shopCart = new ShopCart();
					List<Shopping> shoppings = new ArrayList<>();
					JSONArray array1 = object.getJSONArray("shoppings");
					for (int j = 0; j < array1.length(); j++) {
						JSONObject obj = array1.getJSONObject(j);
						Shopping shopping = new Shopping(obj.getInt("id"),
								obj.getDouble("marketPrice"),
								obj.getDouble("goodsPrice"),
								obj.getInt("stock"), obj.optString("name", null),
								obj.optString("goodname", null), obj.getInt("num"),
								obj.optString("goodPic", null),obj.optString("storePic", null),
								obj.optString("goodsAttr", null),obj.optString("goodsId", null),
								obj.getInt("type"));
						shoppings.add(shopping);
					}
					shopCart.setShoppings(shoppings);
					shopCart.setShippingFee(object.getDouble("shippingFee"));
					shopCart.setStoreName(object.optString("storeName", null));
					shopCart.setStorePic(object.optString("storePic", null));
					shopCart.setStoreId(object.getInt("storeId"));
					shopCart.setPostage(object.getDouble("postage"));
					shopCart.setIsFreeShipping(object
							.getDouble("isFreeShipping"));
					shopCarts.add(shopCart);
				}
				if (storeall) {
					// Only JSONException is caught, so an index outside the list throws
					// IndexOutOfBoundsException out of this method.
					shopCarts.remove(postion1);
				} else {
					// Removing a store's last item leaves that store in the cart with an empty
					// "shoppings" array.
					shopCarts.get(postion1).getShoppings().remove(postion2);
				}
				// Only reached if parsing and removal both succeed; after a JSONException nothing
				// is put, and the commit below saves no change.
				ed.putString("shopping", new Gson().toJson(shopCarts));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ed.commit();
	}

}
