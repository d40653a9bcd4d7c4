/*
 * Describes one picked image or file: a display type and name, size and sn strings, an optional
 * Bitmap or icon resource, a local URI and tempImageUri, a selection flag, a mark and an optional
 * Base64 string. Selection, mark, URI and Base64 are private with accessors, and the rest are
 * public fields.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageBean implements Serializable {
    /**
     * 文件属性
     */
    public String id;
    /**
     * Defaults to img whichever constructor is used.
     */
    public String type = "img";

    public String fileName;
    public String fileSize;
    public String fileSn;

    public Bitmap bitmap;
    public int fileIconRes;

    /**
     * 是否在执行当前操作
     */
    public boolean currentNow;

    /**
     * 本地图片链接
     */
    private String imageUri;
    public String tempImageUri;
    /**
     * 是否需要确认
     */
    private boolean isSelected;
    /**
     * 标记
     */
    private String mark;
    public boolean iscopy = false;

    private String base64Str;


    public ImageBean() {
    }

    /**
     * Leaves base64Str null. Use the four-argument form or setBase64Str when the encoded data is
     * needed.
     */
    public ImageBean(String imageUri, boolean isSelected, String mark) {
        this.imageUri = imageUri;
        this.isSelected = isSelected;
        this.mark = mark;
    }

    public ImageBean(String imageUri, boolean isSelected, String mark, String base64Str) {
        super();
        this.imageUri = imageUri;
        this.isSelected = isSelected;
        this.mark = mark;
        this.base64Str = base64Str;
    }

    /**
     * Prints only imageUri, isSelected and mark, so the Base64 string and the bitmap never reach
     * the log.
     */
    @Override
    public String toString() {
        return "ImageBean [imageUri=" + imageUri + ", isSelected="
                + isSelected + ", mark=" + mark + "]";
    }

    public String getBase64Str() {
        return base64Str;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getMark() {
        return mark;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBase64Str(String base64Str) {
        this.base64Str = base64Str;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
