/*
 * Callback a message screen implements to refresh its adapter.
 */
package com.evmenex.quhao.view;

public interface MyMsgInterface {
	/**
	 * 刷新适配器
	 */
	void toRefresh();
}
