/*
 * Checks rules the bean classes apply themselves, with no database or Android runtime. A sales
 * line copies an item's fields when the item is attached and picks VIP and wholesale prices by
 * level. A new sale header is stamped with its type, its own id and a created time, and it copies
 * or clears its customer's fields.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BeanRulesTest {

    @Test
    public void aSalesLineTakesItsItemsFieldsAndPriceLevels() {
        POS_Item item = new POS_Item();
        item.setId("i1");
        item.setItemCode("6901");
        item.setItemName("可乐");
        item.setItemType(ItemType.S);
        item.setMeasureFlag(MeasureFlag.Z);
        item.setBrandId("b1");
        item.setCategoryId("c1");
        item.setVipPrice1(9);
        item.setVipPrice2(8);
        item.setWholePrice1(7);
        // Only VIP levels 1 and 2 and wholesale levels 1 and 3 are set, so the other levels show
        // the fallback.
        item.setWholePrice3(6);
        POS_SalesDetail d = new POS_SalesDetail();
        d.setPOS_Item(item);
        assertEquals("i1", d.getItemId());
        assertEquals("6901", d.getItemCode());
        assertEquals("可乐", d.getItemName());
        assertEquals(ItemType.S, d.getItemType());
        assertEquals(MeasureFlag.Z, d.getMeasureFlag());
        assertEquals("b1", d.getBrandId());
        assertEquals("c1", d.getCategoryId());
        // Level 2 returns vipPrice2 of 8; level 4, never set, returns 9, the vipPrice1 value.
        assertEquals(8, d.getVIPPrice(DiscountType.会员价2), 0);
        assertEquals(9, d.getVIPPrice(DiscountType.会员价4), 0);
        // Wholesale level 3 returns 6; level 5, never set, returns 7, the wholePrice1 value.
        assertEquals(6, d.getRetailPrice(WholePriceType.批发价3), 0);
        assertEquals(7, d.getRetailPrice(WholePriceType.批发价5), 0);
    }

    @Test
    public void aNewSaleIsStampedAndCopiesItsMember() {
        POS_SalesH h = new POS_SalesH(SalesType.W);
        assertEquals(SalesType.W, h.getSalesType());
        // Two headers built the same way get different ids.
        assertNotEquals(h.getId(), new POS_SalesH(SalesType.W).getId());
        // The created time is stamped as yyyy-MM-dd HH:mm:ss at construction.
        assertTrue(h.getCreatedTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        POS_CustGrade grade = new POS_CustGrade();
        grade.setId("g1");
        POS_Customer c = new POS_Customer();
        c.setId("c1");
        c.setCustCode("V001");
        c.setCustName("张三");
        c.setCustMobile("13800000000");
        // The grade is read through the customer, so the header takes CustGradeId from the nested
        // grade.
        c.setPOS_CustGrade(grade);
        h.setPOS_Customer(c);
        assertEquals("c1", h.getCustId());
        assertEquals("V001", h.getCustCode());
        assertEquals("张三", h.getCustName());
        assertEquals("13800000000", h.getCustPhone());
        assertEquals("g1", h.getCustGradeId());
        // Setting null clears the customer reference and the copied id and grade fields.
        h.setPOS_Customer(null);
        assertNull(h.getPos_Customer());
        assertNull(h.getCustId());
        assertNull(h.getCustGradeId());
    }
}
