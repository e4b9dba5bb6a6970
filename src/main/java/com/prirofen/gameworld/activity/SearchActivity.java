/*
 * Drives a game search screen with a text field, a grid of hot keywords fetched from the server,
 * and a grid of past searches stored as one comma-separated string in shared preferences.
 * initViews wires every widget, builds a single SearchGameRecommendFragment page and hands the
 * field, the fragment and the title layout to one Search instance, then loads history and hot
 * words. The search button, the keyboard search action, a hot-word tap and a history tap each end
 * in Search.allSearch. The two grid listeners share the time field, so taps less than 500 ms apart
 * are ignored. History is stored oldest first and shown newest first.
 */
package com.prirofen.gameworld.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.gameworld.adapter.FragmentViewPagerAdapter;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.entity.Appstore_HotKeyword;
import com.prirofen.gameworld.entity.HotWord;
import com.prirofen.gameworld.fragment.SearchGameRecommendFragment;
import com.prirofen.gameworld.utils.Search;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity {
    private GridView mHotGrid, mHistoryGrid;
    private FrameLayout search_layout_title;
    private ImageView back;
    private TextView mSearchBtn;
    private SearchGameRecommendFragment fragment;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private LinearLayout loadingLayout, nodataLayout, nonetworkLayout;
    private AutoCompleteTextView search_text;
    private TextView mCleanTextView;       //清除历史
    private ImageView mDelI;
    /**
     * Stored history as last read by getHistory, oldest first; the history grid's click listener
     * indexes it in reverse so that it matches the reversed display.
     */
    private String[] histroyArray;                             //历史记录
    private String search_content = "";
    private GridAdapterHot mGridAdapterHot;
    private GridAdapterHistroy gAdapterHistroy;
    /**
     * Replaced by the list from each hot-word response; the hot grid's click listener reads the
     * tapped word from it by position.
     */
    private List<HotWord> HotList = new ArrayList<HotWord>(); //热词
    /**
     * Time of the last accepted grid tap in milliseconds; it starts at 0, so the first tap always
     * passes the 500 ms check.
     */
    private Long time = 0L;

    @Override
    protected void initVariables() {
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Optional search term from the launching intent; when it is non-empty the title layout
        // starts hidden and the term is put in the field.
        search_content = getIntent().getStringExtra("searchContent");
        mDelI = (ImageView) findViewById(R.id.del_image);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        nonetworkLayout = (LinearLayout) findViewById(R.id.nonetwork_layout);
        mCleanTextView = (TextView) findViewById(R.id.clean_history_text);
        mHotGrid = (GridView) findViewById(R.id.search_grid_hot);
        mHistoryGrid = (GridView) findViewById(R.id.search_grid_history);
        mHotGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mHistoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        back = (ImageView) findViewById(R.id.back);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        viewPager = (ViewPager) findViewById(R.id.search_viewpager);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_layout_title = (FrameLayout) findViewById(R.id.search_layout_title);
        if (!StringUtil.isNullOrEmpty(search_content)) {
            search_layout_title.setVisibility(View.GONE);
        }
        fragments = new ArrayList<>();
        fragment = new SearchGameRecommendFragment();
        Bundle args = new Bundle();
        args.putString("search_content", search_content);
        fragment.setArguments(args);
        fragments.add(fragment);
        new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        search_text = (AutoCompleteTextView) findViewById(R.id.search_edittext);
        if (search_content != null) {
            search_text.setText(search_content);
        }
        // All search triggers below share this one Search instance, which is given the fragment
        // and the title layout along with the field.
        final Search search = Search.initSearch(SearchActivity.this, fragment, search_text, false, search_layout_title);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                search.allSearch();
            }
        });
        search_text.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Non-empty text shows the clear icon; emptying the field restores the title
                // layout and rereads history from preferences so the grid shows what is stored
                // now.
                if (s.toString().length() > 0) {
                    mDelI.setVisibility(View.VISIBLE);
                } else {
                    mDelI.setVisibility(View.GONE);
                    search_layout_title.setVisibility(View.VISIBLE);
                    getHistory();
                }
            }

        });
        mDelI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon and brings the
                // history view back.
                search_text.setText("");
            }
        });
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                    // isInput is cleared before allSearch here and in both grid listeners, while
                    // the search button calls allSearch without touching it.
                    search.isInput = false;
                    search.allSearch();
                    return true;
                }
                return false;
            }
        });
        mCleanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's array is emptied directly instead of calling getHistory, because
                // getHistory leaves the grid unchanged when stored history is empty.
                gAdapterHistroy.mlist = new String[]{};
                gAdapterHistroy.notifyDataSetChanged();
                clearSearchHistory();
                findViewById(R.id.search_history_text).setVisibility(View.GONE);
                mCleanTextView.setVisibility(View.GONE);
            }
        });
        mHotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Debounce shared with the history grid: a tap within 500 ms of the last accepted
                // one is dropped, e.g. a tap at 10,300 after one accepted at 10,000 does nothing.
                if (System.currentTimeMillis() - time >= 500) {
                    AutoCompleteTextView search_text = search.getSearch_text();
                    // The word is written into the field with the cursor moved to its end, and the
                    // field is handed back to Search before allSearch runs.
                    search_text.setText(HotList.get(position).getWord());
                    search_text.setSelection(HotList.get(position).getWord().length());
                    search.setSearch_text(search_text);
                    search.isInput = false;
                    search.allSearch();
                    time = System.currentTimeMillis();
                }
            }
        });
        //历史搜索记录的点击监听
        mHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (System.currentTimeMillis() - time >= 500) {
                    AutoCompleteTextView search_text = search.getSearch_text();
                    // Position 0 is the newest entry, so with stored ["a","b","c"] position 0 maps
                    // to index 3 - 1 - 0 = 2, which is "c", as GridAdapterHistroy displays it.
                    search_text.setText(histroyArray[histroyArray.length - 1 - position]);
                    search_text.setSelection(histroyArray[histroyArray.length - 1 - position].length());
                    search.setSearch_text(search_text);
                    search.isInput = false;
                    search.allSearch();
                    time = System.currentTimeMillis();
                }
            }
        });
        // History comes straight from preferences; hot words arrive later through the network
        // callback.
        getHistory();
        gethotword();
    }

    @Override
    public int getContentViewResID() {
        return R.layout.search_list;
    }

    @Override
    protected void loadData() {
    }

    /*
     * 获取搜索历史并显示
     */
    private void getHistory() {
        // The heading, grid and clear button are made visible only when something is stored; with
        // no history nothing changes here. The adapter is built on the first call and later calls
        // give it the fresh array.
        histroyArray = getSearcherHistory();
        if (histroyArray != null && histroyArray.length > 0) {
            this.findViewById(R.id.search_history_text).setVisibility(View.VISIBLE);
            mHistoryGrid.setVisibility(View.VISIBLE);
            mCleanTextView.setVisibility(View.VISIBLE);
            if (gAdapterHistroy == null) {
                gAdapterHistroy = new GridAdapterHistroy(histroyArray);
                mHistoryGrid.setAdapter(gAdapterHistroy);
            } else {
                gAdapterHistroy.notifyDataSetChanged(histroyArray);
            }
        }
    }

    //获取后台获取的热词
    private void gethotword() {
        // Starts in the loading state. The callback then shows the no-network view on error, the
        // no-data view on an empty list, or hides all three on a non-empty list; a null response
        // leaves the loading view showing.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (nonetworkLayout != null) {
            nonetworkLayout.setVisibility(View.GONE);
        }
        if (nodataLayout != null) {
            nodataLayout.setVisibility(View.GONE);
        }
        InfoSource.getInstance(this).hotWordSearch("", 15, new GenericsCallback<Appstore_HotKeyword>() {

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (nonetworkLayout != null) {
                    nonetworkLayout.setVisibility(View.VISIBLE);
                }
                if (nodataLayout != null) {
                    nodataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(Appstore_HotKeyword arg0, int arg1) {
                // HotList is replaced even when the list is empty, but the adapter is created only
                // on the first non-empty response, and getHistory is rerun at that moment.
                if (arg0 != null) {
                    HotList = arg0.getHotkeyword();
                }
                if (arg0 != null && arg0.getHotkeyword().size() > 0) {
                    if (mGridAdapterHot == null) {
                        mGridAdapterHot = new GridAdapterHot(HotList);
                        mHotGrid.setAdapter(mGridAdapterHot);
                        getHistory();
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (nonetworkLayout != null) {
                        nonetworkLayout.setVisibility(View.GONE);
                    }
                    if (nodataLayout != null) {
                        nodataLayout.setVisibility(View.GONE);
                    }
                } else if (arg0 != null && arg0.getHotkeyword().size() == 0) {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (nonetworkLayout != null) {
                        nonetworkLayout.setVisibility(View.GONE);
                    }
                    if (nodataLayout != null) {
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //清除搜索历史
    public void clearSearchHistory() {
        // getSearcherHistory treats an empty string as no history, so writing one is enough to
        // clear it; commit writes synchronously.
        SharedPreferences sp = this.getSharedPreferences("Config_Setting",
                Context.MODE_PRIVATE);
        sp.edit().putString("zenverex_history", "").commit();
    }

    //获取搜索历史
    public String[] getSearcherHistory() {
        SharedPreferences sp = this.getSharedPreferences("Config_Setting",
                Context.MODE_PRIVATE);
        // Returns null rather than an empty array when nothing is stored; otherwise "a,b,c" gives
        // ["a","b","c"], oldest first.
        String history = sp.getString("zenverex_history", "");
        if (TextUtils.isEmpty(history)) {
            return null;
        } else {
            return history.split(",");
        }
    }

    //保存搜索记录
    public void saveSearchItem2(String item) {
        SharedPreferences sp = this.getSharedPreferences("Config_Setting",
                Context.MODE_PRIVATE);
        String curHistroy = sp.getString("zenverex_history", "");
        if (TextUtils.isEmpty(curHistroy)) {
            sp.edit().putString("zenverex_history", item).commit();
        }
        String saveString = curHistroy;
        if (!TextUtils.isEmpty(curHistroy)) {
            String[] curArray = curHistroy.split(",");
            int len = 0;
            for (int i = 0; i < curArray.length; i++) {
                String str = curArray[i];
                len += str.length();
                if (str.equals(item)) {
                    saveString = curHistroy.substring(0, len - str.length());
                    if (curHistroy.contains(",")) {
                        len++;
                    }
                    saveString += curHistroy.substring(len, curHistroy.length());
                }
            }
            String[] numArray = saveString.split(",");
            // With six or more entries the first (oldest) entry and its comma are cut, e.g.
            // "a,b,c,d,e,f" becomes "b,c,d,e,f" before the new item is appended.
            if (numArray.length >= 6) {
                saveString = saveString.substring(numArray[0].length() + 1);
            }
        }
        // A comma separator is added only when something remains, so an empty result stores the
        // item alone.
        if (!TextUtils.isEmpty(saveString.trim())) {
            sp.edit().putString("zenverex_history", saveString + "," + item).commit();
        } else {
            sp.edit().putString("zenverex_history", saveString + item).commit();
        }
    }

    /**
     * Drops empty strings, so the [""] that "".split(",") returns for empty storage becomes an
     * empty list.
     */
    private ArrayList<String> getSearchList(String[] array) {
        ArrayList<String> mlist = new ArrayList<String>();
        if (array.length > 0) {
            for (String s : array) {
                if (!TextUtils.isEmpty(s)) {
                    mlist.add(s);
                }
            }
        }
        return mlist;
    }

    /**
     * Moves item to the end as the newest entry, removes earlier copies of it and keeps the last
     * six. For example, stored "a,b,c" plus "b" gives [a,c,b], saved as "a,c,b". With six stored
     * and a new item the list reaches seven and index 0 is dropped. Entries are joined with
     * commas, so an item that contains a comma reads back as several entries.
     */
    public void saveSearchItem(String item) {
        SharedPreferences sp = this.getSharedPreferences("Config_Setting",
                Context.MODE_PRIVATE);

        String curHistroy = sp.getString("zenverex_history", "");
        String[] curArray = curHistroy.split(",");
        List<String> mlist = getSearchList(curArray);
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).equals(item)) {
                //同一个关键词存一个就行
                mlist.remove(i);
                // Steps back after a removal so the element shifted into index i is checked as
                // well.
                i--;
            }
        }
        mlist.add(item);
        if (mlist.size() > 6) {
            mlist.remove(0);
        }
        String lastHistroy = "";
        for (String s : mlist) {
            lastHistroy += (s + ",");
        }
        // mlist always holds at least item, so there is always a trailing comma to strip.
        lastHistroy = lastHistroy.substring(0, lastHistroy.length() - 1);
        sp.edit().putString("zenverex_history", lastHistroy).commit();
    }

    /**
     * Shows each HotWord's text in a reused gridview_item cell and keeps the list it was built
     * with; getItem returns null and getItemId returns 0, since clicks look the word up in HotList
     * by position.
     */
    class GridAdapterHot extends BaseAdapter {
        List<HotWord> mlist;

        public GridAdapterHot(List<HotWord> mlist) {
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored as the view's tag so a recycled cell skips findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SearchActivity.this,
                        R.layout.gridview_item, null);
                viewHolder.mtext = (TextView) convertView
                        .findViewById(R.id.search_gridview_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mtext.setText(mlist.get(position).getWord());
            return convertView;
        }

        class ViewHolder {
            TextView mtext;
        }
    }

    /**
     * Shows the history array in reverse; notifyDataSetChanged(String[]) swaps in a new array
     * before refreshing, while the clear button assigns mlist directly.
     */
    class GridAdapterHistroy extends BaseAdapter {
        String[] mlist;

        public void notifyDataSetChanged(String[] mlist) {
            this.mlist = mlist;
            super.notifyDataSetChanged();
        }

        public GridAdapterHistroy(String[] mlist) {
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.length;
        }

        @Override
        public Object getItem(int position) {
            return mlist[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The cell text comes from index mlist.length - 1 - position: with 4 entries, position 0
         * shows index 3 and position 3 shows index 0.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SearchActivity.this,
                        R.layout.gridview_item, null);
                viewHolder.mtext = (TextView) convertView
                        .findViewById(R.id.search_gridview_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 最新的记录显示在最前面
            viewHolder.mtext.setText(mlist[mlist.length - 1 - position]);
            return convertView;
        }

        class ViewHolder {
            TextView mtext;
        }
    }

    /**
     * Empty TextWatcher so the search field's listener needs to override only onTextChanged.
     */
    class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


}
