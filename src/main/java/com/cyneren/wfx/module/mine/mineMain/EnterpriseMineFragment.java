/*
 * Specialises the mine page for enterprise accounts. After the base setup, it repurposes the
 * top-bar cart icon as a message entry with an unread dot. It also shows the about, settings and
 * spacer rows, hides the team row and several dividers, and fills the header from cached init
 * info. Clicks go to the base switch first, then this class opens messages or basic info. On each
 * resume the stored avatar and nickname refresh the header, and UpdateUnreadCountEvent toggles the
 * unread dot.
 */
package com.cyneren.wfx.module.mine.mineMain;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.UpdateUnreadCountEvent;
import com.cyneren.wfx.module.message.im.chat.MessageActivity;
import com.cyneren.wfx.module.mine.MyBasicInfoActivity;

import org.greenrobot.eventbus.Subscribe;

public class EnterpriseMineFragment extends BaseMineFragment {

    private TextView tv_back_title;
    private TextView tv_bar_title;
    private View circleView;
    private SimpleDraweeView iv_user_icon;
    private TextView tv_user_name;
    private TextView tv_agent_grade;
    private ViewGroup rl_mine_avatar;
    private HttpInfo mInfo;

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_back_title = (TextView) view.findViewById(R.id.tv_back_title);
        // INVISIBLE rather than GONE keeps the back title's space in the top bar.
        tv_back_title.setVisibility(View.INVISIBLE);


        View rl_top_bar_cart = view.findViewById(R.id.rl_top_bar_cart);
        rl_top_bar_cart.setVisibility(View.VISIBLE);

        circleView = (View) view.findViewById(R.id.icon_shop_cart_tip);
        ImageView shopCartIv = (ImageView) view.findViewById(R.id.iv_shopcart);
        // The cart button shows a message icon instead, and its click is routed to MessageActivity
        // in onClick.
        shopCartIv.setBackgroundResource(R.drawable.icon_enterprise_msg_gray);
        tv_bar_title = (TextView) view.findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的");

        layout_my_ent_about.setVisibility(View.VISIBLE);
        layout_my_setting.setVisibility(View.VISIBLE);
        v_ent_mine_common_button_space.setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_my_ent_about_above).setVisibility(View.VISIBLE);
        rl_mine_avatar = (ViewGroup) view.findViewById(R.id.rl_mine_avatar);
        view_line_depositAccount.setVisibility(View.GONE);
        layout_team.setVisibility(View.GONE);
        view.findViewById(R.id.v_mine_space_1).setVisibility(View.GONE);
        view.findViewById(R.id.my_order_line).setVisibility(View.GONE);


        iv_user_icon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_agent_grade = (TextView) view.findViewById(R.id.tv_agent_grade);

        rl_mine_avatar.setOnClickListener(this);
        iv_user_icon.setOnClickListener(this);
        shopCartIv.setOnClickListener(this);
        setViewValue();
    }

    @Override
    public void onClick(View v) {
        // The base switch runs first; these ids are not among its cases, so only one branch acts
        // on a given click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shopcart:
                startActivity(new Intent(getActivity(),MessageActivity.class));
                break;
            case R.id.iv_user_icon:
            case R.id.rl_mine_avatar:
                startActivity(new Intent(getActivity(), MyBasicInfoActivity.class));
                break;
        }
    }

    private void setViewValue() {
        String initInfo = PreferenceUtil.getInstance().getInitInfoStr();
        // When no init info is cached the header keeps its layout values; otherwise the parsed
        // HttpInfo is kept in mInfo.
        if (!TextUtils.isEmpty(initInfo)) {
            mInfo = JSON.parseObject(initInfo, HttpInfo.class);
            // ent_info may be absent, in which case name and grade keep their layout values.
            if (mInfo.ent_info != null) {
                tv_user_name.setText(mInfo.ent_info.supplier_title);
                tv_agent_grade.setText(mInfo.ent_info.level_name);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateUnreadCountEvent event) {
        if (circleView != null) {
            // For example, a count of 0 or below hides the dot, and a count of 3 shows it.
            circleView.setVisibility(event.count <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_enterprise_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // A stored avatar is loaded at 64dp converted to pixels, after passing through
        // Utils.qiniuUrlProcess and parseStr2Uri.
        if (!TextUtils.isEmpty(prefs.getAvatar())) {
            Uri iconUri = Utils.parseStr2Uri(Utils.qiniuUrlProcess(prefs.getAvatar(), Utils.dp2px(ShopexApplication.instance, 64)));
            iv_user_icon.setImageURI(iconUri);
        }
        // A non-empty nickname replaces the supplier title that setViewValue put in tv_user_name.
        if (!TextUtils.isEmpty(prefs.getNickName())) {
            tv_user_name.setText(prefs.getNickName());
        }
    }
}
