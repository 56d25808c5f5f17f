/*
 * Extends File so that a failed createNewFile deletes the oldest fifth of the video cache and then
 * tries once more. The byte-target release and getSpaceToRelease work on the download folder
 * instead. Every pass sorts its folder oldest first by modification time through Pair and deletes
 * from the front.
 */
package com.galtenia.android.picture.model;

import android.os.Environment;
import android.os.StatFs;

import com.galtenia.android.picture.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class VideoSpaceGuaranteeFile extends File {
	
	//512M
	private static final long SUFFICIENT_SPACE_SIZE = 536870912;
	//30%
	private static final float CACHEDIRPERCENT = 0.3f;
	
	/**
	 * Held true while the count-based release runs, so a call that arrives meanwhile returns false
	 * at once.
	 */
	private static boolean working = false;
	
	public VideoSpaceGuaranteeFile(String dirPath) {
		super(dirPath);
	}
	
	@Override
	public boolean createNewFile() throws IOException {
		boolean flag = false;
		try{
			flag = super.createNewFile();
		}catch(Exception e){
			e.printStackTrace();
			releaseCacheFiles();
			// This second attempt is unguarded; if it fails again, its exception propagates.
			flag = super.createNewFile();
		}
		return flag;
	}
	
	/** 获得SD卡可用空间*/
	public long getSDCardAvailableSpace(){
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()); 
		long availableBlocks = (long) statFs.getAvailableBlocks();
		long blockSize = statFs.getBlockSize();
		return blockSize * availableBlocks;
	}

	/** Returns how many bytes of the cache directory should be released when space is low, 0 otherwise */
	private long getSpaceToRelease(){
		long res = 0;
		long availableBytes = getSDCardAvailableSpace();
		if (availableBytes  <= SUFFICIENT_SPACE_SIZE) {
			File file = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
			if (file.exists()) {
				File[] fileArray = file.listFiles();
				long cacheDirSpace = 0;
				for (File fileIn : fileArray) {
					cacheDirSpace += fileIn.length();
				}
				// The excess over 30% of cache plus free bytes. Example: 300 MB cached and 200 MB
				// free give 300 - 500 * 0.3 = 150 MB to release.
				res = (long) (cacheDirSpace - (cacheDirSpace + availableBytes)
						* CACHEDIRPERCENT);
			}
		}
		return res;
	}
	
	private static class Pair implements Comparable {
	    public File f;
	    public long t;
	    public Pair(File file) {
	        f = file;
	        t = file.lastModified();
	    }
	    
	    public int compareTo(Object obj) {
	        long u = ((Pair)obj).t;
	        // Compares with branches instead of subtraction, so long timestamps yield -1, 0 or 1
	        // without overflow; sorting ascending lists the oldest file first.
	        return t<u?-1:t==u?0:1;         
	    }
	}
	
	public static boolean releaseCacheFiles(long needReleaseSpace){
		File file = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
		boolean res = false;
		if(file.exists()){
			File[] sortFiles = getFilesSortByModifiedInFolder(file);
			if(sortFiles != null){
				long deletedSpace = 0;
				for(File fileIn : sortFiles){
					// Taken before deleting, since a removed file reports a length of 0.
					long fileInLength = fileIn.length();
					boolean result = fileIn.delete();
					if(result == true){
						deletedSpace += fileInLength;
						// Failed deletions add nothing. A target of zero or less is met by the
						// first deletion, and false means every file was tried without reaching
						// it.
						if(deletedSpace >= needReleaseSpace){
							return true;
						}
					}
				}
			}
		}
		return res;
	}
	
	public static boolean releaseCacheFiles(){
		boolean res = false;
		//加锁,防止释放多过
		if(working == false){
			working = true;
			// This variant clears the video folder, while the byte-target variant and getSpaceToRelease
			// use the download folder.
			File file = new File(AppConstants.APP_CACHE_VIDEO_PATH);
			if(file.exists()){
				File[] sortFiles = getFilesSortByModifiedInFolder(file);
				if(sortFiles != null){
					int len = sortFiles.length;
					// A fifth of the file count, rounded down: 10 files give 2, while fewer than 5
					// give 0, so one deletion ends the loop.
					long needReleaseCount = (long) (len * 0.2);
					long deletedcount = 0;
					for(File fileIn : sortFiles){
						boolean result = fileIn.delete();
						if(result == true){
							deletedcount++;
							if(deletedcount >= needReleaseCount){
								res = true;
								break;
							}
						}
					}
				}
			}
			working = false;
		}
		return res;
	}
	
	private static File[] getFilesSortByModifiedInFolder(File folder) {
		File[] files = folder.listFiles();
		Pair[] pairs = new Pair[files.length];
		for (int i = 0; i < files.length; i++){
			pairs[i] = new Pair(files[i]);
		}
		Arrays.sort(pairs);
		for (int i = 0; i < files.length; i++){
			files[i] = pairs[i].f;
		}
		return files;
	}
}
