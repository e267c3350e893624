/*
 * Shows a bottom dialog listing the buyer's pre-store accounts, with an extra "not use" row at
 * index 0, and lets one row be selected at a time. The dialog and adapter are built on the first
 * showPreDepositDialog call. setTotalPriceExceptShip and setQuantity supply the thresholds that
 * getView uses to grey out accounts that cannot cover the price or the quantity. A row click goes
 * to performConvertViewClick, which asks OnProcessListener whether the account may be used,
 * updates the shared selection state (lastCheckedPosition and sparseBooleanArray), calls back and
 * closes the dialog; reset and the getters read or rewind that state.
 */
package com.cyneren.wfx.module.view.widget;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.PreStoreAccount;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

public class PreStoreAccountDialogHelper
{

    /**
     * Callbacks to the host: the two boolean methods decide whether a money or count account may
     * be selected, onChecked reports a selection change, and showPriceInall runs after every
     * handled row click so the host can recompute its price.
     */
    public interface OnProcessListener
    {
        boolean onPreAccountMoney(PreStoreAccount account);

        boolean onPreAccountNum(PreStoreAccount account);

        void showPriceInall();

        void onChecked(PreStoreAccount account, boolean isNotUsePreStoreAccount);
    }

    private Activity context;
    /**
     * The caller's list itself; showPreDepositDialog inserts the "not use" row at index 0 of it,
     * so the caller's indexes shift by one and the list must accept add.
     */
    private List<PreStoreAccount> list;
    private DialogPlus preDepositDialog;
    private PreDepositListAdapter adapter;
    /**
     * Price threshold for money accounts: a row whose amount is below it is drawn greyed and
     * disabled.
     */
    private double totalPriceExceptShip;
    /**
     * Quantity threshold for count accounts, compared against each account's count.
     */
    private long quantity;
    private OnProcessListener onProcessListener;

    public PreStoreAccountDialogHelper(Activity context, List<PreStoreAccount>
            list, OnProcessListener onProcessListener)
    {
        this.context = context;
        this.list = list;
        this.onProcessListener = onProcessListener;
    }

