/*
 * Saves and loads one text string in the app-private file "datafile", through one shared instance.
 */
package com.galtenia.android.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DataSaveUtil
{
	private static DataSaveUtil sSingleton;
	private Context mContext;
	
	public DataSaveUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * Created with the first context passed; later calls return that instance and ignore their
	 * context.
	 */
	public static synchronized DataSaveUtil getInstance(Context context) {
		if(sSingleton == null) {
			sSingleton = new DataSaveUtil(context);
		}
		return sSingleton;
	}
	/**
	 * MODE_PRIVATE replaces any earlier contents. Write and close errors are printed and dropped,
	 * so callers get no sign of failure.
	 */
	public void saveData(String inputText) {
		BufferedWriter bufferedWriter = null;
		try
		{
			FileOutputStream fos = mContext.openFileOutput("datafile", Context.MODE_PRIVATE);
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
			bufferedWriter.write(inputText);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally 
		{
			if(bufferedWriter != null) {
				try
				{
					bufferedWriter.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Lines are joined without separators, so "a\nb" loads as "ab". A missing file gives "", and a
	 * read error returns whatever text was read before it.
	 */
	public String loadData() {
		BufferedReader bufferedReader = null;
		StringBuffer buffer = new StringBuffer();
		try
		{
			FileInputStream fis = mContext.openFileInput("datafile");
			bufferedReader = new BufferedReader(new InputStreamReader(fis));
			String line = "";
			while((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(bufferedReader!=null) {
				try {
					bufferedReader.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toString();
	}
}
