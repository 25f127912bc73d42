/*
 * Serializable holder for a job's title, notes and index, plus a page list and a map from page
 * index to page text. The constructor fills defaults, so no field starts out null.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * Stores information relating to the job
 * 
 */
public class JobRecord implements Serializable{
	private ArrayList<Object> pages;
	private HashMap pageText;
	private String title;
	private String notes;
	private int index;
	
	
	public JobRecord(){
		// index stays -1 until setIndex is called.
		index = -1;
		title = "Title";
		notes = "Notes";
		pages = new ArrayList<Object>();
		pageText = new HashMap();
	}
	public int getIndex() {return index;}
	public String getNotes() {return notes;}
	public synchronized int getPageCount() {	return getPages().size();	}
	public synchronized HashMap getPageTexts() {	return pageText;}
	/**
	 * Returns the field itself, so any change a caller makes to the list changes this record;
	 * synchronized guards only the getter call.
	 */
	public synchronized ArrayList<Object> getPages() {		return pages;}
	public String getTitle() { return title; }

	/**
	 * The int key is autoboxed to Integer, and a repeated page index replaces the text stored
	 * earlier for that page.
	 */
	public synchronized void putPageText(int pageindex, String text) {
		// put the given text into the map at the specified page position
		pageText.put(pageindex, text);
	}
	public void setDescription(String description) {	}
	public void setIndex(int index) { this.index = index;}
	public void setNotes(String notes) {this.notes = notes;}
	public void setTitle(String title) {this.title = title;}
}
