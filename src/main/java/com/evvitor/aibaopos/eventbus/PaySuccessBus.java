package com.evvitor.aibaopos.eventbus;

//收银成功的EventBus
public class PaySuccessBus {
}
