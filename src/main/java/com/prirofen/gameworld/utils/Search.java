/*
 * Connects an AutoCompleteTextView to game search. It shows or hides the soft keyboard with focus.
 * On a picked suggestion or an explicit search, it either refreshes the recommend fragment or
 * opens SearchActivity with the query. The instance and its Context live in static fields and are
 * reused until initSearch gets a different Context. An inner ArrayAdapter subclass feeds the
 * dropdown.
 */
package com.prirofen.gameworld.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.gameworld.activity.SearchActivity;
import com.prirofen.gameworld.fragment.SearchGameRecommendFragment;
import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.sdk.utils.NetWork;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

public class Search implements View.OnClickListener {
    /**
     * The field is static so that the static closeKdyPad can reach system services. It keeps the
     * last Context given to initSearch.
     */
    private static Context context;
    private SearchGameRecommendFragment fragment;

    private AutoCompleteTextView search_text;

    private String search_content = "";
    private static Search search = null;
    /**
     * When false, results show in the attached fragment; when true, a search opens a new
     * SearchActivity.
     */
    private boolean bool = false;
    private FrameLayout search_layout_title;
    private List<String> items = new ArrayList<String>();
    private AutoCompleteAdater adapter;

    /**
     * Set to true whenever the search field is clicked; nothing here clears it.
     */
    public static boolean isInput = true;

    private Search(Context context, SearchGameRecommendFragment fragment,
                   AutoCompleteTextView search_text, boolean bool, FrameLayout search_layout_title) {
        this.fragment = fragment;
        this.search_text = search_text;
        Search.context = context;
        this.adapter = new AutoCompleteAdater(context);
        this.search_text.setAdapter(adapter);

        this.bool = bool;
        initPopMenu();
        search_text.setOnClickListener(this);
        this.search_layout_title = search_layout_title;
    }


    /**
     * With the same Context, the cached instance is returned and every other argument is ignored,
     * so a new fragment or field is not picked up.
     */
    public static Search initSearch(Context context, SearchGameRecommendFragment fragment,
                                    AutoCompleteTextView search_text, boolean bool, FrameLayout search_layout_title) {
        if (search == null || (Search.context != null && !Search.context.equals(context))) {
            search = new Search(context, fragment, search_text, bool, search_layout_title);
        }
        return search;

    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }


    private void initPopMenu() {
        // 搜索输入框
        search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    inputMethodManager.showSoftInput(
                            search_text, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(
                            search_text.getWindowToken(), 0);
                }
            }
        });

        // A picked suggestion runs the query at once, without the network check or saveSearchItem
        // call that allSearch makes.
        search_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (search_layout_title != null) {
                    search_layout_title.setVisibility(View.GONE);
                }
                closeKdyPad();
                search_content = search_text.getText().toString().trim();
                if (!bool) {
                    fragment.setQueryCondition(search_content);
                    fragment.fillData(1);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edittext:
                isInput = true;
                break;
        }
    }

    /**
     * The Context must be a SearchActivity, because the query is passed to its saveSearchItem
     * before the search runs.
     */
    public void allSearch() {
        if (!new NetWork(context).isNetworkConnected()) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtil.isNullOrEmpty(search_text.getText().toString()))
        {
                closeKdyPad();
        search_content = search_text
                .getText().toString().trim();

                ((SearchActivity)context).saveSearchItem(search_content);
            if (!bool) {
                fragment.setQueryCondition(search_content);
                fragment.fillData(1);
            } else {
                Intent searchIntent = new Intent(context, SearchActivity.class);
                searchIntent.putExtra("searchContent", search_content);
                searchIntent.putExtra("emulatorId", "");
                context.startActivity(searchIntent);
            }
            // Unlike the item-click handler, this path has no null check, so search_layout_title
            // must be set when allSearch runs.
            search_layout_title.setVisibility(View.GONE);
        }

    }

    public AutoCompleteTextView getSearch_text() {
        return search_text;
    }

    public void setSearch_text(AutoCompleteTextView search_text) {
        this.search_text = search_text;
    }

    /**
     * The stored Context must be an Activity with a focused view, since the window token comes
     * from getCurrentFocus(). HIDE_NOT_ALWAYS leaves the keyboard open if it was forced shown.
     */
    public static void closeKdyPad() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) context)
                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Keeps its own suggestion list, which getCount, getItem and getView all read. getCount
     * reports 0 until setItems has run.
     */
    class AutoCompleteAdater extends ArrayAdapter<String> {
        private List<String> items;

        /**
         * Copies the entries into the adapter's own list, creating that list on the first call, so
         * later changes to the caller's list do not show here.
         */
        public void setItems(List<String> items) {
            if (this.items == null) {
                this.items = new ArrayList<String>();
                this.items.addAll(items);
            } else {
                this.items.clear();
                this.items.addAll(items);
            }
        }

        private Context context;
        public AutoCompleteAdater(Context context) {
            super(context,android.R.layout.simple_dropdown_item_1line);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public String getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are inflated once and reused through a ViewHolder stored in the tag. Every row
            // gets the same white text when created.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_dropdown_item_1line, null);
                vh = new ViewHolder();
                vh.txt = (TextView) convertView
                        .findViewById(android.R.id.text1);
                vh.txt.setTextColor(Color.WHITE);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            vh.txt.setText(items.get(position));
            return convertView;
        }
        class ViewHolder{
            TextView txt;
        }
    }
}
