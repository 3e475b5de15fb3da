/*
 * Logs one message through MLog onto a log.txt already 1 MiB long and expects it to start a fresh
 * log.txt, with the full file kept as a second file in the same temporary folder.
 */
package com.syvitia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/**
 * The log file: batches of messages appended, a full file put aside.
 */
@RunWith(RobolectricTestRunner.class)
public class MLogTest {

    @Test
    public void theBatchThatFindsTheFileFullStartsTheNextOne() throws Exception {
        File root = Files.createTempDirectory("logs").toFile();
        File log = new File(root, "log.txt");
        try (RandomAccessFile full = new RandomAccessFile(log, "rw")) {
            full.setLength(1024 * 1024);
        }
        MLog.setLogPath(root.getPath(), log.getPath());
        try {
            MLog.eNow("after the rotation");
            // The write may land later, so the loop polls every 20 ms for up to 10 s; a length
            // above zero and below 1 MiB can only be the new, rotated file.
            long end = System.currentTimeMillis() + 10000;
            while (log.length() == 0 || log.length() >= 1024 * 1024) {
                assertTrue("not written", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            assertTrue(new String(Files.readAllBytes(log.toPath())).contains("after the rotation"));
            assertEquals(2, root.listFiles().length);
        } finally {
            // Runs even when an assertion fails, so later tests don't log into this temporary
            // folder.
            MLog.setLogPath(null, null);
        }
    }
}
