/*
 * Builds cart entries from product-detail data. setShopping turns a chosen SKU into a one-item
 * Shopping line, and AddStore wraps such a line in a store-level ShopCart and hands it to the
 * app-wide MyApp instance.
 */
package com.elbevel.shop.utils;

import com.elbevel.application.MyApp;
import com.elbevel.shop.result.ProductDetailBean;
import com.elbevel.shop.result.ShopCart;
import com.elbevel.shop.result.Shopping;

import java.util.ArrayList;
import java.util.List;

public class ShopUtil {

    /**
     * Creates one cart for the given store that holds only the given item, and passes a fresh
     * one-element list to MyApp.setShopCarts. Nothing held there before is read or merged here,
     * and the store's postage and free-shipping fields are copied over as they are.
     */
    public static void AddStore(Shopping shopping,ProductDetailBean.Store store){
        List<ShopCart> shopCarts = new ArrayList<ShopCart>();
        ShopCart shopcart = new ShopCart();
        List<Shopping> shoppings = new ArrayList<Shopping>();
        shoppings.add(shopping);
        shopcart.setStorePic(store.getLogo());
        shopcart.setStoreName(store.getName());
        shopcart.setStoreId(store.getId());
        shopcart.setShoppings(shoppings);
        shopcart.setPostage(store.getPostage());
        shopcart.setShippingFee(store.getFreeShipping());
        shopcart.setIsFreeShipping(store.getIsFreeShipping());
        shopCarts.add(shopcart);
        MyApp.getInstance().setShopCarts(shopCarts);

    }
    /**
     * Fills a line from the SKU and store with quantity 1 and type 1. The SKU name is written both
     * as name and goodname, and the picture comes from ImgUrl, not from the SKU.
     */
    public static Shopping setShopping(ProductDetailBean.GoodsSku product,ProductDetailBean.Store store,String ImgUrl,String id){
        Shopping shopping = new Shopping();
        shopping.setGoodsPrice(product.getGoodsPrice());
        shopping.setMarketPrice(product.getMarketPrice());
        shopping.setId(product.getId());
        shopping.setName(product.getName());
        shopping.setStock(product.getStock());
        shopping.setNum(1);
        shopping.setStorePic(store.getLogo());
        shopping.setGoodname(product.getName());
        shopping.setGoodPic(ImgUrl);
        // Parsing and then concatenating normalises the id, so "007" is stored as "7"; a null or
        // non-numeric id throws NumberFormatException.
        shopping.setGoodsId(Integer.parseInt(id) + "");
        shopping.setGoodsAttr(product.getProperties());
        shopping.setType(1);
        return shopping;
    }


}
