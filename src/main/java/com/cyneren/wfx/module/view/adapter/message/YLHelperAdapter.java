/*
 * Shows a list of helper messages, one row per YlHelperMsgBean. A ContactNotificationMessage has
 * its extra parsed into ApplyInfo, and the apply kind picks the row's title, description,
 * single-line text and avatar. Any other message falls back to the bean's plain string. Each bound
 * row stores its position as a tag on rl_content, and onClick reads that tag back to pass the bean
 * to the registered IMessageClickListener. The time label is built from the row's own update time,
 * plus the previous row's for every row after the first.
 */
package com.cyneren.wfx.module.view.adapter.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.chat.ApplyInfo;
import com.cyneren.wfx.bean.chat.TargetUserInfoEntity;
import com.cyneren.wfx.bean.message.YlHelperMsgBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.adapter.BaseViewHolder;
import com.cyneren.wfx.module.view.adapter.MyAdapter;
import com.cyneren.wfx.module.view.adapter.dynamic.DateUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.util.List;

public class YLHelperAdapter extends MyAdapter<YlHelperMsgBean> implements View.OnClickListener {
    /**
     * Icon URI string loaded into img_b on every row that binds past the early return.
     */
    private String sys_icon;
    /**
     * 50dp converted to pixels, passed to Utils.qiniuUrlProcess as the width when loading a target
     * avatar.
     */
    private int default_width;

    public YLHelperAdapter(Context context, List<YlHelperMsgBean> data, String sys_icon) {
        super(data, context);
        this.sys_icon = sys_icon;
        default_width = Utils.dp2px(context, 50);
    }

    /**
     * Receives the bean of a tapped row; it is only called when the row's tag and bean are both
     * non-null.
     */
    public interface IMessageClickListener {
        void onMessageClick(YlHelperMsgBean bean);
    }

    private IMessageClickListener iMessageClickListener;

    /**
     * Returns the adapter so the call can be chained after construction; while no listener is set,
     * onClick ignores taps.
     */
    public YLHelperAdapter setiMessageClickListener(IMessageClickListener iMessageClickListener) {
        this.iMessageClickListener = iMessageClickListener;
        return this;
    }

    @Override
    protected int getItemRes() {
        return R.layout.item_yl_helper;
    }

    @Override
    protected BaseViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindViewById(View convertView, BaseViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        vh.img_b = (SimpleDraweeView) convertView.findViewById(R.id.img_b);
        vh.time = (TextView) convertView.findViewById(R.id.time);
        vh.content = (TextView) convertView.findViewById(R.id.content);
        vh.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
        vh.tv_yl_dec = (TextView) convertView.findViewById(R.id.tv_yl_dec);
        vh.tv_single_text = (TextView) convertView.findViewById(R.id.tv_single_text);
        vh.rl_content = (ViewGroup) convertView.findViewById(R.id.rl_content);
    }

