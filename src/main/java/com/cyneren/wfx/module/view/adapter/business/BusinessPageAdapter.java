package com.cyneren.wfx.module.view.adapter.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Pages of the team business screen. The fragments and tab names are read from the delegate each
 * time, so the host can rebuild them; the old fragments go through removeAllView first.
 */
public class BusinessPageAdapter extends FragmentPagerAdapter {

    public interface BusinessPageAdapterDelegate {
        List<Fragment> getFragments();

        List<String> getTabNames();
    }

    private final FragmentManager fragmentManager;
    private final BusinessPageAdapterDelegate delegate;

    public BusinessPageAdapter(FragmentActivity activity, BusinessPageAdapterDelegate delegate) {
        super(activity.getSupportFragmentManager());
        this.fragmentManager = activity.getSupportFragmentManager();
        this.delegate = delegate;
    }

    @Override
    public Fragment getItem(int position) {
        return delegate.getFragments().get(position);
    }

    @Override
    public int getCount() {
        return delegate.getFragments().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<String> names = delegate.getTabNames();
        return position < names.size() ? names.get(position) : "";
    }

    /**
     * Detaches the given fragments from the screen, so pages built later are not replaced by them.
     */
    public void removeAllView(List<Fragment> fragments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
