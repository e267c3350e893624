// Stand-in for the maker's com.shopex.comm library (not available): the token reply {"access_token": .., "data": {"id": ..}}.
package com.shopex.comm;

public class OAuth {

    public String access_token;
    public Data data;

    public String getAccess_token() {
        return access_token;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String id;

        public String getId() {
            return id;
        }
    }
}
