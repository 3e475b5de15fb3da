/*
 * Calls ApiManager's GET and POST against ServerRule's server and checks what
 * DefaultResponseCallback hands its Got: ret is an HTTP status, an envelope code or -1, and data
 * is the parsed body, the raw Response or null. Each callback is an anonymous subclass ({}), so
 * its type argument survives erasure in the generic superclass and can be read at run time. The
 * second test stops the server to make the connection fail.
 */
package com.syvitia.im.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.ServerRule;
import com.store.screen.ServerRule.Got;
import com.syvitia.im.core.api.callback.DefaultResponseCallback;
import com.syvitia.im.core.model.FriendSetInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

import okhttp3.FormBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static final String API = "http://shop.example/api/app.php?do=";
    /**
     * userId 10001 acting on toUserId 10002; built once and reused by every call except the
     * refused one.
     */
    private final FormBody asUser = new FormBody.Builder().add("userId", "10001").add("toUserId", "10002").build();

    @Test
    public void theCallbackTypeDecidesHowTheAnswerIsRead() {
        // a body of the asked type: the HTTP status and the parsed object
        Got<FriendSetInfo> typed = new Got<>();
        ApiManager.getInstance().callGetApi(API + "myCustomerSet", asUser, new DefaultResponseCallback<FriendSetInfo>(typed) {});
        assertEquals(200, typed.await().ret);
        assertNotNull(typed.data);

        // a body that is not of the asked type: the envelope's code (none here: -1) and no data
        Got<LinkedList<UserInfo>> misfit = new Got<>();
        // Same action and form as the first call, so the -1 and null come only from
        // LinkedList<UserInfo> not fitting the body.
        ApiManager.getInstance().callGetApi(API + "myCustomerSet", asUser, new DefaultResponseCallback<LinkedList<UserInfo>>(misfit) {});
        assertEquals(-1, misfit.await().ret);
        assertNull(misfit.data);

        // the raw Response: the envelope's code
        Got<Response> raw = new Got<>();
        ApiManager.getInstance().callPostApi(API + "delFriend", asUser, new DefaultResponseCallback<Response>(raw) {});
        assertEquals(200, raw.await().ret);
        assertNotNull(raw.data);

        // an HTTP error: its status and no data, whatever the type
        Got<Response> refused = new Got<>();
        // Unlike the accepted delFriend call, this one is a GET and carries only ids, and the
        // server refuses it.
        ApiManager.getInstance().callGetApi(API + "delFriend", new FormBody.Builder().add("ids", "10002").build(),
                new DefaultResponseCallback<Response>(refused) {});
        assertEquals(403, refused.await().ret);
        assertNull(refused.data);
    }

    @Test
    public void aNetworkFailureReachesTheCallback() {
        // the proxy's port stays set but nothing listens on it any more: the connection is refused
        String port = System.getProperty("http.proxyPort");
        server.app.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        Got<FriendSetInfo> failed = new Got<>();
        ApiManager.getInstance().callGetApi(API + "myCustomerSet", asUser, new DefaultResponseCallback<FriendSetInfo>(failed) {});
        // The same -1 as for the misfit body: a refused connection yields no HTTP status either.
        assertEquals(-1, failed.await().ret);
        assertNull(failed.data);
    }
}
