/*
 * Extends CameraCore with two more request codes and with post-processing of camera photos.
 * onResult first lets the base class handle its own codes. Code 2000 passes the FILE_LIST path
 * list from the result to onGetListSuccess. Code 2001 copies the first listed file to a temp file,
 * exposes it through a FileProvider uri and starts a crop with the aspect and size carried in the
 * result extras; the base class then handles that crop's result.
 */
package com.cyneren.wfx.comm.AlbumUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.rongcloud.FileModelController;

import java.io.File;
import java.util.ArrayList;

public class YLCameraCore extends CameraCore {


    public YLCameraCore(CameraResult cameraResult, Activity activity) {
        super(cameraResult, activity);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2000: {
                    ArrayList<String> filePathList = data.getStringArrayListExtra("FILE_LIST");
                    cameraResult.onGetListSuccess(filePathList);
                }
                break;
                case 2001: {

                    ArrayList<String> filePathList = data.getStringArrayListExtra("FILE_LIST");
                    // Missing extras default to a 1:1 aspect at 400 by 400, the same as the base
                    // square crop.
                    int aspectX=data.getIntExtra("aspectX",1);
                    int aspectY= data.getIntExtra("aspectY",1);
                    int outputX= data.getIntExtra("outputX",400);
                    int outputY=data.getIntExtra("outputY",400);

                    // copyFile strips this prefix again, so the copy reads the plain path from the
                    // list.
                    String filePath = "file://"+filePathList.get(0);

                    String outputFilePath=copyFile(filePath); // 拷贝到我们自己的路径下面 根据设备的不同 路径不允许
                    File cropFile=null;
                    if(!TextUtils.isEmpty(outputFilePath)) {
                         cropFile = new File(outputFilePath);
                    }
                    // A failed copy ends the flow with no CameraResult callback.
                    if (cropFile == null) break;

                    // The authority must match a FileProvider declared in the app manifest, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(activity, "com.camera.fileProvider", cropFile);

                    activity.startActivityForResult(takeCropPicture(uri,aspectX,aspectY,outputX, outputY), REQUEST_TAKE_CROP_CODE);

                } break;
            }
        }
    }

    @Override
    protected String processCameraPhoto(String filePath) {


        // Whatever GalleryHelper returns for the taken photo becomes the path passed to onSuccess.
        return GalleryHelper.onTakePhotoResult(activity, filePath);

    }

    private String copyFile(String fileUri) {
        String sourcePath = fileUri.replace("file://", "");

        String fileName=System.currentTimeMillis()+".jpg";
        File  copyFile =DataSource.getWfxTmpFile(fileName);
        String path=copyFile.getPath();

        if(FileModelController.copyFile( sourcePath,  path)){
            return path;
        }else
            return "";
    }



}
