/*
 * Shows a bottom sheet listing eight report reasons and passes the tapped one, as a ReportBean, to
 * a ReportClickListener. Each display label is paired by index with a type code, and both are
 * packed into beans that back the list adapter. show(String) can preselect a reason first. Tapping
 * the background, the cancel button or an item closes the sheet.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.chat.ReportBean;
import com.cyneren.wfx.module.view.adapter.chat.ItemReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private String[] reports = {
            "色情低俗",
            "政治敏感",
            "谣言",
            "欺诈骗钱",
            "虚假内容",
            "广告骚扰",
            "违法（暴力恐怖，违禁品等）",
            "侵权举报（抄袭,冒用）"
    };
    /**
     * Must stay as long as reports and in the same order. parseArrToReport reads this array by the
     * same index, and a shorter array would throw.
     */
    private String[] reportTypes = {
            "porn",
            "political",
            "rumors",
            "fraud",
            "illusory",
            "ads",
            "illegal",
            "tort"
    };
    private ListView lv_report_list;
    private ItemReportAdapter reportAdapter;
    private List<ReportBean> reportBeanList = new ArrayList<>();
    private ReportClickListener reportClickListener;
    private Context context;

    public ReportDialog(Context context) {
        super(context, R.layout.layout_report_dialog, R.style.MyDialog);
        this.context = context;
        // 改变dialog的布局，使其显示在底部
        WindowManager.LayoutParams params = getParams();
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.anim_menu_bottombar;
        // 单击dialog时退出
        lv_report_list = (ListView) findViewById(R.id.lv_report_list);
        ((ViewGroup) findViewById(R.id.rl_report_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissDialog();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        lv_report_list.setOnItemClickListener(this);
        parseArrToReport();
        reportAdapter = new ItemReportAdapter(context, reportBeanList);
        lv_report_list.setAdapter(reportAdapter);
    }

    /**
     * Closes the dialog only when the context is an Activity. With any other context these taps
     * leave it open.
     */
    private void dismissDialog() {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity)context).findViewById(R.id.rl_content);
        dismiss();
        if (view == null) {
            return;
        }
    }

    public ReportClickListener getReportClickListener() {
        return reportClickListener;
    }

    public ReportDialog setReportClickListener(ReportClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
        return this;
    }

    /**
     * Preselects the matching reason by rebuilding the list with only that bean selected, then
     * sets the adapter again to redraw it. An unknown or empty value leaves the previous list
     * unchanged, so an earlier selection stays visible.
     */
    public void show(String reportType) {
        final int number = findPosition(reportType);
        if (number != -1) {
            parseArrToReport();
            reportBeanList.get(number).setIsSelect(true);
            lv_report_list.setAdapter(reportAdapter);
        }
        show();
    }

    /**
     * Matches against the display labels, not the type codes: "谣言" gives 2, while "rumors" gives
     * -1.
     */
    private int findPosition(String reportType) {
        if (TextUtils.isEmpty(reportType)) {
            return -1;
        }
        int number = 0;
        for (String string : reports) {
            if (string.equals(reportType)) {
                return number;
            }
            number++;
        }
        return -1;
    }

    /**
     * Rebuilds all eight beans unselected, so any earlier selection is cleared.
     */
    private void parseArrToReport() {
        reportBeanList.clear();
        int i = 0;
        for (String ss : reports) {
            ReportBean item = new ReportBean();
            item.setName(ss);
            item.setType(reportTypes[i]);
            item.setIsSelect(false);
            reportBeanList.add(item);
            i++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissDialog();
        if (reportClickListener == null) {
            return;
        }
        reportClickListener.onReportClick(reportBeanList.get(position));
    }

    public interface ReportClickListener {
        void onReportClick(ReportBean reportBean);
    }
}
