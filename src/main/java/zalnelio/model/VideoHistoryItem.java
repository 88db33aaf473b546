/*
 * Serializable row of the history and download tables: id, title, category and subcategory.
 */
package zalnelio.model;

import java.io.Serializable;

public class VideoHistoryItem implements Serializable {

    public String strId;
    public String strTitle;
    public String strCat;
    public String strSubCat;

    public VideoHistoryItem (String strId,String strTitle,String strCat,String strSubCat){
        this.strId=strId;
        this.strCat=strCat;
        this.strSubCat=strSubCat;
        this.strTitle=strTitle;
    }

    /**
     * Sets only the id; title, category and subcategory stay null.
     */
    public VideoHistoryItem (String strId){
        this.strId=strId;

    }


}
