/*
 * Models the reply to a form item query: a success flag, status and error codes, a message, index
 * bounds and a count, and a list of Item entries. Each Item nests a session record, a user input
 * record and a collection record, and can carry a DformItemType category.
 */
package com.jalridor.storganisertv.main.entity;

import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DformGetResponse {
    public boolean isSuccess;
    public int itemIndexMin;
    public int itemIndexMax;
    public int itemCount;
    public List<Item> items;
    public String message;
    public int status;
    public int error;

    /**
     * Session, User_input_json and Collections_T are inner classes, so an instance can only be
     * created through an enclosing DformGetResponse, as in response.new Session().
     */
    public class Session implements Serializable {
        public String    wifi_name;
        public String    appversion;
        public String densitydpi;
        public String device_id;
        public String device_brand;
        public String device_memory;
        public String heightpixels;
        public String logindate;
        public String port_number;
        public String project_id;
        public String scaleddensity;
        public String sessionid;
        public String sourceipaddr;
        public String store_id;
        public String uploaddate;
        public String userid;
        public String widthpixels;
        public String dform_id;
        public String last_refresh_time;
    }

    public class User_input_json implements Serializable{

        public String device_name;
        public String elem_id;
        public String wfemltableid;
        public String device_type;
        public String bgimg;
        public String bgcolor;
        /**
         * height and width are plain ints and read 0 when not set.
         */
        public int height;
        public int width;

    }

    public class Collections_T implements Serializable{
        public String elem_id;
        public String collect_id;
        public String col_body;//item的显示文字
        public String col_subject;
        public String wfemltablesn; //sn
        public String wfemltableid;
        public String creatoruserid;
        public String enterdate;
        public String wfeml_url;
        public ArrayList<Element> wfcollectelems;
    }

    /**
     * Item is static, unlike the three record classes above, so it can be created without a
     * response instance.
     */
    public static class Item implements Serializable {
        public String changeuserid;
        public String active_status;
        /**
         * alert_status, dform_status, mutestatus and typeid are ints and default to 0, while most
         * other fields are strings that stay null when absent.
         */
        public int alert_status;
        public String changedate;
        public String changeuser;
        public String collect_id;
        public Collections_T collections;
        public String contenthtml;
        public String dform_id;
        public String dform_name       ; //表单名称;
        public String view_name;
        public String dform_send;
        public String dform_sn;
        public int dform_status;          //表单状态
        public String dformpage_name;
        public String dformpage_sn;
        public String docplaylist_Id;
        public String doctemplateid;
        public String enter_userid;
        public String enter_usersessionid;
        public String enterdate;
        public String file_name;
        public String isactive;
        public String memberappid;
        public String play_dform_id;
        public String playduration;
        public String project_id;
        public String project_name;
        public String rmk;
        public Session session;
        public String share_url;
        public String sortorder;//排序用
        public String store_id;
        public String stores_name;
        public String master_doc_id;
        public String isdeleted;
        public User_input_json user_input_json;
        public boolean isPlaylist;//是否正在播放此项目;
        public boolean isRecent;//是否是在近期消息;

        public int mutestatus;
        public int typeid  ;

        /**
         * Takes one of the DformItemType values declared below; nothing in this class sets it.
         */
        public DformItemType itemType;

    }
    /**
     * Five categories an Item can be grouped under through its itemType field.
     */
    public enum DformItemType {
        Playlist,       //正在播放列表
        Notice,         //通知列表
        Favourite,      //收藏夹
        Recent,        //最近列表
        Personal    //个人feeds
    }
}
