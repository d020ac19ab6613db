/*
 * getInstance builds the Picasso on its first call and returns the stored one afterwards; the
 * constructor is called only for its side effects, which fill the static instance, cacheDir and
 * memoryCache fields. clearCache relies on those fields, so it must follow at least one
 * getInstance call, and it empties both the disk directory and the in-memory LRU cache.
 */
package com.torvonor.app.helper;

import android.content.Context;
import android.os.Environment;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.LruCache;

import java.io.File;

/**
 * Holds a single shared Picasso instance built on an OkHttp client with a disk cache.
 */
public class PicassoHolder {
    private static Picasso instance;
    public static LruCache memoryCache = null;
    public static File cacheDir;

    static {
        instance = null;
    }

    private PicassoHolder(Context context) {
        Picasso picasso;
        OkHttpClient client = new OkHttpClient();
        // CacheInterceptor gets this holder and is added as a network interceptor, so it sees each
        // response that comes from the network.
        client.networkInterceptors().add(new CacheInterceptor(this));
        // disk cache on external storage
        File cacheDirectory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.mp3.app/.cachedata/");
        // Integer.MAX_VALUE as the size bounds the disk cache at 2,147,483,647 bytes, about 2 GB.
        Cache cache = new Cache(cacheDirectory, (long) Integer.MAX_VALUE);
        client.setCache(cache);
        OkHttpDownloader dv = new OkHttpDownloader(client);
        cacheDir = cacheDirectory;
        new OkHttpDownloader(context, (long) Integer.MAX_VALUE);
        memoryCache = new LruCache(context);
        Picasso.Builder b = new Picasso.Builder(context).memoryCache(memoryCache);
        b.downloader(dv);
        instance = picasso = b.build();
    }

    public static Picasso getInstance(Context context) {
        Picasso p;
        if (instance == null) {
            new PicassoHolder(context);
            p = instance;
        } else {
            p = instance;
        }
        return p;
    }

    public static void clearCache() {
        PicassoHolder.deleteRecursively(cacheDir);
        memoryCache.evictAll();
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete fails on a
     * non-empty directory, while a plain file is deleted directly.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] fileArray = fileOrDirectory.listFiles();
            int n = fileArray.length;
            int n2 = 0;
            while (n2 < n) {
                PicassoHolder.deleteRecursively(fileArray[n2]);
                ++n2;
            }
        }
        fileOrDirectory.delete();
    }

}
