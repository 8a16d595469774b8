/*
 * Shows the bundled Cordova web page as the app's screen, starting the music SDK on creation and
 * shutting it down when the back key closes the activity.
 */
package com.eltevel.my_stauct;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.cmsc.cmmusic.init.InitCmmInterface;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {
	@SuppressWarnings("unused")
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			InitCmmInterface.initSDK(this);
			context = this.getActivity().getApplicationContext();
			
			//计算像素
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The screen width in pixels becomes the URL fragment, so a 1080-pixel-wide display
			// loads index.html#1080.
			super.loadUrl("file:///android_asset/www/index.html#"+dm.widthPixels, 60000);
			
		}  catch (Exception e) {
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 程序退出
			InitCmmInterface.exitApp(this);
			finish();
			// Returning true keeps the default back handling from also running.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
