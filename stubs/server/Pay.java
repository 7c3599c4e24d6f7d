package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the scan-to-pay provider (an outside payment service), served beside the cloud
 * server (see CloudServer). It records each payment request in the table PayTrade and answers it
 * unpaid (USERPAYING); a trade becomes SUCCESS only through markPaid, which a test calls itself.
 */
public class Pay {

    static final int NO_TRADE = 27201;
    static final int BAD_REQUEST = 27202;

    private final CloudServer server;

    Pay(CloudServer server, Map<String, CloudServer.Route> routes) {
        this.server = server;
        routes.put("/api/pay/micropay", this::micropay);
        routes.put("/api/pay/query", (body, store) -> trade(body.getString("outTradeNo")));
    }

    /** Records a payment by the customer's pay code, unpaid until the customer pays. */
    private Object micropay(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        if (body.getString("authCode") == null || body.getString("outTradeNo") == null
                || body.getDoubleValue("totalAmt") <= 0) {
            throw new CloudServer.Refusal(BAD_REQUEST, "付款码、商户单号和金额不能为空");
        }
        JSONObject trade = new JSONObject(true);
        trade.put("outTradeNo", body.getString("outTradeNo"));
        trade.put("tradeNo", UUID.randomUUID().toString().replace("-", ""));
        trade.put("payCode", body.getString("payCode"));
        trade.put("authCode", body.getString("authCode"));
        trade.put("totalAmt", body.getDoubleValue("totalAmt"));
        trade.put("StoreId", store.getString("Id"));
        trade.put("status", "USERPAYING");
        server.rows("PayTrade").add(trade);
        return trade;
    }

    private Object trade(String outTradeNo) throws CloudServer.Refusal {
        JSONObject trade = server.find("PayTrade", "outTradeNo", outTradeNo);
        if (trade == null) {
            throw new CloudServer.Refusal(NO_TRADE, "交易不存在");
        }
        return trade;
    }

    /** The customer pays the trade made with this pay code (a test's own call); false if none. */
    public static boolean markPaid(CloudServer server, String authCode) {
        synchronized (server) {
            JSONObject trade = server.find("PayTrade", "authCode", authCode);
            if (trade != null) {
                trade.put("status", "SUCCESS");
            }
            return trade != null;
        }
    }
}
