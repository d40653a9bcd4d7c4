/*
 * Request holding a document id, two id bounds and an item limit. The fields are private and
 * reached only through getters and setters, and toString prints all four.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class ChatCollectRequest {
    /**
     * Every field is printed, and a null shows as the text null.
     */
    @Override
    public String toString() {
        return "ChatCollectRequest [docId=" + docId + ", maxId=" + maxId
                + ", minId=" + minId + ", itemsLimit=" + itemsLimit + "]";
    }

    private String docId;
    private String maxId;
    private String minId;
    /**
     * As an int it reads 0 until setItemsLimit is called.
     */
    private int itemsLimit;

    public String getDocId() {
        return docId;
    }

    public int getItemsLimit() {
        return itemsLimit;
    }

    public String getMaxId() {
        return maxId;
    }

    public String getMinId() {
        return minId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setItemsLimit(int itemsLimit) {
        this.itemsLimit = itemsLimit;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }
}
