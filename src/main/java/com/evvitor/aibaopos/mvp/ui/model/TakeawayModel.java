/*
 * Holds two observable selections for takeaway orders, an order category string and a time
 * category TimeBean. Callers get the MutableLiveData objects through the getters to observe or
 * update them; each starts with no value set.
 */
package com.evvitor.aibaopos.mvp.ui.model;

import android.arch.lifecycle.MutableLiveData;

import com.evvitor.aibaopos.bean.TimeBean;
import com.evvitor.aibaopos.utils.BaseViewModel;

public class TakeawayModel extends BaseViewModel {
    //订单分类
    private MutableLiveData<String> orderTypeLiveData = new MutableLiveData<>();
    //订单时间分类
    private MutableLiveData<TimeBean> timeTypeLiveData = new MutableLiveData<>();


    public MutableLiveData<String> getOrderTypeLiveData() {
        return orderTypeLiveData;
    }


    public MutableLiveData<TimeBean> getTimeTypeLiveData() {
        return timeTypeLiveData;
    }

}
