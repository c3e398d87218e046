/*
 * Callback interface whose implementers receive each CoreMsg through onCoreMsg.
 */
package com.gartetia.taxi.core;

/**
 * 底层模块的触发消息事件的监听接口<br>
 */
public interface CoreMsgListener {

	public void onCoreMsg(CoreMsg msg);

}
