package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.io.Serializable;

/**
 * 描述：用来标记当前文件的上传状态
 *
 * 如果上传成功，更新用户UI，否则，给出上传失败的UI反馈
 */
public enum FileUploadEnum implements Serializable {
    /**
     * 上传成功
     */
    UPLOAD_SUCCESS,
    /**
     * 正在上传
     */
    UPLOAD_GOING,
    /**
     * 上传失败
     */
    UPLOAD_FAILED,
    /**
     * 保存发票/车票信息
     */
    SAVEING,
    /**
     * 保存发票/车票信息失败
     */
    SAVEFAILED
}
