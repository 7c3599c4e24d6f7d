package com.evvitor.aibaopos.eventbus;

//清空购物车的EventBus
public class ShopCarClear {


}
