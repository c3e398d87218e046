package com.gallano.weidaijia.ui;

/**
 * Setup contract that splits variable initialization from view binding. See each method's note.
 */
public interface BaseActivityInterface {
	/**
	 * 初始化变量 规则：在根布局做监听器回调 在此赋值，初始化
	 */
	public void initVars();

	/**
	 * 初始化控件 从根结构view 进行findViewById,把变量控件化
	 */
	public void initControls();

}
