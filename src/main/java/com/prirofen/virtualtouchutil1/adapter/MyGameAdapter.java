package com.prirofen.virtualtouchutil1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.model.AppInfo;

import java.util.ArrayList;

/**
 * Grid adapter for the saved games (and the add tile): one icon with its name per cell.
 */
public class MyGameAdapter extends BaseAdapter {
	private ArrayList<AppInfo> items;
	private Context context;

	public MyGameAdapter(ArrayList<AppInfo> items, Context context) {
		this.items = items != null ? items : new ArrayList<AppInfo>();
		this.context = context;
	}

	/**
	 * Replaces the list and redraws the grid.
	 */
	public void refresh(ArrayList<AppInfo> items) {
		this.items = items != null ? items : new ArrayList<AppInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mygame_gridview, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo info = items.get(position);
		holder.icon.setImageDrawable(info.getIcon());
		holder.name.setText(info.getAppName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
