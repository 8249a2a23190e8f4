/*
 * Read-only event holding an Int position and the JSONObject data it carries.
 */
package com.alibaba.wireless.dpl.dx.event

import com.alibaba.fastjson.JSONObject

class NotifyDataChangedEvent(val position: Int, val data:JSONObject)
