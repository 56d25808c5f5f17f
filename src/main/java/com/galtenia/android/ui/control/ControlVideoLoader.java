/*
 * Holds a single process-wide ThreadPoolExecutor, created by the first getInstance call and
 * returned to callers who submit work to it themselves. handleMessage consumes no messages and
 * always returns false.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台加载线程池
 */
public class ControlVideoLoader implements Handler.Callback { 
	private static final int KEEP_ALIVE_TIME = 10;
	private static final int CORE_POOL_SIZE = 60;
	/**
	 * With 60 core threads and a queue bounded at 80, further tasks wait in the queue; extra
	 * threads up to 80 start only once the queue is full, and beyond that the default policy
	 * throws RejectedExecutionException.
	 */
	private static final int MAX_POOL_SIZE = 80;
	
	private Context mContext;
	private LinkedBlockingQueue<Runnable> mLinkedBlockingQueue;
	private ThreadPoolExecutor mThreadPoolExecutor;  
	
	private static ControlVideoLoader sVideoLoader;

    private ControlVideoLoader (Context context) {
    	this.mLinkedBlockingQueue = new LinkedBlockingQueue<Runnable>(MAX_POOL_SIZE);
        this.mContext = context;
        this.mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
        		TimeUnit.SECONDS, mLinkedBlockingQueue);
    }
    
    
    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call is kept and later ones are ignored.
     */
    public static synchronized ControlVideoLoader getInstance(Context context) {
        if (sVideoLoader == null) {
        	sVideoLoader = new ControlVideoLoader(context);
        }
        return sVideoLoader;
    }
    
    public ThreadPoolExecutor getThreadPoolExecutor() {
    	return mThreadPoolExecutor;
    }
    
	@Override
	public boolean handleMessage(Message message) {
		return false;
	}
	
}
