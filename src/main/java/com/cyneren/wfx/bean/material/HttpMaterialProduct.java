/*
 * Holds goodscat_list, a list of entries that each carry a title, a picture and an ActionBean made
 * of action_type and action_param. The nested classes give a getter for each of their fields,
 * while goodscat_list itself is read as a public field.
 */
package com.cyneren.wfx.bean.material;

import java.util.List;

public class HttpMaterialProduct {
    public List<GoodscatListBean> goodscat_list;

    public static class GoodscatListBean {
        public String title;
        public String pic;
        public ActionBean action;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public ActionBean getAction() {
            return action;
        }

        public static class ActionBean {
            public String action_type;
            public String action_param;

            public String getAction_type() {
                return action_type;
            }

            public String getAction_param() {
                return action_param;
            }
        }
    }
}
