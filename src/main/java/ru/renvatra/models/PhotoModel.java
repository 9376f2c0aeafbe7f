/*
 * Serializable holder for one photo: its source string, whether it is the current photo, a claim
 * flag, an image id and a photo secret, each with a plain getter and setter.
 */
package ru.renvatra.models;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so two instances with identical fields still compare by identity.
 */
public class PhotoModel implements Serializable {
    private String src;
    private boolean current;
    private boolean claim;
    private String imageId;
    private String photoSecret;

    /**
     * The short form leaves claim false and imageId and photoSecret null; PhotosListModel builds
     * its photos this way.
     */
    public PhotoModel(String src, boolean current) {
        this.src = src;
        this.current = current;
    }

    public PhotoModel(String src, boolean current, boolean claim, String imageId, String photoSecret) {
        this.src = src;
        this.current = current;
        this.claim = claim;
        this.imageId = imageId;
        this.photoSecret = photoSecret;
    }

    @Override
    public String toString() {
        return "PhotoModel{" +
                "src='" + src + '\'' +
                ", current=" + current +
                ", claim=" + claim +
                ", imageId='" + imageId + '\'' +
                ", photoSecret='" + photoSecret + '\'' +
                '}';
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPhotoSecret() {
        return photoSecret;
    }

    public void setPhotoSecret(String photoSecret) {
        this.photoSecret = photoSecret;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isClaim() {
        return claim;
    }

    public void setClaim(boolean claim) {
        this.claim = claim;
    }
}
