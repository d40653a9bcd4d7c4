/*
 * Static fields only, so every reader and writer in the process sees the same list and flag.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内共享的已选图片路径列表
 */
public class Bimp {
    public static List<String> drr = new ArrayList<>();
    public static boolean act_bool;
}
