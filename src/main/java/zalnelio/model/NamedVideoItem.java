/*
 * Serializable pair holding a video name and its id, both as strings.
 */
package zalnelio.model;

import java.io.Serializable;

public class NamedVideoItem implements Serializable {
	
	public String strVideoName;
	public String strId;

	public NamedVideoItem(String strVideoName, String strId) {
		this.strVideoName 	= 	strVideoName;
		this.strId 		  	= 	strId;
	}
}
