/*
 * Describes one status file by type, path and name; being Serializable lets StatusDetailsFragment
 * put it into its fragment arguments.
 */
package com.dorraro.saver.fast.status.downloader.model;

import java.io.Serializable;

public class StatusModel implements Serializable {

    /**
     * StatusFragment sets this to Utility.FILE_TYPE_IMAGE or FILE_TYPE_VIDEO from the guessed type
     * of the file name.
     */
    public int fileType;
    public String filePath;
    public String fileName;
    /**
     * Set to true by StatusFragment's background refresh and left out of toString.
     */
    public boolean isDownloaded = false;

    public StatusModel(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "StatusModel{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
