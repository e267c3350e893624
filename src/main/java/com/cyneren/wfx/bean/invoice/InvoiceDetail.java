/*
 * Holds an invoice request: receiver contact and address, title type and name, address source,
 * invoice kind and content, and optional VAT company details. fetchAddressDetail builds two
 * display lines, isInfoEdited checks the VAT details, and invoiceTypeToChinese turns invoice_type
 * into a label.
 */
package com.cyneren.wfx.bean.invoice;

import android.text.TextUtils;

import java.io.Serializable;

public class InvoiceDetail implements Serializable {

    private static final long serialVersionUID = 5928394610503013158L;

    /**
     * Expected values for invoice_title_type, invoice_address_type and invoice_type; of these,
     * only NORMAL and VAT are compared by code here.
     */
    public static final String PERSON = "person";
    public static final String COMPANY = "company";

    public static final String ORDER = "order";
    public static final String CUSTOM = "custom";

    public static final String NORMAL = "normal";
    public static final String VAT = "vat";

    /**
     * receiver
     */
    public String receiver_name;// 收件人姓名
    public String receiver_mobile;// 收件人电话
    public String receiver_location;// 收件人所在地区
    public String receiver_address;// 收件人详细地址
    public String invoice_title_type;// 发票抬头类型,person个人,company公司
    public String invoice_title;// 抬头名称
    public String invoice_address_type;// 地址类型,order订单地址，custom定制地址
    public String invoice_type;// /发票类型: 普通发票或增值税：normal or vat
    public String invoice_content;// 发票内容
    public ValueAddedTax vat_info;// 增值税发票资料

    public static class ValueAddedTax implements Serializable {
        private static final long serialVersionUID = -6412447336666328254L;
        public String company_name;
        public String taxpayer_identity;// 纳税人识别号
        public String registered_addr;// 注册地址
        public String registered_tel;// 注册电话
        public String deposit_bank;// 开户银行
        public String bank_account;// 银行账号
    }

    /**
     * Null fields print as the text null; e.g. name A, mobile 1, location X, address Y gives "A
     * 1", a line break, then "XY" with no separator.
     */
    public String fetchAddressDetail() {
        return receiver_name + "   " + receiver_mobile + "\n" + receiver_location + receiver_address;
    }

    /**
     * True only when vat_info exists and all six of its fields are non-empty; TextUtils.isEmpty
     * treats null and "" alike.
     */
    public boolean isInfoEdited() {
        if (vat_info != null) {
            return !TextUtils.isEmpty(vat_info.bank_account) && !TextUtils.isEmpty(vat_info.company_name)
                    && !TextUtils.isEmpty(vat_info.deposit_bank) && !TextUtils.isEmpty(vat_info.registered_addr)
                    && !TextUtils.isEmpty(vat_info.registered_tel) && !TextUtils.isEmpty(vat_info.taxpayer_identity);
        }

        return false;
    }

    /**
     * invoice_type must not be null, since equals is called on it; any value other than NORMAL or
     * VAT gives an empty label.
     */
    public String invoiceTypeToChinese() {
        if (invoice_type.equals(NORMAL))
            return "普通发票";
        else if (invoice_type.equals(VAT))
            return "增值税发票";
        else
            return "";

    }

}
