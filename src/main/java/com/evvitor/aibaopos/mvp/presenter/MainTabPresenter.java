/*
 * Presenter that stores the model and view passed to its constructor and defines no other
 * behaviour.
 */
package com.evvitor.aibaopos.mvp.presenter;

import com.evvitor.aibaopos.mvp.contract.MainContract;

public class MainTabPresenter implements MainContract.Presenter {
    private final MainContract.Model mModel;
    private final MainContract.View mView;

    public MainTabPresenter(MainContract.Model model, MainContract.View view) {
        mModel = model;
        mView = view;
    }
}
