package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Small square pictures for the thumbnail bar.
 */
public class ThumbnailUtils {

    /**
     * Decodes the picture at path scaled down by a power of two to no less than size, then crops
     * its centre to size by size. Returns null when the file cannot be decoded.
     */
    public static Bitmap createThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return android.media.ThumbnailUtils.extractThumbnail(bitmap, size, size,
                android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
