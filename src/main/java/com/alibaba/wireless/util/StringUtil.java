/*
 * String helpers with null-tolerant checks and a tokenizer; split delegates to splitWorker, which
 * walks the string once and collects the runs of characters between separators.
 */
package com.alibaba.wireless.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {
	
	public static boolean isStartWithIgnoreCase(String str, String searchStr){
		if (str == null || searchStr == null){
			return false;
		}
		
		if (str.length() < searchStr.length()){
			return false;
		}
		String head = str.substring(0, searchStr.length());
		
		return head.equalsIgnoreCase(searchStr);
	
	}
	
    /**
     * Only null and "" count as blank; a whitespace-only string such as "  " returns false.
     */
    public static boolean isBlank(String str){
    	if (str==null || str.isEmpty()){
    		return true;
    	}
    	return false;
    }

    public static String toString(Object obj){
    	if (obj==null){
    		return "";
    	}
    	if (obj instanceof String){
    		return (String)obj;
    	}
    	return obj.toString();
    }

	/**
	 * Case-sensitive prefix match of url against each entry; both arguments must be non-null, and
	 * an empty entry matches every url.
	 */
	public static boolean containHost(String url, String[] mHostBlackList) {
		for (String item : mHostBlackList) {
			if (url.startsWith(item)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Splits on any character in separatorChars, or on whitespace when it is null, and drops empty
	 * tokens: "a,,b" with "," gives ["a", "b"], and leading or trailing separators add nothing. A
	 * null str gives null and "" gives an empty array.
	 */
	public static String[] split(String str, String separatorChars) {
        return splitWorker(str, separatorChars, -1, false);
    }
    /**
     * match records that the current token has content, and a separator emits the token only then,
     * unless preserveAllTokens forces empty tokens. max counts the tokens still allowed, so -1
     * never reaches 1 and means unlimited. When max does hit 1, i jumps to the end and the rest of
     * the string becomes the last token.
     */
    private static String[] splitWorker(String str, String separatorChars, int max, boolean preserveAllTokens) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        int i = 0, start = 0;
        boolean match = false;
        boolean lastMatch = false;
        if (separatorChars == null) {
            while (i < len) {
                if (Character.isWhitespace(str.charAt(i))) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (max--==1) {
                            i = len;
                            lastMatch = false;
                        }
                        list.add(str.substring(start, i));
                        match = false;
                    }
                    start = ++i;
                    continue;
                }
                lastMatch = false;
                match = true;
                i++;
            }
        } else if (separatorChars.length() == 1) {
            char sep = separatorChars.charAt(0);
            while (i < len) {
                if (str.charAt(i) == sep) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (max--==1) {
                            i = len;
                            lastMatch = false;
                        }
                        list.add(str.substring(start, i));
                        match = false;
                    }
                    start = ++i;
                    continue;
                }
                lastMatch = false;
                match = true;
                i++;
            }
        } else {
            while (i < len) {
                if (separatorChars.indexOf(str.charAt(i)) >= 0) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (max--==1) {
                            i = len;
                            lastMatch = false;
                        }
                        list.add(str.substring(start, i));
                        match = false;
                    }
                    start = ++i;
                    continue;
                }
                lastMatch = false;
                match = true;
                i++;
            }
        }
        // Emits the trailing token after the loop; with preserveAllTokens a trailing separator
        // also yields a final empty token.
        if (match || preserveAllTokens && lastMatch) {
            list.add(str.substring(start, i));
        }
        return (String[])list.toArray(new String[list.size()]);
    }
}
