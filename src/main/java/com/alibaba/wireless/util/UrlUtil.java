/*
 * Rewrites the spm query parameter in URL strings: removeSpm drops the first spm pair, and
 * replaceSpm adds or overwrites it with a given value unless remote configuration turns
 * replacement off.
 */
package com.alibaba.wireless.util;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
	
	/**
	 * Matches "?spm=" or "&spm=" plus its value up to the next '&'.
	 */
	private static Pattern sSpmPattern = Pattern.compile("[\\?&]spm=[^&]+");
	
	/**
	 * 清除spm参数
	 * @return null表示非法
	 */
	public static String removeSpm(String url){
		// Only the first match is handled. Example: "a?spm=x&b=1" keeps "a?" and the text after
		// the '&', giving "a?b=1"; "a?spm=x" gives "a"; "a?b=1&spm=x&c=2" gives "a?b=1&c=2".
		if (url==null)return null;
		Matcher matcher = sSpmPattern.matcher(url);
		boolean find=matcher.find();
		if(find){
			String group = matcher.group();
			int start = matcher.start();
			// 不能以spm开头
			if (start < 1){// <1因为spm匹配模式的第一个字符
				return null;
			}
			int end = matcher.end();
			if(start>=0&&url.charAt(start)=='&'){
				// xxx&spm=_appfavor& 中的spm
				url = url.replace(group, "");// 因为开头是&所以直接删除
			}else{
				int i = end+1;// spm之后的位置
				if((i)<url.length() && url.charAt(end)=='&'){
					String replaceStart = url.substring(0, start+1);// 含有?
					String replaceEnd = url.substring(i, url.length());// xxx&dsdsd else
					url = replaceStart + replaceEnd;
				}else{
					url = url.substring(0, start);// 这里不包含最后的?
				}
			}
		}
		return url;
	}
	
	/**
	 * 替换url中的spm，保证埋点时是一致的spm值
	 */
	public static String replaceSpm(String url, String spm){
		if(url == null)
			return null;

		if(spm == null)
			return url;

		// Setting close_spm_replace to "true" in the lst_tracker_config namespace returns the url
		// unchanged.
		String disableReplace = OrangeConfig.getInstance().getConfig("lst_tracker_config", "close_spm_replace", "false");
		if("true".equals(disableReplace)){
			return url;
		}

		Uri uri = null;
		try {
			uri = Uri.parse(url);
		}catch (Exception e){
			return url;
		}
		String spmUri = uri.getQueryParameter("spm");// 如果是null或者空串需要特殊处理
		if(spmUri == null){
			// 说明原来url中没有这个参数
			url = uri.buildUpon().appendQueryParameter("spm", spm).toString();
		}else if(!spmUri.equals(spm)){
			if(TextUtils.isEmpty(spmUri)){
				// 处理spm是空的情况，如spm&或者spm
				if(url.endsWith("?spm")
						||url.endsWith("&spm")){
					// spm= 补全
					url = url + "=";
				}
				url = url.replaceAll("\\?spm&", "?spm=&");
				url = url.replaceAll("&spm&", "&spm=&");
			}
			// Overwrites every spm value in the string, whether it follows '?' or '&'.
			url = url.replaceAll("\\?spm=[^&]*", "?spm="+spm);
			url = url.replaceAll("&spm=[^&]*", "&spm="+spm);
		}
		return url;
	}
}
