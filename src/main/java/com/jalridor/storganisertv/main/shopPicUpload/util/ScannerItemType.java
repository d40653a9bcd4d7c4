/*
 * Whether the picker scans image files or video files.
 */
package com.jalridor.storganisertv.main.shopPicUpload.util;

/**
 * 选择器扫描的文件类型
 */
public enum ScannerItemType {
	IMAGE, VIDEO
}
