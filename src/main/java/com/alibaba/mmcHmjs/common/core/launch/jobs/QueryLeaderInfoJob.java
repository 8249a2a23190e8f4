/*
 * Registers a login listener at launch that calls QueryLeaderInfoTask after each successful login.
 * Cancel, failure and weed-out events do nothing. If AliMemberService is unavailable, nothing is
 * registered.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.launch.QueryLeaderInfoTask;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.DefaultLoginListener;

public class QueryLeaderInfoJob implements IJob {
    @Override
    public void start(Application application) {
        AliMemberService service = ServiceManager.get(AliMemberService.class);
        if(service == null) {
            return;
        }
        service.addLoginListener(new DefaultLoginListener(){
            @Override
            public void success() {
                // No query runs in start itself, so a user already logged in when this job runs
                // gets no query until the next successful login.
                QueryLeaderInfoTask.get().queryLeaderInfo();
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
