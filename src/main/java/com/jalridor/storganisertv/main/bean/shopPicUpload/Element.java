/*
 * One collection element, such as a posted picture or video, with ids, sort order, creator, text,
 * location, file details and several flags. It is the list entry inside the CollectResult and
 * CollectSortResponse items, and ElementEntity wraps it.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.io.Serializable;

public class Element implements Serializable {
    public int id;
    public int collect_id;
    public int sortorder;
    public int creatoruserid;
    public String subject;
    public String messagebody;
    public int wfemltableid;
    /**
     * Object-typed like thumbTimeIndex, so callers must check the runtime type before casting.
     */
    public Object geoloc;
    public String geoname;
    public String enterdate;
    /**
     * An int here, whereas SetCollectElemRequest.Item sends deleted as a boolean.
     */
    public int deleted;
    public String elem_sn;
    public String wffilename;// "103480|0",
    public String wfextension;// "jpg",
    public int wfsize;
    public String fileSn;
    /**
     * Width and height arrive as strings and must be parsed before any arithmetic.
     */
    public String picwidth;
    public String picheight;
    public Object thumbTimeIndex;
    public String wfeml_url;// 把url转换书json格式用到的
    public String url;// 传多张图片用的
    public String videourl;// 传视频的，它是有缩略图的，是一个多张图片用,进行分割的字符串
    public boolean isMute;
    public String thumbnails;// 存储缩略的 新的

    public boolean isOutShare;
    public boolean isAddImg;// 添加的最后的一张任务图片

    /**
     * Omits isMute, thumbnails, isOutShare and isAddImg, so those flags never show in logs.
     */
    @Override
    public String toString() {
        return "Element{" +
                "id=" + id +
                ", collect_id=" + collect_id +
                ", sortorder=" + sortorder +
                ", creatoruserid=" + creatoruserid +
                ", subject='" + subject + '\'' +
                ", messagebody='" + messagebody + '\'' +
                ", wfemltableid=" + wfemltableid +
                ", geoloc=" + geoloc +
                ", geoname='" + geoname + '\'' +
                ", enterdate='" + enterdate + '\'' +
                ", deleted=" + deleted +
                ", elem_sn='" + elem_sn + '\'' +
                ", wffilename='" + wffilename + '\'' +
                ", wfextension='" + wfextension + '\'' +
                ", wfsize=" + wfsize +
                ", fileSn='" + fileSn + '\'' +
                ", picwidth='" + picwidth + '\'' +
                ", picheight='" + picheight + '\'' +
                ", thumbTimeIndex=" + thumbTimeIndex +
                ", wfeml_url='" + wfeml_url + '\'' +
                ", url='" + url + '\'' +
                ", videourl='" + videourl + '\'' +
                '}';
    }
}
