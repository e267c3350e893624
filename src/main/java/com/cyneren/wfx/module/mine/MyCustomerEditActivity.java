/*
 * Screen with name and phone fields. The bar's "save" label opens a confirm dialog, and on confirm
 * the name field is read and a tip is shown when it is blank. As an IDataResponse it dismisses the
 * shared progress dialog on every reply. For replies tagged 4018 it shows a success or failure
 * toast.
 */
package com.cyneren.wfx.module.mine;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shopex.comm.LoadingDialogController;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.module.BaseActivity;

public class MyCustomerEditActivity extends BaseActivity implements IDataResponse {
    MyCustomerEditActivity activity = this;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_customer_add;
    }

    EditText et_name;
    EditText et_phone;

    @Override
    protected void initView() {
        super.initView();
        TextView title = (TextView) findViewById(R.id.tv_bar_title);
        TextView tr_title = (TextView) findViewById(R.id.tv_bar_right_title);

        title.setText("编辑客户");
        tr_title.setText("保存");

        // The listener can refer to et_name and et_phone before they are assigned below, because
        // it only runs on a later click, after initView has finished.
        tr_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_Dialog.ShowTips(activity, "确认保存？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final String et_name_str = et_name.getText().toString();
                        et_phone.getText().toString();

                        // Validation happens after the user confirms, and a name made only of
                        // spaces is treated as empty.
                        if (et_name_str.trim().isEmpty()) {
                            Utils_Dialog.ShowTips(activity, "请输入有效内容");
                            return;
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            }
        });

        et_name = (EditText) this.findViewById(R.id.et_name);
        et_phone = (EditText) this.findViewById(R.id.et_phone);

    }

    void requestNetDate_edit(String user_id, String queryStr) {
    }

    @Override
    public void onResponseSuccess(int which, String result) {
        super.onResponseSuccess(which, result);
        // The progress dialog is dismissed before the tag check, so replies with other tags also
        // close it.
        LoadingDialogController.getInstance().dismissProgressDialog();
        if (which == 4018) {
            Utils.showToastShort(activity, "修改成功");
        }
    }

    @Override
    public void onResponseFail(String message, int which, String url) {
        super.onResponseFail(message, which, url);
        LoadingDialogController.getInstance().dismissProgressDialog();

        // Failure handling mirrors success: only tag 4018 produces a toast.
        if (which == 4018) {
            Utils.showToastShort(activity, "修改失败");
        }
    }
}
