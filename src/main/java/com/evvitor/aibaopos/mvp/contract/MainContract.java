/*
 * Empty View, Model and Presenter marker interfaces, which the main-tab model and presenter
 * implement or hold.
 */
package com.evvitor.aibaopos.mvp.contract;

/**
 * 主界面（三个选项卡）；主界面的工作都在 MainTabActivity 里，这里只是各层的标记
 */
public interface MainContract {

    interface View {
    }

    interface Model {
    }

    interface Presenter {
    }
}
