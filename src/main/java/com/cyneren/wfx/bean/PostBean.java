/*
 * Holds one feed entry from a server list: the list_type tag, the post body, and optional
 * recommendation, publisher and group blocks, with nested serializable types for cards, images and
 * people. The only derived value is the post's relative time, which fetchDateFormatted computes
 * once from the seconds timestamp and caches on the nested Posts object so later calls reuse it.
 */
package com.cyneren.wfx.bean;

import android.text.TextUtils;

import com.cyneren.wfx.comm.Utils;

import java.io.Serializable;
import java.util.List;

public class PostBean implements Serializable {
    private static final long serialVersionUID = 2770979493323639270L;
    /**
     * Known values for list_type, which tags what kind of feed entry this object holds.
     */
    public final static String REC_POSTS = "rec_posts";//推广动态
    public final static String POSTS = "posts";//店铺动态
    public final static String SUPPLIER_POSTS = "supplier_posts";
    public final static String REC_TEAM = "rec_team";
    public final static String REC_SUPPLIER_POSTS = "rec_supplier_posts";
    public final static String REC_AD = "rec_ad";
    /**
     * Known values for Card.type.
     */
    public final static String CARD_TYPE_GOODS = "goods";
    public final static String CARD_TYPE_OTHER = "other";
    public String list_type;
    public Posts posts;
    public RecInfo rec_info;//卖家动态特有字段
    public PersonInfo publisher;//推广动态特有字段
    public PersonInfo group;//创建者 圈子的data>posts_list>Posts>group 需要解析
    public int is_liked;

    /**
     * Volatile so a write on one thread is seen by reads on another; this is client-side state,
     * yet it is still serialized because it is not transient.
     */
    private volatile boolean hasSavedPicWord;

    public boolean isHasSavedPicWord() {
        return hasSavedPicWord;
    }

    public void setHasSavedPicWord(boolean hasSavedPicWord) {
        this.hasSavedPicWord = hasSavedPicWord;
    }

    public static class Card implements Serializable {
        private static final long serialVersionUID = -7982159710147931597L;

        public String type;
        public String img;
        public String desc;
        public String title;
        public String subtitle;
        public String click_url;
        public String click_url1;
    }

    public static class Posts implements Serializable {
        private static final long serialVersionUID = -6017203997353218584L;
        /**
         * Value of type that marks a post as material.
         */
        public final static int POST_TYPE_MATERIAL = 3;//素材

        public String title;
        public String content;
        /**
         * Seconds since the epoch as sent by the server; fetchDateFormatted scales it to
         * milliseconds.
         */
        public long created_at;
        public String id;
        public int type;
        public String passport_id;
        public String b_id;
        public int liked_num;
        public String short_url;
        public String liked_num_str;
        public int comment_num;
        public List<PostImage> images;
        public int views;
        public String views_str;
        public String orign_url;
        public int is_top;//是否置顶
        public int is_essence;//是否加精
        public int is_visible;//是否可见
        public int is_feed;//是否推送到订阅者
        public PostImage front_cover;
        public Card card;
        public String team_id;//帖子圈子创建者或管理员可更改是否推送
        public int click_views;
        public String click_url;
        public String click_url1;

        /**
         * Cache filled by fetchDateFormatted; null or empty means it has not been computed yet.
         */
        public String createdAtFormatted;
    }

    public static class PostImage implements Serializable {
        private static final long serialVersionUID = 5790523643825742062L;

        public String url;
        public String h;
        public String w;
        public int finalH;
        public int finalW;
    }

    public static class PersonInfo implements Serializable {
        private static final long serialVersionUID = -67628603403548361L;

        public String id;
        public String name;
        public String avatar;
        public String click_url;
        public String click_url1;
    }

    public static class RecInfo implements Serializable {
        private static final long serialVersionUID = -9164616900653424756L;

        public String title;
        public String recommend_id;
        public String icon;
        public String rec_type;
        public String enable_like;
    }

    /**
     * Builds the relative time text with Utils.getRelayTime only on the first call and returns the
     * cached string afterwards; posts must be non-null or this throws NullPointerException.
     */
    public String fetchDateFormatted() {
        if (TextUtils.isEmpty(posts.createdAtFormatted)) {
            // created_at is a long, so the product is long and does not overflow: 1,600,000,000
            // seconds becomes 1,600,000,000,000 milliseconds.
            long timeStamp = posts.created_at * 1000;// 服务器的检索，是以秒为单位，而java以毫秒为单位(毫秒=秒*1000)
            posts.createdAtFormatted = Utils.getRelayTime(timeStamp);
        }
        return posts.createdAtFormatted;
    }

}
