/*
 * Wraps an Element with a checked flag, an upload status and a save status, plus two invoice
 * detail beans. One bean holds the network copy and the other the local copy.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import com.jalridor.storganisertv.main.bean.reimburse.GetPicInvDetailResponse;

import java.io.Serializable;

public class ElementEntity implements Serializable {
    private Element element;
    private boolean isChecked;

    /****** 用来标记文件上传状态 ******/
    private FileUploadEnum uploadStatus;

    /****** 标记当前图片保存到本地的状态 ******/
    public FileUploadEnum getPicInvDetailStatus;

    /**
     * Leaves element, uploadStatus and getPicInvDetailStatus null. Only file_net and file_local
     * are filled in, by their field initialisers.
     */
    public ElementEntity() {
    }

    public ElementEntity(Element element, boolean isChecked, FileUploadEnum uploadStatus) {
        this.element = element;
        this.isChecked = isChecked;
        this.uploadStatus = uploadStatus;
        //默认OK
        this.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
    }

    /****** 用来标记网上和本地的发票车票数据 ******/
    public GetPicInvDetailResponse.PicInvDetailBean file_net = new GetPicInvDetailResponse.PicInvDetailBean();
    /**
     * Field initialisers run before either constructor body, so both beans exist whichever
     * constructor is used.
     */
    public GetPicInvDetailResponse.PicInvDetailBean file_local = new GetPicInvDetailResponse.PicInvDetailBean();

    /**
     * Prints only element, isChecked and uploadStatus, so the save status and both invoice beans
     * stay out of logs.
     */
    @Override
    public String toString() {
        return "ElementEntity{" +
                "element=" + element +
                ", isChecked=" + isChecked +
                ", uploadStatus=" + uploadStatus +
                '}';
    }

    public Element getElement() {
        return element;
    }

    public FileUploadEnum getUploadStatus() {
        return uploadStatus;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;

    }

    public void setElement(Element element) {
        this.element = element;
    }

    public void setUploadStatus(FileUploadEnum uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
