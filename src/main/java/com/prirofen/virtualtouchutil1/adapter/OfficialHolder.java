/*
 * Row holder that caches the title, more indicator, see button, collapsible description and more
 * text of an entry, all found once when the row is created.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.gwlibrary.view.CollapsibleTextView;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil1.R;

class OfficialHolder extends RecyclerView.ViewHolder {
    TextView title;
    ImageView moreIndicator;
    RoundButton see;
    CollapsibleTextView des;
    TextView more;

    public OfficialHolder(View itemView) {
        super(itemView);
        title = findView(R.id.tv_config_official_item_title);
        moreIndicator = findView(R.id.iv_config_official_item_more);
        see = findView(R.id.btn_config_official_item_see);
        des = findView(R.id.tv_config_official_item_des);
        more = findView(R.id.tv_config_official_item_more);
    }

    /**
     * Casts to whatever type the assignment expects. A view of the wrong type fails with
     * ClassCastException on the assigning line, and an id not in the layout yields null.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}
