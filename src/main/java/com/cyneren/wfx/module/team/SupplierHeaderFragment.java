/*
 * Shows a supplier's header (avatar, banner, name, VIP badge, three rating scores, authentication
 * badge, credit level and contact buttons) for a host activity that pushes data in through two
 * callbacks. onViewCreated binds the views and reads the avatar-click flag from the fragment
 * arguments. onSetInfoUi fills the basic profile from a Supplier_Arr. onSupplierAuthInfo stores
 * the TeamInfo and sets the auth, level and contact views. The click handlers read that stored
 * TeamInfo, so they rely on onSupplierAuthInfo having run before any tap.
 */
package com.cyneren.wfx.module.team;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.shop.Supplier_Arr;
import com.cyneren.wfx.bean.supplier.AuthInfo;
import com.cyneren.wfx.bean.supplierManager.SupplierAuthInfoBean;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.widget.TImgView;

import rx.functions.Action1;

public class SupplierHeaderFragment extends BaseFragment implements
        SupplierTeamHostActivity.OnSetInfoUiListener,
        SupplierTeamHostActivity.OnSupplierAuthInfoListener,
        View.OnClickListener {

    /**
     * Argument key for the boolean read in onViewCreated; when the key is absent,
     * Bundle.getBoolean yields false.
     */
    public static final String CAN_CLICK_AVATAR_TAG = "canclickavatar";

    private LinearLayout supplierLevelLayout;
    private SimpleDraweeView supplierMarkTv;//供应商标识
    private View linear_bg_auth;
    private TImgView teamAvatarImageView;
    private TImgView teamBackgroundImage;
    private TextView teamNameTv;
    private TextView txt_supplierauth;

    private TextView enterpriseShipSpeedTv;
    private TextView enterpriseDescriptionConformTv;
    private TextView enterpriseServiceTv;

    /**
     * Last TeamInfo passed to onSupplierAuthInfo, even a null one; the click handlers and
     * startSupplierDescriptionActivity read the supplier and contact info from it.
     */
    private TeamInfo mTeamInfo;

    private TextView qqTv;
    private TextView telTv;

    /**
     * Gates more than the avatar: it also decides whether the contact buttons and the credit level
     * row are shown.
     */
    private boolean canClickAvatar;
    private ImageView iv_fee_vip;



    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_supplier_header;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enterpriseShipSpeedTv = (TextView) view.findViewById(R.id.enterpriseShipSpeedTv);
        enterpriseDescriptionConformTv = (TextView) view.findViewById(R.id.enterpriseDescriptionConformTv);
        enterpriseServiceTv = (TextView) view.findViewById(R.id.enterpriseServiceTv);

        canClickAvatar = getArguments().getBoolean(CAN_CLICK_AVATAR_TAG);
        telTv = (TextView) view.findViewById(R.id.telTv);
        qqTv = (TextView) view.findViewById(R.id.qqTv);
        supplierMarkTv = (SimpleDraweeView) view.findViewById(R.id.supplierMarkTv);
        supplierLevelLayout = (LinearLayout) view.findViewById(R.id.supplierLevelLayout);
        linear_bg_auth = view.findViewById(R.id.linear_bg_auth);
        txt_supplierauth = (TextView) view.findViewById(R.id.txt_supplierauth);
        teamAvatarImageView = (TImgView) view.findViewById(R.id.teamAvatarImageView);
        teamNameTv = (TextView) view.findViewById(R.id.teamNameTv);
        iv_fee_vip = (ImageView) view.findViewById(R.id.iv_fee_vip);
        teamBackgroundImage = (TImgView) view.findViewById(R.id.teamBackgroundImage);
        teamAvatarImageView.setPlaceholderImage(R.drawable.default_avatar);
        teamBackgroundImage.setPlaceholderImage(R.drawable.default_img);
        // A disabled view does not respond to taps, so the avatar branch of onClick is reached
        // only when the flag is true.
        teamAvatarImageView.setEnabled(canClickAvatar);
        teamAvatarImageView.setOnClickListener(this);

        telTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);

    }


    @Override
    public void onSetInfoUi(Supplier_Arr supplierArr) {
        teamAvatarImageView.setPlaceholderImage(R.drawable.default_avatar);
        teamAvatarImageView.setAsRound(getResources().getColor(R.color.color_3cdddddd));

        teamAvatarImageView.setThumbniailUrl(supplierArr.pic_path);
        teamBackgroundImage.setPlaceholderImage(R.drawable.top_team_bg);

        teamBackgroundImage.setImageURI(supplierArr.supplier_banner);
        teamNameTv.setText(supplierArr.supplier_title);

        // Only the value 1 shows the badge; any other value hides it without keeping its space.
        if (supplierArr.yl_fee_vip == 1) {
            iv_fee_vip.setVisibility(View.VISIBLE);
        } else {
            iv_fee_vip.setVisibility(View.GONE);
        }

        // When rate_info is null, the three score texts keep whatever they showed before.
        if (supplierArr.rate_info != null) {
            enterpriseServiceTv.setText("商家服务  " + getScoreAsStr(supplierArr.rate_info.service_rate));
            enterpriseDescriptionConformTv.setText("描述相符  " + getScoreAsStr(supplierArr.rate_info.desc_rate));
            enterpriseShipSpeedTv.setText("发货速度  " + getScoreAsStr(supplierArr.rate_info.deliver_rate));
        }
    }


    /**
     * Returns the input text unchanged when it parses to a positive float, so "4.80" stays "4.80";
     * null, "0", "-1" or unparsable text such as "abc" all give "-".
     */
    private String getScoreAsStr(String scoreStr) {
        try {
            if (scoreStr == null || Float.valueOf(scoreStr) <= 0) {
                return "-";
            } else {
                return String.valueOf(scoreStr);
            }
        } catch (NumberFormatException e) {
            return "-";
        }
    }


    @Override
    public void onSupplierAuthInfo(SupplierAuthInfoBean supplierAuthInfoBean, TeamInfo teamInfo) {
        // Stored before the null checks so the click handlers always see the latest value passed
        // in.
        mTeamInfo = teamInfo;
        // A null bean hides the auth row with INVISIBLE, keeping its space, and leaves the contact
        // buttons untouched; a null teamInfo returns with the auth row left as it was.
        if (supplierAuthInfoBean == null) {
            linear_bg_auth.setVisibility(View.INVISIBLE);
            return;
        } else if (teamInfo == null) {
            return;
        }
        setTeamInfoUI(teamInfo);
        linear_bg_auth.setVisibility(View.VISIBLE);
        // A null or empty type overrides the VISIBLE set just above and removes the row from the
        // layout.
        if (TextUtils.isEmpty(supplierAuthInfoBean.getType())) {
            linear_bg_auth.setVisibility(View.GONE);
        } else {
            linear_bg_auth.setVisibility(View.VISIBLE);
        }
        if (supplierAuthInfoBean.auth_info != null) {
            setAuthType(supplierAuthInfoBean.auth_info);
        }
        // A null or non-numeric level makes parseInt throw; the exception is swallowed, leaving
        // the level layout as it was.
        if (canClickAvatar) {
            String level = supplierAuthInfoBean.getCredit_level();
            try {
                addViewToLevelLayout(Integer.parseInt(level));
            } catch (Exception e) {
            }
        } else {
            supplierLevelLayout.setVisibility(View.GONE);
        }

    }


    private void setAuthType(AuthInfo authInfo) {
        // UiHelper styles the auth container, the mark image and the label from the name, color
        // and icon.
        UiHelper.setAuthInfo(getActivity(), authInfo.getName(), authInfo.getColor(), authInfo.getIcon(), linear_bg_auth, supplierMarkTv, txt_supplierauth);

    }

    public void addViewToLevelLayout(int level) {
        UiHelper.addViewToLevelLayout(level, supplierLevelLayout);
    }




    /**
     * Contacts appear only when supplier and its info both exist and canClickAvatar is true; each
     * button is then hidden on its own when its field is empty.
     */
    private void setTeamInfoUI(TeamInfo teamInfo) {
        if (teamInfo.supplier == null) {
            setqqAndTelVisibility(View.GONE);
            return;
        }
        if (teamInfo.supplier.info != null && canClickAvatar) {
            setqqAndTelVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(teamInfo.supplier.info.kefu)) {
                telTv.setVisibility(View.GONE);
            } else {
                telTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(teamInfo.supplier.info.qq)) {
                qqTv.setVisibility(View.GONE);
            } else {
                qqTv.setVisibility(View.VISIBLE);
            }
        } else {
            setqqAndTelVisibility(View.GONE);
        }
    }

    private void setqqAndTelVisibility(int visibility) {
        qqTv.setVisibility(visibility);
        telTv.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qqTv:
                UiHelper.startQQ(getActivity(), mTeamInfo.supplier.info.qq);
                break;
            case R.id.telTv:
                // An empty kefu only shows a toast; otherwise the CALL_PHONE permission is
                // requested and the call is started inside the subscription once the request
                // emits.
                if (TextUtils.isEmpty(mTeamInfo.supplier.info.kefu)) {
                    ToastUtil.showMessage(getActivity(), "供应商暂未填写手机号");
                } else {
                    RxPermissions.getInstance(getActivity()).request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            UiHelper.callPhone(getActivity(), mTeamInfo.supplier.info.kefu);
                        }
                    });
                }
                break;
            case R.id.teamAvatarImageView:
                startSupplierDescriptionActivity();
                break;
        }
    }

    private void startSupplierDescriptionActivity() {
        if (mTeamInfo == null || mTeamInfo.supplier == null) {
            return;
        }
        String team_id = getActivity().getIntent().getStringExtra("teamid");
        if (TextUtils.isEmpty(team_id)) {
            team_id = "";
        }
        String domain = PreferenceUtil.getInstance().getYLDomainUrl();
        String url = "http://" + domain + "/apps/sindex/id/" +
                mTeamInfo.supplier.supplier_id + "/team_id/" + team_id;
        UiHelper.startYLBaseWebViewActivity(getActivity(), url, false);
    }


}
