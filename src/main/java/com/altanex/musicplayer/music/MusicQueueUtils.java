/*
 * Keeps play queues in the "MUSIC" SharedPreferences as comma-separated id strings and turns them
 * back into long arrays. The set methods replace the string under a key and the add methods append
 * to it. getQueue reads the raw string, getQueueList parses it, and getSizeQueueList counts it.
 * Writes use apply(), which updates the in-memory preferences at once and saves to disk later.
 */
package com.altanex.musicplayer.music;

import android.content.Context;
import android.content.SharedPreferences;

import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MusicQueueUtils {
	
	/**
	 * Preference keys; the order methods always write QUEUE_ORDER, while the data methods write
	 * whatever key arrives as queueName.
	 */
	public static final String QUEUE = "queue";
	public static final String QUEUE_ORDER = "queue_order";
	public static final String QUEUE_SHUFFLE = "queue_shuffle";
	
	/**
	 * setQueueData()
	 * 
	 * @param context
	 * @param songList
	 * @param queueName
	 */
	public static void setQueueData(Context context, ArrayList<SongData> songList, String queueName){
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		// Ids are joined with a comma after every entry but the last, so ids 5, 9 and 12 give
		// "5,9,12", and an empty list gives "".
		String queue = "";
		try{
			int cnt = songList.size();
			for(int i=0; i<cnt; i++){
				if(cnt == (i+1)){
					queue += songList.get(i).getId();
				}else{
					queue += songList.get(i).getId() + ",";
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(queueName, queue);
		editor.apply();
	}
	
	/**
	 * setQueueOrder()
	 * 
	 * @param context
	 * @param idList
	 */
	public static void setQueueOrder(Context context, ArrayList<String> idList){
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queue = "";
		try{
			int cnt = idList.size();
			for(int i=0; i<cnt; i++){
				if(cnt == (i+1)){
					queue += idList.get(i);
				}else{
					queue += idList.get(i) + ",";
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(QUEUE_ORDER, queue);
		editor.apply();
	}
	
	/**
	 * addQueueData()
	 * 
	 * @param context
	 * @param songList
	 * @param queueName
	 */
	public static void addQueueData(Context context, ArrayList<SongData> songList, String queueName) throws Exception{
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queue = mPreferences.getString(queueName, "");
		try{
			int cnt = songList.size();
			for(int i=0; i<cnt; i++){
				// A comma is added only when text is already stored: stored "3,4" plus id 7 gives
				// "3,4,7", while nothing stored plus ids 7 and 8 gives "7,8".
				if(!"".equals(queue)){
					queue += "," + songList.get(i).getId();
				}else{
					queue = songList.get(i).getId();
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(queueName, queue);
		editor.apply();
	}
	
	/**
	 * addQueueOrder()
	 * 
	 * @param context
	 * @param idList
	 */
	public static void addQueueOrder(Context context, ArrayList<String> idList) throws Exception{
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queue = mPreferences.getString(QUEUE_ORDER, "");
		try{
			int cnt = idList.size();
			for(int i=0; i<cnt; i++){
				if(!"".equals(queue)){
					queue += "," + idList.get(i);
				}else{
					queue = idList.get(i);
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(QUEUE_ORDER, queue);
		editor.apply();
	}
	
	/**
	 * getQueueList()
	 * 
	 * @param context
	 * @return
	 */
	public static long[] getQueueList(Context context, String queueName){
		// Stays null when the stored queue is empty, which callers see as no queue.
		long[] playList = null;
		String queue = getQueue(context, queueName);
		try{
			if(!"".equals(queue)){
				StringTokenizer token = new StringTokenizer(queue, ",");
				// The array is sized from the token count before parsing. A token that fails to
				// parse is logged without advancing index, so a 0 is left at the end: "5,x,9"
				// gives {5, 9, 0}.
				int cnt = token.countTokens();
				playList = new long[cnt];
				String id = "";
				int index = 0;
				while(token.hasMoreTokens()){
					try{
						id = token.nextToken();
						if(!"".equals(id)){
							playList[index] = Long.parseLong(id);
						}else{
							continue;
						}
						index++;
					}catch(Exception e){
						Logger.error(e);
					}
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
		return playList;
	}
	
	/**
	 * getSizeQueueList()
	 * Queue list의 size를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	public static int getSizeQueueList(Context context, String queueName){
		int size = 0;
		try{
			// An empty queue makes getQueueList return null, and the resulting exception is caught
			// here, so the size comes out as 0.
			size = getQueueList(context, queueName).length;
		}catch(Exception e){
			Logger.error(e);
		}
		return size;
	}
	
	/**
	 * getQueueForLong()
	 * 
	 * @param ids
	 * @return
	 */
	public static String getQueueForLong(long[] ids) throws Exception{
		String returnVal = "";
		if(ids != null){
			int cnt = ids.length;
			for(int i=0; i<cnt; i++){
				// The first id makes returnVal non-empty, since a long always prints at least one
				// digit, so every later id gets a leading comma: {5, 9} gives "5,9". A null array
				// gives "".
				if(!"".equals(returnVal)){
					returnVal += "," + ids[i];
				}else{
					returnVal += ids[i];
				}
			}
		}
		return returnVal;
	}
	
	/**
	 * getQueue()
	 * 
	 * @param context
	 * @param queueName
	 * @return
	 */
	public static String getQueue(Context context, String queueName){
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		// A key that was never written reads as "".
		String queue = mPreferences.getString(queueName, "");
		return queue;
	}
}
