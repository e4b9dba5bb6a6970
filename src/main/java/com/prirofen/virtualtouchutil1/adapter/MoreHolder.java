/*
 * Row holder that keeps only its item view, with no child lookups.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MoreHolder extends RecyclerView.ViewHolder{
    public MoreHolder(View itemView) {
        super(itemView);
    }
}
