package com.alibaba.mmcHmjs.hmjs.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class CollectUtils {

  /**
   * Returns a copy; null gives null. Pairs whose key and value are not both strings get a String
   * key with a JSON value. The original non-string key also stays, so {1: 2} becomes {1: 2, "1":
   * "2"}.
   */
  public static Map toStringHashMap(Map input) {
    if(input == null) {
      return null;
    }
    Map result = new HashMap(input);
    // iterate the source keys so that adding converted keys to result is safe
    for(Object key : input.keySet()) {
      Object value = result.get(key);
      if(key instanceof String && value instanceof String) {

      } else {
        result.put(String.valueOf(key), JSON.toJSONString(result.get(key)));
      }
    }

    return result;
  }
}
