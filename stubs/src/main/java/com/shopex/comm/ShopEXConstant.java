// Stand-in for the maker's com.shopex.comm library (not available): build flavour, server environment and WeChat ids.
package com.shopex.comm;

public class ShopEXConstant {

    public enum DEV_ENVIRONMENTAL {DEBUG, STAGE, PRODUCT}

    /** yl is the YL platform; the others are the enterprise builds. */
    public enum ENTERPRISE_TYPE {yl, enterprise, mengmeng, ztbest, bainiang}

    /** Chosen at start-up by the system property wfx.flavour (default yl). */
    public static ENTERPRISE_TYPE ENTERPRISE_TYPE_VAR = ENTERPRISE_TYPE.valueOf(System.getProperty("wfx.flavour", "yl"));

    /** Shows the environment switch on the login screen. */
    public static boolean IS_DYNAMIC_ENVIRONMENTAL = true;

    private static DEV_ENVIRONMENTAL environmental = DEV_ENVIRONMENTAL.PRODUCT;

    private static final Mode DEBUG_MODE = new Mode("openapi.sandbox.shopnet.example", "example-sandbox-client-secret");
    private static final Mode STAGE_MODE = new Mode("openapi.stage.shopnet.example", "example-stage-client-secret");
    private static final Mode PRODUCT_MODE = new Mode("openapi.shopnet.example", "example-client-secret");

    /** API host of one environment. */
    public static class Mode {
        public final String url;
        private final String client_secret;

        Mode(String url, String client_secret) {
            this.url = url;
            this.client_secret = client_secret;
        }

        public String getClient_secret() {
            return client_secret;
        }
    }

    public static DEV_ENVIRONMENTAL getEnvironmental() {
        return environmental;
    }

    public static void setEnvironmental(DEV_ENVIRONMENTAL env) {
        environmental = env;
    }

    public static Mode getMode() {
        switch (environmental) {
            case DEBUG:
                return DEBUG_MODE;
            case STAGE:
                return STAGE_MODE;
            default:
                return PRODUCT_MODE;
        }
    }

    public static boolean isYLPlatform() {
        return ENTERPRISE_TYPE_VAR == ENTERPRISE_TYPE.yl;
    }

    /** mf = true: the "MF" share app; false: the app used for pay, login and share. */
    public static String getWEIXIN_APPID(boolean mf) {
        return mf ? "wx0example0mf0appid" : "wx0example0appid";
    }

    public static String getWEIXIN_SECRET(boolean mf) {
        return mf ? "example-mf-wechat-secret" : "example-wechat-secret";
    }
}
