/*
 * Value passed from the text dialog to its callback: the trimmed text and the palette colour
 * checked when done was pressed.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.core;

/**
 * 文字贴纸的内容: 文字和颜色, 不可变
 */
public class IMGText {
    private final String text;
    private final int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
