/*
 * Keeps the app-wide play list in memory and keeps it in step with a now-playing database or with
 * named stored queues. At startup it sets up an SDK and crash reporting, then reads the theme from
 * the "SETTING" preferences. initSongList later rebuilds the ordered song list from now-playing
 * rows; rows whose song is no longer found are deleted. Changes to the list go to the database
 * first and then replace mSongList. When the "MUSIC" preference "shufflemode" is 1, a shuffled
 * copy is rebuilt with the current song at index 0. The _old methods keep the same lists in named
 * queues instead of the database.
 */
package com.altanex.musicplayer;

import android.app.Application;
import android.content.SharedPreferences;

import com.nativemob.client.NativeAPI;
import com.nativemob.client.helper.CrashReporter;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.data.NowPlayData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.NowplaylistDB;
import com.altanex.musicplayer.music.MusicQueueUtils;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class MyApplication extends Application {
	
	protected ArrayList<SongData> mSongList = new ArrayList<SongData>();	// 현재 플레이 되는 Song리스트
	protected ArrayList<SongData> mSongListShuffle = new ArrayList<SongData>();	// 셔플 되는 Song 리스트
	protected ArrayList<String> mSongIdListOrder = new ArrayList<String>();	// 재생리스트 순서(리스트 처리에 이용)
	
	/**
	 * Equalizer presets held for other components; this class only stores and returns the list.
	 */
	protected ArrayList<EqPresetsData> mDevicePreset = new ArrayList<EqPresetsData>();
	
	SharedPreferences mSettingPref;
	/**
	 * Static, so any code can read the theme without an instance once onCreate has run; it
	 * defaults to 1 when the "theme" preference is unset.
	 */
	public static int MY_THEME;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	protected boolean isMainAlive = false;
	
	/**
	 * addSongList compares addType only against NOW_ADDTYPE_FRONT, so NOW_ADDTYPE_BACK or any
	 * other value appends.
	 */
	public static int NOW_ADDTYPE_FRONT = 0;	// 곡 추가 타입 : 재생목록의 맨 앞에 추가
	public static int NOW_ADDTYPE_BACK = 1;	// 곡 추가 타입 : 재생목록의 맨 뒤에 추가
	
	private boolean isTagUpdate = false;	// 태그 업데이트 중인지 여부
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The SDK and crash reporter are set up before preferences are read, so they run even if
		// later startup steps fail.
		initSDK();
		initCrashReporter();
		
		Logger.d("frzmind","MyApplication start~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		mSettingPref = getSharedPreferences("SETTING", MODE_PRIVATE);
		
		MY_THEME = mSettingPref.getInt("theme", 1);
		
	}
	
	public boolean isMainAlive() {
		return isMainAlive;
	}
	
	public void setMainAlive(boolean isAlive) {
		isMainAlive = isAlive;
	}
	
	// 재생 목록 데이터베이스로부터 현재 재생 리스트 구성
	public void initSongList() throws Exception {

		Logger.d("frzmind","MyApplication start 2 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		// 재생 목록 데이터베이스 받기
		ArrayList<NowPlayData> nowPlayList = NowplaylistDB.selectSongListDb(this);
		long[] songId = getNowSongIdList(nowPlayList);
		
		
		// A null or empty id array returns early and leaves mSongList as it was.
		if(songId == null || songId.length == 0) return;
		
		// The joined ids become the contents of the _id IN (...) selection below.
		String idQueue = MusicQueueUtils.getQueueForLong(songId);

		HashMap<Long,SongData> map = MusicUtils.getSongListMapForDB(this, "_id IN (" + idQueue + ")", null, "");
		
		if(map != null){
			
			ArrayList<SongData> songList = new ArrayList<SongData>();

			int cnt = nowPlayList.size();

			Logger.d("frzmind","songid size : "+songId.length);
			Logger.d("frzmind","nowPlayList size : "+cnt);

			// Rows are visited in database order, so songList keeps that order. Each found song is
			// cloned before the now-playing id and order number are set, which leaves the map's
			// objects unchanged. A row that throws, for example on a non-numeric id, is logged and
			// skipped.
			for(int i=0; i<cnt; i++){
				try{
					NowPlayData nowPlayData = nowPlayList.get(i);
					
					// DB에서 삭제된 음원은 NowPlayList에서 삭제
					if(map.get(Long.parseLong(nowPlayData.getSongId())) != null){
						SongData songData = map.get(Long.parseLong(nowPlayData.getSongId())).clone();
						songData.setNowplaylist_id(nowPlayData.getNowPlayId());
						songData.setOrder_num(nowPlayData.getOrderNum());
						
						songList.add(songData);
					}
					else{
						NowplaylistDB.deleteSongDb(this,nowPlayData.getSongId());
					}
				}catch(Exception e){
					Logger.error(e);
				}
			}
			// The list is replaced even when every row was dropped and songList is empty.
			setSongList(songList);
			
			// 기타 셔플모드 관련 데이터 체크후 대입
			SharedPreferences pref = getSharedPreferences("MUSIC", MODE_PRIVATE);
			int shuffleMode = pref.getInt("shufflemode", 0);
			if(shuffleMode == 1){
				// The saved index is used as nowPosition. If it is at or past the rebuilt
				// list's size, the first song is used instead; an empty list is not shuffled.
				int lastSongIndex = pref.getInt("latelymusic", 0);
				if(lastSongIndex < 0 || lastSongIndex >= songList.size()){
					lastSongIndex = 0;
				}
				if(!songList.isEmpty()){
					makeShuffle(lastSongIndex);
				}
			}
			
		}
	}
	
	// 재생 목록 내의 songid 리스트 반환
	public long[] getNowSongIdList(ArrayList<NowPlayData> nowPlayList){

		// If nowPlayList is null, the size call throws, the exception is logged and null is
		// returned. If a later id fails to parse, the array is returned with the remaining slots
		// still 0.
		long[] songList = null;
		
		try{
			int cnt = nowPlayList.size();
			songList = new long[cnt];
			
			for(int i=0; i<cnt; i++){
				songList[i] = Long.parseLong(nowPlayList.get(i).getSongId());
			}
			
		}catch(Exception e){
			Logger.error(e);
		}
		
		return songList;
	}
	
	// list에 set 플레이 중이지 않더라도 set 리스트를 추가로 add된다
	public void setCheckPlayData(final ArrayList<SongData> arr,final int nowPosition,int addType){
		
		// Locks on the application object, the same lock that refreshPlaylistOrder's database
		// write and the other bulk setters take.
		synchronized (this) {
			try {
				// The database call returns the songs to add; a null result skips every in-memory
				// change.
				ArrayList<SongData> newSongList = NowplaylistDB.insertSongListDb(this, arr);

				if(newSongList != null){
					// Adding [A,B] to [X,Y] with NOW_ADDTYPE_FRONT gives [A,B,X,Y]; with
					// NOW_ADDTYPE_BACK it gives [X,Y,A,B].
					addSongList(newSongList,addType);

					// 재생 목록 리오더링 해주기
					ArrayList<SongData> songs = getSongList();
					// The list is renumbered on clones, 1 to n: [A,B,X,Y] gets order numbers
					// 1,2,3,4. The whole list is then replaced, so the old objects keep their old
					// numbers.
					ArrayList<SongData> tmpList = new ArrayList<SongData>();
					for (SongData temp : songs) {
						tmpList.add(temp.clone());
					}

					// 재생 목록 추가해주기
					ArrayList<SongData> insertList = new ArrayList<SongData>();
					int cnt = 0;
					for (SongData temp : tmpList) {
						cnt++;
						temp.setOrder_num(cnt);
						insertList.add(temp);
					}
					
					setSongList(insertList);

					// shuffle모드라면 리스트를 새로 다시 만들어야 한다
					// 그리고 재생중인 곡은 시작부분으로 가져온다
					SharedPreferences pref = getSharedPreferences("MUSIC", MODE_PRIVATE);
					int shuffleMode = pref.getInt("shufflemode", 0);
					if (shuffleMode == 1) {
						// nowPosition is read as an index into the merged list, not the list
						// passed in.
						makeShuffle(nowPosition);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		
	}
	
	// 재생 목록 순서를 DB에 반영
	public void refreshPlaylistOrder() {
		// Runs off the calling thread and holds the lock while writing. It writes whatever list getSongList
		// returns when the thread runs, which may differ from the list at call time.
		new Thread(new Runnable() {
			public void run() {
				try {
					Logger.d("musics","refreshPlaylistOrder");
					synchronized (MyApplication.this) {
						NowplaylistDB.updateSongOrder(MyApplication.this, getSongList());
					}
					Logger.d("musics","refreshPlaylistOrder2");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();

	}
	
	public void setAllPlayData(final ArrayList<SongData> arr,final int nowPosition){
		
		synchronized (this) {
				try {
					// The list returned by the database replaces the whole in-memory list.
					ArrayList<SongData> newSongList = NowplaylistDB.insertChangeSongListDb(MyApplication.this, arr);
					setSongList(newSongList);
					
					SharedPreferences pref = getSharedPreferences("MUSIC", MODE_PRIVATE);
					int shuffleMode = pref.getInt("shufflemode", 0);
					if (shuffleMode == 1) {
						makeShuffle(nowPosition);
					}
					
				} catch (Exception e) {
					Logger.error(e);
				}
		}
	}
	

	/**
	 * Copies the current list as clones and removes the song at nowPosition. The rest is shuffled
	 * with a Random seeded from System.nanoTime, and the removed song is put back at the front.
	 * For [A,B,C,D] with nowPosition 2, C is taken out, [A,B,D] might become [D,A,B], and the
	 * result is [C,D,A,B]. nowPosition must be from 0 to size-1, or remove throws, so an empty
	 * list throws. Only the in-memory shuffle list is replaced; nothing is stored.
	 */
	public void makeShuffle(int nowPosition) throws Exception {
		ArrayList<SongData> songListShuffle = new ArrayList<SongData>();
		
		ArrayList<SongData> songList = getSongList();

		// 현재 리스트 복사 
		int cnt = songList.size();
		for(int i=0; i<cnt; i++){
			SongData tmp = songList.get(i).clone();
			songListShuffle.add(tmp);
		}

		// 현재 재생곡 먼저 셔플 데이터 리스트에서 삭제
		SongData nowSong = songListShuffle.remove(nowPosition);
		
		// 현재 리스트 셔플되게 설정 
		long seed = System.nanoTime();
		Collections.shuffle(songListShuffle, new Random(seed));
		
		songListShuffle.add(0, nowSong);
        
        setSongListShuffle(songListShuffle);
	}
	
	public int getSize() {
		
		// Reports 0 when the list reference is null, instead of throwing.
		return mSongList != null ? mSongList.size() : 0;
	}

	public SongData getSongData(int index) throws Exception {
		
		SongData returnVal = null;
		
		if (mSongList != null) {

			// The index is not range-checked here; ArrayList.get throws for an index out of range.
			returnVal = mSongList.get(index);
		}
		
		return returnVal;
	}
	
	public ArrayList<SongData> getSongList() {
		return mSongList;
	}

	public void setSongList(ArrayList<SongData> songList) {
		this.mSongList = songList;
	}
	
	public void clearSongList() {
		// Empties the same list object that getSongList hands out, so callers holding that
		// reference see it empty too.
		this.mSongList.clear();
	}
	
	// 재생목록 전체 삭제
	public void deleteAllNowPlayListDb() throws Exception {
		NowplaylistDB.deleteAllSongDb(this);
	}
	
	// 재생목록 해당 player_id 삭제
	public void deleteNowPlayListDb(String ids) throws Exception {
		NowplaylistDB.deleteSongsForPlaylistIdDb(this, ids);
	}
	
	public void addSongList(ArrayList<SongData> songList,int addType) throws Exception {

		if(mSongList == null){
			mSongList = new ArrayList<SongData>();
		}
		int cnt = songList.size();
		
		for(int i=0; i<cnt; i++){
			// Inserting at i, not at 0, keeps the added block in its own order ahead of the
			// existing songs.
			if(addType == NOW_ADDTYPE_FRONT){
				mSongList.add(i, songList.get(i));
			}
			else{
				mSongList.add(songList.get(i));
			}
		}
	}
	
	public SongData getSongDataShuffle(int index) throws Exception {
		SongData returnVal = null;
		
		// An index past the end yields null instead of throwing.
		if (mSongListShuffle != null && mSongListShuffle.size() >= index+1) {
			returnVal = mSongListShuffle.get(index);
		}
		return returnVal;
	}
	
	public ArrayList<SongData> getSongListShuffle() {
		return mSongListShuffle;
	}

	public void setSongListShuffle(ArrayList<SongData> songList) {
		this.mSongListShuffle = songList;
	}
	
	public void clearSongListShuffle() {
		this.mSongListShuffle.clear();
	}
	
	public ArrayList<EqPresetsData> getDevicePreset() {
		return mDevicePreset;
	}

	public void setDevicePreset(ArrayList<EqPresetsData> devicePreset) {
		this.mDevicePreset = devicePreset;
	}
	
	// 지정된 queue에 리스트 추가
	public void addQueue(ArrayList<SongData> songList,String queueName) throws Exception {
		MusicQueueUtils.addQueueData(this, songList, queueName);
	}
	
	// 순서 queue에 리스트 추가
	public void addQueueOrder(ArrayList<String> idList) throws Exception {
		MusicQueueUtils.addQueueOrder(this, idList);
	}
	
	// 지정된 queue에 리스트 저장
	public void setQueue(ArrayList<SongData> songList,String queueName) throws Exception {
		MusicQueueUtils.setQueueData(this, songList, queueName);
	}
	
	// 순서 queue에 리스트 저장
	public void setQueueOrder(ArrayList<String> idList) throws Exception {
		MusicQueueUtils.setQueueOrder(this, idList);
	}
	
	// 지정된 queue의 리스트 반환
	public long[] getQueueList(String queueName) throws Exception {
		return MusicQueueUtils.getQueueList(this, queueName);
	}

	/**
	 * Appends in the given order without reshuffling.
	 */
	public void addSongListShuffle(ArrayList<SongData> songList) throws Exception {
		if(mSongListShuffle == null){
			mSongListShuffle = new ArrayList<SongData>();
		}
		int cnt = songList.size();
		for(int i=0; i<cnt; i++){
			mSongListShuffle.add(songList.get(i));
		}
	}
	
	public ArrayList<String> getSongIdListOrder() {
		return mSongIdListOrder;
	}

	public void setSongIdListOrder(ArrayList<String> songIdListOrder) {
		this.mSongIdListOrder = songIdListOrder;
	}
	
	// queue로부터 초기 리스트 구성
	public void initSongList_old() throws Exception {
		
		ArrayList<SongData> songs = new ArrayList<SongData>();

		// 현재 목록 queue에서 songid 얻기
		long[] songId = MusicQueueUtils.getQueueList(this, "queue");
		
		// Unlike initSongList, an empty stored queue sets an empty list rather than keeping the
		// old one.
		if(songId == null || songId.length == 0){
			setSongList(songs);
			return;
		}
		else{
			String queue = MusicQueueUtils.getQueueForLong(songId);
			
			HashMap<Long,SongData> map = MusicUtils.getSongListMapForDB(this, "_id IN (" + queue + ")", null, "");
			
			// Set when any stored id is no longer found in the media query result.
			boolean isListChange = false;
			int cnt = songId.length;
			for(int i=0; i<cnt; i++){

				// Songs follow the stored queue order and are added without cloning, so they share
				// objects with the map.
				if(map.get(songId[i]) != null){
					songs.add(map.get(songId[i]));
				}
				else{
					isListChange = true;
				}

			}
			setSongList(songs);
			
			// 기타 셔플모드 관련 데이터 체크후 대입
			SharedPreferences pref = getSharedPreferences("MUSIC", MODE_PRIVATE);
			int shuffleMode = pref.getInt("shufflemode", 0);
			if(shuffleMode == 1){
				
				//셔플 모드가 재생중에 음원을 삭제시켰거나, 저장된 queue 크기가 맞지 않다면 셔플모드를 해제한다
				int songSize = songId.length;
				int songOrderSize = MusicQueueUtils.getSizeQueueList(this, "queue_order");
				int songShuffleSize =MusicQueueUtils.getSizeQueueList(this, "queue_shuffle");

				// Shuffle state is restored only when no song was missing and all three stored
				// queues have the same length. Otherwise shufflemode is turned off through apply,
				// which writes asynchronously. For example, "queue" of 10 and "queue_order" of 9
				// turns shuffle off.
				if(isListChange || songSize != songOrderSize || songSize != songShuffleSize){
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("shufflemode", 0);
					editor.apply();
				}
				else{
					// 셔플모드 시작시 셔플모드 리스트 구성
					initSongListShuffle(map);
					initSongIdOrder();
				}
				
			}
			
		}
		
	}
	
	// 셔플 queue로부터 셔플 리스트 구성
	public void initSongListShuffle(HashMap<Long, SongData> songMap) throws Exception {
		ArrayList<SongData> songListShuffle = new ArrayList<SongData>();

		// 현재 셔플 목록 queue에서 songid 얻기
		long[] songIdShuffle = MusicQueueUtils.getQueueList(this, "queue_shuffle");
		
		// A null shuffle queue leaves the current shuffle list untouched.
		if(songIdShuffle == null){
			return;
		}
		else{
			int cntShuffle = songIdShuffle.length;
			for(int j=0; j<cntShuffle; j++){
				// Ids missing from the map are skipped, so the shuffle list can end up shorter
				// than the main list.
				if(songMap.get(songIdShuffle[j]) != null){
					songListShuffle.add(songMap.get(songIdShuffle[j]));
				}
			}
        	
            setSongListShuffle(songListShuffle);
            
		}
		
	}
	
	public void initSongIdOrder() throws Exception {
		ArrayList<String> arrListOrder = new ArrayList<String>();
		try{
			// 현재 순서 목록
			long[] listOrder = MusicQueueUtils.getQueueList(this, "queue_order");
			// If the stored order queue comes back null, reading its length throws. The exception
			// is logged and the order list is not replaced.
			int cnt = listOrder.length;

			for(int i=0; i<cnt; i++){
				arrListOrder.add(""+listOrder[i]);
			}
			setSongIdListOrder(arrListOrder);
		}catch(Exception e){
			Logger.error(e);
		}
	}
	
	public void setPlayData_pref(final ArrayList<SongData> arr,final int nowPosition){
		
		synchronized (this) {
			try {
				// Songs go to the front of the in-memory list, and the same songs are passed to
				// the "queue" store.
				addSongList(arr,NOW_ADDTYPE_FRONT);
				addQueue(arr, "queue");
				
				SharedPreferences pref = getSharedPreferences("MUSIC", MODE_PRIVATE);
				int shuffleMode = pref.getInt("shufflemode", 0);
				if (shuffleMode == 1) {
					// In shuffle mode the same songs are appended to the end of the shuffle list,
					// while they went to the front of the main list.
					addSongListShuffle(arr);
					addQueue(arr, "queue_shuffle");
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	public void setAllPlayData_old(final ArrayList<SongData> arr,final int nowPosition){
		
		synchronized (this) {
			try {
				// The caller's list itself becomes the song list; no copy is made.
				setSongList(arr);
				setQueue(arr, "queue");
				
				SharedPreferences pref = getSharedPreferences("MUSIC", MODE_PRIVATE);
				int shuffleMode = pref.getInt("shufflemode", 0);
				if (shuffleMode == 1) {
					makeShuffle(arr, nowPosition);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
	}
	}
	
	/**
	 * Each clone is numbered with its original 0-based index before shuffling. The shuffle list is
	 * then saved to "queue_shuffle", and the order list records each shuffled entry's original
	 * index. For [A,B,C] with nowPosition 1, the clones are A0,B1,C2. B is taken out, [A,C] might
	 * become [C,A], the result is [B,C,A], and the order list is ["1","2","0"]. These numbers
	 * start at 0, unlike the 1-based renumbering in setCheckPlayData.
	 */
	public void makeShuffle(ArrayList<SongData> arr,int nowPosition) throws Exception {
		ArrayList<SongData> songListShuffle = new ArrayList<SongData>();

		// 현재 리스트 복사하고 원래 자신의 위치 저장
		int cnt = arr.size();
		for(int i=0; i<cnt; i++){
			SongData tmp = arr.get(i).clone();
			tmp.setOrder_num(i);
			songListShuffle.add(tmp);
		}


		// 현재 재생곡 먼저 셔플 데이터 리스트에서 삭제
		SongData nowSong = songListShuffle.remove(nowPosition);
		
		// 현재 리스트 셔플되게 설정 
		long seed = System.nanoTime();
		Collections.shuffle(songListShuffle, new Random(seed));
		
		songListShuffle.add(0, nowSong);
        
        setSongListShuffle(songListShuffle);
        MusicQueueUtils.setQueueData(this, songListShuffle, "queue_shuffle");
		
        ArrayList<String> songIdList = new ArrayList<String>();
		// cnt still equals the shuffled list's size, because one song was removed and then added
		// back.
		for(int i=0; i<cnt; i++){
			songIdList.add(""+songListShuffle.get(i).getOrder_num());
		}
		setSongIdListOrder(songIdList);
		
		MusicQueueUtils.setQueueOrder(this, songIdList);
	}
	
	/**
	 * Only stored and returned here; nothing in this class checks it.
	 */
	public boolean isTagUpdate() {
		return isTagUpdate;
	}

	public void setTagUpdate(boolean isTagUpdate) {
		this.isTagUpdate = isTagUpdate;
	}
	
	protected void initCrashReporter() {
		CrashReporter.report(this);
	}

	protected void initSDK() {
		NativeAPI.setup(this);
		NativeAPI.startSDK(this);
	}
	
}
