package com.prirofen.gwlibrary.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Template for the store's screens: onCreate sets the layout from getContentViewResID, binds the
 * annotated views, then calls initVariables, initViews and loadData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResID());
        ButterKnife.bind(this);
        initVariables();
        initViews(savedInstanceState);
        loadData();
    }

    /** Reads intent extras and sets up fields; views are already bound. */
    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    public abstract int getContentViewResID();

    /** Starts the screen's first load. */
    protected abstract void loadData();
}
