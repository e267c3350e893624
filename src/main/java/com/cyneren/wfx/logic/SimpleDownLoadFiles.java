package com.cyneren.wfx.logic;

import java.io.File;
import java.util.List;

/**
 * Receives the result of DownLoadFilesLogic.downLoadFiles on the main thread: the files that were
 * downloaded, in the order of the urls (failed ones left out).
 */
public class SimpleDownLoadFiles {

    public void downLoadFileFinished(List<File> files) {
    }
}
