/*
 * Serializable record of a video: its id, title, URL, category, subcategory, and its like and view
 * counts, all kept as strings.
 */
package zalnelio.model;

import java.io.Serializable;

public class VideoDetail implements Serializable {

    public String strCat;
    public String strId;
    public String strTitle;
    public String strUrl;
    public String strSubCat;
    public String strLike;
    public String strView;

    /**
     * The arguments come in a different order from the fields, with the subcategory before the
     * category, so callers must pass them in this order.
     */
    public VideoDetail(String strId,
                       String strTitle,
                       String strUrl,
                       String strSubCat,
                       String strCat,
                       String strLike,
                       String strView){
        this.strCat=strCat;
        this.strId=strId;
        this.strTitle=strTitle;
        this.strUrl=strUrl;
        this.strSubCat=strSubCat;
        this.strLike=strLike;
        this.strView=strView;

    }
}
