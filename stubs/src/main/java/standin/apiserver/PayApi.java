// Stand-in for the order part of the app's HTTP API server, which can't be had (a billing service):
// the pay sheet's deposit orders, and the wallet's coupons, balance, records and payout account ("wallet"). An order is made unpaid and stays unpaid:
// no call of the app sets it paid; only a test's own call of markPaid does. The server keeps the
// orders under "pay" in its state ("orders", keyed by the order id, and "nextorder", the next id),
// the recharge amounts on offer ("topups": amount and reward in cents), the user's coupons ("coupons": each as the app parses it, with "used" when it has been spent and
// "min", the least trade amount in cents it applies to) and the exchange codes not yet redeemed
// ("codes": code -> the coupon it gives).
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonObject;

public final class PayApi {
    private PayApi() {
    }

    /** Answers one order call from {@code state}; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (api.startsWith("/trade/wallet/coupon")) {
            return coupons(held(state), api, body);
        }
        if (api.equals("/topup/config")) {
            // The recharge amounts on offer, with the reward each gives (cents), as the server keeps them.
            JsonObject data = new JsonObject();
            JsonObject held = held(state);
            data.add("infos", held.has("topups") ? held.get("topups").deepCopy() : new com.google.gson.JsonArray());
            return ok(data);
        }
        JsonObject wallet = wallet(held(state), api, body);
        if (wallet != null) {
            return wallet;
        }
        if (!api.equals("/order/requiredepositorder") && !api.equals("/order/checkdepositorder")) {
            return null;
        }
        JsonObject held = held(state);
        if (api.equals("/order/requiredepositorder")) {
            long orderId = num(held, "nextorder");
            held.addProperty("nextorder", orderId + 1);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", orderId);
            order.addProperty("pay_method", num(body, "pay_method"));
            order.addProperty("amount", num(body, "amount"));
            order.addProperty("paid", false);
            held.getAsJsonObject("orders").add(String.valueOf(orderId), order);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", orderId);
            data.addProperty("para_str", payParams(orderId, body));
            return ok(data);
        }
        JsonObject order = held.getAsJsonObject("orders").getAsJsonObject(String.valueOf(num(body, "order_id")));
        boolean paid = order != null && order.get("paid").getAsBoolean();
        JsonObject data = new JsonObject();
        data.addProperty("s_code", paid ? 1 : 0);
        data.addProperty("message", order == null ? "No such order" : paid ? "Paid" : "The order is not paid");
        return ok(data);
    }

    /**
     * The wallet's calls: its balance ("wallet": "balance", cents), its records ("records", each as the
     * app parses a record, newest first, one page), the payout account the server keeps ("account", as the
     * app parses it; none until one is set), the payout platforms on offer ("platforms") and the account set
     * from the bank form (kept as the account); the identity types ("id_types"), the payout contracts
     * ("contracts") and the Payoneer pages ("payoneer").
     */
    private static JsonObject wallet(JsonObject held, String api, JsonObject body) {
        if (!held.has("wallet")) {
            held.add("wallet", new JsonObject());
        }
        JsonObject wallet = held.getAsJsonObject("wallet");
        if (api.equals("/trade/wallet/balance")) {
            JsonObject ent = new JsonObject();
            ent.addProperty("balance", num(wallet, "balance"));
            return ApiServer.okEnt(ent);
        }
        if (api.equals("/transaction/getusertransactiondetail/v2")) {
            JsonObject ent = new JsonObject();
            com.google.gson.JsonArray records = wallet.has("records") ? wallet.getAsJsonArray("records").deepCopy()
                    : new com.google.gson.JsonArray();
            ent.add("list", records);
            ent.addProperty("offset", records.size());
            ent.addProperty("more", 0);
            return ApiServer.okEnt(ent);
        }
        if (api.equals("/finance/basepay/teacher/account/info/get")) {
            JsonObject ent = new JsonObject();
            if (wallet.has("account")) {
                ent.add("account", wallet.get("account").deepCopy());
            }
            return ApiServer.okEnt(ent);
        }
        if (api.equals("/finance/basepay/teacher/account/payout/type/list")) {
            // The payout platforms the server offers ("platforms": pay_type, pay_type_name, pay_url), as a list in "ent".
            JsonObject data = new JsonObject();
            data.add("ent", wallet.has("platforms") ? wallet.get("platforms").deepCopy() : new com.google.gson.JsonArray());
            return ok(data);
        }
        if (api.equals("/financeklapi/finance/accumulus/id-types")) {
            // The identity document types the server offers ("id_types": id_type, type_desc).
            JsonObject ent = new JsonObject();
            ent.add("id_types", wallet.has("id_types") ? wallet.get("id_types").deepCopy() : new com.google.gson.JsonArray());
            return ApiServer.okEnt(ent);
        }
        if (api.equals("/financeklapi/finance/accumulus/contract/status/fetch")) {
            // The payout contract the server holds for this identity ("contracts": id_card, status; 2 signed), none: no ent.
            JsonObject data = new JsonObject();
            if (wallet.has("contracts")) {
                for (com.google.gson.JsonElement c : wallet.getAsJsonArray("contracts")) {
                    if (str(c.getAsJsonObject(), "id_card").equals(str(body, "id_card"))) {
                        JsonObject ent = new JsonObject();
                        ent.addProperty("status", num(c.getAsJsonObject(), "status"));
                        data.add("ent", ent);
                    }
                }
            }
            return ok(data);
        }
        if (api.equals("/trade/payoneer/contractor/protocol")) {
            // The contractor agreement accepted: kept ("payoneer": "agreed").
            if (!wallet.has("payoneer")) {
                wallet.add("payoneer", new JsonObject());
            }
            wallet.getAsJsonObject("payoneer").addProperty("agreed", true);
            return ok(new JsonObject());
        }
        if (api.equals("/trade/withdraw/account/payoneer/login") || api.equals("/trade/withdraw/account/payoneer/register")) {
            // The provider's page the server hands out for signing in or registering ("payoneer": "login", "register").
            JsonObject payoneer = wallet.has("payoneer") ? wallet.getAsJsonObject("payoneer") : new JsonObject();
            JsonObject ent = new JsonObject();
            ent.addProperty("redirect", str(payoneer, api.endsWith("/login") ? "login" : "register"));
            return ApiServer.okEnt(ent);
        }
        if (api.equals("/trade/withdraw/account/set")) {
            JsonObject account = body.deepCopy();
            account.addProperty("pay_type", 3);
            account.addProperty("pay_type_name", "Bank card");
            wallet.add("account", account);
            return ok(new JsonObject());
        }
        return null;
    }

