/*
 * Obtains a single location fix through Android's LocationManager and reports it via
 * OnLocateListener, giving up after 15 seconds. startLocate picks the best enabled provider for
 * low-power, no-cost criteria, registers locationListener and posts timeoutRun on handler.
 * Whichever comes first, a non-null fix or the timeout, calls stopLocate, which unregisters the
 * listener and cancels the timeout. Failure is reported at once when neither GPS nor network is
 * enabled or no usable provider is found. showLocationSettingsDialog offers to open system
 * location settings and passes the user's choice to the same listener.
 */
package com.galtenia.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.ui.dialog.DialogConfirm;

public class LBSManager {
	
	private final static String TAG = "LBSManager";
	private final static long MIN_TIME = 0;
	private final static long MIN_DISTANCE = 0;
	/**
	 * Milliseconds passed to postDelayed: 15000 ms is 15 seconds.
	 */
	private final static long TIME_OUT = 15000;
	private Context context;
	private LocationManager locationManager;
	private OnLocateListener onLocateListener;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * timeoutRun runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Runs only if no fix arrived within TIME_OUT; it reports failure, then unregisters the
	 * location updates.
	 */
	private Runnable timeoutRun = new Runnable() {
		
		@Override
		public void run() {
			if(onLocateListener!=null){
				onLocateListener.onFailed();
				stopLocate();
			}
		}
	};
	
	public LBSManager(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startLocate() {
		
		// With false, accuracy is left unset, so getBestProvider weighs power and cost; passing
		// true limits the result to enabled providers.
		Criteria criteria = getCriteria(false);
		String provider = locationManager.getBestProvider(criteria, true);
		
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        
        LogUtil.v(TAG, "provider: "+provider);
        
        // This test looks only at GPS and network; the chosen provider name is checked separately
        // below.
        if (!isNetworkEnabled && !isGPSEnabled) {
            // neither network nor GPS provider is enabled
        	if(onLocateListener!=null){
				onLocateListener.onFailed();
			}
        } else {
            // The last known fix is only logged, never passed to the listener; with no matching
            // provider there is none.
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

            if (location != null) {
				LogUtil.v(provider, "location: " + location.getLongitude() + ","
						+ location.getLatitude());
            }

            // The passive provider only receives fixes that other apps request, so it counts as no
            // provider. For example, if provider is "passive", onFailed is called at once and no
            // timeout is posted.
            if (!TextUtils.isEmpty(provider) && !LocationManager.PASSIVE_PROVIDER.equals(provider)) {
            	locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener);
            	// Posted after registering so that stopLocate can undo both; with MIN_TIME and
            	// MIN_DISTANCE at 0, updates would otherwise keep arriving.
            	handler.postDelayed(timeoutRun, TIME_OUT);
            }else{
            	if(onLocateListener!=null){
    				onLocateListener.onFailed();
    			}
            }
            
          
        }
	}

	/**
	 * Removing an unposted callback or an unregistered listener has no effect, so both the timeout
	 * path and the fix path can call this.
	 */
	public void stopLocate() {
		
		if (timeoutRun != null) {
			handler.removeCallbacks(timeoutRun);
		}

		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}

	}
	
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// The first non-null fix ends the attempt, because stopLocate runs even when no
			// listener is set.
			if(location!=null){
				Log.v(TAG, "longtitude: "+location.getLongitude()+", latitude: "+location.getLatitude());
			
				if(onLocateListener!=null){
					onLocateListener.onLocated(location);
					handler.removeCallbacks(timeoutRun);
				}
				stopLocate();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

	};

	public void setOnLocateListener(OnLocateListener onLocateListener) {
		this.onLocateListener = onLocateListener;
	}

	public interface OnLocateListener {

		public void onLocated(Location location);

		public void onFailed();
		
		public void onGotoSettingLocation();
		
		public void onCancelSettingLocation();
		
	}
	
	/**
	 * startLocate passes false and isLocationServiceEnabled passes true, which adds ACCURACY_FINE.
	 */
	private static Criteria getCriteria(boolean enableHighAccuracy){
		Criteria criteria = new Criteria();
		
		 if (enableHighAccuracy) {
			 criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
	     }
		
		 criteria.setAltitudeRequired(false);// 不要求海拔
		 criteria.setBearingRequired(false);// 不要求方位
		 criteria.setSpeedRequired(false);// 不要求速度
		 criteria.setCostAllowed(false);// 不允许有资费
	    
		 criteria.setPowerRequirement(Criteria.POWER_LOW);// 省电模式

		 return criteria;
	}
	
	/**
	 * Uses the same provider test as startLocate, with fine-accuracy criteria and a fresh
	 * LocationManager lookup.
	 */
	public boolean isLocationServiceEnabled(){
		Criteria criteria = getCriteria(true);
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		String provider = locationManager.getBestProvider(criteria, true);
		return !TextUtils.isEmpty(provider) && !LocationManager.PASSIVE_PROVIDER.equals(provider);
	}

	public void showLocationSettingsDialog(){
		DialogConfirm dialog = new DialogConfirm(context);
		dialog.setTextContent(context.getString(R.string.str_location_unaviable_notice));
		dialog.setConfirmLabel(context.getString(R.string.str_ok));
		dialog.setCancelLabel(context.getString(R.string.str_cancel));
		dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			
			@Override
			public void onDialogClick(int button) {
				switch (button) {
					case Dialog.BUTTON_POSITIVE:
						// If starting the settings activity throws, the exception is printed and
						// the listener is still told that the settings were chosen.
						try {
		                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		                } catch (RuntimeException re) {
		                    re.printStackTrace();
		                }
					
						if(onLocateListener!=null){
							onLocateListener.onGotoSettingLocation();
						}
						break;
					case Dialog.BUTTON_NEGATIVE:
						if(onLocateListener!=null){
							onLocateListener.onCancelSettingLocation();
						}
						break;
					default:
						break;
				}
			}
		});
		dialog.show();
	}
	
}
