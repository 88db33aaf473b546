/*
 * Holds the endpoint names that are appended to a base URL to form request addresses, and the
 * folder where videos are stored.
 */
package zalnelio.api;

import android.os.Environment;

import java.io.File;

public class ApiConstants {
    /**
     * VideoListFragment appends popularVideo and its oldest and random variants to
     * VideoMainActivity.mainUrl. These fields are not final, so any code can reassign them.
     */
    public static String categories                 = "getcategories";
    public static String video                      = "getvideo";
    public static String trendingVideo              = "gettrendingvideo";
    public static String popularVideo               = "getpopularvideo";
    public static String popularVideoOldest         = "getpopularvideooldest";
    public static String popularVideoRandom         = "getpopularvideorandom";
    public static String videoOfTheDay              = "getvideooftheday";
    public static String likeVideo                  = "likevideo";
    public static String dislikeVideo               = "dislikevideo";
    public static String viewVideo                  = "viewvideo";
    public static String videoByCategory            = "getvideobycategory";
    public static String videoByCategoryOldest      = "getvideobycategoryoldest";
    public static String videoByCategoryRandom      = "getvideobycategoryrandom";
    public static String videoSuggest               = "getvideosuggest";
    public static String videoDetail                = "getvideodetail";
    public static String searchSuggest              = "getsearchsuggest";
    public static String searchTrending             = "getsearchtrending";

    /**
     * Built once, when the class first loads: the external storage root, a separator, the folder
     * name and a trailing separator, so a file name can be appended directly.
     */
    public static final String videoStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator+ "Castle Video Status"+File.separator;
}
