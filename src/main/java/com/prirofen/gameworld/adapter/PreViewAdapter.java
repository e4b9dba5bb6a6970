/*
 * Shows a list of screenshot images and opens a full-screen preview at the tapped image. The
 * landscape flag picks one of two item layouts, and each image path is joined onto the image host
 * before loading.
 */
package com.prirofen.gameworld.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.activity.ImagePreviewActivity;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

public class PreViewAdapter extends RecyclerView.Adapter<PreViewAdapter.ViewHolder> {
    private BaseActivity baseActivity;
    private List<String> screens;
    private boolean isLandspace = false;

    public PreViewAdapter(BaseActivity mactivity, List<String> screens, boolean isLandspace) {
        this.baseActivity = mactivity;
        this.screens = screens;
        this.isLandspace = isLandspace;
    }

    public PreViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // true inflates item_preview_img and false inflates item_preview_img_h; both are inflated
        // without a parent.
        if(isLandspace){
            return new PreViewAdapter.ViewHolder(LayoutInflater.from(baseActivity.getApplicationContext()).inflate(R.layout.item_preview_img, null, false));
        }else {
            return new PreViewAdapter.ViewHolder(LayoutInflater.from(baseActivity.getApplicationContext()).inflate(R.layout.item_preview_img_h, null, false));
        }
    }

    public void onBindViewHolder(final PreViewAdapter.ViewHolder holder, final int position) {
        holder.simpleDraweeView.setImageURI(Uri.parse("http://images.example" + screens.get(position)));
        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview receives the whole list and the tapped index. The cast requires the
                // list given to the constructor to be an ArrayList, or the click throws
                // ClassCastException.
                ImagePreviewActivity.start(baseActivity, (ArrayList<String>) screens, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;

        public ViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.mSimpleDraweeView);
        }
    }
}
