/*
 * Classifies process type numbers: 2 and 12 are render types, and single-process covers 0, 1 and
 * 11 plus those two.
 */
package com.uc.proc;

abstract public class ProcTypes {
    public static boolean isSingleProcess(int procType) {
        return procType == 0 || procType == 11 || procType == 1
                || isRenderType(procType);
    }

    public static boolean isRenderType(int procType) {
        return procType == 2 || procType == 12;
    }
}
