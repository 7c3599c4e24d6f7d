/*
 * Checks the round trip of a TimeBean through SearchActivity. The bean arrives in the "bean" extra
 * and its values fill the fields. The query button then returns a bean in the same extra with
 * RESULT_OK. The search text comes back trimmed (" 8 " becomes "8"), the pick-up checkbox sets
 * isCargoCode, and the untouched end date is kept.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.TimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchFilterIsShownEditedAndReturned() {
        TimeBean bean = new TimeBean();
        bean.setStartTime("2024-01-01");
        bean.setEndTime("2024-01-07");
        bean.setSearchContent("A1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("bean", bean);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        assertEquals("2024-01-01", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("A1", ((EditText) activity.findViewById(R.id.et_fuzzySearch)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_fuzzySearch)).setText(" 8 ");
        ((CheckBox) activity.findViewById(R.id.cb_pickUpNumber)).setChecked(true);
        // The query tap finishes the screen straight away, so the result is read without waiting.
        activity.findViewById(R.id.btn_query).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TimeBean back = (TimeBean) shadowOf(activity).getResultIntent().getSerializableExtra("bean");
        // The text was entered as " 8 " and comes back without its spaces.
        assertEquals("8", back.getSearchContent());
        assertTrue(back.isCargoCode());
        assertEquals("2024-01-07", back.getEndTime());
    }
}
