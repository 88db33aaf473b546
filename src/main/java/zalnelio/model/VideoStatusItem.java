/*
 * Serializable row of the video_status table, with likes and views kept as strings.
 */
package zalnelio.model;

import java.io.Serializable;

public class VideoStatusItem implements Serializable {

    public String strId;
    public String strTitle;
    public String strCat;
    public String strSubCat;
    public String strLike;
    public String strView;
    /**
     * Stored in the videolike column and read back as an int by getVideoLike.
     */
    public int videoCheck;

    public VideoStatusItem(String strId, String strTitle, String strCat, String strSubCat, String strLike, String strView,int videoCheck){
        this.strId=strId;
        this.strTitle=strTitle;
        this.strCat=strCat;
        this.strSubCat=strSubCat;
        this.strLike=strLike;
        this.strView=strView;
        this.videoCheck=videoCheck;
    }
}
