/*
 * Caches downloaded text and decoded images as files named from NetHelpers.calcHash of the URL, in
 * the directories from Constants. An entry's age is its file's last-modified time. A read older
 * than the given lifetime deletes the file and reports a miss, and images always use a one-month
 * lifetime. Image keys use only the URL's path, so the same image path on different hosts or with
 * different query strings shares one entry.
 */
package com.evnelia.s.b.o.b.auxs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FCacheMan
{
    /**
     * Durations in milliseconds; ONE_MONTH is 30 days, 2,592,000,000 ms.
     */
    public final static long ONE_SECOND     = 1000;
    public final static long TEN_MINUTE     = ONE_SECOND * 60 * 10;
    public final static long ONE_HOUR       = ONE_SECOND * 60 * 60;
    public final static long ONE_DAY        = ONE_HOUR * 24;
    public final static long ONE_WEEK       = ONE_DAY * 7;
    public final static long ONE_MONTH      = ONE_DAY * 30;
    
    private final static String TEXT_CACHE_EXT  = ".t";
    private final static String IMAGE_CACHE_EXT = ".i";
    
    public static String getStringCache(String url, long expire) {
        String fName = Constants.get_CacheDir() + NetHelpers.calcHash(url) + TEXT_CACHE_EXT;
        // Returns null for a missing or stale entry, so the caller fetches again.
        if(isExpired(fName, expire)) return null;
        return TextFile.readText(fName);
    }
   
    public static void putStringCache(String url, String content) {
        String fName = Constants.get_CacheDir() + NetHelpers.calcHash(url) + TEXT_CACHE_EXT;
        // Content is written only when TextFile.createText reports success.
        if(TextFile.createText(fName)) {
            TextFile.writeText(content, fName);
        }
    }
    
    public static Bitmap getImageCache(String url) {
        String fName = Constants.get_ImageCacheDir() + NetHelpers.calcHash(stripURL(url)) + IMAGE_CACHE_EXT;
        if(isExpired(fName, ONE_MONTH)) return null;
        return BitmapFactory.decodeFile(fName);
    }

    public static void putImageCache(String url, Bitmap bmp) {
        String fName = Constants.get_ImageCacheDir() + NetHelpers.calcHash(stripURL(url)) + IMAGE_CACHE_EXT;
        saveImage(fName, bmp);
    }
    
    private static boolean isExpired(String path, long expire) {
        File f = new File(path);
        if(!f.exists()) return true;
        
        long lastModify = f.lastModified();
        
        // Example: with expire TEN_MINUTE (600,000 ms), a file written 400,000 ms ago is fresh,
        // and one written 700,000 ms ago is deleted and counted as expired.
        if(System.currentTimeMillis() - lastModify < expire) return false;
        f.delete();
        
        return true;
    }
    

    private static void saveImage(String path, Bitmap bmp) {
        if(bmp != null) {    
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            OutputStream outputStream = null;

            try {
                File destFile = new File(path);
                // Only a regular file is deleted first; exceptions while writing are caught and
                // ignored, which leaves the cache without the image.
                if(destFile.exists()) {
                    if(destFile.isFile()) {
                        destFile.delete();
                    }
                }

                outputStream = new FileOutputStream(path);
                out.writeTo(outputStream);
            }
            catch (Exception e) {
            }
            finally {
                if(outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch(Exception e) {
                           
                    }
                }
            }              
        }
    }
    
    private static String stripURL(String url) {
        try {
            URL aURL = new URL(url);
            return aURL.getPath();
        }
        catch (MalformedURLException e) {
        }
        
        return url;
    }
}
