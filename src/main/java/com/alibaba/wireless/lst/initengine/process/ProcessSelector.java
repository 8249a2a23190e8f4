/*
 * Decides whether init work runs in the current process. ALL always accepts, MAIN accepts only
 * when the process name equals the package name, and both accept when the process name cannot be
 * read.
 */
package com.alibaba.wireless.lst.initengine.process;

import android.content.Context;
import android.text.TextUtils;

public interface ProcessSelector {
    boolean filter(Context context);

    enum Process implements ProcessSelector {
        ALL, MAIN;

        @Override
        public boolean filter(Context context) {
            boolean runInProcess = true;
            String procName = ProcessUtil.getCurrProcessName(context);

            if (TextUtils.isEmpty(procName)) {
                return runInProcess;
            }
            switch (this) {
                case ALL:
                    break;
                case MAIN:
                    if (!TextUtils.isEmpty(procName)) {
                        runInProcess = procName.equals(context.getPackageName());
                    }
                    break;
            }
            return runInProcess;
        }
    }
}
