/*
 * Robolectric test of the market goods search, reached through a native route. From the platform
 * main screen it processes a marketsearch route that carries an empty-keyword filter. It taps the
 * first hot word on the search screen and checks that the result screen received the word and
 * lists one product. It then taps the search bar and checks that the search screen reopens with
 * the original route as its filter and stays open. Each hop is read from the application's started
 * intents through nextStarted.
 */
package com.cyneren.wfx.module.find.choosegoodsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;

/** The goods search of the market page: a hot word, its results, then the keyword to search again. */
@RunWith(RobolectricTestRunner.class)
public class ChooseGoodsSearchTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns and removes the application's next started intent, or null when none is queued, so
     * each call sees only the latest hop.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aHotWordShowsItsGoodsAndTheKeywordReopensTheSearchWithTheFilter() throws Exception {
        Activity main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle();
        // The filter is a JSON object embedded in the route; this exact string must come back
        // unchanged as the filter extra at the end.
        String route = "ylwfx:marketsearch:filter={\"keyword\":\"\"}";
        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, route);
        Intent search = nextStarted();
        assertEquals(ChooseGoodsSearchActivity.class.getName(), search.getComponent().getClassName());
        Activity searchScreen = Robolectric.buildActivity(ChooseGoodsSearchActivity.class, search).setup().get();
        AppHost.settle();
        ((ViewGroup) searchScreen.findViewById(R.id.hotTagGroup)).getChildAt(0).performClick();

        Intent results = nextStarted();
        assertEquals("大米", results.getStringExtra(ChooseGoodSearchResultActivity.SEARCH_KEY));
        Activity resultScreen = Robolectric.buildActivity(ChooseGoodSearchResultActivity.class, results).setup().get();
        AppHost.settle();
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) resultScreen.findViewById(R.id.recycleView);
        // Exactly one product in the backend matches the keyword.
        assertEquals(1, list.getRefreshableView().getAdapter().getItemCount());
        resultScreen.findViewById(R.id.searchTv).performClick();

        Intent again = nextStarted();
        assertEquals(ChooseGoodsSearchActivity.class.getName(), again.getComponent().getClassName());
        // The result screen passes the whole route, not just the keyword, back to the search
        // screen.
        assertEquals(route, again.getStringExtra(ChooseGoodSearchResultActivity.FILTER_KEY));
        // Setup with this filter must leave the search screen open rather than finishing it.
        assertFalse(Robolectric.buildActivity(ChooseGoodsSearchActivity.class, again).setup().get().isFinishing());
    }
}
