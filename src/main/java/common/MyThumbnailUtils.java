package common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

public class MyThumbnailUtils extends ThumbnailUtils {
    /**
     *
     * Creates a video thumbnail for a video. May return null if the video is
     * corrupt or the format is not supported.
     *
     * @param filePath
     *            the path of video file
     */
    public Bitmap createVideoThumbnail(String filePath, int kind, int width) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);

            // When the duration is missing or not numeric, this throws. The catch below then
            // returns a null bitmap.
            int duration = Integer.valueOf( retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) )/1000/2;
            bitmap = retriever.getFrameAtTime(duration*1000*1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch(IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            // Runs even after a failure, so the retriever is always released. Its own exception is
            // swallowed so the bitmap is still returned.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }
}
