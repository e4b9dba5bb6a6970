/*
 * Callback contract that reports a click on an item by its position.
 */
package com.prirofen.gwlibrary.view.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
