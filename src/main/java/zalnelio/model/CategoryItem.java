/*
 * Serializable holder that pairs a category id with its name, both stored as strings.
 */
package zalnelio.model;

import java.io.Serializable;

public class CategoryItem implements Serializable{

    public String strId;
    public String strName;



    public CategoryItem(String strId, String strName){
        this.strId = strId;
        this.strName = strName;
    }




}
