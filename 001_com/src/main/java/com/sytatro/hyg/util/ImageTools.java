/*
 * Static bitmap helpers for storage checks, deletion, scaling, JPEG size capping, PNG encoding,
 * blocking download and saving. Both savePhotoToSDCard overloads end in save, which writes a JPEG
 * into a directory it creates if needed and returns the path or null. The callback fires only when
 * a path comes back, so a failed decode or write produces no callback.
 */
package com.sytatro.hyg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.callback.OnCompeletCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读写与压缩
 */
public class ImageTools {

    /**
     * 外部存储是否可用
     */
    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除 path 目录下名为 fileName 的文件
     */
    public static void deletePhotoAtPathAndName(String path, String fileName) {
        // A null or empty name returns at once, and isFile below leaves directories alone.
        if (fileName == null || fileName.length() == 0) {
            return;
        }
        File file = new File(path, fileName);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 缩放到 width x height
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Sizes are clamped to at least 1 because createScaledBitmap rejects zero or negative
        // sizes; true turns on filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * JPEG 压缩，质量每次降 10，直到不超过 maxKb 千字节（最低质量 10）
     */
    public static ByteArrayOutputStream compress(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Kilobytes are whole numbers: 103000 bytes counts as 100, so maxKb 100 passes. The loop
        // stops at quality 10 even if the result is still too large.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }

    /**
     * PNG 编码的字节（分享缩略图用）
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 下载网络图片，失败时为 null（须在子线程调用）
     */
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds, and decodeStream gives null for
            // data that is not an image.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 把 srcPath 的图片缩到不宽于屏幕、压缩成 JPEG 存为 dirPath/fileName，成功后回调新文件路径
     */
    public static void savePhotoToSDCard(String srcPath, String dirPath, String fileName, OnCompeletCallBack callBack) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth without loading any pixels.
        BitmapFactory.decodeFile(srcPath, opts);
        int maxWidth = HygApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // sample doubles while the halved width still reaches the screen width. A 4000 px image on
        // a 1080 px screen gives 2 (2000 ≥ 1080, then 1000 < 1080), so it decodes 2000 px wide. An
        // unreadable file leaves outWidth negative and sample 1.
        while (opts.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return;
        }
        String path = save(bitmap, dirPath, fileName, 80);
        // The bitmap is recycled right after saving; the callback receives only the path.
        bitmap.recycle();
        if (path != null && callBack != null) {
            callBack.onComplet(path);
        }
    }

    /**
     * 把 bitmap 存为 dirPath 下以当前毫秒数命名的 JPEG，成功后回调新文件路径
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String dirPath, Context context, OnCompeletCallBack callBack) {
        if (bitmap == null) {
            return;
        }
        // Named by the current millisecond count and saved at quality 100.
        String path = save(bitmap, dirPath, System.currentTimeMillis() + ".jpg", 100);
        if (path != null && callBack != null) {
            callBack.onComplet(path);
        }
    }

    private static String save(Bitmap bitmap, String dirPath, String fileName, int quality) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress writes into the stream, flush runs before the path is returned, and finally
            // closes the stream on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
