/*
 * Gives every screen a showLog helper that writes a debug-level entry to the Android log.
 */
package com.fennera.pipcamerastudio;

import android.app.Activity;
import android.util.Log;

/**
 * Base of every screen of the app.
 */
public class ArthisoftActivity extends Activity {

	/**
	 * Writes a debug line to the log under the given tag.
	 */
	public void showLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