    /** A test's own call: the order {@code orderId} is paid from now on. */
    public static void markPaid(JsonObject state, long orderId) {
        JsonObject order = held(state).getAsJsonObject("orders").getAsJsonObject(String.valueOf(orderId));
        if (order != null) {
            order.addProperty("paid", true);
        }
    }

    /**
     * The coupon calls: the wallet's list by kind ("ctype" 0 available, 1 used, 2 expired), the
     * coupons for one trade (each unspent, unexpired coupon, "usetp" 1 when the trade's amount reaches
     * its "min", else 2; with "gtype" 1 only the usable ones), and an exchange code redeemed.
     */
    private static JsonObject coupons(JsonObject held, String api, JsonObject body) {
        if (!held.has("coupons")) {
            held.add("coupons", new com.google.gson.JsonArray());
        }
        com.google.gson.JsonArray all = held.getAsJsonArray("coupons");
        long now = ApiServer.now();
        if (api.equals("/trade/wallet/coupon/exch")) {
            JsonObject codes = held.has("codes") ? held.getAsJsonObject("codes") : new JsonObject();
            String code = str(body, "code");
            if (!codes.has(code)) {
                JsonObject refused = new JsonObject();
                refused.addProperty("ret", -1);
                refused.addProperty("msg", "The code is not valid");
                return refused;
            }
            JsonObject coupon = codes.remove(code).getAsJsonObject();
            coupon.addProperty("ct", now);
            all.add(coupon);
            return ok(coupon.deepCopy());
        }
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        boolean forTrade = api.equals("/trade/wallet/coupon/fortrade/v2");
        for (com.google.gson.JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            boolean used = c.has("used") && c.get("used").getAsBoolean();
            long expire = num(c, "expire");
            boolean expired = expire != 0 && expire < now;
            int kind = used ? 1 : expired ? 2 : 0;
            if (forTrade) {
                if (kind != 0) {
                    continue;
                }
                JsonObject item = c.deepCopy();
                item.addProperty("usetp", num(body, "amount") >= num(c, "min") ? 1 : 2);
                if (num(body, "gtype") == 1 && num(item, "usetp") != 1) {
                    continue;
                }
                items.add(item);
            } else if (kind == num(body, "ctype")) {
                items.add(c.deepCopy());
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", 0);
        ent.addProperty("offset", items.size());
        return ApiServer.okEnt(ent);
    }

    private static JsonObject held(JsonObject state) {
        JsonObject held = ApiServer.section(state, "pay");
        if (!held.has("orders")) {
            held.add("orders", new JsonObject());
        }
        if (!held.has("nextorder")) {
            held.addProperty("nextorder", 700001);
        }
        return held;
    }

    /** What the app hands to the pay SDK: WeChat Pay's request fields, or Alipay's order string. */
    private static String payParams(long orderId, JsonObject body) {
        long method = num(body, "pay_method");
        if (method == 2 || method == 5 || method == 65) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", str(body, "app_id"));
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", "wx" + orderId);
            wx.addProperty("packagvalue", "Sign=WXPay");
            wx.addProperty("noncestr", Long.toHexString(orderId * 7919));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "standin");
            return wx.toString();
        }
        return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderId
                + "&total_amount=" + num(body, "amount") / 100.0;
    }
}
