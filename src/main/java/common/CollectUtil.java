/*
 * Converts uploaded-element records into PageData items for the media pager, and offers two
 * helpers that cut the date part off a space-separated time string. setPageDatas walks the list in
 * order, copies the shared fields, then chooses video or image handling from the MIME-like
 * extension string.
 */
package common;

import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.mediapager.entity.PageData;

import java.util.ArrayList;

public class CollectUtil {

    /**
     * Returns everything before the first space, or the whole string if there is none; "a-b-c t"
     * gives "a-b-c".
     */
    public static String parseTime1(String time) {
        return time.split(" ")[0];
    }

    public static String parseTime2(String time) {
        String date = time.split(" ")[0];
        // Keeps only the first three dash-separated parts, so "a-b-c-d t" yields "a-b-c"; a date
        // part with fewer than two dashes throws ArrayIndexOutOfBoundsException.
        String[] splits = date.split("-");
        return splits[0] + "-" + splits[1] + "-" + splits[2];
    }

    public static int filemax;

    public static int cropWidth;
    public static int cropHeight;

    public static ArrayList<PageData> setPageDatas(ArrayList<ElementEntity> elementEntityList) {

        ArrayList<PageData> pageDatas = new ArrayList<>();
        for(int i=0; i < elementEntityList.size(); i++) {
            ElementEntity elementEntity = elementEntityList.get(i);

            Element element = elementEntity.getElement();
            PageData pageData = new PageData();

            pageData.url = element.url;
            pageData.desc = element.subject;

            pageData.uploadStatus = elementEntity.getUploadStatus();
            pageData.wfemltableid = element.wfemltableid;


            // Concatenation with "" stores the string form of each id.
            pageData.id = ""+element.id;
            pageData.collec_id = ""+element.collect_id;

            String extension = element.wfextension;
            // A null wfextension throws here. "video" is tested first, so an extension holding
            // both words counts as video. One holding neither leaves dataType, dlUrl, mime and the
            // file fields at PageData's defaults, but the item is still added.
            if(extension.contains("video")) {
                pageData.dataType = PageData.DataType.VIDEO;
                pageData.dlUrl = element.videourl;
                pageData.fileName = element.wffilename;
                pageData.fileSize = ""+element.wfsize;
            }else if(extension.contains("image")){
                pageData.dataType = PageData.DataType.IMG;
                pageData.mime = "image/jpg";
                // "image/gif" also matched the image branch, so mime is first set to "image/jpg"
                // and then replaced by "gif".
                if(element.wfextension.contains("image/gif")){
                    pageData.mime = "gif";
                }
            }
            pageDatas.add(pageData);

        }

        return pageDatas;

    }


}
