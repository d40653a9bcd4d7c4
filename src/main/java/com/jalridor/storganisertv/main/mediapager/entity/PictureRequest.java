/*
 * Mutable request bean carrying a document id, a forumnotetypeid and an id. Nothing is checked, so
 * unset strings stay null and the int stays 0.
 */
package com.jalridor.storganisertv.main.mediapager.entity;

public class PictureRequest {
    private String docId;
    private int forumnotetypeid;
    private String id;

    public String getDocId() {
        return docId;
    }

    public int getForumnotetypeid() {
        return forumnotetypeid;
    }

    public String getId() {
        return id;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setForumnotetypeid(int forumnotetypeid) {
        this.forumnotetypeid = forumnotetypeid;
    }

    public void setId(String id) {
        this.id = id;
    }
}
