/*
 * Checks that ConfigMng is a single shared instance, and that saves stay pending until a commit,
 * after which loads return them.
 */
package com.syvitia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigMngTest {

    @Test
    public void savesAreSeenOnlyOnceCommittedAndOneInstanceServesAll() {
        ConfigMng config = ConfigMng.getInstance(RuntimeEnvironment.getApplication());
        // Once the instance exists, getInstance returns the same object even when given a null
        // context.
        assertSame(config, ConfigMng.getInstance(null));
        config.saveStringKey("k", "first");
        config.commitSync();
        config.saveStringKey("k", "second");
        config.saveIntKey("n", 7);
        // Uncommitted saves are not seen: the old string and the int default come back.
        assertEquals("first", config.loadStringKey("k", null));
        assertEquals(0, config.loadIntKey("n", 0));
        config.commitAsync();
        // After commitAsync, both saves can be read immediately.
        assertEquals("second", config.loadStringKey("k", null));
        assertEquals(7, config.loadIntKey("n", 0));
    }
}
