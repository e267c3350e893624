/*
 * Holds the address fields sent for one person, keyed by passport_id instead of an address id or
 * customer id. Unlike Address_arrEntity, it has no default flag. Its setters store values without
 * checks.
 */
package com.cyneren.wfx.bean.address;

public class HttpAddressBean {
    public String passport_id;
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address1;
    public String zipcode;
    public String zip_code_path;

    /**
     * passport_id has a setter but no getter; read the field directly.
     */
    public void setPassport_id(String passport_id) {
        this.passport_id = passport_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * zipcode likewise has only a setter.
     */
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getZip_code_path() {
        return zip_code_path;
    }

    public void setZip_code_path(String zip_code_path) {
        this.zip_code_path = zip_code_path;
    }
}
