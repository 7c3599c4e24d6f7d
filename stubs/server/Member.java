package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the cloud-server stand-in (see CloudServer): members. Search, save, password reset,
 * delete (a flag) and points of the members in POS_Customer (with their POS_CustGrade and
 * POS_CustPointBalance), and the members' credit sales in PosCustchargeledger (transStatus 0
 * unpaid, 3 part repaid, 1 repaid, 2 voided) with their repayment.
 */
class Member {

    static final int NO_SUCH_MEMBER = 27201;
    static final int BAD_VALUE = 27202;
    static final int CODE_TAKEN = 27203;
    static final String CHARGES = "PosCustchargeledger";

    private final CloudServer server;

    Member(CloudServer server, Map<String, CloudServer.Route> routes) {
        this.server = server;
        routes.put("/api/vip/getPosCustfeelist", (body, store) -> list(body.getString("option")));
        routes.put("/api/vip/saveVip", (body, store) -> save(body.getJSONObject("customer")));
        routes.put("/api/vip/resetPwdNew", (body, store) -> {
            member(body).put("Password", "e10adc3949ba59abbe56e057f20f883e"); // MD5("123456")
            return null;
        });
        routes.put("/api/vip/deletVip", (body, store) -> {
            member(body).put("IsDelete", 1);
            return null;
        });
        routes.put("/api/vip/adjustCustPoint", this::adjustPoints);
        routes.put("/api/vip/getCustChargeList", (body, store) -> charges(body));
        routes.put("/api/vip/repayChargeAccount", this::repay);
    }

    private JSONObject member(JSONObject body) throws CloudServer.Refusal {
        return member(server, body.getString("custId"));
    }

    /** The member with this Id that is not deleted (FlexCash uses it too). */
    static JSONObject member(CloudServer server, String custId) throws CloudServer.Refusal {
        JSONObject m = server.find("POS_Customer", "Id", custId);
        if (m == null || m.getIntValue("IsDelete") == 1) {
            throw new CloudServer.Refusal(NO_SUCH_MEMBER, "会员不存在");
        }
        return m;
    }

    /** The member's points and stored-value row, added at 0 if it has none. */
    static JSONObject balance(CloudServer server, String custId) {
        JSONObject b = server.find("POS_CustPointBalance", "CustId", custId);
        if (b == null) {
            b = new JSONObject(true);
            b.put("Id", UUID.randomUUID().toString());
            b.put("CustId", custId);
            b.put("TTLRecharge", 0);
            b.put("TTLPoints", 0);
            server.rows("POS_CustPointBalance").add(b);
        }
        return b;
    }

    /** A member as the till reads it: its row with its grade and balance inside. */
    private JSONObject full(JSONObject m) {
        JSONObject c = new JSONObject(true);
        c.putAll(m);
        c.put("POS_CustGrade", server.find("POS_CustGrade", "Id", m.getString("CustGradeId")));
        c.put("pos_custPointBalance", balance(server, m.getString("Id")));
        return c;
    }

    /** Members not deleted whose code, mobile or name holds the option ("" = all). */
    private Object list(String option) {
        String o = option == null ? "" : option.trim();
        JSONArray found = new JSONArray();
        for (Object row : server.rows("POS_Customer")) {
            JSONObject m = (JSONObject) row;
            if (m.getIntValue("IsDelete") != 1 && (contains(m, "CustCode", o) || contains(m, "CustMobile", o)
                    || contains(m, "CustName", o))) {
                found.add(full(m));
            }
        }
        JSONObject data = new JSONObject();
        data.put("POS_Customer", found);
        return data;
    }

    private static boolean contains(JSONObject m, String key, String part) {
        return m.getString(key) != null && m.getString(key).contains(part);
    }

