package com.altanex.musicplayer.music;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.StringTokenizer;

public class MusicPreferences {
	
	/**
	 * setQueueChangePrefer()
	 * 최근에 재생하던 재생목록을 prev로 입력하고, 새로운 재생목록이 curr로 입력된다.
	 * 
	 * @param context
	 * @param queue
	 */
	public static void setQueueChangePrefer(Context context, String queue){
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queus_prev = mPreferences.getString("queue", "");
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("queue", queue);
		editor.putString("queue_prev", queus_prev);
		editor.commit();
	}
	
	/**
	 * setQueueAddLastPrefer()
	 * 
	 * queue 값 뒤에 ","를 삽입하여 새로 반입된 queue를 추가한다.
	 * 
	 * @param context
	 * @param queue
	 */
	public static void setQueueAddLastPrefer(Context context, String queue){
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queus_curr = mPreferences.getString("queue", "");
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("queue", queus_curr + "," + queue);
		editor.commit();
	}
	
	/**
	 * changeQueueAndPrevQueue()
	 * 
	 * @param context
	 */
	public static void changeQueueAndPrevQueue(Context context){
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queus = mPreferences.getString("queue", "");
		String queus_prev = mPreferences.getString("queue_prev", "");
		
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("queue", queus_prev);
		editor.putString("queue_prev", queus);
		editor.commit();
	}
	
	/**
	 * queue 값이 존재하는지 확인한다.
	 * @param context
	 * @return
	 */
	public static boolean isQueueExist(Context context){
		boolean returnVal = false;
		SharedPreferences mPreferences = context.getSharedPreferences("MUSIC", 0);
		String queue = mPreferences.getString("queue", "");
		if(!"".equals(queue)){
			StringTokenizer token = new StringTokenizer(queue, ",");
			if(token.hasMoreTokens()){
				returnVal = true;
			}
		}
		return returnVal;
	}
	
}
