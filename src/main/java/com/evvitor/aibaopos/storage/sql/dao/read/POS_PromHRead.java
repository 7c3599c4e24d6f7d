/*
 * Reads the promotion headers in force today by comparing the first ten characters of the stored
 * dates with today's yyyy-MM-dd text.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 促销单头 valid today (BeginDate to EndDate, both days included).
 */
public class POS_PromHRead {

    /**
     * Works as a text comparison because yyyy-MM-dd strings sort in date order; both placeholders
     * take today.
     */
    static final String VALID = "substr(BeginDate, 1, 10) <= ? AND substr(EndDate, 1, 10) >= ?";

    static String today() {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** 满减 and 满折. */
    public List<POS_PromH> getDiscountFulls() {
        String d = today();
        return SqlUtils.query(POS_PromH.class, VALID + " AND PromType IN ('F', 'D')", d, d);
    }

    /** 买赠 with gift groups. */
    public List<POS_PromH> getDZFulls() {
        String d = today();
        return SqlUtils.query(POS_PromH.class, VALID + " AND PromType = 'C' AND Id IN"
                + " (SELECT PromId FROM POS_PromItem WHERE IFNULL(GroupId, '') <> '')", d, d);
    }
}
