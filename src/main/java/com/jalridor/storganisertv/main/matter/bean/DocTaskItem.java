/*
 * Serializable holder with public fields only. The three width and height pairs are separate
 * sizes, and every list and object field stays null until something fills it.
 */
package com.jalridor.storganisertv.main.matter.bean;

import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A task item with its picture album and member lists; WorkUitls fills the sizes and urls.
 */
public class DocTaskItem implements Serializable {
    public CollectResult.Item collections;
    public ArrayList<Member> members;
    public ArrayList<Member> absentMembers;
    public int itemWidth, itemHeight, itemWidthL, itemHeightL, itemWidth2, itemHeight2;
    public ArrayList<String> urls;
}
