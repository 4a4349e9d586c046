/*
 * Backend replacement (not the real backend): wallet. Balance and Alipay account, bill list and
 * detail, Alipay binding with a code, withdrawal. Balances and bills are kept by UserApi.
 */
package petserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {
    private static final int PAGE = 20;
    private final PetServer s;

    public WalletApi(PetServer s) {
        this.s = s;
        s.route("billRecord/bill-record-api!getAccountAndBalance", r -> {
            Map<String, Object> u = users().user(r.userId());
            if (u == null) {
                return PetServer.fail("用户不存在");
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("balance", u.get("balance"));
            m.put("alipayAccount", u.get("alipayAccount"));
            m.put("userAccount", Collections.singletonMap("alipayAccount", u.get("alipayAccount")));
            return m;
        });
        s.route("billRecord/bill-record-api!getBillListByPro", r -> {
            Date from = day(r.param("timeFrom"), 0);
            Date to = day(r.param("timeTo"), 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : users().bills(r.userId())) {
                Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) b.get("createTime"));
                if ((from == null || !time.before(from)) && (to == null || time.before(to))) {
                    list.add(shown(b));
                }
            }
            int start = Math.min(r.intParam("page", 0) * PAGE, list.size());
            Map<String, Object> m = PetServer.ok("");
            m.put("result", list.subList(start, Math.min(start + PAGE, list.size())));
            return m;
        });
        s.route("billRecord/bill-record-api!getDetailByBillId", r -> {
            Map<String, Object> b = users().bill(r.intParam("billRecordId", -1));
            if (b == null) {
                return PetServer.fail("账单不存在");
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("result", Collections.singletonList(shown(b)));
            return m;
        });
        s.route("user/user-api!getAlipayValiKey", r -> {
            if (users().user(r.userId()) == null) {
                return PetServer.fail("获取失败:用户不存在");
            }
            users().sendCode(r.param("phoneNumber"));
            return PetServer.ok("验证码已发送");
        });
        s.route("user/user-api!bindingAlipay", r -> bind(r, r.param("phoneNumber"), "绑定"));
        s.route("user/user-api!changeAlipayAccount", r -> bind(r, r.param("alipayAccount"), "修改绑定"));
        // flag 为数字：0 失败，1 成功
        s.route("withdrawCashApi/withdraw-cash-api!sendWithdrawCashRequest", r -> {
            Map<String, Object> u = users().user(r.userId());
            Map<String, Object> m = PetServer.ok("余额转出成功");
            m.put("flag", 0);
            double value;
            try {
                value = Double.parseDouble(r.param("txValue"));
            } catch (RuntimeException e) {
                m.put("message", "请确认转出金额");
                return m;
            }
            if (u == null || u.get("alipayAccount") == null) {
                m.put("message", "请先去绑定支付宝账号");
            } else if (value <= 0) {
                m.put("message", "请确认转出金额");
            } else if (value > (Double) u.get("balance")) {
                m.put("message", "可转出余额不足");
            } else {
                users().addBill(r.userId(), "withdraw", value, "余额提现");
                m.put("flag", 1);
            }
            return m;
        });
    }

    private Object bind(Req r, String account, String what) {
        if (users().user(r.userId()) == null) {
            return PetServer.fail(what + "失败:用户不存在");
        }
        if (account == null || !users().checkCode(account, r.param("valiKey"))) {
            return PetServer.fail(what + "失败:验证码错误");
        }
        users().setAlipayAccount(r.userId(), account);
        return PetServer.ok(what + "成功");
    }

    /** The bill as sent: no head picture is null (the list hands it to Picasso, which refuses ""). */
    private static Map<String, Object> shown(Map<String, Object> b) {
        Map<String, Object> m = new LinkedHashMap<>(b);
        if ("".equals(m.get("headPic"))) {
            m.put("headPic", null);
        }
        return m;
    }

    private UserApi users() {
        return s.area("UserApi");
    }

    /** "2024-3-5" as the bill screen sends it, moved on by plusDays; null when empty. */
    private static Date day(String text, int plusDays) throws ParseException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Date d = new SimpleDateFormat("yyyy-M-d").parse(text);
        return new Date(d.getTime() + plusDays * 24L * 3600 * 1000);
    }
}
