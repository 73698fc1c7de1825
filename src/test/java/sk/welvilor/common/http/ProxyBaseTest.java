/*
 * Tests how ProxyBase hands out answers. EchoProxy returns its first parameter with count 3 and
 * state 0, or throws for "Fail". Both listener kinds are registered, and each call must reach
 * both, the first one first, carrying the request id. A second test checks which message
 * showComminicationError picks when a network is present and when it is not, and that its button
 * finishes the activity.
 */
package sk.welvilor.common.http;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProxyBaseTest {

    static class EchoProxy extends ProxyBase {
        @Override
        protected ProxyRetVal executeProxyMethodAsynch(String methodName, UUID requestId, Object... params) throws Exception {
            if (methodName.equals("Fail"))
                throw new Exception("down");
            ProxyRetVal val = new ProxyRetVal();
            // The first parameter comes back as data, "rows" in the test.
            val.data = params[0];
            val.count = 3;
            val.state = 0;
            return val;
        }
    }

    private final List<String> heard = new ArrayList<>();

    private void listen(ProxyBase proxy) {
        // Each listener writes one line, prefixed with 1 or 2 so the assertion can tell which
        // listener spoke and in what order.
        proxy.setProxyAsynchListener((name, uid, count, state, data) -> heard.add("1 " + name + " " + uid + " " + count + " " + state + " " + data));
        proxy.setProxyAsynchListener2((name, uid, val) -> heard.add("2 " + name + " " + uid + " " + val.count + " " + val.state + " " + val.data));
    }

    private void awaitHeard(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so queued
        // answers get delivered.
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultAndErrorReachBothListenersWithTheRequestId() throws Exception {
        EchoProxy proxy = new EchoProxy();
        listen(proxy);
        UUID ok = proxy.executeProxyMethod("GetPartners", "rows");
        // Two lines are expected per call, one per listener.
        awaitHeard(2);
        UUID failed = proxy.executeProxyMethod("Fail");
        awaitHeard(4);
        // a subclass that answers nothing is an error too
        ProxyBase silent = new ProxyBase();
        listen(silent);
        // The plain ProxyBase with no override is reported as an Error.
        UUID none = silent.executeProxyMethod("GetPartner");
        awaitHeard(6);

        // On error both listeners get "Error" with count 0, state 0 and the failed method's name
        // as data.
        assertEquals(asList("1 GetPartners " + ok + " 3 0 rows", "2 GetPartners " + ok + " 3 0 rows",
                "1 Error " + failed + " 0 0 Fail", "2 Error " + failed + " 0 0 Fail",
                "1 Error " + none + " 0 0 GetPartner", "2 Error " + none + " 0 0 GetPartner"), heard);
    }

    @Test
    public void communicationErrorTellsOfflineFromServerFaultAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the default network present, the server-fault message is shown.
        new ProxyBase().showComminicationError(activity, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nastala chyba pri komunikácii so serverom. Skúste to neskôr.", shadowOf(dialog).getMessage().toString());
        // The neutral button closes the dialog and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // With no active network, the offline message is shown instead.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new ProxyBase().showComminicationError(activity, false);
        assertEquals("Nie ste pripojený na internet. Skontrolujte pripojenie.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
