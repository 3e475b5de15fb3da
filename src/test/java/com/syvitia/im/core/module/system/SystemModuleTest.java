/*
 * Checks two SystemModule loads that use ConfigMng as their cache. getLoadingImage must answer
 * once, on the main thread, and save the image url, link and title under the app_loading_ keys.
 * loadHomeData must return the cached HOME_DATA_ value at once, then bring the server's data
 * through its callback and write that data back to the cache.
 */
package com.syvitia.im.core.module.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.store.screen.ServerRule;
import com.store.screen.ServerRule.Got;
import com.syvitia.common.ConfigMng;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.model.HomeBean;
import com.syvitia.im.core.model.LoadingImg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemModuleTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void loadingImageIsDeliveredOnceOnTheMainThreadAndKeptForTheSplash() throws Exception {
        ConfigMng config = ConfigMng.getInstance(RuntimeEnvironment.getApplication());
        // Emptied first, so a non-empty value later can only come from this load.
        config.saveStringKey("app_loading_img", "");
        config.commitSync();
        Got<LoadingImg> got = new Got<>();
        IMCore.getInstance().getSystemModule().getLoadingImage(got);

        assertEquals(200, got.await().ret);
        assertEquals("http://api.mall.example/files/loading.png", got.data.imgurl);
        ServerRule.waitFor(() -> !config.loadStringKey("app_loading_img", "").isEmpty());
        assertEquals(got.data.imgurl, config.loadStringKey("app_loading_img", ""));
        assertEquals(got.data.link, config.loadStringKey("app_loading_link", ""));
        assertEquals(got.data.title, config.loadStringKey("app_loading_title", ""));
        // The pause leaves room for a second, late delivery before calls is checked to be 1.
        Thread.sleep(100);
        ServerRule.waitFor(() -> true);
        assertEquals(1, got.calls);
        assertTrue(got.onMainThread);
    }

    @Test
    public void homeDataComesFromTheCacheAndIsRefreshed() {
        ConfigMng config = ConfigMng.getInstance(RuntimeEnvironment.getApplication());
        config.saveStringKey("HOME_DATA_", "{\"p_1\":[{\"title\":\"old\"}]}");
        config.commitSync();
        Got<HomeBean> got = new Got<>();

        // The returned value is the old cache, available before the server answers.
        assertEquals("old", IMCore.getInstance().getSystemModule().loadHomeData(got).p_1.get(0).title);
        assertEquals(200, got.await().ret);
        assertEquals("Spring fair", got.data.p_1.get(0).title);
        ServerRule.waitFor(() -> config.loadStringKey("HOME_DATA_", "").contains("Spring fair"));
        // With a null callback only the returned cache is looked at; its p_3 images matching the
        // fresh answer show that the whole answer was cached, not just p_1.
        HomeBean cached = IMCore.getInstance().getSystemModule().loadHomeData(null);
        assertEquals(got.data.p_3.get(0).imgs, cached.p_3.get(0).imgs);
    }
}
