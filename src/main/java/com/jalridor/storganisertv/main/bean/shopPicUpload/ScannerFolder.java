/*
 * Summary of one scanned folder: its path, name, cover image path, item count, selected count and
 * whether it is showing.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class ScannerFolder {
    /**
     * 当前文件夹的路径
     */
    public String folderDir;
    /**
     * 当前文件夹的名称
     */
    public String folderName;
    /**
     * 当前文件夹下第一张图片的路径，用于做文件夹的显示图片
     */
    public String firstItemPath;
    /**
     * 当前文件夹下的图片数量
     */
    public int totalCount;


    /**
     * Has no entry in toString, so logs show totalCount but not this value.
     */
    public int selectedCount;

    /**
     * 当前是否正在展示
     */
    public boolean isShowing;

    @Override
    public String toString() {
        return "Folder{" +
                "folderDir='" + folderDir + '\'' +
                ", folderName='" + folderName + '\'' +
                ", firstItemPath='" + firstItemPath + '\'' +
                ", totalCount=" + totalCount +
                ", isShowing=" + isShowing +
                '}';
    }
}
