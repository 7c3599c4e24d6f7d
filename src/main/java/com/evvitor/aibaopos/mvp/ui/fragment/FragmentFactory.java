/*
 * Builds a list of fragments of one class, each created through its public no-argument constructor
 * and given a "pageNo" argument counting up from 1. It suits pagers that show the same page type
 * many times.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFactory {

    /**
     * Always tries to build seven pages, so a successful call returns pageNo 1 to 7.
     */
    public static List<Fragment> getFragments(Class clazz) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("pageNo", i);
                Fragment fragment = (Fragment) clazz.newInstance();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
                // On the first failure the loop stops, and the fragments built so far are returned
                // rather than an exception.
                break;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                break;
            }
        }
        return fragments;
    }

    /**
     * Builds `pieces` pages; for example, 3 gives pageNo 1, 2 and 3. Zero or a negative count
     * returns an empty list.
     */
    public static List<Fragment> getFragments(Class clazz, int pieces) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 1; i <= pieces; i++) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("pageNo", i);
                Fragment fragment = (Fragment) clazz.newInstance();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
                break;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                break;
            }
        }
        return fragments;
    }
}
