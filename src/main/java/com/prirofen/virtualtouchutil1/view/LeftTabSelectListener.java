package com.prirofen.virtualtouchutil1.view;

/**
 * 左边标签点击事件监听器
 */
interface LeftTabSelectListener {
	/**
	 * Called with the id of the tab that was selected.
	 */
	public void selected(int id);
}
