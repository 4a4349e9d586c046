/*
 * Holds a list of Result records. Each is a flat set of sixteen strings describing one comment on
 * a goods item: the user's text with up to three pictures, an additional evaluation and a merchant
 * reply, each paired with its time. Both classes are plain holders, whose constructors and setters
 * store what they are given and whose getters return the same references. Result is an inner class
 * rather than a static one, so in Java each instance needs an enclosing EvaluateBean, as in
 * bean.new Result().
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 评论数据
 */
public class EvaluateBean extends BaseBean {

    /**
     * Null until set. getResult returns this same list, so edits made through it change the bean.
     */
    private List<Result> result;

    /**
     * Leaves result null.
     */
    public EvaluateBean() {
    }

    public EvaluateBean(List<Result> result) {
        this.result = result;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * Prints the list through its own toString, which calls Result.toString for each element; a
     * null list prints as result=null.
     */
    @Override
    public String toString() {
        return "EvaluateBean{" +
                "result=" + result +
                '}';
    }

    public class Result {

        /**
         * Times are kept as the strings given; nothing here parses or checks them.
         */
        private String additionalEvaluationContent;
        private String additionalEvaluationTime;
        /**
         * goodsId and goodsSkuId are strings, so ids compare as text rather than as numbers.
         */
        private String goodsId;
        private String goodsSkuId;
        private String headPic;
        private String id;
        /**
         * merchantsCommentsContent and merchantsCommentsTime form a pair, like the
         * additional-evaluation and user-comment pairs; setting one leaves the other untouched.
         */
        private String merchantsCommentsContent;
        private String merchantsCommentsTime;
        private String nickname;
        /**
         * properties and skuProperties are separate strings; nothing here derives one from the
         * other.
         */
        private String properties;
        private String skuProperties;
        private String userCommentsContent;
        /**
         * There are exactly three picture slots, and a comment with fewer pictures leaves the
         * unused slots as whatever was set, possibly null.
         */
        private String userCommentsPic1;
        private String userCommentsPic2;
        private String userCommentsPic3;
        private String userCommentsTime;

        /**
         * The parameters follow field order and are all strings, so swapping two neighbours, for
         * example the two time arguments, still compiles and silently stores the values in the
         * wrong fields.
         */
        public Result(String additionalEvaluationContent, String additionalEvaluationTime, String goodsId, String goodsSkuId, String headPic, String id, String merchantsCommentsContent, String merchantsCommentsTime, String nickname, String properties, String skuProperties, String userCommentsContent, String userCommentsPic1, String userCommentsPic2, String userCommentsPic3, String userCommentsTime) {
            this.additionalEvaluationContent = additionalEvaluationContent;
            this.additionalEvaluationTime = additionalEvaluationTime;
            this.goodsId = goodsId;
            this.goodsSkuId = goodsSkuId;
            this.headPic = headPic;
            this.id = id;
            this.merchantsCommentsContent = merchantsCommentsContent;
            this.merchantsCommentsTime = merchantsCommentsTime;
            this.nickname = nickname;
            this.properties = properties;
            this.skuProperties = skuProperties;
            this.userCommentsContent = userCommentsContent;
            this.userCommentsPic1 = userCommentsPic1;
            this.userCommentsPic2 = userCommentsPic2;
            this.userCommentsPic3 = userCommentsPic3;
            this.userCommentsTime = userCommentsTime;
        }

        /**
         * Leaves every field null, to be filled through the setters.
         */
        public Result() {
        }

        public String getAdditionalEvaluationContent() {
            return additionalEvaluationContent;
        }

        public void setAdditionalEvaluationContent(String additionalEvaluationContent) {
            this.additionalEvaluationContent = additionalEvaluationContent;
        }

        public String getAdditionalEvaluationTime() {
            return additionalEvaluationTime;
        }

        public void setAdditionalEvaluationTime(String additionalEvaluationTime) {
            this.additionalEvaluationTime = additionalEvaluationTime;
        }

        public String getMerchantsCommentsContent() {
            return merchantsCommentsContent;
        }

        public void setMerchantsCommentsContent(String merchantsCommentsContent) {
            this.merchantsCommentsContent = merchantsCommentsContent;
        }

        public String getMerchantsCommentsTime() {
            return merchantsCommentsTime;
        }

        public void setMerchantsCommentsTime(String merchantsCommentsTime) {
            this.merchantsCommentsTime = merchantsCommentsTime;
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

        public String getSkuProperties() {
            return skuProperties;
        }

        public void setSkuProperties(String skuProperties) {
            this.skuProperties = skuProperties;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsSkuId() {
            return goodsSkuId;
        }

        public void setGoodsSkuId(String goodsSkuId) {
            this.goodsSkuId = goodsSkuId;
        }

        public String getUserCommentsContent() {
            return userCommentsContent;
        }

        public void setUserCommentsContent(String userCommentsContent) {
            this.userCommentsContent = userCommentsContent;
        }

        public String getUserCommentsTime() {
            return userCommentsTime;
        }

        public void setUserCommentsTime(String userCommentsTime) {
            this.userCommentsTime = userCommentsTime;
        }

        public String getUserCommentsPic1() {
            return userCommentsPic1;
        }

        public void setUserCommentsPic1(String userCommentsPic1) {
            this.userCommentsPic1 = userCommentsPic1;
        }

        public String getUserCommentsPic2() {
            return userCommentsPic2;
        }

        public void setUserCommentsPic2(String userCommentsPic2) {
            this.userCommentsPic2 = userCommentsPic2;
        }

        public String getUserCommentsPic3() {
            return userCommentsPic3;
        }

        public void setUserCommentsPic3(String userCommentsPic3) {
            this.userCommentsPic3 = userCommentsPic3;
        }

        /**
         * Every field is printed in quotes, so a null one appears as literal text; for example, a
         * null nickname gives nickname='null'.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "additionalEvaluationContent='" + additionalEvaluationContent + '\'' +
                    ", additionalEvaluationTime='" + additionalEvaluationTime + '\'' +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsSkuId='" + goodsSkuId + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", id='" + id + '\'' +
                    ", merchantsCommentsContent='" + merchantsCommentsContent + '\'' +
                    ", merchantsCommentsTime='" + merchantsCommentsTime + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", properties='" + properties + '\'' +
                    ", skuProperties='" + skuProperties + '\'' +
                    ", userCommentsContent='" + userCommentsContent + '\'' +
                    ", userCommentsPic1='" + userCommentsPic1 + '\'' +
                    ", userCommentsPic2='" + userCommentsPic2 + '\'' +
                    ", userCommentsPic3='" + userCommentsPic3 + '\'' +
                    ", userCommentsTime='" + userCommentsTime + '\'' +
                    '}';
        }
    }

}
