package com.prirofen.gameworld.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirofen.gameworld.activity.TagGamelistActivity;
import com.prirofen.gameworld.entity.TagItem;
import com.prirofen.virtualtouchutil.R;

import java.util.List;

/**
 * Tag chips of the game page. A tap opens the tag's game list with its tagid and tagtype.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    private Context mContext;
    private List<TagItem> tags;

    public TagAdapter(Context context, List<TagItem> tags) {
        this.mContext = context;
        this.tags = tags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tag_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TagItem tag = tags.get(position);
        holder.textView.setText(tag.getTagname());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TagGamelistActivity.class);
                intent.putExtra("tagname", tag.getTagname());
                intent.putExtra("tagid", tag.getTag_id());
                intent.putExtra("tagtype", tag.getTag_type());
                // The game page hands over its application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
