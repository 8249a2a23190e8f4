/* Stand-in for the scan engine's frame info listener (outside SDK, not fetched). */
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float proportion);

    void onGetMaProportionAndSource(float proportion, int source);

    void onGetAvgGray(int avgGray);

    void onGetRecognizeStage(int stage);

    void onGetWhetherFrameBlur(float a, float b, boolean blur);
}
