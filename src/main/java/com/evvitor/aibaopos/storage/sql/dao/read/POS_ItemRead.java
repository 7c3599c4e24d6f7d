/*
 * Reads items for the till and back office by code, id, name, vendor, category or free text, and
 * runs each result through unit so its POS_Unit is attached. Most queries put ACTIVE in front to
 * drop soft-deleted rows. getItemCode and getId apply no IsDelete filter, and the paged and
 * category reads bind the flag themselves. The lists come straight from SqlUtils.query and are
 * filled in place.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;

import java.util.List;

/**
 * 商品查询. Soft-deleted items are left out unless a method says otherwise; lists are never null.
 */
public class POS_ItemRead {

    /**
     * Ends with AND so that a caller's condition can follow directly; every use must append more
     * condition text.
     */
    private static final String ACTIVE = "IsDelete = 0 AND ";

    /** The item with this code. */
    public POS_Item code(String code) {
        return unit(SqlUtils.one(POS_Item.class, ACTIVE + "ItemCode = ?", code));
    }

    public POS_Item getItemByItemCode(String code) {
        return code(code);
    }

    /** The item with this code, deleted ones included. */
    public POS_Item getItemCode(String code) {
        return unit(SqlUtils.one(POS_Item.class, "ItemCode = ?", code));
    }

    /**
     * No IsDelete filter, so deleted items are found by id too; FrontProxy reads items through it
     * for stock and ledger rows.
     */
    public POS_Item getId(String id) {
        return unit(SqlUtils.one(POS_Item.class, "Id = ?", id));
    }

    /** The item with its shoppe fields; an empty item (no id) when there is none. */
    public POS_Item selectPosItemShoppe(String id) {
        // Callers always get a non-null item; a null getId shows that none was found.
        POS_Item item = getId(id);
        return item == null ? new POS_Item() : item;
    }

    /** The first item found for a typed or scanned code (see search). */
    public POS_Item item(String code) {
        // The exact search sorts by ItemCode, so when a text matches several items the lowest code
        // wins.
        List<POS_Item> list = search(code, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * exact: code, self number, extra barcode or name equal to the text; else code, name, PY code or
     * self number containing it.
     */
    public List<POS_Item> search(String text, boolean exact) {
        if (exact) {
            return units(SqlUtils.query(POS_Item.class, ACTIVE + "(ItemCode = ? OR SelfNum = ? OR ItemName = ?"
                    + " OR Id IN (SELECT ItemId FROM ItemBarcode WHERE Barcode = ?)) ORDER BY ItemCode",
                    text, text, text, text));
        }
        // The text is wrapped in %, so "12" also matches "A120"; any % or _ the user types still
        // acts as a wildcard.
        String like = "%" + text + "%";
        return units(SqlUtils.query(POS_Item.class, ACTIVE + "(ItemCode LIKE ? OR ItemName LIKE ? OR PYCode LIKE ?"
                + " OR SelfNum LIKE ?) ORDER BY ItemCode", like, like, like, like));
    }

    public List<POS_Item> searchByCondition(String text) {
        return search(text, false);
    }

    public List<POS_Item> getItemName(String name) {
        return units(SqlUtils.query(POS_Item.class, ACTIVE + "ItemName = ?", name));
    }

    /** Page (from 1) of the items whose deleted flag is deleted. */
    public List<POS_Item> getPOSItemPage(int page, int pageSize, boolean deleted) {
        // Example: page 3 with size 20 gives LIMIT 20 OFFSET 40, and a page of 0 or below is read
        // as page 1; the limit and offset are bound as strings.
        return units(SqlUtils.query(POS_Item.class, "IsDelete = ? ORDER BY ItemCode LIMIT ? OFFSET ?",
                deleted ? "1" : "0", String.valueOf(pageSize), String.valueOf(Math.max(0, page - 1) * pageSize)));
    }

    /** Items of the category with this code and of its sub-categories whose deleted flag is deleted. */
    public List<POS_Item> getCategoryByCateCode(String cateCode, boolean deleted) {
        return getCategoryByCateCode(cateCode, 0, -1, deleted);
    }

    /** Page (from 0) of getCategoryByCateCode; a negative size means all. */
    public List<POS_Item> getCategoryByCateCode(String cateCode, int page, int pageSize, boolean deleted) {
        // Matches the category itself and its direct children, not deeper levels. A page size of
        // -1 gives LIMIT -1, which SQLite treats as no limit, and the offset is then forced to 0.
        return units(SqlUtils.query(POS_Item.class, "IsDelete = ? AND CategoryId IN (SELECT Id FROM POS_Category"
                        + " WHERE CateCode = ? OR PId IN (SELECT Id FROM POS_Category WHERE CateCode = ?))"
                        + " ORDER BY ItemCode LIMIT ? OFFSET ?", deleted ? "1" : "0", cateCode, cateCode,
                String.valueOf(pageSize), String.valueOf(Math.max(0, page) * Math.max(0, pageSize))));
    }

    /** The vendor's items. */
    public List<POS_Item> vendor(String vendorId) {
        return units(SqlUtils.query(POS_Item.class, ACTIVE + "VendorId = ? ORDER BY ItemCode", vendorId));
    }

    /** Joins the item's unit (POS_Unit by UnitId). */
    private static POS_Item unit(POS_Item item) {
        // Items without a UnitId keep whatever POS_Unit they already had; each item costs one
        // extra unit query, so long lists mean many lookups.
        if (item != null && item.getUnitId() != null) {
            item.setPOS_Unit(SqlUtils.one(POS_Unit.class, "Id = ?", item.getUnitId()));
        }
        return item;
    }

    private static List<POS_Item> units(List<POS_Item> items) {
        for (POS_Item item : items) {
            unit(item);
        }
        return items;
    }
}
