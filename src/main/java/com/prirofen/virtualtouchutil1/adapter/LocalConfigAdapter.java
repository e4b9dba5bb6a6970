/*
 * Lists a game's local key configurations in a mode fixed at construction and reports taps through
 * OnDiyItemClickListener. A row whose game package is the literal add is shown as an add entry and
 * reports state 2. Other rows show the config description and a button labelled use in state 0 or
 * delete in state 1, and the button reports the row index with that state. The edit methods change
 * the held list in place and redraw the whole list.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigAdapter extends BaseAdapter {
    private Context context;
    /**
     * A given list is kept as the same object, so replaceItem, addItem and delItem also change the
     * caller's list; a null list is replaced by an empty one.
     */
    List<StateAllInfo> list;
    /**
     * Chooses the button text (0 use, 1 delete) and is passed back unchanged in onItemClick.
     */
    private int state = 0;
    private OnDiyItemClickListener mOnDiyItemClickListener;

    public LocalConfigAdapter(Context context, List<StateAllInfo> list, int state, OnDiyItemClickListener onDiyItemClickListener) {
        if (null != list) {
            this.list = list;
        } else {
            this.list = new ArrayList<StateAllInfo>();
        }
        this.context = context;
        this.state = state;
        this.mOnDiyItemClickListener = onDiyItemClickListener;
    }

    /**
     * replaceItem and delItem accept indexes 0 to size-1, and addItem accepts 0 to size. Any other
     * index throws IndexOutOfBoundsException from the list.
     */
    public void replaceItem(int pos, StateAllInfo item) {
        list.set(pos, item);
        notifyDataSetChanged();
    }

    public void addItem(int pos, StateAllInfo item) {
        list.add(pos, item);
        notifyDataSetChanged();
    }

    public void delItem(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StateAllInfo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final viewHolder viewholder;
        // Child views are looked up once and cached in a tag holder, which recycled rows reuse.
        if (convertView == null) {
            viewholder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gameconfig_my, null);
            viewholder.layout_main = convertView.findViewById(R.id.layout_main);
            viewholder.layout_add = convertView.findViewById(R.id.layout_add);
            viewholder.config_name_tv = (TextView) convertView.findViewById(R.id.config_name_tv);
            viewholder.makebtn = (RoundButton) convertView.findViewById(R.id.use_replace_btn);
            viewholder.add_tv = (TextView) convertView.findViewById(R.id.add_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (viewHolder) convertView.getTag();
        }
        final StateAllInfo stateAllInfo = list.get(i);
        // equals is called on the package, so every item needs a non-null game package.
        if (!stateAllInfo.getGamePkg().equals("add")) {
            viewholder.layout_main.setVisibility(View.VISIBLE);
            viewholder.layout_add.setVisibility(View.GONE);
            viewholder.config_name_tv.setText(stateAllInfo.getDescription());
            // For a state other than 0 or 1, the button keeps whatever text the layout or the
            // recycled row already had.
            if (state == 0) {
                viewholder.makebtn.setText(context.getString(R.string.use));
            } else if (state == 1) {
                viewholder.makebtn.setText(context.getString(R.string.delete));
            }
            viewholder.makebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index and state are captured at bind time. The listener comes from the
                    // constructor and must not be null here.
                    mOnDiyItemClickListener.onItemClick(i, state);
                }
            });
        } else {
            viewholder.layout_main.setVisibility(View.GONE);
            viewholder.layout_add.setVisibility(View.VISIBLE);
            viewholder.layout_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // State 2 tells the listener that the add entry was tapped, whatever the
                    // adapter's mode is.
                    mOnDiyItemClickListener.onItemClick(i, 2);
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of one row; layout_main and layout_add are switched so that only one of
     * them is visible.
     */
    public class viewHolder {
        private View layout_main;
        private View layout_add;
        public TextView config_name_tv;
        private RoundButton makebtn;
        private TextView add_tv;
    }

    public interface OnDiyItemClickListener {
        void onItemClick(int position, int state);
    }
}
