/*
 * Shows the group-buy list as a view pager of four list fragments under a sliding tab bar. A right
 * title-bar action starts product selection and expects a result. initView sets the tab colours,
 * builds the fragment list and pager adapter, then binds the tab bar to the pager. When the select
 * or edit screen returns RESULT_OK, refreshAll asks every fragment to reload and tells only the
 * visible page that it is current.
 */
package com.cyneren.wfx.module.groupCombination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.groupCombination.adapter.GroupCombinationViewPagerAdapter;
import com.cyneren.wfx.module.groupCombination.fragments.BaseCombinationListFragment;
import com.cyneren.wfx.module.groupCombination.fragments.GroupCombinationAllFragment;
import com.cyneren.wfx.module.groupCombination.fragments.GroupCombinationEndedFragment;
import com.cyneren.wfx.module.groupCombination.fragments.GroupCombinationNotStartedFragment;
import com.cyneren.wfx.module.view.widget.slidetab.BaseSlidingTabLayout;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabIndicator;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabLayout;
import com.cyneren.wfxjt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团列表页面
 */
public class GroupCombinationActivity extends BaseActivity {

    /**
     * These request codes are matched in onActivityResult, and on success both lead to the same
     * refresh.
     */
    public static final int REQUEST_GROUP_COMBINATION_SELECT = 100;
    public static final int REQUEST_GROUP_COMBINATION_EDIT = 101;
    private ViewPager viewPager;
    private BaseSlidingTabLayout tabBarLayout;
    /**
     * Holds the pages in tab order. It is filled in initView and read by refreshAll, which casts
     * each entry.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("拼团列表");
        setRightTitle("创建");
        // The activity itself handles the right-title click, in onClick.
        tv_bar_right_title.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tabBarLayout = (BaseSlidingTabLayout) findViewById(com.cyneren.wfx.R.id.tabBarLayout);

        // The indicator and the selected title use color_button on every tab. A divider colour of
        // 0 is fully transparent.
        tabBarLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public SlidingTabIndicator getIndicator(int position) {
                return new SlidingTabIndicator(getResources().getColor(com.cyneren.wfx.R.color.color_button));
            }

            @Override
            public int getSelectedTitleColor(int position) {
                return SkinResourceUtil.getColor(com.cyneren.wfx.R.color.color_button);
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }
        });
        fragmentList = new ArrayList<>();

        GroupCombinationAllFragment allFragment = new GroupCombinationAllFragment();
        BaseCombinationListFragment baseListFragment = new BaseCombinationListFragment();
        GroupCombinationNotStartedFragment notStartedFragment = new GroupCombinationNotStartedFragment();
        GroupCombinationEndedFragment endedFragment = new GroupCombinationEndedFragment();
        // The order of these adds fixes the tab order: all, base list, not started, ended.
        fragmentList.add(allFragment);
        fragmentList.add(baseListFragment);
        fragmentList.add(notStartedFragment);
        fragmentList.add(endedFragment);


        viewPager.setAdapter(new GroupCombinationViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        tabBarLayout.setViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id comes from the R class in com.cyneren.wfx, not the wfxjt one used for viewPager.
        if (v.getId() == com.cyneren.wfx.R.id.tv_bar_right_title) {
            // The select screen is started with REQUEST_GROUP_COMBINATION_SELECT so that its
            // result comes back through onActivityResult.
            UiHelper.startGroupCombinationSelectActivity(this, REQUEST_GROUP_COMBINATION_SELECT);
        }
    }

    /**
     * Every entry must be a BaseCombinationListFragment, or the cast throws ClassCastException.
     * refresh receives true only for the page the pager currently shows. For example, with the
     * pager on tab 2, fragments 0, 1 and 3 receive false.
     */
    private void refreshAll() {
        for (int i = 0; i < fragmentList.size(); i++) {
            BaseCombinationListFragment listFragment = (BaseCombinationListFragment) fragmentList.get(i);
            listFragment.refresh(i == viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the lists untouched. Other request codes are ignored
        // here once the base class has handled them.
        switch (requestCode) {
            case REQUEST_GROUP_COMBINATION_SELECT:
            case REQUEST_GROUP_COMBINATION_EDIT: {
                if (resultCode == RESULT_OK) {
                    refreshAll();
                }
                break;
            }
        }
    }

    @Override
    protected int getContentViewRes() {
        return com.cyneren.wfx.R.layout.activity_group_combination;
    }
}
