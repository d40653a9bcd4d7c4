/*
 * Serializable holder for one media item in a pager. It keeps the item's kind (image, voice, video
 * or file), upload status, local and remote locations, file metadata, several ids and sender
 * details. All of these are public mutable fields with no checks.
 */
package com.jalridor.storganisertv.main.mediapager.entity;

import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;

import java.io.Serializable;

public class PageData implements Serializable {
    public enum DataType {
        IMG,
        VOICE,
        VIDEO,
        FILE
    }

    public FileUploadEnum uploadStatus;

    public String vdoThumbnail;
    public String localPath;

    public int position;

    public DataType dataType;
    public String url;

    public int flag;
    public String dlUrl;
    public String fileName;
    public String fileSize;
    public String mime;

    public String id;
    public String formdocid;
    public int forumnotetypeid;
    public int wfemltableid;
    public String desc;
    public String appId;
    public String collec_id;

    public String senderId;
    public String senderHead;
    public String senderName;

    public String send_flag;
    public boolean expired;

    /**
     * Prints only the type, url, file name, size and mime. Ids, paths, sender fields and flags are
     * left out, so two different items can print the same.
     */
    @Override
    public String toString() {
        return "PageData{" +
                "dataType=" + dataType +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", mime='" + mime + '\'' +
                '}';
    }
}
