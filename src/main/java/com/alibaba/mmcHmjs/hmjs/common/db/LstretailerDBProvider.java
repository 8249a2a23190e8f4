/*
 * Supplies the shared AppDBDef instance as the database definition the base provider works from.
 */
package com.alibaba.mmcHmjs.hmjs.common.db;

import com.alibaba.wireless.db.AppDBDef;
import com.alibaba.wireless.db.DBDef;

public class LstretailerDBProvider extends com.alibaba.wireless.db.DBProvider {
    @Override
    public DBDef getDBDef() {
        return AppDBDef.instance();
    }
}
