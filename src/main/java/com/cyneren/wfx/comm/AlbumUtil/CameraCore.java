/*
 * Builds intents for the system camera, the image picker and the crop activity, starts them for a
 * result, and turns the results into file paths delivered through a CameraResult callback. Each
 * public get... entry point stores its target uri in photoURL and launches with its own request
 * code. The host must forward onActivityResult to onResult, which switches on that code and either
 * reports a path or starts a crop under REQUEST_TAKE_CROP_CODE, whose result reads photoURL again.
 * Camera and storage permissions are requested through RxPermissions before launching or reading.
 * Separate MediaStore queries list a bucket's images, one row per bucket, or a total image count.
 */
package com.cyneren.wfx.comm.AlbumUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.shopex.comm.MLog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.album.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraCore {

    /**
     * These codes are what onResult switches on, so they must stay distinct from each other and
     * from the 2000 and 2001 codes handled in YLCameraCore.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE = 1001;
    public static final int REQUEST_TAKE_PICTRUE_CODE = 1002;
    public static final int REQUEST_TAKE_PHOTO_CROP_CODE = 1003;
    public static final int REQUEST_TAKE_PICTRUE_CROP_CODE = 1004;
    public static final int REQUEST_TAKE_CROP_CODE = 1005;//修剪头像
    public static final int REQUEST_TAKE_PHOTO_CROP_XY_CODE = 1006; // 按照设定的X Y 比例来

    protected Activity activity;
    /**
     * State shared between a launch and its result: every intent builder below overwrites it, and
     * the crop branches of onResult read it back, so one flow must finish before another starts on
     * the same instance.
     */
    private Uri photoURL;
    /**
     * Set only by getAlbumList, to the path of the last bucket row it reads; null until that runs.
     */
    public String mLastImagePath =null;

    protected CameraResult cameraResult;

    public CameraCore(CameraResult cameraResult, Activity activity) {
        this.cameraResult = cameraResult;
        this.activity = activity;
    }

    /**
     * Putting the uri in EXTRA_OUTPUT makes the camera write the full image to that location;
     * onResult later reads the path back from photoURL rather than from the result intent.
     */
    protected Intent  startTakePhoto(Uri uri) {

        this.photoURL = uri;
        Intent takeIntent = new Intent();
        takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //用于调用系统相机
        // 将图片存储在文件中
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return takeIntent;
    }


    /**
     * The uri is only remembered here and not put on the intent; the chosen image comes back as
     * the data of the result intent.
     */
    protected Intent startTakePicture(Uri uri) {

        this.photoURL = uri;
        Intent takeIntent = new Intent();
        takeIntent.setAction(Intent.ACTION_PICK);
        takeIntent.setType("image/*");//图片格式
        return takeIntent;
    }

    /**
     * Square crop: the aspect is fixed at 1:1 and the output is w by h, e.g. 400 by 400. With
     * return-data false the result is written to the output uri, which here is also the input uri,
     * so the crop replaces the source file when the crop app honours these extras.
     */
    protected Intent takeCropPicture(Uri uri, int w, int h) {

        this.photoURL = uri;
        Intent takePicture = new Intent("com.android.camera.action.CROP");
        takePicture.setDataAndType(uri, "image/*");
        takePicture.putExtra("crop", "true");
        takePicture.putExtra("aspectX", 1);
        takePicture.putExtra("aspectY", 1);
        takePicture.putExtra("outputX", w);
        takePicture.putExtra("outputY", h);
        takePicture.putExtra("scale", true);// 去除黑边
        takePicture.putExtra("scaleUpIfNeeded", true);//支持放大

        takePicture.putExtra("output", uri);
        takePicture.putExtra("return-data", false);
        takePicture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        takePicture.putExtra("noFaceDetection", true); // no face detection
        return takePicture;
    }

    /**
     * Same extras as the square variant, but with the caller's aspect ratio, e.g. aspectX 16 and
     * aspectY 9 with w 800 and h 450.
     */
    protected Intent takeCropPicture(Uri uri, int aspectX, int aspectY, int w, int h) {

        this.photoURL = uri;
        Intent takePicture = new Intent("com.android.camera.action.CROP");
        takePicture.setDataAndType(uri, "image/*");
        takePicture.putExtra("crop", "true");
        takePicture.putExtra("aspectX", aspectX);
        takePicture.putExtra("aspectY", aspectY);
        takePicture.putExtra("outputX", w);
        takePicture.putExtra("outputY", h);
        takePicture.putExtra("scale", true);// 去除黑边
        takePicture.putExtra("scaleUpIfNeeded", true);//支持放大

        takePicture.putExtra("output", uri);
        takePicture.putExtra("return-data", false);
        takePicture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        takePicture.putExtra("noFaceDetection", true); // no face detection
        return takePicture;
    }

    /**
     * obj may be a support Fragment, in which case the result is delivered to that fragment's
     * onActivityResult; anything else launches from the activity.
     */
    public void getPhotoFromCamera(Object obj, Uri uri) {
        takePhotoWithPermission(obj, uri, REQUEST_TAKE_PHOTO_CODE);
    }


    /**
     * If the camera permission is not yet held, an explanatory dialog is shown first, and the
     * camera starts only after the user confirms and the system grants the permission. Cancelling
     * or denying makes no CameraResult callback.
     */
    protected void takePhotoWithPermission(final Object obj, final Uri uri, final int code) {
        if(!Utils.checkPermission(activity,Manifest.permission.CAMERA)){
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("有量军团需要申请摄像头拍摄权限以便您扫一扫、上传照片，实现扫描二维码、识别商品、评价晒单、售后、发布分享等服务。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            RxPermissions.getInstance(activity)
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                if (obj != null && obj instanceof Fragment) {
                                                    ((Fragment) obj).startActivityForResult(startTakePhoto(uri), code);
                                                }else{
                                                    activity.startActivityForResult(startTakePhoto(uri), code);
                                                }
                                            }
                                        }
                                    });

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            dialog.show();
            // The launch for this case happens inside the grant callback above, so returning here
            // keeps the camera from starting before permission is granted.
            return;
        }

        if (obj != null && obj instanceof Fragment) {
            ((Fragment) obj).startActivityForResult(startTakePhoto(uri), code);
        } else {
            activity.startActivityForResult(startTakePhoto(uri), code);
        }
    }

    /**
     * Always launched from the activity, so the activity must forward the result; the square crop
     * at REQUEST_WIDTH by REQUEST_HEIGHT follows in onResult.
     */
    public void getPhotoFromCameraCrop(Uri uri) {
        takePhotoWithPermission(null, uri, REQUEST_TAKE_PHOTO_CROP_CODE);
    }

    /**
     * Crop settings kept between getPhotoFromCameraCropXY and the REQUEST_TAKE_PHOTO_CROP_XY_CODE
     * branch of onResult, which reads them after the camera returns.
     */
    private int aspectX;
    private int aspectY;
    private int with, height;

    public void getPhotoFromCameraCropXY(Uri uri, int aspectX, int aspectY, int with,int height) {

        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.with = with;
        this.height=height;

        takePhotoWithPermission(null, uri, REQUEST_TAKE_PHOTO_CROP_XY_CODE);
    }

    public void getPhotoFromAlbum(Uri uri) {
        startAlbum(uri, REQUEST_TAKE_PICTRUE_CODE);
    }

    public void getPhotoFromAlbumCrop(Uri uri) {
        startAlbum(uri, REQUEST_TAKE_PICTRUE_CROP_CODE);
    }


    /**
     * Album picks always launch from the activity and only after READ_EXTERNAL_STORAGE is granted;
     * a denial ends the flow with no callback.
     */
    private void startAlbum(final Uri uri, final int code) {

        RxPermissions.getInstance(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            activity.startActivityForResult(startTakePicture(uri), code);
                        }
                    }
                });
    }

    /**
     * Any resultCode other than RESULT_OK, such as the user cancelling, is ignored with no
     * callback. Codes the switch does not list pass through untouched, so a subclass can handle
     * them after calling this.
     */
    public void onResult(int requestCode, int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_TAKE_PHOTO_CODE:
                    // photoURL still holds the file uri given to the camera; its path passes
                    // through processCameraPhoto, so subclasses can change what onSuccess
                    // receives.
                    if (photoURL != null && !TextUtils.isEmpty(photoURL.getPath())) {
                        cameraResult.onSuccess(processCameraPhoto(photoURL.getPath()));

                    } else {
                        cameraResult.onFail("获取拍照图片失败");
                    }

                    break;

                case REQUEST_TAKE_PICTRUE_CODE:

                    // The picked content uri is resolved to a file path only once storage
                    // permission is granted.
                    RxPermissions.getInstance(activity)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if(aBoolean){
                                        onTakeSystemAlbum(intent);
                                    }
                                }
                            });

                    break;

                // Crops the captured file in place at 400 by 400. Uri.fromFile rebuilds a file uri
                // from the stored path, and takeCropPicture stores it back into photoURL, so the
                // REQUEST_TAKE_CROP_CODE branch later reports this same file.
                case REQUEST_TAKE_PHOTO_CROP_CODE:{

                    RxPermissions.getInstance(activity)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if(aBoolean){
                                        activity.startActivityForResult(takeCropPicture(Uri.fromFile(new File(photoURL.getPath())),
                                                REQUEST_WIDTH, REQUEST_HEIGHT), REQUEST_TAKE_CROP_CODE);
                                    }
                                }
                            });

                }
                    break;

                // Same chain as above, but with the aspect ratio and output size that
                // getPhotoFromCameraCropXY stored in the fields.
                case REQUEST_TAKE_PHOTO_CROP_XY_CODE:

                    RxPermissions.getInstance(activity)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if(aBoolean){
                                        activity.startActivityForResult(takeCropPicture(Uri.fromFile(new File(photoURL.getPath())),
                                                aspectX, aspectY, with, height), REQUEST_TAKE_CROP_CODE);
                                    }
                                }
                            });


                    break;

                // Final step of every crop flow, including the one YLCameraCore starts for code
                // 2001; photoURL was set by whichever step launched the crop.
                case REQUEST_TAKE_CROP_CODE:{


                    RxPermissions.getInstance(activity)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {

                                    // photoURL now holds the crop's output uri, so this reports
                                    // where the crop was written.
                                    String result = getPicFromUri(photoURL, activity);
                                    cameraResult.onSuccess(result);

                                }
                            });

                    break;
                }

                // No permission request here, because onTakeSystemAlbumCrop requests storage
                // permission itself.
                case REQUEST_TAKE_PICTRUE_CROP_CODE:
                    onTakeSystemAlbumCrop(intent);
                    break;
            }
        }
    }

    /**
     * Starts a square crop of the picked image at REQUEST_WIDTH by REQUEST_HEIGHT, once storage
     * permission is granted, under REQUEST_TAKE_CROP_CODE.
     */
    protected void onTakeSystemAlbumCrop(final Intent intent) {
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){
                            // The picked image is the crop input; the crop is written to the uri
                            // given to getPhotoFromAlbumCrop, or to a new temp file when none was given.
                            final Uri output = photoURL != null ? photoURL
                                    : Uri.fromFile(DataSource.getWfxTmpFile(System.currentTimeMillis() + ".jpg"));
                            // takeCropPicture sets both the output extra and photoURL to the
                            // picked image's uri; the next two lines replace them with the chosen
                            // output, so the result lands there and the final crop branch reports
                            // that location.
                            Intent crop = takeCropPicture(intent.getData(), REQUEST_WIDTH, REQUEST_HEIGHT);
                            crop.putExtra("output", output);
                            photoURL = output;
                            activity.startActivityForResult(crop, REQUEST_TAKE_CROP_CODE);

                        }
                    }
                });
    }


    /**
     * Resolves the picked content uri to a file path through the DATA column of its first row. A
     * null cursor, a missing column or an empty result leaves imagePath empty, and that ends in
     * onFail.
     */
    protected void onTakeSystemAlbum(Intent intent) {
        photoURL = intent.getData();
        String[] proj ={MediaStore.Images.Media.DATA};
        //通过ContentProvider拿到的图片
        Cursor cursor = activity.getContentResolver().query(photoURL, proj, null, null, null);
        String imagePath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        if (!TextUtils.isEmpty(imagePath)) {
            cameraResult.onSuccess(imagePath);
        } else {
            cameraResult.onFail("文件没找到");
        }
    }

    /**
     * onSuccess receives one path, onFail a message, and onGetListSuccess a list of paths, which
     * in the code shown only YLCameraCore delivers. Several calls are made from inside
     * RxPermissions subscriptions rather than directly from onResult.
     */
    public interface CameraResult {
        void onGetListSuccess(List<String> filePaths);

        void onSuccess(String filePath);

        void onFail(String msg);
    }


    /**
     * 功能：根据Uri获取图片的绝对路径
     *
     * @param uri     获取到的图片的Uri
     * @param context 该图片所在的上下文
     * @return 若获取到了图片的绝对路径，则返回该绝对路径；否则返回Uri的路径
     */
    public static String getPicFromUri(Uri uri, Context context) {

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            return actualimagecursor.getString(actual_image_column_index);
        } catch (Exception e) {
            return uri.getPath();
        }
    }


    /**
     * Output size of the square crops started from onResult and onTakeSystemAlbumCrop.
     */
    public static final int REQUEST_HEIGHT = 400;
    public static final int REQUEST_WIDTH = 400;


    /**
     * Lists the images of one bucket, or of every bucket when bucketId is 0. The query runs on the
     * io scheduler and the list is delivered to action on the main thread. The returned
     * Subscription can be unsubscribed to drop delivery.
     */
    public Subscription getAlbumData(final Context context, final long bucketId, String order, Action1<List<AlbumItem>> action) {

        String[] columns =
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};

        final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // For example, order "asc" gives "date_modified asc ", while a null or empty order gives
        // newest first with "date_modified desc".
        order = !TextUtils.isEmpty(order) ? MediaStore.Images.Media.DATE_MODIFIED + " " + order + " " : MediaStore.Images.Media.DATE_MODIFIED + " desc";

        boolean hasFilter = false;

        if (bucketId != 0) {
            hasFilter = true;
        }

        // The id is concatenated as a number, e.g. bucketId 12345 gives the selection
        // "bucket_id=12345" with no selection arguments.
        String finalFilter = hasFilter ? MediaStore.Images.Media.BUCKET_ID + "=" + String.valueOf(bucketId) : null;
        String finalOrder = order;

        String[] finalColumns = columns;

        return RxPermissions.getInstance(context)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .flatMap(new Func1<Boolean, Observable<Cursor>>() {

                    @Override
                    public Observable<Cursor> call(Boolean aBoolean) {
                        // When storage permission is denied no query runs, and a null cursor is
                        // passed on to the map step.
                        return Observable.just(aBoolean
                                ? context.getContentResolver().query(imageUri, finalColumns, finalFilter, null, finalOrder)
                                : null);
                    }
                })
                .map(new Func1<Cursor, List<AlbumItem>>() {
                    @Override
                    public List<AlbumItem> call(Cursor data) {

                        List<AlbumItem> list = new ArrayList<AlbumItem>();

                        // Returning null rather than an empty list lets action tell a denied
                        // permission apart from an empty bucket, which yields an empty list.
                        if (data == null) {
                            return null;
                        }
                        MLog.e("ListingImages", " query count=" + data.getCount());
                        String date;
                        String path;
                        String bucketName;
                        // Column indexes are looked up once; each row becomes one AlbumItem, in
                        // the query's sort order.
                        if (data.moveToFirst()) {
                            int bucketNameColumn = data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                            int dateColumn = data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                            int dataColumn = data.getColumnIndex(MediaStore.Images.Media.DATA);
                            do {
                                bucketName = data.getString(bucketNameColumn);
                                // DATE_TAKEN is read as a string, so the item keeps its text form,
                                // milliseconds since the epoch, rather than a number.
                                date = data.getString(dateColumn);
                                path = data.getString(dataColumn);
                                AlbumItem item = new AlbumItem();
                                item.mBucketName = bucketName;
                                item.mImagePath = path;
                                item.date = date;
                                list.add(item);
                            }
                            while (data.moveToNext());
                        }
                        data.close();
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);


    }

    //公用方法 根据Activity 来获取相册数据

    public List<AlbumItem> getAlbumList(Activity activity) {

        //按相册分组查询，每个相册取一张图片的路径、相册的ID和名称及图片数量

        List<AlbumItem> albumList = new ArrayList<AlbumItem>();
        // Runs synchronously on the calling thread and makes no permission request, so the caller
        // must already hold storage permission.
        ContentResolver cr = activity.getContentResolver();
        // The COUNT(1) AS count column gives the number of images in each group built by the
        // selection below.
        String[] columns = {BaseColumns._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "COUNT(1) AS count"};
        //查询数据表   picStore    查询图片uri
        Uri picStore = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The selection closes the parenthesis the provider wraps around WHERE and reopens one
        // after GROUP BY, giving WHERE (0==0) GROUP BY (bucket_id), so each bucket yields one row.
        // SQLite picks which image's id and path stand for that bucket.
        Cursor cursor = cr.query(picStore, columns, "0==0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        // A null cursor gives an empty list, the same as a store with no images.
        if (cursor == null) {
            return albumList;
        }
        if (cursor.moveToFirst()) {
            int indexId = cursor.getColumnIndex(BaseColumns._ID);
            int indexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int indexBuckedId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int indexBuckedName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int indexCount = cursor.getColumnIndex("count");
            do {

                int id = cursor.getInt(indexId);

                String path = cursor.getString(indexPath);

                long bucketId = cursor.getLong(indexBuckedId);
                String bucketName = cursor.getString(indexBuckedName);
                int count = cursor.getInt(indexCount);
                AlbumItem helper = new AlbumItem();
                helper.setId(id);
                // Overwritten on each row, so after the loop it holds the path taken from the last
                // bucket row.
                mLastImagePath = path;

                helper.mImagePath = path;
                helper.mBucketId = bucketId;
                helper.mBucketName = bucketName;
                helper.mCount = count;
                albumList.add(helper);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return albumList;
    }

    /**
     * True only when the activity currently holds the permission; no request is made.
     */
    private boolean checkPermission(String permission) {
         return ContextCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Reads the single COUNT row over all external images. Any exception, for example when storage
     * permission is missing, is swallowed and the count stays 0.
     */
    public int getCount(Activity activity) {

        int count = 0;

        try {
            ContentResolver cr = activity.getContentResolver();
            String[] columns = {"COUNT(1) AS count"};
            //查询数据表   picStore    查询图片uri
            Uri picStore = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor = cr.query(picStore, columns, null, null, null);

            if (cursor.moveToFirst()) {
                int indexCount = cursor.getColumnIndex("count");

                do {

                    count = cursor.getInt(indexCount);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }

        return count;
    }

    /**
     * Base hook returning the path unchanged; YLCameraCore overrides it to pass the photo through
     * GalleryHelper.
     */
    protected String processCameraPhoto(String filePath) {
        return filePath;
    }


}
