/* Stand-in for the scan service's camera callback (outside SDK, not fetched). */
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onPreOpenCamera();

    void onEngineLoadSuccess();

    void onParametersSetted(long postCode);

    void onOuterEnvDetected(boolean outer);

    void onSetEnable();

    void onStartingPreview();

    void onCameraParametersSetFailed();

    void onError(BQCScanError error);

    void onSurfaceUpdated();

    void onSurfaceAvaliable();

    void onCameraManualFocusResult(boolean success);

    void onCameraAutoFocus(boolean success);

    void onPreviewFrameShow();

    void onCameraOpened();

    void onCameraReady();

    void onCameraClose();

    void onCameraFrameRecognized(boolean success, long parseTime);
}
