/*
 * Builds the fixed catalogues of playable sounds for the sound utility screens. Each of the three
 * public methods creates a fresh ArrayList, fills it in a fixed order with newly constructed
 * item_utility_sound entries, and returns it. Every entry gets a category tag, three drawable
 * resource ids, a remote mp3 URL, a null and "N" through the constructor. Its public dirName and
 * fileName fields are then set, and most entries also get a raw resource id through setFileID. The
 * class holds no state, so the methods can be called in any order and each call yields independent
 * objects.
 */
package activity.utility.sound;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.item.item_utility_sound;

/**
 * Declares no fields; an instance is needed only to call the list builders.
 */
public class lib_utility_sound_item 
{	
	// 자장가를 보관함
		public ArrayList<item_utility_sound> f_get_jajanga()
		{
			// A new list is made on every call, and the order of the add calls below fixes each
			// entry's index: position 0 is sleepsong01 and position 5 is the "random" entry.
			ArrayList<item_utility_sound> temp_list = new ArrayList<item_utility_sound>();
			
			// One reference is reassigned for each entry, and each add stores the object current
			// at that moment, so later reassignments don't change entries already in the list.
			item_utility_sound temp_item = null;
			
			// The first five entries share the "jajanga" tag, and their fileName values have no
			// "raw/" prefix, unlike the white noise and healing lists.
			temp_item = new item_utility_sound("jajanga", R.drawable.item_m1_off, R.drawable.item_m1, R.drawable.item_m1_on, "https://media.example/dn/mp3/sleepsong01.mp3", null, "N");
			temp_item.setFileID(R.raw.sleepsong01);
			// dirName is "sound" for every entry in all three lists; fileName is the field that
			// varies.
			temp_item.dirName = "sound";
			temp_item.fileName = "sleepsong01.ogg";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("jajanga", R.drawable.item_m2_off, R.drawable.item_m2, R.drawable.item_m2_on, "https://media.example/dn/mp3/sleepsong02.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.sleepsong02);
			temp_item.fileName = "sleepsong02.ogg";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("jajanga", R.drawable.item_m3_off, R.drawable.item_m3, R.drawable.item_m3_on, "https://media.example/dn/mp3/sleepsong03.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.sleepsong03);
			temp_item.fileName = "sleepsong03.ogg";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("jajanga", R.drawable.item_m4_off, R.drawable.item_m4, R.drawable.item_m4_on, "https://media.example/dn/mp3/sleepsong04.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.sleepsong04);
			temp_item.fileName = "sleepsong04.ogg";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("jajanga", R.drawable.item_m5_off, R.drawable.item_m5, R.drawable.item_m5_on, "https://media.example/dn/mp3/sleepsong05.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.sleepsong05);
			temp_item.fileName = "sleepsong05.ogg";
			temp_list.add(temp_item);
			
			// This sixth entry is tagged "random" instead of "jajanga" and gets no setFileID call,
			// so its file id stays at whatever the item_utility_sound constructor leaves it as.
			temp_item = new item_utility_sound("random", R.drawable.item_m6_off, R.drawable.item_m6, R.drawable.item_m6_on, "https://media.example/dn/mp3/sleepsong06.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.fileName = "sleepsong06.ogg";
			temp_list.add(temp_item);
			
			// Returns six entries, indexed 0 to 5.
			return temp_list;
		}
		
	
	// 화이트 노이즈를 보관함		
	public ArrayList<item_utility_sound> f_get_white_noise()		
	{
		// A fresh list of eight entries: seven sounds tagged "white_noise", followed by one
		// "record" entry.
		ArrayList<item_utility_sound> temp_list = new ArrayList<item_utility_sound>();
		
		item_utility_sound temp_item = null;
				
		// This first entry passes icon_bg_2x in the first drawable slot, while each later entry in
		// this list repeats the same id in its first two slots.
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_bg_2x, R.drawable.icon_shower_2x, R.drawable.icon_shower_on_2x, "https://media.example/dn/mp3/whitenoise01.mp3", null, "N");
		temp_item.setFileID(R.raw.whitenoise01);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/whitenoise01.ogg";
		temp_list.add(temp_item);
		
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_cleaner_2x, R.drawable.icon_cleaner_2x, R.drawable.icon_cleaner_on_2x, "https://media.example/dn/mp3/whitenoise02.mp3", null, "N");
		temp_item.setFileID(R.raw.whitenoise02);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/whitenoise02.ogg";
		temp_list.add(temp_item);
		
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_dryer_2x, R.drawable.icon_dryer_2x, R.drawable.icon_dryer_on_2x, "https://media.example/dn/mp3/whitenoise03.mp3", null, "N");
		temp_item.setFileID(R.raw.whitenoise03);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/whitenoise03.ogg";
		temp_list.add(temp_item);
		
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_tv_2x, R.drawable.icon_tv_2x, R.drawable.icon_tv_on_2x, "https://media.example/dn/mp3/whitenoise04.mp3", null, "N");
		temp_item.setFileID(R.raw.whitenoise04);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/whitenoise04.ogg";
		temp_list.add(temp_item);
		
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_vinyl_2x, R.drawable.icon_vinyl_2x, R.drawable.icon_vinyl_on_2x, "https://media.example/dn/mp3/whitenoise05.mp3", null, "N");
		temp_item.setFileID(R.raw.whitenoise05);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/whitenoise05.ogg";
		temp_list.add(temp_item);
		
		// The raw resource and fileName here come from pee_noise rather than a numbered whitenoise
		// file, and the next entry likewise uses heartbeat_noise.
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_sh_2x, R.drawable.icon_sh_2x, R.drawable.icon_sh_on_2x, "https://media.example/dn/mp3/whitenoise05.mp3", null, "N");
		temp_item.setFileID(R.raw.pee_noise);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/pee_noise.ogg";
		temp_list.add(temp_item);
		
