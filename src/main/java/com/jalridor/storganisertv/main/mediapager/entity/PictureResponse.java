/*
 * Response bean for a picture query: a success flag, a message, a URL prefix, paging values and a
 * list of PictureInfo entries. Every member is a plain getter/setter pair. The code here only
 * stores the prefix and per-picture suffixes and never joins them. Callers must handle a null list
 * and non-numeric index or total strings themselves.
 */
package com.jalridor.storganisertv.main.mediapager.entity;

import java.util.List;

public class PictureResponse {
    /**
     * Kept as a String like total, so any numeric use needs parsing.
     */
    private String index;
    private List<PictureInfo> list;
    private String message;
    private String photoUrlPrefix;
    /**
     * The accessors follow the boolean bean pattern, isSuccess()/setSuccess. A tool reading
     * accessors sees a property named success, while one reading fields sees isSuccess.
     */
    private boolean isSuccess;
    private String total;

    public String getIndex() {
        return index;
    }

    public List<PictureInfo> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    public String getPhotoUrlPrefix() {
        return photoUrlPrefix;
    }

    public String getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setList(List<PictureInfo> list) {
        this.list = list;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhotoUrlPrefix(String photoUrlPrefix) {
        this.photoUrlPrefix = photoUrlPrefix;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * PictureResponse and can only be created through one. Width and height stay 0 and strings
     * stay null until set.
     */
    public class PictureInfo {

        private String crmk;
        private String croppedUrlSuffix;
        private boolean expired;
        private String ext;
        private int forumnotetypeid;
        private int height;
        private String id;
        private String photoUrlSuffix;
        private String timestamp;
        private String userName;
        private int width;

        public String getCrmk() {
            return crmk;
        }

        public String getCroppedUrlSuffix() {
            return croppedUrlSuffix;
        }

        public String getExt() {
            return ext;
        }

        public int getForumnotetypeid() {
            return forumnotetypeid;
        }

        public int getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public String getPhotoUrlSuffix() {
            return photoUrlSuffix;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getUserName() {
            return userName;
        }

        public int getWidth() {
            return width;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setCrmk(String crmk) {
            this.crmk = crmk;
        }

        public void setCroppedUrlSuffix(String croppedUrlSuffix) {
            this.croppedUrlSuffix = croppedUrlSuffix;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setForumnotetypeid(int forumnotetypeid) {
            this.forumnotetypeid = forumnotetypeid;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhotoUrlSuffix(String photoUrlSuffix) {
            this.photoUrlSuffix = photoUrlSuffix;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

}
