/*
 * Lists members for picking a customer and, on a tap, opens MemberAddressActivity for that
 * customer. It passes on the incoming view type, the customer id and the inherited isChooseAddress
 * flag. When that screen returns RESULT_OK under request code 1002, this activity hands the same
 * result Intent back to its own caller and finishes, so a choice made two screens deep reaches
 * whoever opened this list.
 */
package com.cyneren.wfx.module.mine.memeber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.module.order.address.MemberAddressActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;

public class MemberListActivity extends BaseMemberListActivity {

    @Override
    protected void onMemberItemClick(MemberBean member) {
        super.onMemberItemClick(member);
        Intent intent;
        intent = new Intent(this, MemberAddressActivity.class);
        Bundle bundle = new Bundle();
        // The view type comes from the Intent that launched this activity and is passed on
        // unchanged; 0 is used when the caller set none.
        int viewType = getIntent().getIntExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), 0);
        bundle.putInt(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), viewType);
        bundle.putString(EditAddressActivity.InnerConstants.getKEY_CUSTOMER_ID(), member.getCustomer_id());
        bundle.putBoolean("key_choose_address", isChooseAddress);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }


    @Override
    protected boolean onItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        // A long press removes the customer at the pressed list position before the base class
        // decides whether the event counts as consumed.
        deleteCustomer(position);

        return super.onItemLongClickListener(parent, view, position, id);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1002:
                // Any other result code leaves this list open so another member can be picked.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_member;
    }

    @Override
    protected String getPageTitle() {
        return "选择客户";
    }

}
