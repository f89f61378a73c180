/*
 * Holds an image resource id, a name, a description and a link for one listed app, each readable
 * and replaceable through its getter and setter.
 */
package com.dorraro.saver.fast.status.downloader.model;

public class AppsModel {
    int imageId;
    String appname, appdescription, appLink;

    /**
     * Stores all four values as given, with no checks, so null strings are accepted.
     */
    public AppsModel(int imageId, String appname, String appdescription, String appLink) {
        this.imageId = imageId;
        this.appname = appname;
        this.appdescription = appdescription;
        this.appLink = appLink;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppdescription() {
        return appdescription;
    }

    public void setAppdescription(String appdescription) {
        this.appdescription = appdescription;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
