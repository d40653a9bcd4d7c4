package com.jalridor.storganisertv.main.bean.shopPicUpload;

/**
 * quiz_dialog 列表里的一个选项; 列表目前从未填充.
 */
public class TypeEntity {
}
