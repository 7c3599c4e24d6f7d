/*
 * Checks that FragmentFactory.getFragments builds fragments of a given class with a pageNo
 * argument counting from 1. It makes seven by default, or the count given, and none when a class
 * cannot be built.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    /**
     * Public and static with an implicit public no-argument constructor, so the factory can create
     * it.
     */
    public static class Page extends Fragment {
    }

    static class Hidden extends Fragment {
        /**
         * The private constructor is what keeps the factory from creating this class, so it
         * returns an empty list.
         */
        private Hidden() {
        }
    }

    @Test
    public void buildsSevenPagesNumberedFromOne() {
        List<Fragment> pages = FragmentFactory.getFragments(Page.class);
        assertEquals(7, pages.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, pages.get(i).getArguments().getInt("pageNo"));
        }
        assertEquals(3, FragmentFactory.getFragments(Page.class, 3).size());
        assertTrue(FragmentFactory.getFragments(Page.class, 0).isEmpty());
    }

    @Test
    public void stopsAtAClassItCannotBuild() {
        assertTrue(FragmentFactory.getFragments(Hidden.class).isEmpty());
    }
}
