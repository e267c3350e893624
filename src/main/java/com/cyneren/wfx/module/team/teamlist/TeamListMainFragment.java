/*
 * Builds the "my teams" screen. A ViewPager holds two tabs, all teams with the add-members button
 * and teams being applied to, and is linked to a sliding tab strip whose indicator and selected
 * title use the skin's button colour. The title bar's back button shows only when the arguments
 * set KEY_SHOW_TITLE_BACK, and the right button shows only for users tagged "t_unprotected". That
 * button's label and action both follow the isSeed preference: seed users open the create-team web
 * page, and others open team search. A status-bar spacer shows only inside PlatformMainActivity.
 */
package com.cyneren.wfx.module.team.teamlist;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.MyTeamSearchActivity;
import com.cyneren.wfx.module.view.widget.slidetab.BaseSlidingTabLayout;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabIndicator;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队列表页面 我的团队选项 入口
 */

public class TeamListMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in initView. The arguments bundle must be present, because getArguments()
     * is used without a null check.
     */
    public static final String KEY_SHOW_TITLE_BACK = "key_show_title_back";

    private BaseSlidingTabLayout slidingTabLayout;
    protected TextView tv_bar_title;
    protected TextView tv_bar_right_title;
    private View statusHeightLL;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        slidingTabLayout = (BaseSlidingTabLayout) rootView.findViewById(R.id.slidingTabLayout);
        ViewPager teamListViewPager = (ViewPager) rootView.findViewById(R.id.teamListViewPager);

        // Uses the child fragment manager because the tab fragments belong to this fragment rather
        // than to the activity.
        TeamListViewPagerAdapter teamListViewPagerAdapter = new TeamListViewPagerAdapter(getChildFragmentManager(), getFragments());
        teamListViewPager.setAdapter(teamListViewPagerAdapter);
        slidingTabLayout.setViewPager(teamListViewPager);

        //titlebar
        tv_bar_right_title = (TextView) rootView.findViewById(R.id.tv_bar_right_title);
        tv_bar_title = (TextView) rootView.findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的团队");
        TextView tv_back_title = (TextView) rootView.findViewById(R.id.tv_back_title);
        // A missing key reads as false, so the back button stays hidden unless the host sets the
        // key, as TeamListActivity does.
        if (!getArguments().getBoolean(KEY_SHOW_TITLE_BACK)) {
            tv_back_title.setVisibility(View.GONE);
        }else {
            tv_back_title.setOnClickListener(this);
        }
        if (isShowRightButton()){
            tv_bar_right_title.setVisibility(View.VISIBLE);
        }else {
            tv_bar_right_title.setVisibility(View.GONE);
        }

        // The label set here and the branch in onClick read the same preference, so they agree as
        // long as the preference does not change while the screen is open.
        if (PreferenceUtil.getInstance().isSeed()) {
            tv_bar_right_title.setText("我要开团");
        }else {
            tv_bar_right_title.setText("搜索");
        }
        tv_bar_right_title.setOnClickListener(this);

        setUpTabColor();

        statusHeightLL = rootView.findViewById(R.id.statusHeightLL);
        if (getActivity() instanceof PlatformMainActivity) {
            statusHeightLL.setVisibility(View.VISIBLE);
        }else {
            statusHeightLL.setVisibility(View.GONE);
        }
    }

    private boolean isShowRightButton(){
        java.util.List<String> userTagArr = PreferenceUtil.getInstance().getUserTagArr();
        // One matching tag is enough; an empty tag list hides the button.
        for (String userType : userTagArr) {
            if (userType.equals("t_unprotected")) {
                return true;
            }
        }
        return false;
    }

    void setUpTabColor() {
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public SlidingTabIndicator getIndicator(int i) {
                return new SlidingTabIndicator(SkinResourceUtil.getColor(R.color.color_button));
            }

            @Override
            public int getDividerColor(int position) {
                // The divider is transparent, so no lines show between tabs.
                return getResources().getColor(R.color.transparent);
            }

            @Override
            public int getSelectedTitleColor(int position) {
                return SkinResourceUtil.getColor(R.color.color_button);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_title:
                getActivity().finish(); // 返回键直接退出页面
                break;
            case R.id.tv_bar_right_title: // 开团 或 搜索
                if (PreferenceUtil.getInstance().isSeed()) {
                    onCreateTeam();
                }else {
                    onStartSearch();
                }
                break;
        }
    }

    private void onCreateTeam() {
        String url = Constants.getCreateTeamUrl();
        UiHelper.startYLBaseWebViewActivity(getActivity(), url, false);
    }

    private void onStartSearch() {
        Intent intent = new Intent(getActivity(), MyTeamSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_team_listmain;
    }

    private List<TeamListBaseFragment> getFragments(){
        List<TeamListBaseFragment> list = new ArrayList<>();

        // List order is tab order: the plain list with add-members comes first and the applying
        // list second.
        TeamListBaseFragment myTeamListFragment = new TeamListBaseFragment();
        ApplyingTeamListFragment appliedTeamListFragment = new ApplyingTeamListFragment();

        list.add(myTeamListFragment);
        list.add(appliedTeamListFragment);

        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, not only when the fragment is first created.
        ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(), true);
    }
}
