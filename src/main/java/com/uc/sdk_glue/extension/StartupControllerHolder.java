package com.uc.sdk_glue.extension;

/**
 * Holds the single StartupController, created when this class is first initialized.
 */
abstract class StartupControllerHolder {
    public static final StartupController controller = new StartupController(0);
}
