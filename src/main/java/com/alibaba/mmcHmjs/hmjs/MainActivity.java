/*
 * Serves as the app's main screen by inheriting everything from WindvaneActivity; onCreate only
 * calls the superclass.
 */
package com.alibaba.mmcHmjs.hmjs;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.alibaba.wireless.mmc.windvane.WindvaneActivity;

public class MainActivity extends WindvaneActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
