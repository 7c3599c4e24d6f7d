package com.evvitor.aibaopos.eventbus;

//更新价格的EventBus
public class UpdatePriceBus {

}
