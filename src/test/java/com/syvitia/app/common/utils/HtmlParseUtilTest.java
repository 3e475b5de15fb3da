/*
 * Checks two paths through HtmlParseUtil. parseHtml resolves image src values against the page
 * url, and getHtmlBean fetches a page over HTTP and decodes its title. The second test serves its
 * pages from a local HttpServer on a free port.
 */
package com.syvitia.app.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * The link preview: a page's title and its pictures' urls.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlParseUtilTest {

    @Test
    public void picturesResolveAgainstThePageUrl() {
        String html = "<img src=\"/logo.jpg\">\n<img src=\"pics/a.png\">";
        // A src starting with "/" resolves against the host; a src without it resolves against the
        // page's directory, with the file name dropped.
        assertEquals(Arrays.asList("http://news.example/logo.jpg", "http://news.example/2024/pics/a.png"),
                HtmlParseUtil.parseHtml(html, "http://news.example/2024/story.htm").imgUrlList);
        // A query string in the page url does not change the directory that relative pictures
        // resolve against.
        assertEquals(Arrays.asList("http://news.example/logo.jpg", "http://news.example/2024/pics/a.png"),
                HtmlParseUtil.parseHtml(html, "http://news.example/2024/story?id=7").imgUrlList);
    }

    @Test
    public void titlesDecodeWholeOnWifiAndTaiwanPagesAsBig5() throws Exception {
        // 3000 characters of three bytes each in UTF-8, 9000 bytes in all, so the test checks that
        // the title comes back whole and not cut short.
        String longTitle = new String(new char[3000]).replace('\0', '中');
        // Port 0 lets the system pick a free port, which is read back below from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths ending in .tw get a Big5 page with no charset in Content-Type; all other paths
            // get UTF-8 with the charset named.
            boolean tw = exchange.getRequestURI().getPath().endsWith(".tw");
            byte[] page = ("<html><head><title>" + (tw ? "臺灣新聞" : longTitle) + "</title></head></html>")
                    .getBytes(tw ? "Big5" : "UTF-8");
            exchange.getResponseHeaders().add("Content-Type", tw ? "text/html" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(longTitle, HtmlParseUtil.getHtmlBean(app, site + "/story").title);
            // The title must decode correctly even though the header names no charset.
            assertEquals("臺灣新聞", HtmlParseUtil.getHtmlBean(app, site + "/news.tw").title);
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}
