/*
 * Drives three dialogs inside a Robolectric activity by clicking their buttons. It checks what
 * reaches their listeners and whether they stay open. Calls from every listener are logged as text
 * in calls, so each test can compare the whole order at once. The confirm dialog is tried with no
 * listener, with both callbacks, with a confirm lambda and with back. The number dialogs get bad
 * and good input, and the item dialog must refuse a zero quantity and write its edits into the
 * item it was given.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a listener for both buttons that logs confirm or cancel.
     */
    private CommonConfirmDialog.ClickListenerInterface both() {
        return new CommonConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(DialogInterface d) {
                calls.add("confirm");
            }

            @Override
            public void doCancel(DialogInterface d) {
                calls.add("cancel");
            }
        };
    }

    @Test
    public void confirmDialogReachesItsListenersOrClosesItself() {
        // With a null listener, OK simply dismisses the dialog.
        CommonConfirmDialog plain = new CommonConfirmDialog(activity, "没有找到该商品", "确定").setClickLisener(null);
        plain.show();
        plain.findViewById(R.id.btn_ok).performClick();
        assertFalse(plain.isShowing());

        CommonConfirmDialog two = new CommonConfirmDialog(activity, "是否确认退出？", "退出", "取消");
        two.show();
        // Setting the listener after show() still routes the clicks to it. With a listener set,
        // the dialog stays open.
        two.setClickLisener(both());
        two.findViewById(R.id.btn_ok).performClick();
        two.findViewById(R.id.btn_cancel).performClick();
        assertEquals("[confirm, cancel]", calls.toString());
        assertTrue(two.isShowing());

        // With a lambda listener, the cancel button closes the dialog and logs nothing.
        CommonConfirmDialog confirmOnly = new CommonConfirmDialog(activity, "m", "是", "否")
                .setClickLisener(d -> calls.add("only"));
        confirmOnly.show();
        confirmOnly.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirmOnly.isShowing());

        CommonConfirmDialog back = new CommonConfirmDialog(activity, "m", "确定").setClickLisener(both());
        back.show();
        // Back counts as cancel, and the cancel reaches the listener only once the main looper is
        // idled.
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirm, cancel, cancel]", calls.toString());
    }

    @Test
    public void keypadDialogsPassOnlyWellFormedNumbers() {
        ModifyAmtDialog amt = new ModifyAmtDialog(activity, "改价", (d, a, remark) -> calls.add(a + "/" + remark))
                .setHint("现价").setText("").setRemark("r");
        amt.show();
        EditText content = amt.findViewById(R.id.et_content);
        // Empty text, a second dot, a lone minus and letters are all refused. No callback runs,
        // and the latest toast shows the error text.
        for (String bad : new String[]{"", "1.2.3", "-", "abc"}) {
            content.setText(bad);
            amt.findViewById(R.id.btn_ok).performClick();
        }
        assertTrue(calls.isEmpty());
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        content.setText("12.5");
        amt.findViewById(R.id.btn_ok).performClick();
        // A valid 12.5 reaches the listener together with the remark set earlier, and the dialog
        // stays open.
        assertEquals("[12.5/r]", calls.toString());
        assertTrue(amt.isShowing());

        ModifyNumberDialog number = new ModifyNumberDialog(activity, 3.0, "确定", "取消")
                .setClickLisener((d, n) -> calls.add("n=" + n));
        number.show();
        // The starting 3.0 is shown as 3, and confirming passes it back unchanged as 3.0.
        assertEquals("3", ((EditText) number.findViewById(R.id.et_content)).getText().toString());
        number.findViewById(R.id.btn_ok).performClick();
        assertEquals("[12.5/r, n=3.0]", calls.toString());
    }

    @Test
    public void singleItemEditRefusesBadQuantitiesAndEditsTheItemInPlace() {
        POS_Item item = new POS_Item();
        item.setItemName("可乐");
        item.setNumber(2);
        item.setDefine1("3.5");
        SingleItemEditDialog dialog = new SingleItemEditDialog(activity);
        dialog.show();
        dialog.setPosItem(item, null, 1);
        dialog.setOnDialogListener(new SingleItemEditDialog.OnDialogListener() {
            @Override
            public void onSubmit(POS_Item i) {
                calls.add(i.getNumber() + "+" + i.getGiveQty() + "@" + i.getDefine1());
            }

            @Override
            public void onCancel() {
            }
        });
        // For this item the price field starts disabled.
        assertFalse(dialog.findViewById(R.id.et_price).isEnabled());
        ((EditText) dialog.findViewById(R.id.et_number)).setText("0");
        // A quantity of 0 is refused and the dialog stays open.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_number)).setText("5");
        ((EditText) dialog.findViewById(R.id.et_give_qty)).setText("1");
        // A quantity of 5 with 1 given closes the dialog. The listener gets the item with Define1
        // still 3.5, and the last check shows the edit landed on the original object.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[5.0+1.0@3.5]", calls.toString());
        assertEquals(5, item.getNumber(), 0);
    }
}
