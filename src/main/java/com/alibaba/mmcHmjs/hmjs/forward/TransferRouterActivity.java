/*
 * A pass-through activity that hands its launching Intent to
 * SysNotificationClickHandler.checkIntent, passing false as the flag. It finishes itself as soon
 * as it is stopped, so it does not stay in the task once another screen covers it.
 */
package com.alibaba.mmcHmjs.hmjs.forward;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.mmcHmjs.SysNotificationClickHandler;

public class TransferRouterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysNotificationClickHandler.checkIntent(this, getIntent(), false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
