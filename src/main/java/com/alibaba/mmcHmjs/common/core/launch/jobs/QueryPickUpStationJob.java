/*
 * Keeps pick-up station data current. start queries once right away if a user is already logged
 * in, then registers a login listener that queries again after every successful login. Cancel,
 * failure and weed-out events are ignored.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.hmjs.login.LoginUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.task.QueryPickUpStationTask;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.DefaultLoginListener;

public class QueryPickUpStationJob implements IJob {
    @Override
    public void start(Application application) {
        // This immediate query does not depend on AliMemberService; only the listener registration
        // below is skipped when the service is absent.
        if (LoginUtil.INSTANCE.isLogin("QueryPickUpStationJob")) {
            QueryPickUpStationTask.get().queryPickUpStation();
        }
        AliMemberService service = ServiceManager.get(AliMemberService.class);
        if(service == null) {
            return;
        }
        service.addLoginListener(new DefaultLoginListener() {
            @Override
            public void success() {
                QueryPickUpStationTask.get().queryPickUpStation();
            }

            @Override
            public void cancel() {
            }

            @Override
            public void failured() {
            }

            @Override
            public boolean isOnlyCallback() {
                return false;
            }

            @Override
            public void weedout() {
            }
        });
    }
}
