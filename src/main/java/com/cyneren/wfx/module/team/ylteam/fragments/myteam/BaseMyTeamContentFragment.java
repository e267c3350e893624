/*
 * Shows one team's home page: a header with the team name and stats views, above a two-page
 * ViewPager under a MagicIndicator tab bar. newInstance stores the team entry in the arguments,
 * onAttach reads it into mTeamData, and initView builds the page list, binds it through
 * ContentViewPagerAdapter and calls initTitle for the tabs. The pager and the tab bar are linked
 * both ways: pager scroll events are forwarded to the indicator, and a tap on a tab title moves
 * the pager. The lifecycle overrides only log, tagged with the team name.
 */
package com.cyneren.wfx.module.team.ylteam.fragments.myteam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.MLog;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Teams;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.team.TeamPostFragment;
import com.cyneren.wfx.module.team.ylteam.fragments.TeamNewShopUserFragment;
import com.cyneren.wfx.module.view.widget.TeamContentButtonsView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BaseMyTeamContentFragment extends BaseFragment {
    private TextView teamNameTv;
    /**
     * Set in onAttach from the arguments, before onCreate and initView run; every lifecycle log
     * and the header read it, so it must not be null.
     */
    private Teams.TeamArrEntity.OwnerEntity mTeamData;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private String title;
    /**
     * Shared by the pager adapter and the tab navigator, which both report its size, so tabs and
     * pages stay equal in number.
     */
    private List<Fragment> fragments;
    private MagicIndicator magicIndicator;
    private ViewPager contentViewPager;

    /**
     * Arguments must come from here: onAttach casts the teamData entry back, and without arguments
     * getArguments() is null and onAttach throws. The bundle also carries key_is_loadcache set to
     * false.
     */
    public static BaseMyTeamContentFragment newInstance(Teams.TeamArrEntity.OwnerEntity ownerEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("teamData", ownerEntity);
        bundle.putBoolean("key_is_loadcache", false);
        BaseMyTeamContentFragment teamContentFragment = new BaseMyTeamContentFragment();
        teamContentFragment.setArguments(bundle);
        return teamContentFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mTeamData = (Teams.TeamArrEntity.OwnerEntity) getArguments().getSerializable("teamData");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging here relies on onAttach having already set mTeamData, which the fragment
        // lifecycle runs first.
        MLog.e(mTeamData.getTeam_name(), "onCreate");
    }

    private SimpleDraweeView teamAvatarImageView;
    private TextView teamSettingsTv;
    private TextView messageTv;
    private TextView messageNumTv;
    private TextView levelTv;
    private TextView levelValueTv;
    private TextView joinTeamClaimTv;
    private TextView joinTeamClaimValueTv;
    private TextView rankTv;
    private TextView rankValueTv;
    private TextView teamAchievementTv;
    private TextView teamAchievementValueTv;
    private ImageView notificationImage;
    private TextSwitcher notificationTS;
    private TeamContentButtonsView myTeamBenifitBtn;
    private TeamContentButtonsView teamProductsNumBtn;
    private TeamContentButtonsView teamMembersNumBtn;
    private TeamContentButtonsView teamSuppliersNumBtn;

    @Override
    public void initView(View view) {
        super.initView(view);
        teamAvatarImageView = (SimpleDraweeView) view.findViewById(R.id.teamAvatarImageView);
        teamSettingsTv = (TextView) view.findViewById(R.id.teamSettingsTv);
        messageTv = (TextView) view.findViewById(R.id.messageTv);
        messageNumTv = (TextView) view.findViewById(R.id.messageNumTv);
        teamNameTv = (TextView) view.findViewById(R.id.teamNameTv);
        levelTv = (TextView) view.findViewById(R.id.levelTv);
        levelValueTv = (TextView) view.findViewById(R.id.levelValueTv);
        joinTeamClaimTv = (TextView) view.findViewById(R.id.joinTeamClaimTv);
        joinTeamClaimValueTv = (TextView) view.findViewById(R.id.joinTeamClaimValueTv);
        rankTv = (TextView) view.findViewById(R.id.rankTv);
        rankValueTv = (TextView) view.findViewById(R.id.rankValueTv);
        teamAchievementTv = (TextView) view.findViewById(R.id.teamAchievementTv);
        teamAchievementValueTv = (TextView) view.findViewById(R.id.teamAchievementValueTv);
        notificationImage = (ImageView) view.findViewById(R.id.notificationImage);
        notificationTS = (TextSwitcher) view.findViewById(R.id.notificationTS);

        myTeamBenifitBtn = (TeamContentButtonsView) view.findViewById(R.id.myTeamBenifitBtn);
        teamProductsNumBtn = (TeamContentButtonsView) view.findViewById(R.id.teamProductsNumBtn);
        teamMembersNumBtn = (TeamContentButtonsView) view.findViewById(R.id.teamMembersNumBtn);
        teamSuppliersNumBtn = (TeamContentButtonsView) view.findViewById(R.id.teamSuppliersNumBtn);

        // This id comes from com.cyneren.wfxjt.R, not the module's own R.
        magicIndicator = (MagicIndicator) view.findViewById(com.cyneren.wfxjt.R.id.magic_indicator);
        contentViewPager = (ViewPager) view.findViewById(R.id.contentViewPager);

        teamNameTv.setText(mTeamData.getTeam_name());

        // Page order fixes the tab titles: index 0 is the TeamPostFragment for this team's id and
        // index 1 is the new-shop-user list, matching getPageTitle's cases.
        fragments = new ArrayList<>();
        fragments.add(TeamPostFragment.newInstance(false, mTeamData.getId(), false));
        MLog.e(BaseMyTeamContentFragment.class.getName(), "teamid===>" + mTeamData.getId());
        fragments.add(new TeamNewShopUserFragment());

        // The child fragment manager is used because the pages are nested inside this fragment and
        // must follow its lifecycle.
        fragmentPagerAdapter = new ContentViewPagerAdapter(getChildFragmentManager(), fragments);
        contentViewPager.setAdapter(fragmentPagerAdapter);

        // initTitle must run after fragments and fragmentPagerAdapter are set, since its navigator
        // adapter reads both.
        initTitle();
        // Forwarding all three callbacks keeps the indicator's line and title colors in step with
        // swipes.
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Serves prebuilt fragments by index from the given list; FragmentPagerAdapter keeps the
     * created pages in the fragment manager.
     */
    private static class ContentViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public ContentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "素材库";
                case 1:
                    return "团队";
                default:
                    // Positions beyond 1 fall back to PagerAdapter's default title, which is null.
                    return super.getPageTitle(position);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.e(mTeamData.getTeam_name(), "onpause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            MLog.e(mTeamData.getTeam_name(), "visibile");
        } else {
            MLog.e(mTeamData.getTeam_name(), "invisibile");
        }
    }

    /**
     * Builds the tab bar with one color-transition title per page and a single line indicator,
     * then hands the navigator to magicIndicator.
     */
    private void initTitle() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTitleView = new ColorTransitionPagerTitleView(context);
                // Unselected titles take color_777 from plain resources, while the selected color
                // goes through SkinResourceUtil.
                colorTitleView.setNormalColor(getResources().getColor(R.color.color_777));
                colorTitleView.setSelectedColor(SkinResourceUtil.getColor(R.color.color_button));
                // Titles come from the pager adapter, so the tab text is defined only in
                // getPageTitle.
                colorTitleView.setText(fragmentPagerAdapter.getPageTitle(index));
                colorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the listener can capture it; a tap jumps the pager to
                        // that page, and the page-change listener then updates the indicator.
                        contentViewPager.setCurrentItem(index);
                    }
                });
                return colorTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is 2 dp high, converted to pixels for the current display.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                List<String> colorList = new ArrayList<>();
                colorList.add("#FF5236");
                indicator.setColorList(colorList);
                // MODE_MATCH_EDGE sizes the line to the full width of the selected title view.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.e(mTeamData.getTeam_name(), "onResume");
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_myteam_content;
    }

    /**
     * Returns the entry read in onAttach; it is null before the fragment attaches.
     */
    public Teams.TeamArrEntity.OwnerEntity getTeamData() {
        return mTeamData;
    }
}
