/*
 * Writes a log text to a new file under the external storage directory. The write runs on a
 * background thread, so the caller does not wait on disk I/O. Nothing is written when external
 * storage is not mounted for writing. Each call makes its own file, named from the url and the
 * current time to the second.
 */
package com.galtenia.android.network.util;

import android.os.Environment;
import android.os.Looper;

import com.galtenia.android.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogSaveUtil {
	
	private static String dirPath;
	
	static{
		//创建路径
		dirPath = Environment.getExternalStorageDirectory().getPath() + "/galtenia/log";
	}

	/**
	 * 保存Log日志到sd卡
	 * 
	 * @param url
	 * @param data
	 */
	public static void saveLogToFile(final String url, final String data) {
		if(ExistSDCard()) {
			new Thread(){
				@Override
				public void run() {
					Looper.prepare();
					File dir = new File(dirPath);
					if (!dir.exists()) {
						try {
							dir.mkdirs();
						} catch (Exception e) {
						}
					}
					FileOutputStream fos = null;
					String time = getTime();
					// Characters other than letters, digits, '.', '-' and '_' (the url's "/", the
					// time's spaces and colons) become '_', so the file stays in dir.
					String fileName = ("log-" + url + "-" + time + ".log").replaceAll("[^\\w.-]", "_");
					// Two calls for the same url within one second get the same name, and
					// FileOutputStream truncates, so the later text replaces the earlier.
					File file = new File(dir, fileName);
					try {
						fos = new FileOutputStream(file);
						if (data != null) {
							// Null data still leaves an empty file. getBytes uses the platform's
							// default charset.
							fos.write(data.getBytes());
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e(getClass().getSimpleName(), e.getMessage());
					}finally{
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (Exception e2) {
							}
						}
					}
				}
			}.start();
		}
	}
	
	private static String getTime() {
		Date d = new Date();
		// A new formatter is made on each call because SimpleDateFormat instances are not safe to
		// share across threads.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateformat.format(d);
	}
	
	/**
	 * Only MEDIA_MOUNTED, which means read/write access, passes. A read-only mount reports a
	 * different state, so it returns false.
	 */
	private static boolean ExistSDCard() {  
	    if (android.os.Environment.getExternalStorageState().equals(  
	            android.os.Environment.MEDIA_MOUNTED)) {  
	        return true;  
	    } else  
	        return false;  
	}
}
