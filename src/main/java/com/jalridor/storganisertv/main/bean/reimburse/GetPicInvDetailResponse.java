/*
 * Result of a picture invoice detail lookup, holding one PicInvDetailBean in file or several in
 * files. Its status, message, success and error fields are declared here rather than inherited
 * from BaseResponse, and both classes are Serializable.
 */
package com.jalridor.storganisertv.main.bean.reimburse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPicInvDetailResponse implements Serializable {
    public PicInvDetailBean file;
    public ArrayList<PicInvDetailBean> files;
    public int status;
    public String message;
    public boolean isSuccess;
    public int error;

    public static class PicInvDetailBean implements Serializable {
        public int id;
        public String sn;
        public String ocr_inv_after_amt;
        public String ocr_inv_rmk;
        public String userinputamt;
        public String userinputrmk;
        public String ocrtext;

        /**
         * Leaves out ocrtext, so log output never includes that field's contents.
         */
        @Override
        public String toString() {
            return "PicInvDetailBean{" +
                    "id=" + id +
                    ", sn='" + sn + '\'' +
                    ", ocr_inv_after_amt='" + ocr_inv_after_amt + '\'' +
                    ", ocr_inv_rmk='" + ocr_inv_rmk + '\'' +
                    ", userinputamt='" + userinputamt + '\'' +
                    ", userinputrmk='" + userinputrmk + '\'' +
                    '}';
        }
    }

    /**
     * Prints file but not the files list, so a response carrying several beans logs only the
     * single one.
     */
    @Override
    public String toString() {
        return "GetPicInvDetailResponse{" +
                "file=" + file +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", error=" + error +
                '}';
    }
}
