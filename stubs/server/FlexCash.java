package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the cloud-server stand-in (see CloudServer): the member side of a till sale. Stored-value
 * changes (a debit is a negative amount, type RCU) kept in PosCustrechargeledger, at most one per
 * sale id (transId): a repeated call answers the first; a debit past the member's usable balance
 * (balance less the grade's MinCustValue) is refused. Credit sales go to PosCustchargeledger (the
 * table Member repays), one per sale id, only for members allowed credit (ChargeAccount "1").
 */
class FlexCash {

    static final int NOT_ENOUGH = 27211;
    static final int NO_RECHARGE = 27212;
    static final int NO_CREDIT = 27213;
    static final String RECHARGES = "PosCustrechargeledger";

    private final CloudServer server;

    FlexCash(CloudServer server, Map<String, CloudServer.Route> routes) {
        this.server = server;
        routes.put("/api/vip/recharge", (body, store) -> recharge(body));
        routes.put("/api/vip/posRechargeStates", (body, store) -> {
            JSONObject row = server.find(RECHARGES, "transId", body.getString("transId"));
            if (row == null) {
                throw new CloudServer.Refusal(NO_RECHARGE, "没有这张单的储值扣费");
            }
            return row;
        });
        routes.put("/api/vip/doCustChargeAccount", (body, store) -> charge(body));
    }

    private Object recharge(JSONObject body) throws CloudServer.Refusal {
        String transId = body.getString("transId");
        JSONObject row = transId == null || transId.isEmpty() ? null : server.find(RECHARGES, "transId", transId);
        if (row == null) {
            JSONObject m = Member.member(server, body.getString("custId"));
            BigDecimal amount = number(body, "amount").add(number(body, "giftAmt"));
            JSONObject b = Member.balance(server, m.getString("Id"));
            BigDecimal balance = b.getBigDecimal("TTLRecharge");
            JSONObject grade = server.find("POS_CustGrade", "Id", m.getString("CustGradeId"));
            BigDecimal keep = grade == null ? BigDecimal.ZERO : grade.getBigDecimal("MinCustValue").min(balance);
            if (amount.signum() < 0 && balance.subtract(keep).add(amount).signum() < 0) {
                throw new CloudServer.Refusal(NOT_ENOUGH, "会员可用余额不足：" + balance.subtract(keep));
            }
            b.put("TTLRecharge", balance.add(amount));
            server.rows(RECHARGES).add(row = new JSONObject(true));
            row.put("id", UUID.randomUUID().toString());
            row.put("rechargeNo", "CZ" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                    + String.format("%04d", server.rows(RECHARGES).size()));
            for (String key : new String[]{"transId", "transType", "storeId", "custId", "custCode", "posId",
                    "payId", "payName", "staffId", "remark"}) {
                row.put(key, body.getString(key));
            }
            row.put("amount", amount);
            row.put("balance", b.getBigDecimal("TTLRecharge"));
        }
        JSONObject data = new JSONObject(true);
        data.put("rechargeNo", row.getString("rechargeNo"));
        data.put("posCustrechargeledger", row);
        return data;
    }

    private static BigDecimal number(JSONObject body, String key) throws CloudServer.Refusal {
        try {
            String s = body.getString(key);
            return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new CloudServer.Refusal(Member.BAD_VALUE, "金额不对：" + body.getString(key));
        }
    }

    /** Records the sale as the member's unpaid credit and raises the member's credit total. */
    private Object charge(JSONObject dto) throws CloudServer.Refusal {
        JSONObject row = server.find(Member.CHARGES, "transId", dto.getString("transId"));
        if (row != null) {
            return row;
        }
        JSONObject m = Member.member(server, dto.getString("custId"));
        if (!"1".equals(m.getString("ChargeAccount"))) {
            throw new CloudServer.Refusal(NO_CREDIT, "会员：" + m.getString("CustCode") + " 不允许赊账");
        }
        BigDecimal amount = dto.getBigDecimal("ttlAmt");
        if (amount == null || amount.signum() <= 0) {
            throw new CloudServer.Refusal(Member.BAD_VALUE, "赊账金额须大于0");
        }
        server.rows(Member.CHARGES).add(row = new JSONObject(true));
        row.put("id", UUID.randomUUID().toString());
        for (String key : new String[]{"storeId", "storeName", "transId", "transNo", "transDate", "createdTime",
                "custId", "custCode", "custName"}) {
            row.put(key, dto.getString(key));
        }
        row.put("transAmt", amount);
        row.put("repayAmt", 0);
        row.put("transStatus", "0");
        row.put("payName", "");
        m.put("TtlchargeAccount", m.getBigDecimal("TtlchargeAccount").add(amount));
        return row;
    }
}
