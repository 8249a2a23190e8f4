/*
 * Shows short toasts by posting each Toast.makeText call as a Runnable through
 * Handler_.getInstance(), so the toast is built when that handler runs it, not on the caller's
 * stack.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static final void show(final Context context,final String text){
		Handler_.getInstance().post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Uses the application from AppUtil as context, so callers need no Context.
	 */
	public static final void showToast(final String text){
		Handler_.getInstance().post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(AppUtil.getApplication(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static final void showToast(final int textId){
		Handler_.getInstance().post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(AppUtil.getApplication(), textId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
