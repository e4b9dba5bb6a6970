/*
 * Base for home pager pages that accept an observer reporting the selected pager index.
 */
package com.prirofen.gameworld.fragment;

import com.prirofen.gwlibrary.base.BaseFragment;

public abstract class MainPageBaseFragment extends BaseFragment {

	public abstract void setPageObserver(PageObserver pageObserver);

	public interface PageObserver{

		int getCurrentIndex();
	}
}
