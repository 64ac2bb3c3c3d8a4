/*
 * Lifecycle component that listens for the screen turning off while the activity lives. onCreate
 * registers the receiver on the activity and keeps the event listener, onDestroy unregisters the
 * receiver, and onResume and onPause only log. Every hook returns false, so ComponentHolder keeps
 * passing each call to the later components.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;

/***
 * 屏幕广播接收的组件信息
 *
 */
public class ScreenOffComponent extends BasePageComponent {
	
	/**
	 * Built with this component so the receiver can reach it; it is set to null once unregistered.
	 */
	public BroadcastReceiver	screenOffReceiver	= new ScreenOffReceiver(this);

	/**
	 * 注销广播接收
	 */
	private void unregisterReceiver(Activity activity) {

		if (Logging.isEnable()) {
			Logging.d("AlBiometricsPageComponent", "ScreenOffComponent unRegisterReceiverAndListener start ...");
		}

		/*
		 * 注销广播接收
		 */
		if (screenOffReceiver != null) {
			// Errors such as unregistering a receiver that was never registered are logged and
			// swallowed. The field is cleared in finally either way, so a later destroy skips the
			// unregister.
			try {
				activity.unregisterReceiver(screenOffReceiver);
			} catch (Exception e) {
				if (Logging.isEnable()) {
					Logging.e("AlBiometricsPageComponent", "ScreenOffComponent unregisterReceiver error", e);
				}
			} finally {
				screenOffReceiver = null;
			}
		}

		if (Logging.isEnable()) {
			Logging.d("AlBiometricsPageComponent", "ScreenOffComponent unRegisterReceiverAndListener ... end");
		}
	}

	@Override
	public boolean onCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener eventListener) {
		if (Logging.isEnable()) {
			Logging.d("AlBiometricsPageComponent", "ScreenOffComponent onCreate");
		}
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Registered on the activity, so the system's screen-off broadcast reaches it.
		activity.registerReceiver(screenOffReceiver, screenOffFilter);
		
		this.eventListener = eventListener;
		return false;
	}

	@Override
	public boolean onResume(Activity activity) {
		if (Logging.isEnable()) {
			Logging.d("AlBiometricsPageComponent", "ScreenOffComponent onResume");
		}
		return false;
	}

	@Override
	public boolean onPause(Activity activity) {
		if (Logging.isEnable()) {
			Logging.d("AlBiometricsPageComponent", "ScreenOffComponent onPause");
		}
		return false;
	}

	@Override
	public boolean onDestroy(Activity activity) {
		if (Logging.isEnable()) {
			Logging.d("AlBiometricsPageComponent", "ScreenOffComponent onDestroy");
		}
		unregisterReceiver(activity);
		
		return false;
	}
}