    /** Adds a member (new id) or changes one; a code is held by one member only. Keys in any case. */
    private Object save(JSONObject sent) throws CloudServer.Refusal {
        JSONObject c = new JSONObject(new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
        if (sent != null) {
            c.putAll(sent);
        }
        if ( isEmpty(c.getString("CustCode")) || isEmpty(c.getString("CustName"))) {
            throw new CloudServer.Refusal(BAD_VALUE, "会员编号和姓名不能为空");
        }
        JSONObject same = server.find("POS_Customer", "CustCode", c.getString("CustCode"));
        if (same != null && !same.getString("Id").equals(c.getString("Id"))) {
            throw new CloudServer.Refusal(CODE_TAKEN, "会员编号已存在");
        }
        JSONObject m = server.find("POS_Customer", "Id", c.getString("Id"));
        if (m == null) {
            server.rows("POS_Customer").add(m = new JSONObject(true));
            m.put("Id", c.getString("Id"));
            m.put("TtlchargeAccount", 0);
            m.put("IsDelete", 0);
        }
        for (String key : Arrays.asList("CustCode", "CustName", "CustMobile", "CustGradeId", "Password",
                "JoinDate", "MemberEndDate", "ChargeAccount")) {
            m.put(key, c.getString(key));
        }
        return full(m);
    }

    /** Adds the signed whole number of points to the member's total. */
    private Object adjustPoints(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject m = member(body);
        int points;
        try {
            points = Integer.parseInt(body.getString("points"));
        } catch (RuntimeException e) {
            throw new CloudServer.Refusal(BAD_VALUE, "积分必须是整数");
        }
        JSONObject b = balance(server, m.getString("Id"));
        b.put("TTLPoints", b.getIntValue("TTLPoints") + points);
        return null;
    }

    /** One page (1-based) of the member's credit sales dated in [startMs, endMs's whole day]. */
    private Object charges(JSONObject body) {
        List<String> status = Arrays.asList(body.getString("transStatus").split(","));
        LocalDate start = day(body.getLongValue("startMs"));
        LocalDate end = day(body.getLongValue("endMs"));
        JSONArray hits = new JSONArray();
        for (Object row : server.rows(CHARGES)) {
            JSONObject c = (JSONObject) row;
            LocalDate date = LocalDate.parse(c.getString("transDate"));
            if (c.getString("custId").equals(body.getString("custId")) && !date.isBefore(start) && !date.isAfter(end)
                    && (body.getString("transStatus").isEmpty() || status.contains(c.getString("transStatus")))) {
                hits.add(c);
            }
        }
        return CloudServer.page(hits, body.getIntValue("page"), body.getIntValue("pageSize"));
    }

    private static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Repays the member's chosen unpaid credit sales with one payment, oldest first: each takes
     * what it still owes while the amount lasts (status 1 when cleared, 3 when part repaid). The
     * member's credit total goes down by the amount. Answers the changed rows.
     */
    private Object repay(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject m = member(body);
        BigDecimal left = body.getBigDecimal("amount");
        BigDecimal owed = BigDecimal.ZERO;
        JSONArray chosen = new JSONArray();
        for (Object id : body.getJSONArray("ids")) {
            JSONObject c = server.find(CHARGES, "id", id);
            if (c == null || !c.getString("custId").equals(m.getString("Id"))
                    || !Arrays.asList("0", "3").contains(c.getString("transStatus"))) {
                throw new CloudServer.Refusal(BAD_VALUE, "赊账单不能还款：" + id);
            }
            owed = owed.add(c.getBigDecimal("transAmt").subtract(c.getBigDecimal("repayAmt")));
            chosen.add(c);
        }
        if (left == null || left.signum() <= 0 || left.compareTo(owed) > 0) {
            throw new CloudServer.Refusal(BAD_VALUE, "还款金额须大于0且不超过欠款" + owed);
        }
        m.put("TtlchargeAccount", m.getBigDecimal("TtlchargeAccount").subtract(left));
        chosen.sort((a, b) -> ((JSONObject) a).getString("createdTime").compareTo(((JSONObject) b).getString("createdTime")));
        for (Object o : chosen) {
            JSONObject c = (JSONObject) o;
            BigDecimal pay = left.min(c.getBigDecimal("transAmt").subtract(c.getBigDecimal("repayAmt")));
            left = left.subtract(pay);
            c.put("repayAmt", c.getBigDecimal("repayAmt").add(pay));
            c.put("transStatus", c.getBigDecimal("repayAmt").compareTo(c.getBigDecimal("transAmt")) == 0 ? "1" : "3");
            c.put("payName", body.getString("payName"));
        }
        JSONObject data = new JSONObject(true);
        data.put("records", chosen);
        return data;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
