/*
 * Describes one saved file by type, path and name, and can be stored in a Bundle because it is
 * Serializable.
 */
package com.dorraro.saver.fast.status.downloader.model;

import java.io.Serializable;

public class SavedModel implements Serializable {

    public int fileType;
    public String filePath;
    public String fileName;
    /**
     * Starts false, is not set by the constructor, and is left out of toString.
     */
    public boolean isDownloaded = false;

    public SavedModel(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "SavedModel{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
