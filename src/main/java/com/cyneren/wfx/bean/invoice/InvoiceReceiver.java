/*
 * Receiver for a mailed invoice, built from a saved HttpAddressBean and rendered either as two
 * display lines or as a debug string; it is Serializable so it can be passed along as one object.
 */
package com.cyneren.wfx.bean.invoice;

import com.cyneren.wfx.bean.address.HttpAddressBean;

import java.io.Serializable;

public class InvoiceReceiver implements Serializable {
    private static final long serialVersionUID = -7081093655167393674L;
    public String address;
    public String city;
    public String district;
    public String province;
    public String receiver_name;
    public String receiver_mobile;
    public String receiver_location;
    public String receiver_address;

    public InvoiceReceiver() {

    }

    /**
     * address must not be null. The suffixes 省, 市 and 区 are appended unconditionally, so province
     * A, city B, district C give "A省B市C区"; the raw parts are also kept separately.
     */
    public static InvoiceReceiver makeReceiverFromHttpAddress(HttpAddressBean address) {
        InvoiceReceiver receiver = new InvoiceReceiver();
        receiver.receiver_name = address.getName();
        receiver.receiver_mobile = address.getMobile();
        receiver.receiver_location = address.getProvince() + "省" + address.getCity() + "市" + address.getDistrict() + "区";
        receiver.receiver_address = address.getAddress1();
        receiver.district = address.getDistrict();
        receiver.province = address.getProvince();
        receiver.city = address.getCity();
        return receiver;
    }

    /**
     * Same two-line layout as InvoiceDetail.fetchAddressDetail; null fields print as null.
     */
    public String fetchAddressDetail() {
        return receiver_name + "   " + receiver_mobile + "\n" + receiver_location + receiver_address;
    }

    /**
     * Lists only the four receiver_* fields.
     */
    @Override
    public String toString() {
        return "InvoiceReceiver{" +
                "receiver_name='" + receiver_name + '\'' +
                ", receiver_mobile='" + receiver_mobile + '\'' +
                ", receiver_location='" + receiver_location + '\'' +
                ", receiver_address='" + receiver_address + '\'' +
                '}';
    }
}
