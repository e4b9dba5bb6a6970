package com.prirofen.gwlibrary.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /**
     * 创建转换View
     * @param context
     * @return
     */
     View createView(Context context);

    /**
     * 更新数据展示View
     * @param context
     * @param position
     * @param data
     */
     void UpdateUI(Context context, int position, T data);
}
