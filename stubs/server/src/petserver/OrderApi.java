/*
 * Backend replacement (not the real backend): cart, order and pay. Shipping addresses; orders made
 * from the confirmed cart (one per store, sharing one pay number), priced from the mall's goods and
 * stores, with their goods, address and state; paying by balance (checks the pay password and the
 * balance, writes a bill through UserApi); WeChat and Alipay parameters (their stand-ins in the app
 * never pay, so those orders stay unpaid); cancel, delete, delay and confirm receipt; refunds
 * (an order not shipped yet is refunded at once and the money goes back as a bill, a shipped one
 * waits for the store); evaluations and additional evaluations, which the mall shows as comments.
 * A few addresses and orders of the seed users come from seed/order.json.
 */
package petserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {
    /** 订单状态 */
    static final int UNPAID = 1, PAID = 2, SHIPPED = 3, RECEIVED = 4, EVALUATED = 5, REFUND_DONE = 6,
            REFUND_WAITING = 7, CLOSED = 8, FINISHED = 11;
    /** 退款状态 */
    static final int REFUND_NONE = 0, REFUND_APPLIED = 1, REFUND_REFUSED = 3, REFUND_PAID = 4;

    private final PetServer s;
    private final List<Address> addresses = new ArrayList<>();
    /** oldest first */
    private final List<Order> orders = new ArrayList<>();

    static class Address {
        int id;
        String userId, consignee, phoneNo, province, city, district, address, zipcode;
        boolean isDefault;

        /** 省市区加详细地址；市为“县”“市辖区”时不显示 */
        String addressName() {
            boolean noCity = "县".equals(city) || "市辖区".equals(city);
            return province + (noCity ? "" : city) + district + address;
        }
    }

    static class Line {
        int id, goodsId, goodsSku, goodsNumber;
        String goodsName, imgUrl, properties;
        double goodsPrice;
        /** 0 未评价，1 已评价，2 已追评 */
        int evaluateStatus;
        Map<String, Object> comment;
    }

    static class Order {
        int id, storeId, status, refundStatus;
        String orderSn, payNo, userId, storeName, logo, storeUserId, note;
        String consignee, phone, addressName, shippingCompany = "", shippingNo = "";
        double goodsAmount, shippingFee, moneyPaid;
        boolean deleted, delayed;
        List<Line> lines = new ArrayList<>();
        Refund refund;
    }

    static class Refund {
        int id;
        double money;
        String reason, shippingCompany, shippingNo;
    }

    public OrderApi(PetServer s) {
        this.s = s;
        JsonObject seed = PetServer.seed("order").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            JsonObject o = e.getAsJsonObject();
            Address a = new Address();
            a.id = s.nextId();
            a.userId = o.get("userId").getAsString();
            fill(a, o.get("consignee").getAsString(), o.get("phoneNo").getAsString(), o.get("province").getAsString(),
                    o.get("city").getAsString(), o.get("district").getAsString(), o.get("address").getAsString(),
                    o.get("zipcode").getAsString());
            a.isDefault = o.get("isDefault").getAsBoolean();
            addresses.add(a);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Address a = defaultAddress(o.get("userId").getAsString());
            Order order = newOrder(o.get("userId").getAsString(), o.get("storeId").getAsString(), "", a.consignee,
                    a.phoneNo, a.addressName(), o.get("payNo").getAsString());
            for (JsonElement g : o.getAsJsonArray("goods")) {
                JsonObject l = g.getAsJsonObject();
                addLine(order, l.get("goodsId").getAsString(), l.get("goodsSku").getAsInt(), l.get("goodsNumber").getAsInt());
            }
            price(order);
            order.status = o.get("status").getAsInt();
            order.shippingCompany = o.get("shippingCompany").getAsString();
            order.shippingNo = o.get("shippingNo").getAsString();
            orders.add(order);
        }

        // ---------------- 收货地址
        s.route("userAddress/user-address-api!getUserDefaultAddress", r -> {
            Address a = defaultAddress(r.userId());
            Map<String, Object> m = PetServer.ok("");
            m.put("hasDefault", a != null);
            m.put("userAddress", a == null ? null : shown(a));
            return m;
        });
        s.route("userAddress/user-address-api!getUserAddress", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address a : addresses) {
                if (a.userId.equals(r.userId())) {
                    list.add(shown(a));
                }
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("userAddress", list);
            return m;
        });
        s.route("userAddress/user-address-api!addAddress", r -> {
            if (users().user(r.userId()) == null) {
                return PetServer.fail("用户不存在");
            }
            String error = checkAddress(r);
            if (error != null) {
                return PetServer.fail(error);
            }
            Address a = new Address();
            a.id = s.nextId();
            a.userId = r.userId();
            fill(a, r.param("consignee"), r.param("phoneNo"), r.param("province"), r.param("city"),
                    r.param("district"), r.param("address"), r.param("zipcode", ""));
            // 第一个地址即为默认地址
            a.isDefault = defaultAddress(a.userId) == null;
            addresses.add(a);
            return PetServer.ok("添加成功");
        });
        s.route("userAddress/user-address-api!updateAddress", r -> {
            Address a = address(r.intParam("addressId", -1));
            if (a == null) {
                return PetServer.fail("地址不存在");
            }
            String error = checkAddress(r);
            if (error != null) {
                return PetServer.fail(error);
            }
            fill(a, r.param("consignee"), r.param("phoneNo"), r.param("province"), r.param("city"),
                    r.param("district"), r.param("address"), r.param("zipcode", ""));
            return PetServer.ok("修改成功");
        });
        s.route("userAddress/user-address-api!changeDefaultAddress", r -> {
            Address a = address(r.intParam("addressId", -1));
            if (a == null || !a.userId.equals(r.userId())) {
                return PetServer.fail("地址不存在");
            }
            for (Address other : addresses) {
                if (other.userId.equals(a.userId)) {
                    other.isDefault = other == a;
                }
            }
            return PetServer.ok("设置成功");
        });
        s.route("userAddress/user-address-api!removeAddress", r -> {
            Address a = address(r.intParam("addressId", -1));
            if (a == null) {
                return PetServer.fail("地址不存在");
            }
            addresses.remove(a);
            // 删了默认地址，剩下的第一个成为默认
            if (a.isDefault) {
                for (Address other : addresses) {
                    if (other.userId.equals(a.userId)) {
                        other.isDefault = true;
                        break;
                    }
                }
            }
            return PetServer.ok("删除成功");
        });

        // ---------------- 下单与支付
        s.route("order/order-api!generateOrder", this::generateOrder);
        s.route("user/user-api!checkPayKeyword", r -> users().checkPayKeyword(r.userId(), r.param("payKeyword"))
                ? PetServer.ok("验证成功") : PetServer.fail("支付密码错误"));
        s.route("account/account!accountPayment", r -> {
            if (!users().checkPayKeyword(r.userId(), r.param("payKeyword"))) {
                return PetServer.fail("支付密码错误");
            }
            List<Order> toPay = unpaid(r.param("orderNo"));
            toPay.removeIf(o -> !o.userId.equals(r.userId()));
            if (toPay.isEmpty()) {
                return PetServer.fail("订单不存在或已支付");
            }
            double sum = 0;
            for (Order o : toPay) {
                sum += o.moneyPaid;
            }
            if (users().balance(r.userId()) < round(sum)) {
                return PetServer.fail("余额不足");
            }
            for (Order o : toPay) {
                users().addBill(o.userId, "pay", o.moneyPaid, o.storeName);
                o.status = PAID;
            }
            return PetServer.ok("支付成功");
        });
        s.route("wx2/wx-pay2!uniformOrder", r -> {
            List<Order> toPay = unpaid(r.param("orderNo"));
            if (toPay.isEmpty()) {
                return PetServer.fail("订单不存在或已支付");
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("appid", "YOUR_WECHAT_APP_ID");
            p.put("partnerid", "1000000000");
            p.put("prepayid", "wx" + r.param("orderNo"));
            p.put("noncestr", Integer.toHexString(s.nextId()));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The paySign is left empty and the prepayid is built from the order number, whereas
            // WeChat Pay issues the prepay id from its own unified order call and rejects
            // parameters without a valid signature, so the app cannot complete a payment with
            // these.
            p.put("paySign", "");
            Map<String, Object> m = PetServer.ok("");
            m.put("parameter", PetServer.GSON.toJson(p));
            return m;
        });
        s.route("alipay/alipay!getAliPayParameter", r -> {
            List<Order> toPay = unpaid(r.param("orderNo"));
            if (toPay.isEmpty()) {
                return PetServer.fail("订单不存在或已支付");
            }
            double sum = 0;
            StringBuilder body = new StringBuilder();
            for (Order o : toPay) {
                sum += o.moneyPaid;
                body.append(body.length() == 0 ? "" : ",").append(o.storeName);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("partner", "");
            row.put("seller_id", "");
            row.put("out_trade_no", r.param("orderNo"));
            row.put("subject", "宠物商城订单");
            row.put("body", body.toString());
            row.put("total_fee", money(sum));
            row.put("notify_url", s.url() + "/pets/api/alipay/alipay!notify");
            row.put("service", "mobile.securitypay.pay");
            row.put("payment_type", "1");
            row.put("_input_charset", "utf-8");
            // No RSA signature of orderInfo is computed here, so "sign" stays empty, whereas
            // Alipay's mobile securitypay service verifies that signature before it accepts the
            // order.
            row.put("sign", "");
            row.put("sign_type", "sign_type=\"RSA\"");
            StringBuilder info = new StringBuilder();
            for (String k : new String[]{"partner", "seller_id", "out_trade_no", "subject", "body", "total_fee",
                    "notify_url", "service", "payment_type", "_input_charset"}) {
                info.append(info.length() == 0 ? "" : "&").append(k).append("=\"").append(row.get(k)).append('"');
            }
            row.put("orderInfo", info + "&sign=\"\"&" + row.get("sign_type"));
            Map<String, Object> m = PetServer.ok("");
            m.put("row", row);
            return m;
        });

        // ---------------- 我的订单
        s.route("order/order-api!getOrderList", r -> {
            int want = r.intParam("orderStatus", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.userId.equals(r.userId()) && !o.deleted && (want == 0 || o.status == want)) {
                    list.add(listed(o));
                }
            }
            int from = Math.min(r.intParam("offset", 0), list.size());
            Map<String, Object> m = PetServer.ok("");
            m.put("row", list.subList(from, Math.min(list.size(), from + r.intParam("limit", 20))));
            return m;
        });
        s.route("order/order-api!getOrderByUser", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null) {
                return PetServer.fail("订单不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", o.id);
            order.put("orderSn", o.orderSn);
            order.put("moneyPaid", o.moneyPaid);
            order.put("goodsAmount", o.goodsAmount);
            order.put("storeId", o.storeId);
            order.put("storeName", o.storeName);
            order.put("storeUserId", o.storeUserId);
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Line l : o.lines) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", l.id);
                g.put("goodsId", l.goodsId);
                g.put("goodsName", l.goodsName);
                g.put("imgUrl", l.imgUrl);
                g.put("skuProps", l.properties);
                g.put("goodsPrice", l.goodsPrice);
                g.put("goodsNumber", l.goodsNumber);
                g.put("evaluateStatus", l.evaluateStatus);
                g.put("gcid", l.comment == null ? 0 : Integer.parseInt(String.valueOf(l.comment.get("id"))));
                goods.add(g);
            }
            order.put("orderGoods", goods);
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("consignee", o.consignee);
            address.put("phone", o.phone);
            address.put("addressName", o.addressName);
            address.put("shippingCompany", o.shippingCompany);
            address.put("shippingNo", o.shippingNo);
            Map<String, Object> m = PetServer.ok("");
            m.put("order", order);
            m.put("adress", List.of(address));
            return m;
        });
        s.route("order/order-api!cancelOrder", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null || o.status != UNPAID) {
                return PetServer.fail("只有待付款的订单可以取消");
            }
            o.status = CLOSED;
            for (Line l : o.lines) {
                Map<String, Object> sku = sku(String.valueOf(l.goodsId), l.goodsSku);
                sku.put("stock", ((Number) sku.get("stock")).intValue() + l.goodsNumber);
            }
            return PetServer.ok("订单已取消");
        });
        s.route("order/order-api!deleteOrder", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null) {
                return PetServer.fail("订单不存在");
            }
            if (o.status == UNPAID || o.status == PAID || o.status == SHIPPED) {
                return PetServer.fail("订单未完成，不能删除");
            }
            o.deleted = true;
            return PetServer.ok("订单已删除");
        });
        s.route("order/order-api!delayedReceipt", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null || o.status != SHIPPED) {
                return PetServer.fail("只有已发货的订单可以延长收货");
            }
            if (o.delayed) {
                return PetServer.fail("每笔订单只能延长一次收货");
            }
            o.delayed = true;
            return PetServer.ok("已延长收货时间");
        });
        s.route("order/order-api!harvest", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null || o.status != SHIPPED) {
                return PetServer.fail("只有已发货的订单可以确认收货");
            }
            o.status = RECEIVED;
            return PetServer.ok("已确认收货");
        });

        // ---------------- 退款
        s.route("refundment/refundment-api!refundApply", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null || !o.userId.equals(r.userId())) {
                return PetServer.fail("订单不存在");
            }
            boolean refused = o.status == REFUND_DONE && o.refundStatus == REFUND_REFUSED;
            if (o.refund != null && !refused) {
                return PetServer.fail("该订单申请过退款退货，不能再申请");
            }
            if (!refused && (o.status < PAID || o.status > EVALUATED)) {
                return PetServer.fail("该订单不能申请退款");
            }
            double money;
            try {
                money = Double.parseDouble(r.param("refundMoney"));
            } catch (RuntimeException e) {
                return PetServer.fail("请填写正确的退款金额");
            }
            if (money <= 0 || money > o.moneyPaid) {
                return PetServer.fail("退款金额不能大于实付金额");
            }
            Refund f = new Refund();
            f.id = s.nextId();
            f.money = round(money);
            f.reason = r.param("refundReason", "");
            o.refund = f;
            if (o.status == PAID) {
                // 未发货：直接退款，钱回到余额
                users().addBill(o.userId, "refund", f.money, o.storeName);
                o.status = REFUND_DONE;
                o.refundStatus = REFUND_PAID;
            } else {
                o.status = REFUND_WAITING;
                o.refundStatus = REFUND_APPLIED;
            }
            Map<String, Object> m = PetServer.ok("申请已提交");
            m.put("refundmentId", f.id);
            return m;
        });
        s.route("refundment/refundment-api!refundGoodsApply", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null || o.refund == null || o.refund.id != r.intParam("refundId", -1)) {
                return PetServer.fail("退款申请不存在");
            }
            o.refund.shippingCompany = r.param("shippingCompany");
            o.refund.shippingNo = r.param("shippingNo");
            return PetServer.ok("退货信息已提交");
        });
        s.route("refundment/refundment-api!getRefundOrderDetail", r -> {
            Order o = order(r.intParam("orderId", -1));
            if (o == null || o.refund == null) {
                return PetServer.fail("退款信息不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("orderSn", o.orderSn);
            info.put("moneyGoods", o.goodsAmount);
            info.put("moneyRefund", o.refund.money);
            info.put("refundReason", o.refund.reason);
            info.put("storeId", o.storeId);
            info.put("storeName", o.storeName);
            info.put("storeUserId", o.storeUserId);
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Line l : o.lines) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("goodsName", l.goodsName);
                g.put("goodsPrice", l.goodsPrice);
                g.put("goodsNumber", l.goodsNumber);
                goods.add(g);
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("refundInfo", info);
            m.put("goods", goods);
            return m;
        });

        // ---------------- 评价
        s.route("goodsComments/goods-comments-api!saveCommentsApi", r -> {
            Order o = order(r.intParam("orderInfoId", -1));
            Line l = o == null ? null : line(o, r.intParam("orderGoodsId", -1));
            if (l == null || !o.userId.equals(r.userId())) {
                return PetServer.fail("订单商品不存在");
            }
            if (o.status != RECEIVED && o.status != EVALUATED) {
                return PetServer.fail("确认收货后才能评价");
            }
            if (l.evaluateStatus != 0) {
                return PetServer.fail("该商品已评价");
            }
            String content = r.param("userCommentsContent", "");
            if (content.isEmpty()) {
                return PetServer.fail("评价不能为空");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userId", o.userId);
            c.put("goodsSkuId", String.valueOf(l.goodsSku));
            c.put("commentsType", r.param("commentsType", "1"));
            c.put("userCommentsContent", content);
            for (int i = 1; i <= 3; i++) {
                c.put("userCommentsPic" + i, picture(r.param("imageUrl" + i)));
            }
            c.put("properties", l.properties);
            c.put("skuProperties", l.properties);
            mall().addComment(String.valueOf(l.goodsId), c);
            l.comment = c;
            l.evaluateStatus = 1;
            if (o.lines.stream().allMatch(x -> x.evaluateStatus >= 1)) {
                o.status = EVALUATED;
            }
            return PetServer.ok("添加评论成功");
        });
        s.route("goodsComments/goods-comments-api!saveAdditionalContent", r -> {
            Order o = order(r.intParam("orderInfoId", -1));
            Line l = o == null ? null : line(o, r.intParam("orderGoodsId", -1));
            if (l == null) {
                return PetServer.fail("订单商品不存在");
            }
            if (l.evaluateStatus != 1) {
                return PetServer.fail(l.evaluateStatus == 0 ? "请先评价该商品" : "已追加过评价");
            }
            String content = r.param("content", "");
            if (content.isEmpty()) {
                return PetServer.fail("评价不能为空");
            }
            l.comment.put("additionalEvaluationContent", content);
            l.comment.put("additionalEvaluationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            l.evaluateStatus = 2;
            if (o.lines.stream().allMatch(x -> x.evaluateStatus == 2)) {
                o.status = FINISHED;
            }
            return PetServer.ok("添加追加评论成功");
        });
    }

    // ---------------- for tests: the store's side (shipping...) has no screen in the app

    /** Makes an order of the user's to their default address in that state, priced and taking the stock
     * like the app's; goods as goodsId, skuId, number triples. A shipped one gets a shipping number.
     * Returns its id. */
    public int addOrder(String userId, String storeId, int status, int... goods) {
        Address a = defaultAddress(userId);
        Order o = newOrder(userId, storeId, "", a.consignee, a.phoneNo, a.addressName(),
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId());
        for (int i = 0; i < goods.length; i += 3) {
            addLine(o, String.valueOf(goods[i]), goods[i + 1], goods[i + 2]);
            Map<String, Object> sku = sku(String.valueOf(goods[i]), goods[i + 1]);
            sku.put("stock", ((Number) sku.get("stock")).intValue() - goods[i + 2]);
        }
        price(o);
        o.status = status;
        if (status >= SHIPPED) {
            o.shippingCompany = "顺丰速运";
            o.shippingNo = "SF" + o.id;
        }
        orders.add(o);
        return o.id;
    }

    /** The user's orders as the order list shows them (deleted ones left out), newest first. */
    public List<Map<String, Object>> orders(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).userId.equals(userId) && !orders.get(i).deleted) {
                list.add(listed(orders.get(i)));
            }
        }
        return list;
    }

    /** json: {"lstOrderInfo":[{storeId, userId, orderNote, consignee, phone, addressName, orderGoods:[{goodsId,
     * goodsSku, goodsNumber}], ...}], "totalPrice"}. Prices come from the mall, not from the app. */
    private Object generateOrder(Req r) {
        JsonObject json;
        try {
            json = JsonParser.parseString(r.param("json", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return PetServer.fail("订单数据有误");
        }
        String payNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId();
        List<Order> made = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("lstOrderInfo")) {
            JsonObject info = e.getAsJsonObject();
            String userId = info.get("userId").getAsString();
            if (users().user(userId) == null) {
                return PetServer.fail("用户不存在");
            }
            String consignee = text(info, "consignee");
            if (consignee.isEmpty() || text(info, "phone").isEmpty()) {
                return PetServer.fail("请添加收货人地址");
            }
            Order o = newOrder(userId, info.get("storeId").getAsString(), text(info, "orderNote"), consignee,
                    text(info, "phone"), text(info, "addressName"), payNo);
            if (o.storeName == null) {
                return PetServer.fail("店铺不存在");
            }
            for (JsonElement g : info.getAsJsonArray("orderGoods")) {
                JsonObject og = g.getAsJsonObject();
                Map<String, Object> sku = sku(og.get("goodsId").getAsString(), og.get("goodsSku").getAsInt());
                int number = og.get("goodsNumber").getAsInt();
                if (sku == null) {
                    return PetServer.fail("商品已下架");
                }
                if (number < 1 || number > ((Number) sku.get("stock")).intValue()) {
                    return PetServer.fail("库存不足");
                }
                addLine(o, og.get("goodsId").getAsString(), og.get("goodsSku").getAsInt(), number);
            }
            if (o.lines.isEmpty()) {
                return PetServer.fail("请选择商品");
            }
            price(o);
            made.add(o);
        }
        if (made.isEmpty()) {
            return PetServer.fail("请选择订单");
        }
        double sum = 0;
        for (Order o : made) {
            for (Line l : o.lines) {
                Map<String, Object> sku = sku(String.valueOf(l.goodsId), l.goodsSku);
                sku.put("stock", ((Number) sku.get("stock")).intValue() - l.goodsNumber);
            }
            sum += o.moneyPaid;
            orders.add(o);
        }
        Map<String, Object> m = PetServer.ok("订单已生成");
        m.put("paidNo", payNo);
        m.put("moneyPaid", money(sum));
        return m;
    }

    private Order newOrder(String userId, String storeId, String note, String consignee, String phone,
                           String addressName, String payNo) {
        Order o = new Order();
        o.id = s.nextId();
        o.orderSn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.payNo = payNo;
        o.userId = userId;
        o.storeId = Integer.parseInt(storeId);
        Map<String, Object> store = mall().store(storeId);
        if (store != null) {
            o.storeName = (String) store.get("name");
            o.logo = s.url() + "/pets/upload" + store.get("logo");
            o.storeUserId = String.valueOf(store.get("userId"));
        }
        o.note = note;
        o.consignee = consignee;
        o.phone = phone;
        o.addressName = addressName;
        o.status = UNPAID;
        o.refundStatus = REFUND_NONE;
        return o;
    }

    private void addLine(Order o, String goodsId, int skuId, int number) {
        Map<String, Object> goods = mall().goods(goodsId);
        Map<String, Object> sku = sku(goodsId, skuId);
        Line l = new Line();
        l.id = s.nextId();
        l.goodsId = Integer.parseInt(goodsId);
        l.goodsSku = skuId;
        l.goodsNumber = number;
        l.goodsName = (String) goods.get("name");
        l.imgUrl = (String) goods.get("imgUrl");
        l.properties = String.valueOf(sku.get("properties"));
        l.goodsPrice = ((Number) sku.get("goodsPrice")).doubleValue();
        o.lines.add(l);
    }

    /** Goods amount, postage (none when the store ships free from its threshold on) and the sum. */
    private void price(Order o) {
        double amount = 0;
        for (Line l : o.lines) {
            amount += l.goodsPrice * l.goodsNumber;
        }
        Map<String, Object> store = mall().store(String.valueOf(o.storeId));
        double postage = ((Number) store.get("postage")).doubleValue();
        boolean free = ((Number) store.get("isFreeShipping")).intValue() == 1
                && amount >= ((Number) store.get("freeShipping")).doubleValue();
        o.goodsAmount = round(amount);
        o.shippingFee = free ? 0 : postage;
        o.moneyPaid = round(amount + o.shippingFee);
    }

    /** The live sku map of the mall's goods (its "stock" is what the mall shows), or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sku(String goodsId, int skuId) {
        Map<String, Object> goods = mall().goods(goodsId);
        if (goods == null) {
            return null;
        }
        for (Map<String, Object> k : (List<Map<String, Object>>) goods.get("skus")) {
            if (((Number) k.get("id")).intValue() == skuId) {
                return k;
            }
        }
        return null;
    }

    private Map<String, Object> listed(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("orderSn", o.orderSn);
        m.put("payNo", o.payNo);
        m.put("moneyPaid", o.moneyPaid);
        m.put("orderStatus", o.status);
        m.put("refundmentStatus", o.refundStatus);
        m.put("storeName", o.storeName);
        m.put("logo", o.logo);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Line l : o.lines) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", l.id);
            g.put("orderId", o.id);
            g.put("goodsId", l.goodsId);
            g.put("goodsSku", l.goodsSku);
            g.put("goodsName", l.goodsName);
            g.put("imgUrl", l.imgUrl);
            g.put("properties", l.properties);
            g.put("skuProps", l.properties);
            g.put("goodsPrice", l.goodsPrice);
            g.put("goodsNumber", l.goodsNumber);
            goods.add(g);
        }
        m.put("orderGoods", goods);
        return m;
    }

    private static Map<String, Object> shown(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("consignee", a.consignee);
        m.put("phoneNo", a.phoneNo);
        m.put("province", a.province);
        m.put("city", a.city);
        m.put("district", a.district);
        m.put("address", a.address);
        m.put("addressName", a.addressName());
        m.put("zipcode", a.zipcode);
        m.put("isDefault", a.isDefault ? 1 : 0);
        return m;
    }

    private static void fill(Address a, String consignee, String phoneNo, String province, String city,
                             String district, String address, String zipcode) {
        a.consignee = consignee;
        a.phoneNo = phoneNo;
        a.province = province;
        a.city = city;
        a.district = district;
        a.address = address;
        a.zipcode = zipcode;
    }

    /** The app checks the form first; this is the server's own check. */
    private static String checkAddress(Req r) {
        if (r.param("consignee", "").isEmpty()) {
            return "请填写收货人姓名";
        }
        if (r.param("phoneNo", "").isEmpty()) {
            return "请填写收货人电话";
        }
        if (r.param("province", "").isEmpty() || r.param("district", "").isEmpty()) {
            return "请选择省份";
        }
        if (r.param("address", "").isEmpty()) {
            return "请填写地址详情";
        }
        return null;
    }

    private Address defaultAddress(String userId) {
        for (Address a : addresses) {
            if (a.userId.equals(userId) && a.isDefault) {
                return a;
            }
        }
        return null;
    }

    private Address address(int id) {
        for (Address a : addresses) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Order order(int id) {
        for (Order o : orders) {
            if (o.id == id && !o.deleted) {
                return o;
            }
        }
        return null;
    }

    private static Line line(Order o, int id) {
        for (Line l : o.lines) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The unpaid orders of a pay number. */
    private List<Order> unpaid(String payNo) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.payNo.equals(payNo) && o.status == UNPAID && !o.deleted) {
                list.add(o);
            }
        }
        return list;
    }

    /** A picture address the app sent: Config.URL alone means no picture. */
    private String picture(String url) {
        return url == null || url.equals(s.url()) || url.equals(s.url() + "/") ? "" : url;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 198.0 -> "198", 19.9 -> "19.9" */
    private static String money(double v) {
        return BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString();
    }

    private UserApi users() {
        return s.area("UserApi");
    }

    private MallApi mall() {
        return s.area("MallApi");
    }
}
