package com.prirofen.gwlibrary.base;

import android.widget.TextView;

import com.prirofen.gameworld.activity.SettingsActivity;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Settings never binds its views itself: BaseActivity binds them before initViews, which shows
 * the app's version in one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void viewsAreBoundBeforeInitViews() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
    }
}
