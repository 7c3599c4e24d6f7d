/*
 * Reads promotion lines, mostly limited to promotions valid today, by nesting the date check from
 * POS_PromHRead inside the line query.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销明细.
 */
public class POS_PromItemRead {

    public List<POS_PromItem> getPromId(String promId) {
        return SqlUtils.query(POS_PromItem.class, "PromId = ?", promId);
    }

    /** The item's 特价 or 买一赠一 line of a promotion valid today, with its header; null if none. */
    public POS_PromItem getValid(String itemId) {
        String d = POS_PromHRead.today();
        // Lines with a group id belong to gift groups and are left out. When several valid
        // promotions list the item, the row inserted last (highest rowid) wins.
        POS_PromItem item = SqlUtils.one(POS_PromItem.class, "ItemId = ? AND IFNULL(GroupId, '') = ''"
                + " AND PromId IN (SELECT Id FROM POS_PromH WHERE PromType IN ('S', 'C') AND "
                + POS_PromHRead.VALID + ") ORDER BY rowid DESC", itemId, d, d);
        if (item != null) {
            // Attaches the header so callers can read the promotion type without another lookup.
            item.setPOS_PromH(SqlUtils.one(POS_PromH.class, "Id = ?", item.getPromId()));
        }
        return item;
    }

    /** Lines of a 指定商品 promotion valid today. */
    public ArrayList<POS_PromItem> getValidSkuPromId(String promId) {
        return valid(promId, " AND ReductItemType = 'SKU'");
    }

    /** Lines of a 满折 promotion valid today. */
    public ArrayList<POS_PromItem> getValidDPromId(String promId) {
        return valid(promId, " AND PromType = 'D'");
    }

    /** Lines (item, brand or category ids) of a promotion valid today. */
    public ArrayList<POS_PromItem> getValidPromId(String promId) {
        return valid(promId, "");
    }

    /**
     * The extra condition is appended inside the header subquery, so it must start with AND and
     * name header columns; an empty string keeps only the id and date check.
     */
    private static ArrayList<POS_PromItem> valid(String promId, String and) {
        String d = POS_PromHRead.today();
        return new ArrayList<>(SqlUtils.query(POS_PromItem.class, "PromId IN (SELECT Id FROM POS_PromH"
                + " WHERE Id = ? AND " + POS_PromHRead.VALID + and + ")", promId, d, d));
    }
}
