/*
 * Lets the user report a target by picking a reason in a ReportDialog, adding an optional
 * free-text description and submitting it through ReportRequestController. onCreate reads the
 * target id and type from the intent extras. Tapping the reason row opens the dialog, and the
 * dialog calls onReportClick with the chosen ReportBean. The right title-bar button checks that a
 * reason exists, fills the bean and sends it. The response callbacks hide the loading dialog and
 * show a toast, and only a success closes the screen.
 */
package com.cyneren.wfx.module.message.im.chat;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.chat.ReportBean;
import com.cyneren.wfx.http.controller.ReportRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.dialog.ReportDialog;

public class ReportActivity extends BaseActivity implements ReportDialog.ReportClickListener{

    private RelativeLayout rl_choose_report_reason;
    private TextView tv_report_reason;
    private EditText et_report_reason;
    private ReportDialog reportDialog;
    private ReportBean reportBean;
    /**
     * Name of the last chosen reason, handed back to the dialog on each open; it stays null until
     * a reason has been picked.
     */
    private String defaultReport;
    /**
     * target_id comes from the "key_sender_user_id" extra and becomes the report's rel_id.
     */
    private String rel_type,target_id;

    private ReportRequestController reportRequestController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.str_title_report);

        rl_choose_report_reason = (RelativeLayout) findViewById(R.id.rl_choose_report_reason);
        et_report_reason = (EditText) findViewById(R.id.ed_report_dec);

        rl_choose_report_reason.setOnClickListener(this);

        TextView tv_bar_right_title = (TextView) findViewById(R.id.tv_bar_right_title);
        tv_report_reason = (TextView) findViewById(R.id.tv_report_reason);

        // The right title-bar view is reused as the submit button and the back view as cancel;
        // both route clicks to onClick.
        tv_bar_right_title.setText("提交");
        tv_back_title.setText("取消");
        tv_bar_right_title.setOnClickListener(this);

        ColorDrawable cd = new ColorDrawable();
        cd.setBounds(0, 0, cd.getMinimumWidth(), cd.getMinimumHeight());
        // Clears every compound drawable on the back title so it shows as plain text.
        tv_back_title.setCompoundDrawables(null, null, null, null);
        setTitleRes(R.string.str_title_report);
        reportRequestController = new ReportRequestController(this);

        getDataByBundle();
    }

    private void getDataByBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, rel_type and target_id stay null, and those nulls are copied into the
        // bean on submit.
        if (bundle == null) return;
        rel_type = bundle.getString("rel_type");
        target_id = bundle.getString("key_sender_user_id");
    }

    @Override
    public void onResponseSuccess(int requestCode, String jsonString) {
        super.onResponseSuccess(requestCode, jsonString);
        hideLoadingDialog();
        showToast("举报成功");
        finishActivity();
    }


    @Override
    public void onResponseFail(String errorCode, int requestCode, String mes) {
        super.onResponseFail(errorCode, requestCode, mes);
        hideLoadingDialog();
        // The server message "report exists" gets its own notice that the item was already
        // reported; any other failure message is shown as received.
        if(mes.equals("report exists")){
            showToast("此贴已有人举报过了，您不能再次举报");
        }else {
            showToast(mes);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_report;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_choose_report_reason:
                reportDialog = new ReportDialog(ReportActivity.this);
                reportDialog.setReportClickListener(this);
                // Each tap builds a new dialog and registers this activity as its listener, so
                // onReportClick receives the selection.
                reportDialog.show(defaultReport);
                break;
            case R.id.tv_bar_right_title:
                // Submission is refused while the label still shows the prompt text or while no
                // bean has come back from the dialog.
                if(tv_report_reason.getText().toString().equals("请选择举报原因")||reportBean==null){
                    showToast("请选择举报原因");
                    return;
                }
                // The ReportBean returned by the dialog is itself the request payload: the target,
                // type and typed description are written onto it just before sending.
                reportBean.setRel_id(target_id);
                reportBean.setRel_type(rel_type);
                reportBean.setFeedback(et_report_reason.getText().toString());
                reportRequestController.report(reportBean);
                break;
        }
    }

    @Override
    public void onReportClick(ReportBean reportBean) {
        defaultReport = reportBean.getName();
        this.reportBean = reportBean;
        tv_report_reason.setText(reportBean.getName());
    }
}
