/*
 * Data holder for the Alipay payment-parameter reply: flag and message give the status, and row
 * holds the order and signing fields. orderInfo carries the complete signed order string, while
 * the other fields hold its parts separately.
 */
package com.elbevel.shop.result;

/**
 * 支付宝支付参数：row 中是签约信息、订单信息及签好的订单串 orderInfo
 */
public class AliPayParameter {

    private String message;
    private String flag;
    private Row row;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }

    /**
     * Has getters only, so its fields are set only by something that writes fields directly, such
     * as a JSON mapper; a Row made with new has every field null. Field names keep the underscores
     * of the keys they mirror, for example out_trade_no.
     */
    public static class Row {
        private String partner;//签约合作者身份ID
        private String seller_id;//签约卖家支付宝账号
        private String out_trade_no;//商户网站唯一订单号
        private String subject;//商品名称
        private String body;//商品详情
        private String total_fee;//商品金额
        private String notify_url;//服务器异步通知页面路径
        private String service;//服务接口名称
        private String payment_type;//支付类型
        private String _input_charset;//参数编码
        private String sign;
        private String sign_type;//整个 sign_type="..." 键值对
        private String orderInfo;//签好名的完整订单串

        public String getpartner() {
            return partner;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getService() {
            return service;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String get_input_charset() {
            return _input_charset;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
