/*
 * Builds address, customer, freight and address-parsing requests and hands each to
 * BaseRequestController's get or post with its request code. URLs are ServerUrl templates whose
 * ${shop_id}, ${customer_id}, ${p_id} and ${addr_id} placeholders are filled by plain string
 * replacement in the private URL helpers. Update, delete and set-default on one address post to
 * the same address URL and differ only in the action field. Beans are flattened into form fields
 * by fields, which sends strings as they are and other values as JSON.
 */
package com.cyneren.wfx.http.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.address.HttpAddressBean;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.bean.member.HttpMemberBean;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the user's passport and of the shop's customers, the customers themselves, the
 * freight of a trade to an address, and parsing a pasted address.
 */
public class CustomerRequestController extends BaseRequestController {

    /**
     * Request codes, one per kind of call, passed along with each request.
     */
    public static final int CREATE_CUSTOMER = 2004;
    public static final int CREATE_CUSTOMER_ADDRESS = 2006;
    public static final int CUSTOMER_DETAIL = 2007;
    public static final int ADDRESS_LIST = 2100;
    public static final int TRADE_SHIP = 2103;
    public static final int DELETE_CUSTOMER_ADDRESS = 2105;
    public static final int UPDATE_CUSTOMER_ADDRESS = 2106;
    public static final int CUSTOMER_DEFAULT_ADDRESS = 2107;
    public static final int PASSPORT_DEFAULT_ADDRESS = 2108;
    public static final int DELETE_PASSPORT_ADDRESS = 2109;
    public static final int CREATE_PASSPORT_ADDRESS = 2110;
    public static final int UPDATE_PASSPORT_ADDRESS = 2111;
    public static final int UPDATE_CUSTOMER_INFO = 2116;
    public static final int PARSE_ADDRESS = 2137;

    public CustomerRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** Answers {name, mobile, address, area: {text, zip_code}}. */
    public void APIParseAddress(String text) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        post(PARSE_ADDRESS, ServerUrl.PARSE_ADDRESS, params);
    }

    /**
     * The passport's address list is a GET on the same URL that sendRequestCreatePassportAddress
     * posts to.
     */
    public void getAddressList(String passportId) {
        get(ADDRESS_LIST, passportAddresses(passportId), new HashMap<String, String>());
    }

    /** Answers {postage: [{trade_id, postage_items}]} for each child trade. */
    public void getTradeDetailShip(String tradeId, Address_arrEntity address) {
        Map<String, String> params = new HashMap<>();
        params.put("trade_id", tradeId);
        // The whole address goes as one JSON string parameter, not as separate fields.
        params.put("address", JSON.toJSONString(address));
        get(TRADE_SHIP, ServerUrl.CUSTOMER.GET_TRADE_SHIP, params);
    }

    public void sendGetRequestGetDetail(String shopId, String customerId) {
        get(CUSTOMER_DETAIL, customer(shopId, customerId), new HashMap<String, String>());
    }

    /** Answers {customer_id}. */
    public void sendReqeustCreateCustomer(String shopId, HttpMemberBean member) {
        // Only ${shop_id} is filled; the new customer's data comes from the member bean's fields.
        post(CREATE_CUSTOMER, ServerUrl.CUSTOMER.SHOP_CUSTOMER.replace("${shop_id}", shopId), fields(member));
    }

    public void sendRequestCreateCustomerAddress(String shopId, String customerId, HttpAddressBean address) {
        post(CREATE_CUSTOMER_ADDRESS, ServerUrl.CUSTOMER.CREATE_ADDRESS.replace("${shop_id}", shopId).replace("${customer_id}", customerId), fields(address));
    }

    /** Answers the new address id. */
    public void sendRequestCreatePassportAddress(String passportId, HttpAddressBean address) {
        post(CREATE_PASSPORT_ADDRESS, passportAddresses(passportId), fields(address));
    }

    public void sendRequestUpdateAddress(String shopId, String customerId, String addrId, HttpAddressBean address) {
        Map<String, String> params = fields(address);
        // action=update is added on top of the address fields, on the URL that delete and default
        // also use.
        params.put("action", "update");
        post(UPDATE_CUSTOMER_ADDRESS, customerAddress(shopId, customerId, addrId), params);
    }

    public void sendRequestUpdatePassportAddress(String passportId, String addrId, HttpAddressBean address) {
        Map<String, String> params = fields(address);
        params.put("action", "update");
        post(UPDATE_PASSPORT_ADDRESS, passportAddress(passportId, addrId), params);
    }

    public void sendRequestDeleteShopAddress(String shopId, String customerId, String addrId) {
        post(DELETE_CUSTOMER_ADDRESS, customerAddress(shopId, customerId, addrId), action("delete"));
    }

    public void sendRequestDeleteCustomerAddress(String passportId, String addrId) {
        post(DELETE_PASSPORT_ADDRESS, passportAddress(passportId, addrId), action("delete"));
    }

    public void setShopDefaultAddress(String shopId, String customerId, String addrId) {
        post(CUSTOMER_DEFAULT_ADDRESS, customerAddress(shopId, customerId, addrId), action("default"));
    }

    public void setCustomerDefaultAddress(String passportId, String addrId) {
        post(PASSPORT_DEFAULT_ADDRESS, passportAddress(passportId, addrId), action("default"));
    }

    public void sendRequestUpdateCustomerInfo(String shopId, String customerId, MemberBean member) {
        Map<String, String> params = new HashMap<>();
        params.put("truename", member.truename);
        params.put("nickname", member.nickname);
        params.put("mobile", member.mobile);
        params.put("note", member.note);
        post(UPDATE_CUSTOMER_INFO, customer(shopId, customerId), params);
    }

    private static String passportAddresses(String passportId) {
        return ServerUrl.CUSTOMER.GET_ADDRESS_List.replace("${p_id}", passportId);
    }

    private static String passportAddress(String passportId, String addrId) {
        return ServerUrl.CUSTOMER.POST_UPDATE_PASSPORT_ADDRESS.replace("${p_id}", passportId).replace("${addr_id}", addrId);
    }

    /**
     * This URL also serves the customer detail GET and the customer info update POST.
     */
    private static String customer(String shopId, String customerId) {
        return ServerUrl.CUSTOMER.GET_ADDRESS_DETAIl.replace("${shop_id}", shopId).replace("${customer_id}", customerId);
    }

    private static String customerAddress(String shopId, String customerId, String addrId) {
        return ServerUrl.CUSTOMER.DELETE_ADDRESS.replace("${shop_id}", shopId).replace("${customer_id}", customerId).replace("${addr_id}", addrId);
    }

    /**
     * A body holding only the action, such as {action=delete}.
     */
    private static Map<String, String> action(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        return params;
    }

    /** A bean's fields as form fields; lists and objects go as JSON. */
    private static Map<String, String> fields(Object bean) {
        Map<String, String> params = new HashMap<>();
        // The bean must serialize to a JSON object, not an array or a plain value, or the cast
        // throws.
        for (Map.Entry<String, Object> field : ((JSONObject) JSON.toJSON(bean)).entrySet()) {
            Object value = field.getValue();
            // Strings pass as they are; a number 3 becomes "3", and lists and nested objects
            // become JSON text.
            params.put(field.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        return params;
    }
}
