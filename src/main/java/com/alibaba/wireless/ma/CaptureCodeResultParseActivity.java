/*
 * Turns a scanned code string from the "codeValue" extra into a page to open. onCreate chooses the
 * path: strings for the remote code host go to doParseCodeForRemote, and other strings go straight
 * to the router before the activity finishes. doParseCodeForRemote rewrites the URL with
 * changedUrl and runs MyTask, which fetches a final URL on a background thread and then routes to
 * it on the main thread. The retry buttons of the container call doParseCodeForRemote again with
 * the stored rRCode, so onCreate must set rRCode before any retry can happen.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.net.FinalUrlRequest;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.widget.layout.NoNetNoDataLoadData;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureCodeResultParseActivity extends Activity implements View.OnClickListener{
	private MyTask mTask;
	private TextView mHintText;
	
	private NoNetNoDataLoadData container = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capturecode_parse);
		container = (NoNetNoDataLoadData) findViewById(R.id.v5_search_filter_category_can1);
		container.setOnNoDataRetryBtnClick(this);
		container.setOnNoNetRetryBtnClick(this);
		mHintText = (TextView) findViewById(R.id.scanresult_hinttext);
		
		try {
			// When launched from outside, only strings starting with "http" or "wireless1688" are
			// acted on; any other value leaves the activity open with nothing routed.
			boolean fromOutside = getIntent().getBooleanExtra("fromOutside", false);
			if(fromOutside){
				rRCode = getIntent().getStringExtra("codeValue");
				LstTracker.get().onException("ma", rRCode);
				if(rRCode!=null && rRCode.startsWith("http")){
					// Codes for the remote code host need a network lookup; any other http URL is
					// handed to the router with a null context.
					if(rRCode.contains("ma.m.1688.com")){
						doParseCodeForRemote(rRCode);
					}else{
						Services.router().to(null, Uri.parse(rRCode));
						finish();
					}
					getIntent().getDataString();
				}else if(rRCode!=null && rRCode.startsWith("wireless1688")){
					Map<String, String> map = new HashMap<>();
					map.put("url", rRCode);
					if(rRCode!=null && rRCode.startsWith(FROM_WAP)){
						String targetUrl = parseUrlParams(rRCode).get("tonative");
						map.put("identifier", "wap");
						if(targetUrl != null){
							targetUrl = URLDecoder.decode(targetUrl);				
							Uri uri = Uri.parse(targetUrl);
							Services.router().to(this, uri);
						}else{
							Uri uri = Uri.parse(rRCode);
							Services.router().to(null, uri);
						}
					}else{
						map.put("identifier", "android");
						Uri uri = Uri.parse(rRCode);
						Services.router().to(this, uri);
					}
					// Sends one tracking event with the raw code and whether it came through the
					// wap or the android path.
					LstTracker.newCustomEvent(null).control("30000").properties(map).send();
					finish();
				}
			}else{
				rRCode = getIntent().getStringExtra("codeValue");
				LstTracker.get().onException("ma", rRCode);
			    // A missing code shows a toast and finishes, and the return stops any parsing of a
			    // null string.
			    if (rRCode == null) {
			    	Toasts.makeText(this, "该二维码存在问题", Toast.LENGTH_SHORT).show();
			    	finish();
			    	return;
			    }
				
				if(rRCode.contains("ma.m.1688.com")  || rRCode.contains("qr.1688.com")){
					doParseCodeForRemote(rRCode);
				}else{
					Services.router().to(null, Uri.parse(rRCode));
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// cancel(true) keeps onPostExecute from running, so a late result cannot route or finish
		// after destroy.
		if (mTask != null) {
			mTask.cancel(true);
		}
	}
	
	private String rRCode;
	private final String FROM_WAP = "wireless1688://ma.m.1688.com/fromwap";
	/**
	 * 从service拉取url解析结果
	 * @param url
	 */
	private void doParseCodeForRemote(String url) {
		// Without network the no-net view is shown, and its retry button comes back here through
		// onClick.
		if(!PhoneInfo.checkNetWork(AppUtil.getApplication())){
			container.showNoNetView();
		}else{
			mTask = new MyTask();
			mTask.execute(changedUrl(url));
		}
	}
	
	/**
	 * For the code host, a non-empty "secret" rebuilds the URL as the rush-code request with type
	 * set to the last path segment, e.g. ".../abc?secret=s1" gives "type=abc&secret=s1"; for the
	 * qr host "newsecret" wins and "secret" is the fallback; other URLs give null.
	 */
	private String changedUrl(String url){
		Uri uri = Uri.parse(url);
		if(url.contains("ma.m.1688.com")){
			return !TextUtils.isEmpty(uri.getQueryParameter("secret"))?( "http://ma.m.1688.com/touch/code/rushCode/?type="
			+ uri.getLastPathSegment() + "&secret="
			+ uri.getQueryParameter("secret") ):url;
		}else if(url.contains("qr.1688.com")){
			String newsecret = uri.getQueryParameter("newsecret");
			return  "http://qr.1688.com/rush.html?newsecret="
			+ (TextUtils.isEmpty(newsecret) ? uri.getQueryParameter("secret") : newsecret);
		}
		return null;
	}
	
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {			
			return new FinalUrlRequest().requestFinalUrl(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				UTLog.pageButtonClickExt("scancode_parse_result", "scan_url=" + result);
				Uri uri = Uri.parse(result);
				Uri.Builder builder = uri.buildUpon();
				// show_close=true is added to the resolved URL before routing.
				builder.appendQueryParameter("show_close", "true");
				uri = builder.build();
				Services.router().to(CaptureCodeResultParseActivity.this, uri);
				finish();
			} else {
				// An empty or null result keeps the activity open and shows a hint instead.
				mHintText.setText(getResources().getString(R.string.capturecode_hinttext3));
			}
		}
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Retries run only while the network is up; otherwise the click does nothing and the error
		// view stays.
		if ((id == R.id.v5_try_btn_nodata || id == R.id.v5_try_btn_nonet)
				&& PhoneInfo.checkNetWork(AppUtil.getApplication())) {
			container.hideAllView();
			doParseCodeForRemote(rRCode);
		}
		
	}
	
	/**
	 * Collects each "key=value" found after "?" or runs of "&", e.g. "x?a=1&&b=2" gives {a=1,
	 * b=2}; values stay encoded and a repeated key keeps its last value.
	 */
	public HashMap<String, String> parseUrlParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		String regex = "(\\?|&+)(.+?)=([^&]*)";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		while (m.find()) {
			params.put(m.group(2), m.group(3));
		}
		return params;
	}
}
