// Stand-in for the maker's com.shopex.httpbean library (not available): the head of an own-API reply.
package com.shopex.httpbean;

public class ApiHeaderBean {

    public String status;
    public String code;
    public String msg;

    public boolean responseSuccess() {
        return "success".equals(status);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
