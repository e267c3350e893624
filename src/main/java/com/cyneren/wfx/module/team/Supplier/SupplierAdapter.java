/*
 * Renders supplier rows for a list, one SupplierModle per row, showing an avatar, a title, an
 * authentication badge and a status line. getView reuses recycled rows through a holder stored as
 * the view tag, fills each row from the item at that position, and picks the status text from the
 * Type chosen at construction.
 */
package com.cyneren.wfx.module.team.Supplier;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.supplier.AuthInfo;
import com.cyneren.wfx.bean.supplier.SupplierModle;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

public class SupplierAdapter extends ArrayListAdapter<SupplierModle> {


    public enum Type {
        APPLY,
        CANCEL
    }

    /**
     * Set only by the three-argument constructor; getView switches on it for every row.
     */
    private Type type;

    public SupplierAdapter(Activity activity) {
        super(activity);
    }

    public SupplierAdapter(Activity activity, List<SupplierModle> list) {
        super(activity, list);

    }

    public SupplierAdapter(Activity activity, List<SupplierModle> list, Type type) {
        super(activity, list);
        this.type=type;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierHolder holder;
        View view;
        // A new row is inflated and its child views are looked up once; the holder is then stored
        // as the tag so recycled rows skip findViewById.
        if(convertView==null){
            holder=new SupplierHolder();
            view= mInflater.inflate(R.layout.item_supplier_apply,null);
            holder.imageview_icon=(SimpleDraweeView)view.findViewById(R.id.imageview_icon);
            holder.textview_supplier=(TextView)view.findViewById(R.id.textview_supplier);
            holder.supplierMarkIv = (SimpleDraweeView) view.findViewById(R.id.supplierMarkIv);
            holder.txt_supplierauth = (TextView) view.findViewById(R.id.txt_supplierauth);
            holder.textview_staue = (TextView) view.findViewById(R.id.textview_staue);
            holder.linear_bg_auth = view.findViewById(R.id.linear_bg_auth);
            view.setTag(holder);
        }else {
            holder=(SupplierHolder)convertView.getTag();
            view=convertView;
        }
        SupplierModle modle=getItem(position);

        AuthInfo authInfo = modle.getAuth_info();
        UiHelper.setAuthInfo(mContext, authInfo.getName(), authInfo.getColor(), authInfo.getIcon(), holder.linear_bg_auth, holder.supplierMarkIv, holder.txt_supplierauth);
        // The avatar path goes through Utils.qiniuUrlProcess before parsing, so the drawee loads
        // the processed URL rather than the raw value.
        holder.imageview_icon.setImageURI(Uri.parse(Utils.qiniuUrlProcess(modle.getSupplier_avatar())));
        holder.textview_supplier.setText(modle.getSupplier_title());
        // Every branch writes the status text, including the blank ones, because a recycled row
        // would otherwise keep the text of the item it showed before.
        switch (type){
            case APPLY:
                holder.textview_staue.setText("");
                break;
            case CANCEL:
                // A cancelled_type of "supplier" shows that the supplier ended the cooperation,
                // "distributor" shows that you ended it, and any other value, null included, shows
                // a generic ended message; calling equals on the literal keeps a null type from
                // throwing.
                if ("supplier".equals(modle.getCancelled_type())) {
                    holder.textview_staue.setText("供应商已取消合作");
                } else if ("distributor".equals(modle.getCancelled_type())) {
                    holder.textview_staue.setText("您已取消合作");
                } else {
                    holder.textview_staue.setText("已取消合作");
                }
                break;
            default:
                holder.textview_staue.setText("");
                break;
        }
        return view;
    }

    /**
     * Caches the six child views of one row so getView can refill them without searching the
     * layout again.
     */
    class SupplierHolder{

        public SimpleDraweeView imageview_icon;

        public TextView textview_supplier;

        public SimpleDraweeView supplierMarkIv;

        public TextView txt_supplierauth;

        public TextView textview_staue;

        public View linear_bg_auth;
    }

}
