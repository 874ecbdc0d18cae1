/*
 * Static file helpers: recursive delete, file name from a path, resolving a Uri to a file path
 * through content providers, and caching one Weather as fastjson text in the app's private files
 * directory. writeObj and readObj share one fixed file name, so each write replaces the previous
 * weather and a read returns only the latest.
 */
package com.sytatro.hyg.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.jbean.Weather;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /** 天气缓存文件名（应用私有目录） */
    private static final String WEATHER_FILE = "weather.json";

    /**
     * 删除文件；目录连同其内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a directory must be empty before delete succeeds. If listFiles
        // returns null on an I/O error, only the delete attempt follows.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 路径最后一个 "/" 之后的文件名
     */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path is returned. A trailing slash
        // gives an empty string, and a null path throws.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 由 file/content/文档 Uri 得到本地文件路径，取不到时为 null
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        // Checks run in order: file scheme, then document Uri (API 19 and up), then plain content
        // Uri. Anything else gives null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.providers.media.documents".equals(authority)) {
                // 形如 "image:123"
                String[] split = docId.split(":");
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The part before the colon picks the table, with images as the default;
                // "image:123" queries _id = 123 in the images table. An id without a colon throws.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // The download document id must be numeric, or Long.valueOf throws.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's _data column is returned; finally closes the cursor even on
                // this return.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 缓存天气信息
     */
    public static void writeObj(Context context, Weather weather) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), WEATHER_FILE));
            // fastjson writes the getters as JSON, stored as UTF-8, and the write replaces any
            // earlier file. I/O errors are only logged.
            out.write(JSON.toJSONString(weather).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取缓存的天气信息，没有缓存或读取失败时为 null
     */
    public static Weather readObj(Context context) {
        File file = new File(context.getFilesDir(), WEATHER_FILE);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file. read can return fewer bytes, so the loop runs until
            // the buffer is full or the stream ends, and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return JSON.parseObject(new String(data, 0, read, "UTF-8"), Weather.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, bad JSON included, yields null just as a missing file does.
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Shared by both stream methods; null is allowed and close failures are only logged.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
