/*
 * One scanned file entry with its path, size, time text, duration and a checked flag. The fields
 * are private behind getters and setters, and the class is Serializable as a whole.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.io.Serializable;

public class ScannerBean implements Serializable {

    private String path;
    private long size;
    /**
     * Held as text, not a number, so sorting by time needs parsing first.
     */
    private String time;

    private long duration;

    private boolean isChecked;

    public ScannerBean() {
    }

    /**
     * Arguments run path, time, size, duration, isChecked, with time before size unlike the field
     * order. Swapping the two long values still compiles.
     */
    public ScannerBean(String path, String time, long size, long duration, boolean isChecked) {
        this.path = path;
        this.time = time;
        this.size = size;
        this.duration = duration;
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "ScannerBean{" +
                "path='" + path + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", isChecked=" + isChecked +
                ", time='" + time + '\'' +
                '}';
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
