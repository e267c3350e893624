/*
 * Lists report reasons as text rows and shows a check mark only on reasons whose isSelect flag is
 * set. The adapter reads the beans on every getView, so a change to isSelect shows up the next
 * time a row is bound.
 */
package com.cyneren.wfx.module.view.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.chat.ReportBean;

import java.util.List;

/**
 * Report reason rows; the selected reason shows a check mark.
 */
public class ItemReportAdapter extends BaseAdapter {

    private final Context context;
    private final List<ReportBean> reports;

    public ItemReportAdapter(Context context, List<ReportBean> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public ReportBean getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows have no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_option, parent, false);
        }
        ReportBean report = reports.get(position);
        ((TextView) convertView.findViewById(R.id.tv_option_name)).setText(report.getName());
        // Visibility is set both ways so a recycled row does not keep the check mark of its
        // earlier reason.
        convertView.findViewById(R.id.iv_option_check).setVisibility(report.isSelect ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
