// Stand-in for the Luban image compressor, written for this project: only the builder calls the app makes.
// Shrinks a picture with BitmapFactory sampling, turns it upright by its EXIF orientation and writes it as JPEG
// to the app cache.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one picture off the main thread: files within the ignoreBy limit pass unchanged,
 * others are sampled down by powers of two, turned upright by EXIF rotation and saved as a cache
 * JPEG, with listener calls posted to the main thread.
 */
public class Luban {
    private static final int MIN_LONG_SIDE = 1280; // sampling stops before the long side drops below this
    private static final int QUALITY = 75;

    private final File targetDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int ignoreKb = 100;
    private File source;
    private OnCompressListener listener;

    private Luban(File targetDir) {
        this.targetDir = targetDir;
    }

    /**
     * Returns Luban itself, whereas the library's with returns a Luban.Builder that carries these
     * calls.
     */
    public static Luban with(Context context) {
        return new Luban(new File(context.getCacheDir(), "luban"));
    }

    /** Files of at most this many KB are passed on unchanged. */
    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban load(File file) {
        source = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                File result = source.length() <= ignoreKb * 1024L ? source : compress();
                main.post(() -> listener.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        String path = source.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MIN_LONG_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("not a picture: " + path);

        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: degrees = 0;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        targetDir.mkdirs();
        File target = File.createTempFile("luban_", ".jpg", targetDir);
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