    @Override
    protected void setItemValue(int position, BaseViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        YlHelperMsgBean rb = getItem(position);
        MessageContent mc = rb.getMessage().getContent();
        String title = "";
        String yl_dec = "";
        vh.content.setText("");
        vh.tv_yl_dec.setText("");
        vh.tv_single_text.setText("");
        vh.time.setText("");
        vh.iv_icon.setVisibility(View.GONE);
        if (mc instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) mc;
            ApplyInfo applyInfo = ApplyInfo.valueOf(contactNotificationMessage.getExtra());
            // The message's operation is copied into applyInfo before the isGroup checks below.
            applyInfo.setOpration(contactNotificationMessage.getOperation());
            ApplyInfo.SourceUserInfoEntity sourceUserInfo = applyInfo.getSourceUserInfo();
            TargetUserInfoEntity targetUserInfo = applyInfo.getTargetUserInfo();
            // Returning here leaves the row with only the cleared texts and no tag, so a tap does
            // nothing. It skips the system icon and time set further down.
            if (targetUserInfo == null || sourceUserInfo == null) {
                vh.rl_content.setTag(null);
                return;
            }
            // The first three kinds show iv_icon with a title and a description. Agree and refuse
            // write only tv_single_text and leave title and description empty. Any other operation
            // leaves all four texts empty.
            if (applyInfo.isGroupApprove()) {
                vh.iv_icon.setVisibility(View.VISIBLE);
                title = targetUserInfo.getName();
                yl_dec = "你已成功加入 " + targetUserInfo.getName();
            } else if (applyInfo.isGroupApply()) {
                vh.iv_icon.setVisibility(View.VISIBLE);
                title = targetUserInfo.getName();
                yl_dec = sourceUserInfo.getName() + "申请加入" + targetUserInfo.getName();
            } else if (applyInfo.isGroupInvite()) {
                vh.iv_icon.setVisibility(View.VISIBLE);
                title = sourceUserInfo.getName();
                yl_dec = "邀你加入 " + targetUserInfo.getName();
            } else if (applyInfo.isGroupAgree()) {
                vh.tv_single_text.setText(sourceUserInfo.getName() + "同意了你的入团邀请");
            } else if (applyInfo.isGroupRefuse()) {
                String mMessage = contactNotificationMessage.getMessage();
                // An empty refusal reason is replaced with a fixed placeholder text so the
                // sentence never ends blank.
                if (TextUtils.isEmpty(mMessage))
                    mMessage = "无";
                vh.tv_single_text.setText(sourceUserInfo.getName() + "拒绝了你的入团申请,拒绝理由：" + mMessage);
            }

            // The avatar loads only when one of the first three branches made the icon visible and
            // the target has an avatar; otherwise a null URI clears any image left from before.
            if (vh.iv_icon.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(targetUserInfo.getAvatar())) {
                vh.iv_icon.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(targetUserInfo.getAvatar(), default_width)));
            } else {
                vh.iv_icon.setImageURI((Uri) null);
            }

        } else if (!TextUtils.isEmpty(rb.getStrMessage())) {
            vh.tv_single_text.setText(rb.getStrMessage());
        }
        // The position stored here is what onClick turns back into an item index.
        vh.rl_content.setTag(position);
        vh.rl_content.setOnClickListener(this);
        vh.content.setText(title);
        vh.tv_yl_dec.setText(yl_dec);
        vh.img_b.setImageURI(Utils.parseStr2Uri(sys_icon));

        // Integer division by 1000 drops the remainder, e.g. 1,234,567 becomes 1,234, and the
        // previous row's value below is scaled the same way.
        long date = rb.getUpdateTime() / 1000L;
        // The first row formats its own time alone. Later rows pass the previous row's time too.
        // The time text (cleared above) is set only when msg_time returns a non-empty string.
        if (position == 0) {
            String conversationTime = DateUtil.msg_time(date);

            if (!TextUtils.isEmpty(conversationTime))
                vh.time.setText(conversationTime);
        } else {

            long preDate = getItem(position - 1).getUpdateTime() / 1000L;
            String conversationTime = DateUtil.msg_time(preDate, date);
            if (!TextUtils.isEmpty(conversationTime))
                vh.time.setText(conversationTime);
        }

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null)
            return;
        else {
            int i = Utils.str2Int(tag.toString());
            YlHelperMsgBean b = getItem(i);
            if (iMessageClickListener != null && b != null)
                iMessageClickListener.onMessageClick(b);
        }
    }

    /**
     * Holds the row views that bindViewById fills and setItemValue writes to.
     */
    protected class ViewHolder extends BaseViewHolder {

        private SimpleDraweeView img_b;
        private TextView time;
        private TextView content;
        private SimpleDraweeView iv_icon;
        private TextView tv_yl_dec;
        private ViewGroup rl_content;
        private TextView tv_single_text;
    }

}
