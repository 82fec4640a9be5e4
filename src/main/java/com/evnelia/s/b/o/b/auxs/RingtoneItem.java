/*
 * Holds one ringtone's listing data and provides static helpers that register a local audio file
 * in MediaStore as a ringtone, alarm or notification, or remove it. Each insert helper first looks
 * up the file's existing media row by its DATA path and sets only its own flag there. Only when
 * that update does not succeed for exactly one row does it insert a new row with that one flag
 * set. The results are content URIs, or null when the file is missing or the provider step fails.
 */
package com.evnelia.s.b.o.b.auxs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Date;

public class RingtoneItem
{
    public String   mKey;
    public String   mTitle;
    public String   mAuthor;
    public String   mAuthorID;
    public String   mArtist;
    public String   mArtistID;
    public int      mSize;
    public long     mDownloads;
    public String   mCategory;
    public String   mCategoryID;
    public String   mThumbnail;
    public String   mLink;
    public Date     mDate;
    public int      mRating;
    public Bitmap   mBmp = null;
    
    
    public static Uri insertRingtone(ContentResolver cv, String path, String title) {
        Uri uri = null;
        File f = new File(path);
        // A missing path or a directory returns null without touching MediaStore.
        if(f.exists() && f.isFile()) {              
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            // Example: a file already registered as an alarm keeps IS_ALARM and gains IS_RINGTONE,
            // since only this one column is in values.
            uri = updateRingtoneMedia(cv, path, values);
            if(uri == null) {
                // The new row has only IS_RINGTONE set; notification and alarm are false.
                uri = insertRingtoneMedia(cv, path, title, true, false, false);
            }
        }
        
        return uri;
    }
    
    public static Uri insertAlarm(ContentResolver cv, String path, String title) {
        Uri uri = null;
        File f = new File(path);
        if(f.exists() && f.isFile()) {              
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
            uri = updateRingtoneMedia(cv, path, values);
            if(uri == null) {
                uri = insertRingtoneMedia(cv, path, title, false, false, true);
            }
        }
        
        return uri;
    }
    
    public static Uri insertNotification(ContentResolver cv, String path, String title) {
        Uri uri = null;
        File f = new File(path);
        if(f.exists() && f.isFile()) {     
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
            uri = updateRingtoneMedia(cv, path, values);
            if(uri == null) {
                uri = insertRingtoneMedia(cv, path, title, false, true, false);
            }
        }
        
        return uri;
    }

    
    /**
     * The provider delete and the file delete are wrapped separately, so the file is still deleted
     * when the MediaStore delete throws.
     */
    public static void deleteRingtone(ContentResolver cv, String key, String path) {
        try {
            cv.delete(MediaStore.Audio.Media.getContentUriForPath(path), MediaStore.MediaColumns.DATA + "=?", new String[] {path});
        }
        catch (Exception e) {
          
        }
        
        try {
            File f = new File (path);
            f.delete();
        }
        catch (Exception e) {
          
        }    
    }

    
    private static Uri insertRingtoneMedia(ContentResolver cv, String path, String title,
                                           boolean bRingtone, boolean bNotification, boolean bAlarm) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DATA, path);
        
        // Each caller above sets exactly one of these three flags to true, and IS_MUSIC is always
        // set.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, bRingtone);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, bNotification);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, bAlarm);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        
        Uri uri = null;
        try {
            // getContentUriForPath picks the internal or external audio table from the path; any
            // exception leaves uri null.
            uri = cv.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        } catch (Exception e) {
            
        }

        return uri;
    }    
    
    
    private static Uri updateRingtoneMedia(ContentResolver cv, String path, ContentValues values) {
        Cursor c = null;
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);    
            c = cv.query(MediaStore.Audio.Media.getContentUriForPath(path), new String[] {MediaStore.MediaColumns._ID},
                     MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null);

            // Zero or several matching rows return null, and the caller then inserts a new row.
            if(c.getCount() != 1) return null; //not found or more than 1

            c.moveToFirst();
            int rowID = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            // The update must touch exactly one row, or null is returned.
            if(1 != cv.update(uri, values, MediaStore.MediaColumns._ID + "="+rowID, null)) return null;

            // Example: a table URI ending "/audio/media" and row 42 give ".../audio/media/42".
            return Uri.parse(uri.toString() + "/" + rowID);
        } catch (Exception e) {
             e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns.
            if(c != null) c.close();
        }
        
        return null;
    }
}
