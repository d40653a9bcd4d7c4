/*
 * Kinds of local file: image, video or any other file.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public enum LocalFileEnum {
    IMAGE, VIDEO, FILE
}
