/*
 * Callback with four jobDone overloads, from no argument up to a result code, two tag strings and
 * a position.
 */
package com.jalridor.storganisertv.main.shopPicUpload.inter_face;

/**
 * Told when a piece of album work is done; the album calls jobDone(result, action, collectId).
 */
public interface DoneListener {
    void jobDone();

    void jobDone(Object arg);

    void jobDone(int result, String tag, String defaultTag);

    void jobDone(int result, String tag, String defaultTag, Object position);
}
