/*
 * Feeds a grid of installed apps from which the user picks apps to add, and keeps each pick as a
 * package name in the activity's shared poslist. getView reuses one GridItem per cell and writes
 * the package name into the icon's tag. It then sets the cell's check mark from poslist and grays
 * the icon when the package cannot be picked. The click listener inside GridItem reads that tag
 * back, so a tap either toggles the mark and adds or removes the package in poslist, or shows a
 * toast. Because poslist lives on the activity, picks survive refresh and scrolling.
 */
package com.prirofen.virtualtouchutil1.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil1.InstalledGameActivity;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.SignatureTool;

import java.util.ArrayList;

public class AddGameAdapter extends BaseAdapter {
    /**
     * Backing list; it is never null after construction or refresh, because null input is replaced
     * by an empty list.
     */
    private ArrayList<AppInfo> items = null;
    private ArrayList<Boolean> items_select;
    private InstalledGameActivity context;

    public AddGameAdapter(ArrayList<AppInfo> items,
                          InstalledGameActivity context) {
        if (null != items) {
            this.items = items;
        } else {
            this.items = new ArrayList<AppInfo>();
        }
        // The activity is kept as its concrete type because every cell reads and writes its
        // poslist field.
        this.context = context;
    }

    /**
     * Swaps in a new list, or an empty one for null, and redraws. Picks are not reset, since they
     * are stored in the activity's poslist and not here.
     */
    public void refresh(ArrayList<AppInfo> items) {

        if (null != items) {
            this.items = items;
        } else {
            this.items = new ArrayList<AppInfo>();
        }
        this.notifyDataSetChanged();
    }

    public AppInfo getAppInfo(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Row ids are plain positions, so an id stops naming the same app once the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean getItemSelect(int position) {
        return items_select.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AppInfo info = (AppInfo) getItem(position);
        GridItem view;
        // GridItem inflates its layout into itself, so view.convertView is the GridItem. Tagging
        // it with itself lets a recycled convertView be cast back through getTag.
        if (convertView == null) {
            view = new GridItem(context);
            convertView = view.convertView;
            convertView.setTag(view);
        } else {
            view = (GridItem) convertView.getTag();
        }

        // A null app name hides the label, so the cell does not keep text from the app it showed
        // before it was recycled.
        if (info.getAppName() != null) {
            view.tv_name.setVisibility(View.VISIBLE);
            view.tv_name.setText(info.getAppName());
        } else
            view.tv_name.setVisibility(View.GONE);
        view.iv_icon.setImageDrawable(info.getIcon());
        // The package name in the tag is the only link the click listener has to this row's app.
        view.iv_icon.setTag(info.getPackageName());
        // Recycled cells keep their old check mark, so the mark is reset on every bind from
        // poslist. For example, a cell reused for a package that is not in poslist is unchecked
        // even if the previous app was picked.
        if (context.poslist.contains(info.getPackageName())) {
            view.setChecked(true);
        } else {
            view.setChecked(false);
        }
        // Saturation 0 turns the icon gray and 1 keeps its colors. A filter is set on both
        // branches so that a recycled gray cell gets its color back.
        ColorMatrix cm = new ColorMatrix();

        /*
         * 饱和度 0 为灰色，1 为原色
         */
        if (!info.getPackageName().contains("prirofen") && SignatureTool.isZenverexSign(context, info.getPackageName())) {
            // The icon is grayed only when the package name has no "prirofen" and isZenverexSign is
            // true. This matches the click branch that shows a toast instead of selecting.
            cm.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
            view.iv_icon.setColorFilter(grayColorFilter);
        } else {
            cm.setSaturation(1);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(
                    cm);
            view.iv_icon.setColorFilter(grayColorFilter);
        }
        // Logs every bound package with its value from SignatureTool.getSign under the tag sign.
        LogUtil.e("sign",info.getPackageName()+":"+SignatureTool.getSign(context,info.getPackageName()));
        return convertView;
    }

    /**
     * Checkable grid cell whose checked state only drives the visibility of the select icon.
     * poslist is updated by the click handler, not by setChecked.
     */
    public class GridItem extends RelativeLayout implements Checkable {
        private InstalledGameActivity mContext;
        public SimpleDraweeView iv_icon = null;
        public ImageButton iv_selecticon = null;
        public TextView tv_name = null;
        public View convertView;
        private boolean mChecked;

        public GridItem(InstalledGameActivity context) {
            this(context, null);
        }

        public GridItem(InstalledGameActivity context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GridItem(InstalledGameActivity context, AttributeSet attrs,
                        int defStyle) {
            // The view is built on the application context, while the layout inflation below uses
            // the activity.
            super(context.getApplicationContext(), attrs, defStyle);
            mContext = context;
            // Inflating with this as root attaches the layout to the cell and returns the cell
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_addgame_gridview, this);
            iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            iv_selecticon = (ImageButton) findViewById(R.id.item_select);
            tv_name = (TextView) convertView.findViewById(R.id.name);
            // Starts unchecked with the select icon hidden; getView then sets the real state from
            // poslist.
            setChecked(false);
            iv_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These name checks come before the signature check, so packages containing
                    // "prirofen" or "com.dsemu.drastic" stay selectable whatever isZenverexSign
                    // returns.
                    if (iv_icon.getTag().toString().contains("prirofen") || iv_icon.getTag().toString().contains("com.dsemu.drastic")) {
                        // Toggling first means isChecked already holds the new state, so a newly
                        // checked package is added and an unchecked one is removed.
                        toggle();
                        if (isChecked()) {
                            mContext.poslist.add(((String) iv_icon.getTag()));
                        } else {
                            mContext.poslist.remove(((String) iv_icon.getTag()));
                        }
                    } else if (SignatureTool.isZenverexSign(mContext, iv_icon.getTag().toString())) {
                        MyToast.showToast(mContext, R.string.cloudapp_tips);
                    } else {
                        toggle();
                        if (isChecked()) {
                            mContext.poslist.add(((String) iv_icon.getTag()));
                        } else {
                            mContext.poslist.remove(((String) iv_icon.getTag()));
                        }
                    }
                }
            });
        }

        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            // INVISIBLE rather than GONE keeps the icon's space, so the cell layout does not shift
            // when it toggles.
            if (checked)
                iv_selecticon.setVisibility(VISIBLE);
            else
                iv_selecticon.setVisibility(INVISIBLE);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }

}
