/*
 * Calls methods on the lst_flutter_plugin channel of a FlutterEngine that has LstFlutterPlugin
 * added, and checks the mtop, MemoryCache and page-tracking answers. setUp registers a NetService
 * in ServiceManager before the engine exists, so the plugin's mtop calls have a network service to
 * use. call sends one method call, polls until the result callback fills its slot, and turns every
 * outcome into a value that can be compared.
 */
package com.alibaba.wireless.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.mmcHmjs.hmjs.tools.NetServiceImpl;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.flutter.lst_flutter_plugin.LstFlutterPlugin;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LstFlutterPluginTest {
    private FlutterEngine engine;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        ServiceManager.instance().add(NetService.class, NetServiceImpl.provide());
        engine = new FlutterEngine(app);
        engine.getPlugins().add(new LstFlutterPlugin());
    }

    /**
     * Maps a null success to the string "null" so it differs from no answer yet, an error to
     * "error code message", and notImplemented to its own marker. It polls up to 300 times at 10
     * ms, idling the main looper, and returns null if nothing arrived.
     */
    private Object call(String method, Map<String, Object> args) throws InterruptedException {
        final Object[] got = new Object[1];
        engine.getDartExecutor().invokeMethod("lst_flutter_plugin", new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) {
                got[0] = result == null ? "null" : result;
            }

            public void error(String code, String message, Object details) {
                got[0] = "error " + code + " " + message;
            }

            public void notImplemented() {
                got[0] = "notImplemented";
            }
        });
        for (int i = 0; i < 300 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void mtopAnswersTheServersDataThroughTheAppsNetService() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("api", "mtop.1688.lst.address.children.list");
        args.put("v", "1.0");
        args.put("data", Collections.singletonMap("addressCode", "330100"));
        // String.valueOf also turns an error string or a timeout null into text, so the failure
        // message shows what came back.
        String data = String.valueOf(call("mtop", args));
        // The answer for this address code must contain the first text and must not contain the
        // second.
        assertTrue(data, data.contains("西湖区") && !data.contains("杭州市"));
    }

    @Test
    public void aSystemFailureReachesFlutterAsANetworkError() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("api", "mtop.lst.flutter.no.such.api");
        args.put("v", "1.0");
        // An unknown api must come back as an error with the server's code and a fixed message.
        assertEquals("error FAIL_SYS_SERVICE_NOT_EXIST 网络出错", call("mtop", args));
    }

    @Test
    public void memoryCacheKeepsWhatWasPutAndRefusesOtherActions() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("action", "put");
        args.put("key", "lst-flutter-test");
        args.put("data", Collections.singletonMap("count", 3));
        // The args map is reused, and only action changes between the put, get and clear calls.
        call("MemoryCache", args);
        args.put("action", "get");
        assertEquals(3, ((Map<?, ?>) call("MemoryCache", args)).get("count"));
        args.put("action", "clear");
        // The two spaces mean the error's code and message were both empty strings; a null would
        // have printed as null.
        assertEquals("error  ", call("MemoryCache", args));
    }

    @Test
    public void aFlutterPagesAppearAndDisappearCallsAreAnswered() throws Exception {
        assertEquals("null", call("pageAppear", Collections.<String, Object>singletonMap("pageName", "Page_LstFlutterTest")));
        // pageDisappear is sent with no arguments at all.
        assertEquals("null", call("pageDisappear", null));
    }
}
