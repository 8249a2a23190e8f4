/*
 * Declares the mtop account-lookup call, returning an Observable of LstAccountModel for
 * LstAccountInfoQueryTask.
 */
package com.alibaba.wireless.lstretailer.task.lstaccount;

import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface LstAccountInfoApi {

    /**
     * 零售通账号信息查询
     *
     *
     * @return 调用结果
     */
    @Api("mtop.lst.store.account.relate.uid.get")
    Observable<LstAccountModel> findAccountInfo();

}
