/*
 * Builds request URLs for the ringtone server's search and download endpoints from
 * Constants.SERVER_NAME.
 */
package com.evnelia.s.b.o.b.auxs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServerHelper {

    public static final String SORT_DOWNLOADS = "downloads";

    
    public static final String TYPE_ALL       = "all";
    public static final String TYPE_ARTIST    = "artist";
    public static final String TYPE_AUTHOR    = "author";
    public static final String TYPE_CATEGORY  = "category";
    

    /**
     * page is zero-based with 10 results per page, so page 2 sends limit=10&s=20; only the keyword
     * is URL-encoded, so sortType and searchType, such as SORT_DOWNLOADS and TYPE_ARTIST, go in as
     * given.
     */
    public static String makeSearchURL(String sortType, String searchType, String keyword, int page) {
        return (Constants.SERVER_NAME+"/api/ringtone.php?c=s&type=" + searchType + "&ord="+sortType+"&q="
                + encURLString(keyword)
                + "&limit=10&s=" + (page * 10));
    }

    public static final String getRingtoneURL(String key) {
        return (Constants.SERVER_NAME+"/api/ringtone.php?c=d&d="+key);
    }

    /**
     * Every Java platform is required to support UTF-8, so the fallback to the raw string is not
     * expected to be taken.
     */
    private static final String encURLString(String s) {
        String retval = s ;
        try {
            retval = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return retval ;
    }
}
