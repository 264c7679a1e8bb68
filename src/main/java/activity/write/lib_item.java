/*
 * Builds the fixed option lists for the diary writer (categories, weather and faces) and converts
 * between an entry's code, label and icon. Each getter returns a new list whose codes are
 * two-digit strings starting at "01". The lookup methods take one of these lists and scan it in
 * full. f_get_arr_value hands out the labels for display, and the other methods map between codes,
 * labels and drawable ids.
 */
package activity.write;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;
import java.util.List;

import lib.item.item_diary_write_option;

public class lib_item {

	/**
	 * 카테고리
	 * @return
	 */
	public ArrayList<item_diary_write_option> f_get_category(){
		
		// Categories carry icon 0, so f_get_icon_from_key on this list always returns 0.
		ArrayList<item_diary_write_option> dataset = new ArrayList<item_diary_write_option>();
		
		dataset.add(new item_diary_write_option("01","일상", 0));
		dataset.add(new item_diary_write_option("02","성장", 0));
		dataset.add(new item_diary_write_option("03","건강", 0));
		dataset.add(new item_diary_write_option("04","놀이", 0));		
		dataset.add(new item_diary_write_option("05","여행", 0));
		dataset.add(new item_diary_write_option("06","배움", 0));
		dataset.add(new item_diary_write_option("07","행사", 0));

        return dataset;
    } 
    
	/**
	 * 날씨
	 * @return
	 */
	public ArrayList<item_diary_write_option> f_get_weather(){
		
		ArrayList<item_diary_write_option> dataset = new ArrayList<item_diary_write_option>();
		
		// Nine entries, codes "01" to "09", each paired with its own weather drawable.
		dataset.add(new item_diary_write_option("01","맑음", R.drawable.icon_w1));
		dataset.add(new item_diary_write_option("02","갬", R.drawable.icon_w2));
		dataset.add(new item_diary_write_option("03","흐림", R.drawable.icon_w3));
		dataset.add(new item_diary_write_option("04","비", R.drawable.icon_w4));
		dataset.add(new item_diary_write_option("05","비온후갬", R.drawable.icon_w5));
		dataset.add(new item_diary_write_option("06","눈", R.drawable.icon_w6));
		dataset.add(new item_diary_write_option("07","눈온후갬", R.drawable.icon_w7));
		dataset.add(new item_diary_write_option("08","천둥번개", R.drawable.icon_w8));		
		dataset.add(new item_diary_write_option("09","모름", R.drawable.icon_w9));	

        return dataset;
    } 

	/**
	 * 표정
	 * @return
	 */
	public ArrayList<item_diary_write_option> f_get_emoticon(){
		
		ArrayList<item_diary_write_option> dataset = new ArrayList<item_diary_write_option>();
		
		// Twelve entries, with codes reaching "10" to "12", so keys are matched as whole strings.
		dataset.add(new item_diary_write_option("01","미소", R.drawable.icon_face1));
		dataset.add(new item_diary_write_option("02","입찢어진", R.drawable.icon_face2));
		dataset.add(new item_diary_write_option("03","흐흐흐", R.drawable.icon_face3));
		dataset.add(new item_diary_write_option("04","꺄아악", R.drawable.icon_face4));
		dataset.add(new item_diary_write_option("05","한숨", R.drawable.icon_face5));
		dataset.add(new item_diary_write_option("06","오호", R.drawable.icon_face6));
		dataset.add(new item_diary_write_option("07","발끈", R.drawable.icon_face7));
		dataset.add(new item_diary_write_option("08","충격", R.drawable.icon_face8));		
		dataset.add(new item_diary_write_option("09","슬픈", R.drawable.icon_face9));	
		dataset.add(new item_diary_write_option("10","사랑해", R.drawable.icon_face10));
		dataset.add(new item_diary_write_option("11","감동", R.drawable.icon_face11));
		dataset.add(new item_diary_write_option("12","아파요", R.drawable.icon_face12));

        return dataset;
    } 
	
	
	public String[] f_get_arr_value(ArrayList<item_diary_write_option> m_list){
		
		// Labels come out in list order, so an index chosen from this array matches the same index
		// in m_list.
		List<String> list = new ArrayList<String>();
		
		for(item_diary_write_option item : m_list){
	    	list.add(item.value);
	    }

		return list.toArray(new String[list.size()]);
    } 
	
    
    /**
     * @param m_list
     * @param value
     * @return
     */
    public String f_get_key_from_value(ArrayList<item_diary_write_option> m_list, String value){
		
    	String found_key = "";
    	
		// There is no break, so the whole list is scanned and the last matching entry wins; with
		// no match the result stays "", so an unknown label returns "".
		for(item_diary_write_option item : m_list){
			if(item.value.equals(value)){
				found_key = item.key;
			}
		}
		
		return found_key;
    } 
    

    /**
     * @param m_list
     * @param key
     * @return
     */
    public String f_get_value_from_key(ArrayList<item_diary_write_option> m_list, String key){
		
    	String found_value = "";
    	
		// Same full scan as f_get_key_from_value; a key such as "99" that is in no list yields "",
		// and a null key matches nothing.
		for(item_diary_write_option item : m_list){
			if(item.key.equals(key)){
				found_value = item.value;
			}
		}
		
		return found_value;
    } 
    
    
    /**
     * @param m_list
     * @param key
     * @return
     */
    public int f_get_icon_from_key(ArrayList<item_diary_write_option> m_list, String key){
		
    	int icon = 0;
    	
		// Returns 0 when the key is absent, which a caller cannot tell apart from an entry whose
		// icon is 0, such as any category.
		for(item_diary_write_option item : m_list){
			if(item.key.equals(key)){
				icon = item.icon;
			}
		}
		
		return icon;
    } 
    
}
