/*
 * Holds a label and value with an initially empty item list that callers fill.
 */
package app.inspection;

import java.util.ArrayList;

public class ItemGroup {
	public String label;
	public String value;
	public ArrayList items;
	
	public ItemGroup(String label, String value) {
		this.label = label;
		this.value = value;
		items = new ArrayList();
	}
}
