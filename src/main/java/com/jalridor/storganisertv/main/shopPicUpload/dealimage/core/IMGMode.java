/*
 * The modes a page of the editor can be in; a new page starts in NONE.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.core;

/**
 * 编辑模式
 */
public enum IMGMode {
    NONE, DOODLE, MOSAIC, CLIP
}
