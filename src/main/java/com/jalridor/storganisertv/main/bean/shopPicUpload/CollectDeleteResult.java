/*
 * Reply body with a success flag, a status code and a message.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

/**
 * Reply of deleteCollectElems.
 */
public class CollectDeleteResult {
    public boolean isSuccess;
    public int status;
    public String message;
}
