/*
 * Mutable label and detail pair. Both start as empty strings, so a getter returns null only after
 * a setter was given null.
 */
package unnamed;

public class NameInfo { 
	
	private String label;
	private String detail;
	
  public NameInfo(){
	  label = "";
	  detail = "";
  }

  public String getLabel(){
	  return label;
  }
  
  public String getDetail(){
	  return detail;
  }
  
  public void setLabel(String l){
	  label = l;
  }
  
 public void setDetail(String d){
	  detail = d ;
  }
  
}
