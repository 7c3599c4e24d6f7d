/*
 * Checks the item lookups of POS_ItemRead and ItemBarcodeRead against rows written through
 * SqlUtils, raw SQL and the helpers inherited from DaoTest. Each test stores its own rows and then
 * asserts three things: which lookups still see deleted items, how barcodes and partial codes
 * match, and whether paging counts from one or from zero.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.C;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class POS_ItemReadTest extends DaoTest {

    private final POS_ItemRead read = new POS_ItemRead();

    @Test
    public void itemsAreFoundByCodeSelfNumberAndBarcodeButDeletedOnesOnlyByGetItemCode() {
        // The test first requires a MyApp application and a non-null C.ROOT_DRC, and only then
        // touches the database.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(C.ROOT_DRC != null);
        POS_Item milk = item("i1", "6901", "牛奶", "c1");
        milk.setSelfNum("A-7");
        milk.setPYCode("NN");
        SqlUtils.replace(milk);
        POS_Item old = item("i2", "6902", "旧牛奶", "c1");
        old.setIsDelete(true);
        SqlUtils.replace(old);
        // The extra barcode goes into ItemBarcode through raw SQL, so item() must find i1 through
        // that table as well as through its SelfNum.
        PosHelper.instance().getWritableDatabase().execSQL(
                "INSERT INTO ItemBarcode (Id, ItemId, Barcode) VALUES ('b1', 'i1', '690000')");

        assertEquals("i1", read.code("6901").getId());
        // i2 is flagged deleted, so code() hides it while getItemCode() still returns it.
        assertNull(read.code("6902"));
        assertNull(read.code("999999999"));
        assertTrue(read.getItemCode("6902").isDelete());
        assertEquals("i1", read.item("A-7").getId());
        assertEquals("i1", read.item("690000").getId());
        // In item(), the bare prefix 69 matches nothing. search() with true finds nothing, and
        // with false it returns a single row, leaving out the deleted i2.
        assertNull(read.item("69"));
        assertTrue(read.search("69", true).isEmpty());
        assertEquals(1, read.search("69", false).size());
        // The only field holding nn in any case is PYCode NN, so this match ignores case.
        assertEquals(1, read.searchByCondition("nn").size());
        assertEquals(1, read.getItemName("牛奶").size());
        // An unknown id gives back an object whose getId() is null, not a null result.
        assertNull(read.selectPosItemShoppe("nope").getId());
    }

    @Test
    public void aScaleCodeFindsTheItemOfItsFiveDigitsZeroPaddedOrNot() {
        // No replace follows these calls, so the test relies on item() alone to leave the rows
        // findable.
        item("i1", "12", "苹果", "c1");
        item("i2", "34567", "香蕉", "c1");
        ItemBarcodeRead scale = new ItemBarcodeRead();
        String code = "2000012012505";
        // substring(2, 7) of 2000012012505 is 00012, and code0 still finds the item coded 12, so
        // leading zeros do not matter. 00099 matches nothing.
        assertEquals("i1", scale.code0(code.substring(2, 7)).getId());
        assertEquals("i2", scale.code0("34567").getId());
        assertNull(scale.code0("00099"));
    }

    @Test
    public void pagesOfAllItemsStartAtOneAndOfACategoryAtZero() {
        category("c1", "0", "01");
        category("c2", "c1", "0101");
        for (int i = 1; i <= 5; i++) {
            item("i" + i, "690" + i, "n" + i, i <= 2 ? "c1" : "c2");
        }
        POS_Item deleted = item("x", "6999", "deleted", "c1");
        deleted.setIsDelete(true);
        SqlUtils.replace(deleted);
        // Five live items are paged two at a time from page 1. Page 1 opens with 6901, page 2 with
        // 6903, and page 3 holds one row. The deleted item is never counted.
        List<POS_Item> first = read.getPOSItemPage(1, 2, false);
        assertEquals("6901", first.get(0).getItemCode());
        assertEquals("6903", read.getPOSItemPage(2, 2, false).get(0).getItemCode());
        assertEquals(1, read.getPOSItemPage(3, 2, false).size());
        // Category 01 takes in its child 0101, so it counts all five items, while 0101 counts the
        // three in c2. The paged form counts from page 0, so page 1 of size 3 skips three rows and
        // opens with 6904.
        assertEquals(5, read.getCategoryByCateCode("01", false).size());
        assertEquals(3, read.getCategoryByCateCode("0101", false).size());
        assertEquals("6904", read.getCategoryByCateCode("01", 1, 3, false).get(0).getItemCode());
        assertEquals(0, read.getCategoryByCateCode("02", false).size());
    }
}