    public void showPreDepositDialog()
    {
        // The dialog, adapter and "not use" row are built once and reused; rebuilding on every
        // call would insert another "not use" row each time.
        if (preDepositDialog == null)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_pre_deposit_dialog, null);
            preDepositDialog = DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(view))
                    .create();
            TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
            ListView depositListView = (ListView) view.findViewById(R.id.depositListView);
            cancelTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    preDepositDialog.dismiss();
                }
            });
            addPreStoreNotUse(list);
            adapter = new PreDepositListAdapter(context, list);
            depositListView.setAdapter(adapter);
        }
        preDepositDialog.show();
    }

    /**
     * Prepends a row of type "none" that stands for paying without a pre-store account; it starts
     * checked, matching the adapter's initial selection of position 0, and is recognised later by
     * its name.
     */
    private void addPreStoreNotUse(List<PreStoreAccount> list)
    {
        PreStoreAccount notUsePreStoreAccount = new PreStoreAccount();
        notUsePreStoreAccount.prestore_name = context.getString(R.string.notUsePreStoreAccount);
        notUsePreStoreAccount.prestore_type = "none";
        notUsePreStoreAccount.isChecked = true;
        list.add(0, notUsePreStoreAccount);
    }

    /**
     * Stores the threshold and, once the adapter exists, redraws the rows so their enabled state
     * is recomputed; before the first show the value is just kept for the first draw.
     */
    public void setTotalPriceExceptShip(double totalPriceExceptShip)
    {
        this.totalPriceExceptShip = totalPriceExceptShip;
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void setQuantity(long quantity)
    {
        this.quantity = quantity;
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rewinds the selection to the "not use" row and must run only after showPreDepositDialog has
     * created the adapter. If position 0 is already selected there is nothing to do. Otherwise row
     * 0 is marked checked, the selected account loses isChecked, and lastCheckedPosition becomes
     * -1. performConvertViewClick treats -1 as row 0, and isUsedPreStore treats it as no account.
     */
    public void reset()
    {
        if (adapter.lastCheckedPosition == 0) return;
        adapter.sparseBooleanArray.clear();
        adapter.sparseBooleanArray.put(0, true);
        if (adapter.lastCheckedPosition > 0) (adapter.getList().get
                (adapter.lastCheckedPosition)).isChecked = false;
        adapter.lastCheckedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * True only while a real account row (index 1 or above) is selected; 0 is the "not use" row
     * and -1 comes from reset, so both give false, as does a dialog never shown.
     */
    public boolean isUsedPreStore()
    {
        return adapter != null && adapter.lastCheckedPosition > 0;
    }

    /**
     * Returns -1, 0 or the selected account's index in the list that includes the "not use" row;
     * requires the adapter to exist.
     */
    public int getLastClicked()
    {
        return adapter.lastCheckedPosition;
    }

    private class PreDepositListAdapter extends ArrayListAdapter<PreStoreAccount>
    {
        /**
         * Index of the selected row, 0 being the "not use" row, or -1 after reset;
         * performConvertViewClick's parameter of the same name is the clicked row, not this field.
         */
        public int lastCheckedPosition = 0;
        /**
         * Checkbox state per position; positions never put read as false.
         */
        public SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

        public PreDepositListAdapter(Activity activity)
        {
            super(activity);
        }

        public PreDepositListAdapter(Activity activity, List<PreStoreAccount> list)
        {
            super(activity, list);
            sparseBooleanArray.put(0, true);
        }

        /**
         * Rows are recycled, so every bind resets text, colour, enabled state, click listener and
         * checkbox from the data rather than relying on the view's previous contents.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.item_pre_deposit, null);
                holder = new ViewHolder();
                holder.preDepositNameTv = (TextView) convertView.findViewById(R.id.depositNameTv);
                holder.preDepositValueTv = (TextView) convertView.findViewById(R.id.depositValueTv);
                holder.selectCB = (CheckBox) convertView.findViewById(R.id.selectCB);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            PreStoreAccount account = mList.get(position);
            holder.preDepositNameTv.setText(account.prestore_name);
            if ("money".equals(account.prestore_type))
            {
                holder.preDepositValueTv.setText(context.getString(R.string.rmb) + account.amount);
            } else if ("num".equals(account.prestore_type))
            {
                holder.preDepositValueTv.setText(account.count + "件");
            } else
            {
                holder.preDepositValueTv.setText("");
            }

            PreStoreAccount item = (PreStoreAccount) getItem(position);
            // Switching on a String throws NullPointerException on null, so every account needs a
            // prestore_type; the "none" row falls to default and is always enabled. Example:
            // amount "50" against a totalPriceExceptShip of 60 gives 50 < 60, so the row is greyed
            // with color_777 and disabled; count 5 against quantity 5 passes.
            switch (account.prestore_type)
            {
                case "money":
                    if (Utils.str2Double(item.amount) >= totalPriceExceptShip)
                    {
                        holder.preDepositNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
                        holder.preDepositValueTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
                        convertView.setEnabled(true);
                    } else
                    {
                        holder.preDepositNameTv.setTextColor(mContext.getResources().getColor(R.color.color_777));
                        holder.preDepositValueTv.setTextColor(mContext.getResources().getColor(R.color.color_777));
                        convertView.setEnabled(false);
                    }
                    break;
                case "num":
                    if (item.count >= quantity)
                    {
                        holder.preDepositNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
                        holder.preDepositValueTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
                        convertView.setEnabled(true);
                    } else
                    {
                        holder.preDepositNameTv.setTextColor(mContext.getResources().getColor(R.color.color_777));
                        holder.preDepositValueTv.setTextColor(mContext.getResources().getColor(R.color.color_777));
                        convertView.setEnabled(false);
                    }
                    break;
                default:
                    holder.preDepositNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
                    holder.preDepositValueTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
                    convertView.setEnabled(true);
                    break;
            }

            final ViewHolder finalHolder = holder;
            // The listener is reattached on each bind so it captures this row's current position,
            // not the one the recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    performConvertViewClick(position, finalHolder);
                }
            });
            holder.selectCB.setChecked(sparseBooleanArray.get(position));
            return convertView;
        }

        /**
         * Handles a tap on the row at lastCheckedPosition (the clicked row); tapping the row that
         * is already selected does nothing and leaves the dialog open.
         */
        private void performConvertViewClick(final int lastCheckedPosition, final ViewHolder holder)
        {
            if (lastCheckedPosition == this.lastCheckedPosition)
            {
                return;
            }


            PreStoreAccount item = (PreStoreAccount) getItem(lastCheckedPosition);
            boolean allowChecked = false;
            // The "not use" row is found by comparing its name with the same string resource
            // addPreStoreNotUse used, not by its type.
            boolean notUsePreStore = item.prestore_name.equals(context.getString(R.string.notUsePreStoreAccount));

            //非使用差额预存款
            if (!notUsePreStore)
            {
                // Account rows are allowed only if the listener agrees; with no listener, or a
                // type other than money or num, allowChecked stays false and the tap is refused.
                switch (item.prestore_type)
                {
                    case "money":
                        if (onProcessListener != null)
                        {
                            allowChecked = onProcessListener.onPreAccountMoney(item);
                        }
                        break;
                    case "num":
                        if (onProcessListener != null)
                        {
                            allowChecked = onProcessListener.onPreAccountNum(item);
                        }
                        break;
                }
            } else
            {
                allowChecked = true;
            }
            if (allowChecked)
            {
                // The new state is the inverse of the checkbox as last drawn; an unselected row
                // normally shows unchecked, so it becomes checked.
                item.isChecked = !holder.selectCB.isChecked();
                sparseBooleanArray.put(lastCheckedPosition, item.isChecked);

                // Clears the previous selection. When nothing was recorded (-1), row 0 is cleared.
                int previousPosition = this.lastCheckedPosition == -1 ? 0 : this.lastCheckedPosition;
                // Only one row stays checked: the previous row is unchecked both in the array and
                // in its item, with row 0 standing in when the field is -1. Example: moving from
                // row 2 to row 1 sets position 1 true, position 2 false, and lastCheckedPosition
                // to 1.
                if (lastCheckedPosition != previousPosition)
                {
                    sparseBooleanArray.put(previousPosition, false);
                    //取消选中
                    PreStoreAccount oldAccount = mList.get(previousPosition);
                    oldAccount.isChecked = false;
                }
                this.lastCheckedPosition = lastCheckedPosition;
                // The "not use" row always reports its new state; an account row reports only when
                // the toggle left it unchecked, and then with false.
                if (notUsePreStore)
                {
                    if (onProcessListener != null)
                    {
                        onProcessListener.onChecked(item, item.isChecked);
                    }
                } else if(!item.isChecked)//处理不预存款事件
                {
                    if(onProcessListener != null)
                    {
                        onProcessListener.onChecked(item,false);
                    }
                }

            } else
            {
                ToastUtil.showMessage(mContext, "余额不足");
            }
            // Runs whether or not the tap was allowed, so the host recomputes the price and the
            // dialog closes even after the balance message.
            if (onProcessListener != null)
            {
                onProcessListener.showPriceInall();//价格
            }
            preDepositDialog.dismiss();
            notifyDataSetChanged();
        }

        private class ViewHolder
        {
            TextView preDepositNameTv;
            TextView preDepositValueTv;
            CheckBox selectCB;
        }
    }
}
