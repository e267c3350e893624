// Stand-in for MagicIndicator's IPagerIndicator: a view drawn under the titles that marks the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<View> titleViews);

    void onPageSelected(int position);
}
