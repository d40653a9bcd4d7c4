/*
 * Models the reply to a form page query: the same success, status, error, message, index and count
 * fields as the form item reply, plus a list of pages. Each page carries content with a style and
 * a selection record, a keyword record, and its own list of MatterResponse.Matter entries.
 */
package com.jalridor.storganisertv.main.entity;

import com.jalridor.storganisertv.main.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.List;

public class DformPageGetResponse {
    public boolean isSuccess;
    public int itemIndexMin;
    public int itemIndexMax;
    public int itemCount;
    public List<Items> items;
    public String message;
    public int status;
    public int error;



    /**
     * Items and Style are inner classes, so creating one outside the response needs an enclosing
     * instance, such as response.new Items(); Keyword, Contenthtml and Selectjson are static and
     * need none.
     */
    public class Items {
        public String dformpage_sn;
        public String dform_id;
        public String docpage_Id;
        public String dformpage_name;
        public String sortorder;
        public String is_gotonextpage;
        public String next_pageid;
        public String is_submitform;
        public Contenthtml contenthtml;
        public String enterdate;
        public String enter_userid;
        public int templatepage_id;
        public Keyword keyword;
        /**
         * This count sits beside the page's own items list and is a separate field from the
         * response-level itemCount.
         */
        public int itemCount;
        public ArrayList<MatterResponse.Matter> items;
    }

    public class Style {
        public int left;
        public int top;
        public int width;
        public int height;
        public String transform;
        public String padding;
        public String line_height;
        public List<String> font_style;
        /**
         * font_size is a float, while the position and size fields are ints and read 0 when
         * absent.
         */
        public float font_size;
        public String color;
        public boolean transparent;
        public String bgcolor;
        public String bgimg;
        public String border_color;
        public int border_width;
        public String list_left;
        public String list_right;
        public String elem_id;
        public String wfemltableid;
    }

    public static class Keyword {
        /**
         * ismember starts true, so a Keyword built without that field set reports membership.
         */
        public boolean ismember = true;
        public String project_id;
        public String stores_id;
        public String keywordcaption;
        public String wfcolor;
        public String groupid;
        public String authoruserid;
        public String keywordtagid;
        public String tagtypeid;
        public String formdocid;
        public String msubject;
        public String appid;
        public int isactive;
        public int wfstateseq;
    }

    public static class Contenthtml {
        public String type;
        public String thumburl;
        public String wfemltableid;
        public String elem_id;
        public String img;
        public String url;
        public String setid;
        public String text;
        /**
         * Nests a Selectjson and a Style, so one content record carries both the selection
         * settings and the drawing attributes.
         */
        public Selectjson selectjson;
        public Style style;
        public String filename;
    }

    public static class Selectjson {
        public String tagid;
        public String order_type;
        public String view;
        public String group_type;
        public String date_type;
        public int search_id_user;
        public String search_duedate;
        public String search_keyword;
        public String keyword_is;  //是否有关键词
        public String sender_is; //是否有sender 过滤
        public String worker_is; //是否有worker 过滤
        public String todo_status_is; //是否有todo 过滤
        public ArrayList<String> senderids; //选中的senderids
        public ArrayList<String> workerids; //选中的workerids
        public ArrayList<Integer> todo_status;//选中的todo状态
        public ArrayList<Integer> search_todo_status;

        /**
         * These four fields share their names with the fields of the form item and form page
         * requests.
         */
        public String search_type;
        public String search_part;
        public String itemsLimit;
        public String dform_id;
    }

}
