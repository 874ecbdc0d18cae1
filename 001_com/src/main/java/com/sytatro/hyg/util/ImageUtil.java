/*
 * Builds Universal Image Loader display options and reads local image files. The three option
 * factories all start from base, which sets placeholders, memory and disk caching, EXIF handling
 * and RGB_565. Each factory then changes the bitmap config or adds a circle or rounded displayer.
 * The file helpers go through getSize, which reads only the image bounds and swaps width and
 * height when getDegree reports a 90 or 270 degree EXIF rotation, so sizes match the image shown
 * upright. decodeBitmapWithOrientationMax uses those upright sizes to pick a sample size, decodes
 * the file, then rotates the result by the same degree.
 */
package com.sytatro.hyg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载选项与本地图片处理
 */
public class ImageUtil {

    /**
     * 加载中/失败/空地址都显示 resId 的选项；isCircle 为 true 时显示成圆形（头像）
     */
    public static DisplayImageOptions getImageOptions(int resId, boolean isCircle) {
        DisplayImageOptions.Builder builder = base(resId, resId);
        if (isCircle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }

    /**
     * ARGB_8888 质量的选项；isCircle 同 getImageOptions
     */
    public static DisplayImageOptions get8888Options(int resId, boolean isCircle) {
        // The ARGB_8888 call comes after base, so it replaces the RGB_565 that base set.
        DisplayImageOptions.Builder builder = base(resId, resId).bitmapConfig(Bitmap.Config.ARGB_8888);
        if (isCircle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }

    /**
     * ARGB_8888、圆角为 cornerRadius 像素的选项（0 为直角）
     */
    public static DisplayImageOptions getWhiteOptions(int loadingRes, int failRes, int cornerRadius) {
        DisplayImageOptions.Builder builder = base(loadingRes, failRes)
                .bitmapConfig(Bitmap.Config.ARGB_8888);
        // Only a positive radius adds the rounded displayer; zero or a negative value keeps the
        // default displayer and square corners.
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        return builder.build();
    }

    /**
     * Shared builder: loadingRes shows while loading, and failRes shows for both an empty URI and
     * a failed load. RGB_565 is the default here, and callers that need alpha override it.
     */
    private static DisplayImageOptions.Builder base(int loadingRes, int failRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 图片宽高是否相等
     */
    public static boolean isSquare(String path) {
        int[] size = getSize(path);
        // Requiring a positive width makes an unreadable file, whose bounds come back
        // non-positive, count as not square.
        return size[0] > 0 && size[0] == size[1];
    }

    /**
     * 长边与短边之比（≥1），读不到尺寸时为 1
     */
    public static double getImageRadio(String path) {
        int[] size = getSize(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return 1;
        }
        // Example: 1200x800 gives 1200 / 800 = 1.5, and the same image as 800x1200 also gives 1.5.
        return (double) Math.max(size[0], size[1]) / Math.min(size[0], size[1]);
    }

    /**
     * 按 EXIF 方向旋转后的宽高
     */
    private static int[] getSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decode: no pixels are allocated, and only outWidth and outHeight are filled.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int degree = getDegree(path);
        if (degree == 90 || degree == 270) {
            return new int[]{opts.outHeight, opts.outWidth};
        }
        return new int[]{opts.outWidth, opts.outHeight};
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored orientations, a missing tag and
     * any read failure all give 0.
     */
    private static int getDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 解码图片：按 EXIF 方向摆正，并以 2 的幂缩小到不超过 maxWidth x maxHeight 的两倍
     */
    public static Bitmap decodeBitmapWithOrientationMax(String path, int maxWidth, int maxHeight) {
        int[] size = getSize(path);
        int sample = 1;
        // Doubles the sample while half the current scaled size still reaches either limit, so the
        // loop stops once both dimensions at the next step would fall below their limits. Example:
        // 4000x3000 with limits of 1000x1000 goes to 2 (2000 >= 1000), then to 4 (1000 >= 1000),
        // then stops at 4 because 500 and 375 are below the limits, so the decode is about
        // 1000x750.
        while (size[0] / (sample * 2) >= maxWidth || size[1] / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The loop above only produces powers of two, so the sample size is used exactly as
        // computed.
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int degree = getDegree(path);
        // A failed decode returns null, and an upright image is returned as decoded, which skips
        // the rotated copy.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Creates a rotated copy with filtering. For 90 and 270 degrees, the result's width and
        // height are swapped relative to the decoded bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
