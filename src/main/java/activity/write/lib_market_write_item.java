/*
 * Translates lists of keys into their values or filters them against a key/value table, and
 * supplies the count choices "1" to "10".
 */
package activity.write;

import java.util.ArrayList;
import java.util.List;

import lib.item.item_key_value;

public class lib_market_write_item {

	/**
	 * @param sl
	 * @return
	 */
	public String[] f_get_str_list_value(ArrayList<item_key_value> sl, ArrayList<String> list){
		
		List<String> ll = new ArrayList<String>();		
		
		// Output follows the order of list, takes the first match in sl and skips keys absent from
		// sl, so the array can be shorter than list.
		for(String key : list){
			for(item_key_value item : sl){
				if(key.equals(item.key)){
					ll.add(item.value);
					break;
				}
			}
		}

		return ll.toArray(new String[ll.size()]);
    } 
	
	
	/**
	 * @param sl
	 * @return
	 */
	public String[] f_get_str_list_key(ArrayList<item_key_value> sl, ArrayList<String> list){
		
		List<String> ll = new ArrayList<String>();		
		
		// Keeps only the keys of list that also appear in sl, in list order.
		for(String key : list){
			for(item_key_value item : sl){
				if(key.equals(item.key)){
					ll.add(item.key);
					break;
				}
			}
		}

		return ll.toArray(new String[ll.size()]);
    } 

	
	
    /**
     * @param sl
     * @param key
     * @return
     */
    public String f_get_arr_value(ArrayList<item_key_value> sl, String key){
		
    	String value = "";
    	
		// Scans every entry, so the last match wins; the result is "" if none matches.
		for(item_key_value item : sl){
			if(item.key.equals(key)){
				value = item.value;
			}
		}
		
		return value;
    } 
    
    
	
	public String[] f_get_str_list_count(){
		
		ArrayList<String> dataset = new ArrayList<String>();
		
		dataset.add("1");
		dataset.add("2");
		dataset.add("3");
		dataset.add("4");
		dataset.add("5");
		dataset.add("6");
		dataset.add("7");
		dataset.add("8");	
		dataset.add("9");	
		dataset.add("10");	

		return dataset.toArray(new String[dataset.size()]);
    } 
	
}
