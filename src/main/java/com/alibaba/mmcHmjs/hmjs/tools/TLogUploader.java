/*
 * Handles a JSON upload command holding a type and a file name: it asks the TLog file uploader to
 * upload that log, then reports the command as feedback. Feedback goes to the tracker and, when a
 * client is available, is sent over the push channel together with the current user's id and name.
 */
package com.alibaba.mmcHmjs.hmjs.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.interfaces.AccsInterface;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;
import java.util.Map;

public class TLogUploader {
    /**
     * Malformed JSON is reported as a data_error event carrying the raw data and then ends the
     * call; JSON that parses to null also returns without uploading.
     */
    public static void upload(String data){
        Config config = null;
        try {
            config = JSON.parseObject(data, Config.class);
        } catch (Exception e) {
            LstTracker.newCustomEvent("TLogUploader")
                    .control("data_error")
                    .property("data",data)
                    .send();
        }
        if(config == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // The uploader receives the type in a map, while the name is passed as its own argument.
        map.put("type", config.type);
        TLogFileUploader.uploadLogFile(AppUtil.getApplication(), map, config.name);
        sendFeedback(config.toString());
    }

    /**
     * Reports the upload feedback to the tracker and to the server over ACCS.
     */
    private static void sendFeedback(String feedback){
        LstTracker.newCustomEvent("TLogUploader")
                .control("uploadTLog")
                .property("feedback",feedback)
                .send();
        // The server message is sent only when both the service and its client exist; content
        // joins user id, user name and feedback with commas and is encoded in the default charset.
        AccsInterface accs = ServiceManager.require(AccsInterface.class);
        if(accs != null) {
            ACCSClient client = accs.getClient();
            if(client != null) {
                AliMemberService aliMemberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
                UserInfo userInfo = aliMemberService.getUserInfo();
                String content = userInfo.userId + "," + userInfo.userName + "," + feedback;
                client.sendData(new ACCSManager.AccsRequest(null, "lstretailer", content.getBytes(), null));
            }
        }
    }

    public static class Config{
        public String type;
        public String name;
    }
}
