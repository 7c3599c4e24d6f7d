package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.baselibrary.util.MD5Utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class POS_StaffReadTest extends DaoTest {

    @Test
    public void loginFindsTheAccountWhosePasswordOnlyTheRightOneMatches() {
        POS_Staff s = new POS_Staff();
        s.setId("st1");
        s.setStaffCode("1001");
        s.setPassword(MD5Utils.encode("123456"));
        SqlUtils.replace(s);
        POS_StaffRead read = new POS_StaffRead();
        String pwd = read.login("1001").getPassword();
        assertTrue(MD5Utils.encode("123456").equalsIgnoreCase(pwd));
        assertFalse(MD5Utils.encode("654321").equalsIgnoreCase(pwd));
        assertNull(read.login("1002"));
    }
}
