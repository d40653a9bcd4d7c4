/*
 * Pairs a local file URL with its LocalFileEnum kind, and the only constructor requires both.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class LocalFileBean {
    public String url;

    public LocalFileEnum type;

    public LocalFileBean(String url, LocalFileEnum type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public String toString() {
        return "LocalFileBean{" +
                "url='" + url + '\'' +
                ", type=" + type +
                '}';
    }
}
