/*
 * Plain holder for an album entry's id, date, bucket id and name, count and image path.
 */
package com.cyneren.wfx.module.view.album;

public class AlbumItem {
    public int id;
    public String date;
    public long mBucketId;
    public String mBucketName;
    public int mCount;
    public String mImagePath;

    public void setId(int id) {
        this.id = id;
    }
}
