/*
 * Walks GTActivity through sign-in, watch discovery and an attempt to buy, using the test hooks of
 * the account, device, auth and billing clients. reset() clears bonded devices, granted auth,
 * purchases, the signed-in account and the stored user name before each test, because the hooks
 * are static and would otherwise carry over between tests. The test bonds one device carrying the
 * Lite watch app and gives it a handler that records every message it gets. It then checks a
 * cancelled sign-in, a successful one, and a buy click.
 */
package cc.studio97.txt;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.THE;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 10: activating a Lite watch through GTActivity over the sign-in, watch and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GTActivityTest {

    @Before
    public void reset() {
        DeviceClient.unbondAllForTest();
        AuthClient.revokeAllForTest();
        IapClient.clearPurchasesForTest();
        new AccountAuthService().signOut();
        // An empty name leaves no earlier account name for GTActivity to show.
        Box.getSelf(RuntimeEnvironment.getApplication()).setUserName("");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks gt_login and answers the sign-in screen it opens with this result. */
    private static void signIn(GTActivity a, int resultCode, Intent result) {
        // The click starts the sign-in screen for a result; it is taken from the shadow's queue
        // and must carry the sign-in action.
        a.findViewById(R.id.gt_login).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AccountAuthService.ACTION_SIGN_IN, signIn.getAction());
        // The result is handed straight back, and idling the looper lets any callbacks the
        // activity posted run before the caller asserts.
        shadowOf(a).receiveResult(signIn, resultCode, result);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signsInFindsTheUnpaidLiteWatchAndCannotPay() {
        List<String> got = new ArrayList<>();
        DeviceClient.bondForTest(new Device(true, 2, 0, 0, "1.0.0")
                .installAppForTest(THE.WATCH_BAO_LITE, 1)
                .setWatchAppForTest((pkg, m) -> {
                    String s = new String(m.getData(), UTF_8);
                    got.add(pkg + " " + s);
                    return s.equals("@") ? new Message.Builder().setPayload("*123-456".getBytes(UTF_8)).build() : null;
                }));
        GTActivity a = Robolectric.buildActivity(GTActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gt_login).getVisibility());

        // A cancelled sign-in shows the cancel message, keeps the login button, and sends nothing
        // to the watch.
        signIn(a, Activity.RESULT_CANCELED, new Intent());
        assertEquals("登录失败 - 用户已取消登录", text(a, R.id.gt_show));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gt_login).getVisibility());
        assertEquals(0, got.size());

        // The display name passed in the result becomes the shown account name.
        signIn(a, Activity.RESULT_OK, new Intent().putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "小明"));
        assertEquals("当前华为账号：小明", text(a, R.id.gt_user));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gt_user_exit).getVisibility());
        // A successful sign-in sends exactly one "@" to the Lite package.
        assertEquals(Arrays.asList(THE.WATCH_BAO_LITE + " @"), got);
        // After the "*123-456" reply, the status reads "手表待激活" and the buy button replaces the
        // login button.
        assertEquals("手表待激活", text(a, R.id.gt_show));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gt_buy).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gt_login).getVisibility());

        // Buying only shows the toast: the status is unchanged and the watch receives no further
        // message.
        a.findViewById(R.id.gt_buy).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Payment is not available here.", ShadowToast.getTextOfLatestToast());
        assertEquals("手表待激活", text(a, R.id.gt_show));
        assertEquals(1, got.size()); // no activation code went to the watch
    }
}
