/*
 * Lists cloud button configurations in a RecyclerView, with one extra invisible row after the last
 * item. Each visible row shows an item's description. Its delete icon passes the item's vssid and
 * position to the CloudDeleteListener, and delete then drops the row from both the list and the
 * view.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;

import java.util.List;

/**
 * @property listener listener
 * @property data     数据源
 * @Desc 云按键RecyclerView的数据适配器
 */
public class ConfigCloudAdapter extends RecyclerView.Adapter<CloudHolder> {

    private CloudDeleteListener listener;
    private List<StateAllInfo> data;

    public void setListener(CloudDeleteListener listener) {
        this.listener = listener;
    }

    public void setData(List<StateAllInfo> data) {
        this.data = data;
    }

    public ConfigCloudAdapter(List<StateAllInfo> data) {
        this.data = data;
    }

    @Override
    public CloudHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_cloud_item, parent, false);
        CloudHolder holder = new CloudHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(CloudHolder holder, final int position) {

        // 末尾多出的一项作为占位，不显示
        if (position == data.size()) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            final StateAllInfo info = data.get(position);
            holder.titie.setText(info.getDescription());
            // The listener captures position at bind time, which is why delete rebinds the rows
            // after the removed one.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.del(info.getVssid(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, so an empty list still yields one invisible row.
        return data.size() + 1;
    }

    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row that shifted up so that their captured positions match again. For
        // example, with 5 items, deleting position 1 leaves 4 and rebinds positions 1 to 3.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public interface CloudDeleteListener {
        void del(String vssid, int postion);
    }
}
