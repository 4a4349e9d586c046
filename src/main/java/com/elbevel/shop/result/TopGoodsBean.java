/*
 * Carries a list of goods categories on top of whatever BaseBean holds. Each element gives a
 * category id, a name and an image path. Values are stored exactly as received, with no checking
 * or changes.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 商品分类列表（顶级分类，或某个父分类下的子分类）
 */
public class TopGoodsBean extends BaseBean {

    /**
     * Stays null until the setter is called, so code that loops over it should allow for an absent
     * list.
     */
    private List<GoodsClasses> goodsClasses;

    public List<GoodsClasses> getGoodsClasses() {
        return goodsClasses;
    }

    public void setGoodsClasses(List<GoodsClasses> goodsClasses) {
        this.goodsClasses = goodsClasses;
    }

    @Override
    public String toString() {
        return "TopGoodsBean{" +
                "goodsClasses=" + goodsClasses +
                '}';
    }

    /**
     * Declared static, so an element can be created without an enclosing TopGoodsBean instance, as
     * a reflection-based mapper needs.
     */
    public static class GoodsClasses {

        private int id;
        private String name;
        // 分类图片，相对地址
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        @Override
        public String toString() {
            return "GoodsClasses{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }
}
