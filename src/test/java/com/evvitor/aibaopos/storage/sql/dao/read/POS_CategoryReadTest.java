/*
 * Checks how POS_CategoryRead builds the category tree: top-level rows have parent 0 and are
 * sorted by code, and children are found by their parent's id. c2 is inserted before c1, so code
 * order and insert order differ. The last step adds to an empty result, which fails if the
 * returned list cannot be changed.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.bean.POS_Category;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class POS_CategoryReadTest extends DaoTest {

    @Test
    public void topLevelIsParentZeroInCodeOrderAndChildrenHangOnTheirParentsId() {
        category("c2", "0", "02");
        category("c1", "0", "01");
        category("c11", "c1", "0101");
        POS_CategoryRead read = new POS_CategoryRead();
        List<POS_Category> top = read.getLevel0();
        // The child c11 has parent c1, so only c1 and c2 are top level.
        assertEquals(2, top.size());
        assertEquals("01", top.get(0).getCateCode());
        assertEquals("0101", read.getCategoryPID("c1").get(0).getCateCode());
        List<POS_Category> none = read.getCategoryPID("c2");
        assertTrue(none.isEmpty());
        // Adding to the empty result throws if getCategoryPID returned a list that cannot be
        // changed.
        none.add(new POS_Category());
    }
}
