/*
 * Logs in as 10003 and checks the fields every request starts from. The contact module's form
 * builder must give inapp, userId, token and pushid in that order, and the dynamic module's
 * multipart builder must give four parts with userId second.
 */
package com.syvitia.im.core.module;

import static org.junit.Assert.assertEquals;

import com.store.screen.ServerRule;
import com.syvitia.im.core.IMCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

@RunWith(RobolectricTestRunner.class)
public class BaseBussTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void requestsCarryTheLoginAndTheCommonFields() {
        ServerRule.login("10003");
        FormBody form = IMCore.getInstance().getContactModule().getCommonBuilder().build();
        // LinkedHashMap keeps the form's order, so comparing its toString also checks the order of
        // the fields.
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
        }
        assertEquals("{inapp=android, userId=10003, token=token10003, pushid=12345678}", fields.toString());

        MultipartBody multipart = IMCore.getInstance().getDynamicModule().getCommonMultipartBody().build();
        assertEquals(4, multipart.size());
        assertEquals("form-data; name=\"userId\"", multipart.part(1).headers().get("Content-Disposition"));
    }
}
