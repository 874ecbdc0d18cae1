/*
 * Holds only a page contract: its root view and whether it is scrolled to its top or bottom.
 */
package com.sytatro.hyg.view.snapscrollview;

import android.view.View;

/**
 * 上下两页切换的页面约定：每一页给出自己的根View，并告诉外面是否已滚到顶部/底部
 */
public class McoySnapPageLayout {

	public interface McoySnapPage {
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}
}
