/*
 * Runs when the app's hot-start job is started. For a logged-out user whose address path still
 * equals UserInfo.DEFAULT_ADDRESS_CODE, it calls the address-code task. For a logged-in user it
 * asks LevelQueryTask to query the member level. The task object is built up front, but only the
 * logged-out branch uses it.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs.hotstart;

import android.content.Context;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.initengine.job.HotStartJob;
import com.alibaba.wireless.lstretailer.task.AddressCodeTask;
import com.alibaba.wireless.lstretailer.task.LevelQueryTask;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;

public class UserInfoHotStartJob implements HotStartJob {
    @Override
    public void start(Context application) {
        AddressCodeTask task = new AddressCodeTask();

        AliMemberService service = (AliMemberService) ServiceManager.get(AliMemberService.class);
        if(!service.isLogin()) {
            String code = service.getUserInfo().getAddressCodePath();
            // The constant is on the left, so a null address path gives false here instead of
            // throwing.
            if(UserInfo.DEFAULT_ADDRESS_CODE.equals(code)) {
                task.addressCode();
            }
        } else {
            LevelQueryTask.getInstance().queryLevel();
        }
    }
}
