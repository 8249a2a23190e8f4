/*
 * Handles a pair of request and reply messages, inspecting requests with what 4 whose payload
 * pairs a String name with a HashMap, and clearing the reply's object unless a cast fails first.
 */
package org.chromium.base.wpkbridge;

import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Random;

import org.chromium.base.global_settings.GlobalSettings;

final class StatEventCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object obj) {
        // This cast sits outside the try, so a non-Pair argument throws ClassCastException
        // directly rather than wrapped.
        Pair pair = (Pair) obj;
        try {
            Message request = (Message) pair.first;
            Message reply = (Message) pair.second;
            Object payload = request.obj;
            if (request.what == 4 && payload instanceof Pair) {
                Pair payloadPair = (Pair) payload;
                Object first = payloadPair.first;
                if (first instanceof String) {
                    Object second = payloadPair.second;
                    if (second instanceof HashMap) {
                        String name = (String) first;
                        HashMap data = (HashMap) second;
                        GlobalSettings.getWPKStatSampleRate();
                        new Random().nextInt(100);
                    }
                }
            }
            reply.obj = null;
        } catch (Exception e) {
            // Any failure inside, such as a wrong message type, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
