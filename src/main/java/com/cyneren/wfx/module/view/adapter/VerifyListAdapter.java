package com.cyneren.wfx.module.view.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.MemberVerify;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.team.ApplyingInfoActivity;

/**
 * Applications to join a team: applicant, reason and state. A row opens the application's detail
 * page, where it is approved or refused for the member ("memberid") the host screen was opened
 * with.
 */
public class VerifyListAdapter extends ArrayListAdapter<MemberVerify> {

    /**
     * Request code of the application's detail page; it answers RESULT_OK once it was handled.
     */
    private static final int REQUEST_VERIFY_DETAIL = 1300;

    public VerifyListAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_verify_member, parent, false);
        }
        final MemberVerify verify = mList.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.iv_avatar)).setImageURI(verify.avatar);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(verify.nickname);
        ((TextView) convertView.findViewById(R.id.tv_reason)).setText(
                TextUtils.isEmpty(verify.apply_reason) ? mContext.getString(R.string.userDefaultApplyReason) : verify.apply_reason);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(getStatusText(verify.apply_status));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ApplyingInfoActivity.class);
                intent.putExtra(ApplyingInfoActivity.MEMBER_VERIFY, verify);
                intent.putExtra("memberid", mContext.getIntent().getStringExtra("memberid"));
                mContext.startActivityForResult(intent, REQUEST_VERIFY_DETAIL);
            }
        });
        return convertView;
    }

    /**
     * Only "apply" is still waiting; every other state has been handled.
     */
    private String getStatusText(String applyStatus) {
        return "apply".equals(applyStatus) ? "待处理" : "已处理";
    }
}