		temp_item = new item_utility_sound("white_noise", R.drawable.icon_heartbeat_2x, R.drawable.icon_heartbeat_2x, R.drawable.icon_heartbeat_on_2x, "https://media.example/dn/mp3/whitenoise05.mp3", null, "N");
		temp_item.setFileID(R.raw.heartbeat_noise);
		temp_item.dirName = "sound";
		temp_item.fileName = "raw/heartbeat_noise.ogg";
		temp_list.add(temp_item);
		
		// The last entry is tagged "record" and has an empty URL, an empty fileName and no
		// setFileID call, so a caller that selects index 7 gets no bundled audio reference from
		// this class.
		temp_item = new item_utility_sound("record", R.drawable.icon_radio_none_2x, R.drawable.icon_radio_none_2x, R.drawable.icon_radio_select_2x, "", null, "N");
		temp_item.dirName = "sound";
		temp_item.fileName = "";
		temp_list.add(temp_item);
		
		// Returns eight entries, indexed 0 to 7.
		return temp_list;
	}

	// 힐링 사운드를 보관함		
		public ArrayList<item_utility_sound> f_get_healing()		
		{
			// A fresh list of nine entries, all tagged "healing"; this is the only list in the
			// class that sets songName, giving each sound a Korean display label.
			ArrayList<item_utility_sound> temp_list = new ArrayList<item_utility_sound>();
			
			item_utility_sound temp_item = null;
			
			// Every healing entry follows the same pattern: the numbered URL, the raw resource and
			// the "raw/"-prefixed fileName all share one index, here 01, rising to 09 for the last
			// entry.
			temp_item = new item_utility_sound("healing", R.drawable.icon_wave_2x, R.drawable.icon_wave_2x, R.drawable.icon_wave_on_2x, "https://media.example/dn/mp3/healing01.mp3", null, "N");
			temp_item.setFileID(R.raw.healing01);
			temp_item.dirName = "sound";
			temp_item.fileName = "raw/healing01.ogg";
			temp_item.songName = "파도";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_stream_2x, R.drawable.icon_stream_2x, R.drawable.icon_stream_on_2x, "https://media.example/dn/mp3/healing02.mp3", null, "N");
			temp_item.setFileID(R.raw.healing02);
			temp_item.dirName = "sound";
			temp_item.fileName = "raw/healing02.ogg";
			temp_item.songName = "시냇물";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_wind_2x, R.drawable.icon_wind_2x, R.drawable.icon_wind_on_2x, "https://media.example/dn/mp3/healing03.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing03);
			temp_item.fileName = "raw/healing03.ogg";
			temp_item.songName = "바람";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_rain_2x, R.drawable.icon_rain_2x, R.drawable.icon_rain_on_2x, "https://media.example/dn/mp3/healing04.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing04);
			temp_item.fileName = "raw/healing04.ogg";
			temp_item.songName = "비";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_bird_2x, R.drawable.icon_bird_2x, R.drawable.icon_bird_on_2x, "https://media.example/dn/mp3/healing05.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing05);
			temp_item.fileName = "raw/healing05.ogg";
			temp_item.songName = "새";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_bugs_2x, R.drawable.icon_bugs_2x, R.drawable.icon_bugs_on_2x, "https://media.example/dn/mp3/healing06.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing06);
			temp_item.fileName = "raw/healing06.ogg";
			temp_item.songName = "귀뚜라미";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_bell_2x, R.drawable.icon_bell_2x, R.drawable.icon_bell_on_2x, "https://media.example/dn/mp3/healing07.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing07);
			temp_item.fileName = "raw/healing07.ogg";
			temp_item.songName = "풍경소리";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_frog_2x, R.drawable.icon_frog_2x, R.drawable.icon_frog_on_2x, "https://media.example/dn/mp3/healing08.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing08);
			temp_item.fileName = "raw/healing08.ogg";
			temp_item.songName = "개구리";
			temp_list.add(temp_item);
			
			temp_item = new item_utility_sound("healing", R.drawable.icon_music_2x, R.drawable.icon_music_2x, R.drawable.icon_music_on_2x, "https://media.example/dn/mp3/healing09.mp3", null, "N");
			temp_item.dirName = "sound";
			temp_item.setFileID(R.raw.healing09);
			temp_item.fileName = "raw/healing09.ogg";
			temp_item.songName = "음악";
			temp_list.add(temp_item);
				
			// Returns nine entries, indexed 0 to 8 in the order they were added.
			return temp_list;
		}

}
