/*
 * Drives VipManageActivity against the server that MemberServerRule supplies, starting from two
 * seeded members. Before each test the activity is built and the wait runs until both rows are
 * listed. The helpers search by text, fill form fields and open a row's edit menu. Each change is
 * then checked on the server through rule.server.find and in the local database through SqlUtils
 * or POS_CustPointBalanceRead.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static com.evvitor.aibaopos.TestHelper.await;
import static com.evvitor.aibaopos.TestHelper.click;
import static com.evvitor.aibaopos.mvp.ui.activity.MemberServerRule.shown;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipOffsetIntegralDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4, member management, through VipManageActivity against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class VipManageActivityTest {

    @Rule
    public MemberServerRule rule = new MemberServerRule();
    private VipManageActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(VipManageActivity.class).setup().get();
        list = activity.findViewById(R.id.vip_manage_list);
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Searches and waits for the hits (none: the toast). */
    private void search(String text, int hits) throws Exception {
        // Resetting first means a toast left from an earlier step cannot end the wait for a search
        // with no hits.
        ShadowToast.reset();
        EditText option = activity.findViewById(R.id.vip_query_option);
        option.setText(text);
        option.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no hits the list may keep its old count, so that case waits for the toast instead;
        // otherwise it waits for the exact count.
        await(() -> hits == 0 ? ShadowToast.getTextOfLatestToast() != null : list.getAdapter().getItemCount() == hits);
        assertEquals(hits, list.getAdapter().getItemCount());
    }

    /**
     * Returns the root so calls can be chained, as in the duplicate-code step that fills two
     * fields and then clicks confirm.
     */
    private View field(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        return root;
    }

    /** Picks an entry of the row's edit menu (0 edit, 1 points, 2 password, 3 delete). */
    private void menu(int row, int entry) {
        // measure(0, 0) passes UNSPECIFIED specs; with the layout that follows, the rows get view
        // holders that can be found by position.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        click(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_edit));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        // The list row view is not needed, so null is passed, with the entry index as both
        // position and id.
        items.performItemClick(null, entry, entry);
    }

    @Test
    public void search_byCodeMobileOrName() throws Exception {
        search("王五", 1);
        search("13900000001", 1);
        // "V000" is a code fragment shared by both seeded members, so both come back.
        search("V000", 2);
        search("nobody", 0);
        assertEquals("没找到会员", ShadowToast.getTextOfLatestToast());
        // After a search with no hits the rows must also disappear from the screen, not just the
        // toast appear.
        await(() -> list.getChildCount() == 0);
        assertEquals(0, list.getChildCount()); // the last hits are no longer shown
    }

    @Test
    public void add_savedOnServerAndLocally_thenFound_aTakenCodeRefused() throws Exception {
        click(activity.findViewById(R.id.vip_add));
        View form = shown(activity, VIPAddDialogFragment.class).getView();
        field(form, R.id.CustCode, "V0009");
        field(form, R.id.CustName, "赵六");
        field(form, R.id.CustMobile, "13700000009");
        click(form.findViewById(R.id.btn_confirm));
        // The new member joins the list without a fresh search, taking it from 2 to 3 rows.
        await(() -> list.getAdapter().getItemCount() == 3);

        search("赵六", 1);
        POS_Customer local = SqlUtils.one(POS_Customer.class, "CustCode = ?", "V0009");
        assertEquals("e14fcd72fc01736928c70c08a0328de5", local.getPassword()); // default 123456
        // The local row and the server record must share one Id.
        assertEquals(local.getId(), rule.server.find("POS_Customer", "CustCode", "V0009").getString("Id"));

        click(activity.findViewById(R.id.vip_add));
        View again = shown(activity, VIPAddDialogFragment.class).getView();
        // V0001 is already taken, so the server refuses the save and the toast carries its reason.
        click(field(field(again, R.id.CustCode, "V0001"), R.id.CustName, "重复").findViewById(R.id.btn_confirm));
        // String.valueOf turns a missing toast into "null", so the wait can call startsWith before
        // any toast has appeared.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存会员失败"));
        assertEquals("保存会员失败：会员编号已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adjustPoints_bySignedAmount_emptyRefused() throws Exception {
        menu(0, 1); // 李四, 50 points
        View form = shown(activity, VipOffsetIntegralDialogFragment.class).getView();
        // Confirming with the amount empty is refused at once, with no server call to wait for.
        click(form.findViewById(R.id.btn_confirm));
        assertEquals("请输入调整积分数", ShadowToast.getTextOfLatestToast());

        field(form, R.id.offsetInput, "30"); // 冲减 is checked
        // The preview shows the balance after subtracting: 50 − 30 = 20.
        assertEquals("20", ((EditText) form.findViewById(R.id.offsetIntegral)).getText().toString());
        click(form.findViewById(R.id.btn_confirm));
        await(() -> "积分调整成功".equals(ShadowToast.getTextOfLatestToast()));
        // Server and local balance must both hold the new total of 20.
        assertEquals(20, rule.server.find("POS_CustPointBalance", "CustId", "M001").getIntValue("TTLPoints"));
        assertEquals(20, new POS_CustPointBalanceRead().custId("M001").getTTLPoints());
    }

    @Test
    public void adjustPoints_switchedFromAddToSubtract_savesTheSubtractedTotal() throws Exception {
        menu(0, 1); // 李四, 50 points
        View form = shown(activity, VipOffsetIntegralDialogFragment.class).getView();
        ((RadioButton) form.findViewById(R.id.offset_add)).setChecked(true);
        field(form, R.id.offsetInput, "30");
        ((RadioButton) form.findViewById(R.id.offset_sub)).setChecked(true);
        assertEquals("20", ((EditText) form.findViewById(R.id.offsetIntegral)).getText().toString());
        click(form.findViewById(R.id.btn_confirm));
        await(() -> "积分调整成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, new POS_CustPointBalanceRead().custId("M001").getTTLPoints());
    }

    @Test
    public void resetPassword_thenDelete() throws Exception {
        // The password entry acts at once without a form; both sides must then hold the same
        // stored hash.
        menu(1, 2); // 王五, no password yet
        await(() -> "密码已重置为：123456".equals(ShadowToast.getTextOfLatestToast()));
        String md5 = "e14fcd72fc01736928c70c08a0328de5";
        assertEquals(md5, rule.server.find("POS_Customer", "Id", "M002").getString("Password"));
        assertEquals(md5, SqlUtils.one(POS_Customer.class, "Id = ?", "M002").getPassword());

        // Waits until the list shows both rows again before opening the next menu.
        await(() -> list.getAdapter().getItemCount() == 2);
        // Deleting is soft: the row leaves the list, but IsDelete becomes 1 on the server and
        // locally, and later searches skip it.
        menu(1, 3);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rule.server.find("POS_Customer", "Id", "M002").getIntValue("IsDelete"));
        assertEquals(1, SqlUtils.one(POS_Customer.class, "Id = ?", "M002").getIsDelete());
        search("王五", 0);
    }
}
