/*
 * Fetches a web page and turns it into a link preview in an HtmlBean: page url, host, title and a
 * ranked list of image urls. getHtmlBean drives the flow. getURLContent downloads the page, all of
 * it on Wi-Fi and only the first 8 KB otherwise, and decodes it with the response header's charset
 * or one guessed from the url. getHtmlCharset then reads the page's own meta charset, and if it
 * differs the page is fetched once more with that charset. parseHtml takes the title with Jsoup
 * and the images with regexes, and getImgSrc orders the images by type. The class keeps no state
 * besides its constants.
 */
package com.syvitia.app.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.app.common.model.HtmlBean;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HtmlParseUtil {
    private static final String TAG = "HtmlParseUtil";

    private static final String HEADER_USER_AGENT_VALUE = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; WOW64; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0)";

    private static final String HEADER_CACHE_CONTROL_VALUE = "no-cache";

    /**
     * The greedy ".*" lets one match run from the first "<img" on a line to the '>' after that
     * line's last "src=", so several tags can share a match; getImgSrc still finds every url
     * inside it.
     */
    private static final String IMGTAG_REG = "<img.*src=(.*?)[^>]*?>";

    private static final String LINKTAG_REG = "<link.*href=(.*?)[^>]*?>";

    /**
     * Only double-quoted values match, and group 0 keeps the prefix and the opening quote, such as
     * src="a/b.jpg, which getImgSrc then strips off.
     */
    private static final String IMGSRC_REG = "(src=|data-thumb=|data-icon=|href=)\\\"([^\\\"]+)";

    /**
     * getImgTag breaks only once the list grows past this count, so it keeps at most 51 distinct
     * tags.
     */
    private static final int TAG_COUNT = 50;

    private static final String HEADER_CACHE_CONTROL = "Cache-Control";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String HEADER_CONTENT_HOST = "Host";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String DEFAULT_CHARSETNAME = "utf-8";
    private static final String CHARSETNAME_ZH_TW = "big5";
    private static final String CHARSETNAME_GB2312 = "gb2312";

    private static final String URL_ENDFIX_TW = ".tw";
    private static final String URL_ENDFIX_CN = ".cn";


    private static final String HTML_ATTR_CONTENT = "content";
    private static final String HTML_ATTR_NAME = "name";
    private static final String HTML_ATTR_HREF = "href";
    private static final String HTML_ATTR_SRC = "src";
    private static final String HTML_ATTR_LINK = "link";
    private static final String HTML_ATTR_IMG = "img";


    private static final String HTML_TAG_TITLE = "title";
    private static final String HTML_TAG_DESC = "description";
    private static final String HTML_TAG_META = "meta";


    private static final String PREFIX_CONTENT_TYPE = "charset=";

    /**
     * For <meta charset="utf-8" /> group 1 is "utf-8" /, which getHtmlCharset cleans to utf-8; for
     * content="text/html; charset=gb2312"> it is gb2312.
     */
    private static final String REGEX_CHARSET = "<meta[^>]*charset=?(.+)?>";

    /**
     * 8192 bytes, the most getHtmlByNonWifi reads off Wi-Fi.
     */
    private static final int DATA_LIMIT_SIZE = 4096 * 2;

    private static OkHttpClient getHttpClient() {
        OkHttpClient httpClient = OkHttpUtil.getNewOkHttpClient();
        // A client is derived from the shared one on each call, with a 1 s connect timeout, 20 s
        // read and write timeouts, and redirects followed.
        httpClient = httpClient.newBuilder().connectTimeout(1, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).build();

        return httpClient;
    }

    /**
     * Returns {html, charset used, url}, or null if the request, reading or decoding throws; the
     * charset passed in wins over any that is detected.
     */
    public static String[] getURLContent(Context context, String url, String charSet) {
        ResponseBody body = null;
        try {
            String[] contentAndCharset = new String[3];//0=html,1=charSet,2=url
            // Slot 2 always holds the url as requested, even when redirects lead the request
            // somewhere else.
            contentAndCharset[2] = url;
            //add ua and no-cache
            Request request = new Request.Builder()
                    .addHeader(HEADER_CACHE_CONTROL, HEADER_CACHE_CONTROL_VALUE)
                    .addHeader(HEADER_USER_AGENT, HEADER_USER_AGENT_VALUE)
                    .url(url).get().build();
            Response httpResponse = getHttpClient().newCall(request).execute();

            if (TextUtils.isEmpty(charSet)) {
                charSet = getCharset(httpResponse, url);
            }
            body = httpResponse.body();
            InputStream is = body.byteStream();
            //wifi状态不同处理
            String html = "";
            boolean isWifi = DeviceUtil.isWifiEnable(context);
            if (isWifi) {
                //wifi 都是下载全部html
                html = getHtmlByWifi(is, charSet);
            } else {
                html = getHtmlByNonWifi(is, charSet);
            }
            body.close();
            contentAndCharset[0] = html;
            contentAndCharset[1] = charSet;

            return contentAndCharset;
        } catch (Exception e) {
            MLog.e(TAG, "getURLContent:" + e.getMessage());
        }finally{
            // Closes the body on the exception path too, when it was obtained before the failure.
            if(body != null){
                try{body.close();}catch(Exception e){}
                body = null;
            }
        }
        return null;
    }

    /**
     * Everything after "charset=" is taken as it stands, so "text/html; charset=UTF-8" gives
     * "UTF-8". Without it, the url is matched as a substring: any url containing ".cn" gives
     * gb2312, otherwise ".tw" gives big5, and utf-8 is the default.
     */
    private static String getCharset(Response httpResponse, String url) {
        String decodeCharset = DEFAULT_CHARSETNAME;
        String contentType = httpResponse.header(HEADER_CONTENT_TYPE);
        if (contentType != null && contentType.contains(PREFIX_CONTENT_TYPE)) {
            int startIdx = contentType.indexOf(PREFIX_CONTENT_TYPE) + PREFIX_CONTENT_TYPE.length();
            decodeCharset = contentType.substring(startIdx);
        } else {
            if (url.contains(URL_ENDFIX_CN)) {
                decodeCharset = CHARSETNAME_GB2312;
            } else if (url.contains(URL_ENDFIX_TW)) {
                decodeCharset = CHARSETNAME_ZH_TW;
            }
        }
        return decodeCharset;
    }

    /**
     * Returns the charset named in the first meta tag that mentions charset, or "" when there is
     * none or the cleaned value is 20 characters or longer.
     */
    private static String getHtmlCharset(String strHtml) {
        if (!TextUtils.isEmpty(strHtml)) {
            Pattern pattern = Pattern.compile(REGEX_CHARSET);
            Matcher matcher = pattern.matcher(strHtml);
            if (matcher.find()) {
                String htmlCharSet = matcher.group(1);
                if (!TextUtils.isEmpty(htmlCharSet)) {
                    htmlCharSet = htmlCharSet.replace("\"", "").replace("/", "");
                    int index = htmlCharSet.indexOf(">");
                    if (index != -1) {
                        htmlCharSet = htmlCharSet.substring(0, index);
                    }
                    if (htmlCharSet.length() < 20) {
                        return htmlCharSet.trim();
                    }
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Needs network access and blocks, so it must not run on the main thread; it makes one
     * request, or two when the page declares a different charset.
     */
    public static HtmlBean getHtmlBean(Context context, String url) {
        Context appContext = AppUtil.getAppContext(context);

        String tempUrl = url;
        String html = null;

        //先用http头的字符集获取，如果与html中声明的不同重新获取一次
        String[] contentArray = getURLContent(appContext, url, null);
        if (contentArray != null) {
            html = contentArray[0];
            tempUrl = contentArray[2];
            String htmlCharSet = getHtmlCharset(html);
            // The comparison ignores case, so "UTF-8" in the page against "utf-8" from the guess
            // does not cause the page to be downloaded again.
            if (!TextUtils.isEmpty(htmlCharSet) && !htmlCharSet.equalsIgnoreCase(contentArray[1])) {
                contentArray = getURLContent(appContext, contentArray[2], htmlCharSet);
                if (contentArray != null) {
                    html = contentArray[0];
                    tempUrl = contentArray[2];
                }
            }
        }
        // If the fetch failed, html is null here and parseHtml still returns a bean with url and
        // host set.
        return parseHtml(html, tempUrl);
    }

    /**
     * 解析html的标题,domain,url,图片,不处理编码
     */
    public static HtmlBean parseHtml(String html, String url) {
        HtmlBean htmlBean = new HtmlBean();
        String imgUrl = null;
        try {
            htmlBean.url = url;
            htmlBean.host = getHost(url);
            //解析标题
            Document doc = Jsoup.parse(html);
            Elements elementsTitle = doc.getElementsByTag(HTML_TAG_TITLE);
            // Joins the text of every title element, so a page with several gives them all in one
            // string.
            String title = elementsTitle.text();
            htmlBean.title = title;
            MLog.d(TAG, "title=" + htmlBean.title);
            if (htmlBean.title.equals("Request Timeout")) {
                htmlBean.title = null;
            }

            //优先取img标签
            List<String> imgUrlList = getImageUrlList(url, html, IMGTAG_REG);
            if (imgUrlList.size() == 0) {
                //取link标签
                imgUrlList = getImageUrlList(url, html, LINKTAG_REG);
            }

            // When no image is found, firstImgURL and imgUrlList stay as HtmlBean sets them.
            if (imgUrlList.size() > 0) {
                imgUrl = imgUrlList.get(0);
                htmlBean.firstImgURL = imgUrl;
                htmlBean.imgUrlList = imgUrlList;
            }
            MLog.d(TAG, "firstImgURL:" + htmlBean.firstImgURL);

        } catch (Exception e) {
            MLog.e(TAG, "parse: " + url);
            MLog.e(TAG, e.getMessage());
        }

        return htmlBean;
    }

    /**
     * A string that is not a valid absolute URL comes back unchanged, so "example.com/a", which
     * has no scheme, stays as it is.
     */
    public static String getHost(String htmlUrl) {
        try {
            URL url = new URL(htmlUrl);
            htmlUrl = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return htmlUrl;
    }

    /**
     * wifi网络下载全部html
     */
    private static String getHtmlByWifi(InputStream is, String charSet) throws Exception {
        ByteArrayOutputStream sbf = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int hadRead = 0;
        // Reads 1 KB at a time until the stream ends, so memory grows with the page size.
        while ((hadRead = is.read(buf, 0, buf.length)) > 0) {
            sbf.write(buf, 0, hadRead);
        }
        is.close();
        return sbf.toString(charSet);
    }

    /**
     * 非wifi网络只抓取8kb的html处理返回
     */
    private static String getHtmlByNonWifi(InputStream is, String charSet) throws Exception {
        MLog.d(TAG, "非wifi情况,只抓取4kb");
        byte[] bufferData = new byte[DATA_LIMIT_SIZE];
        int readLen = 0;
        // A read may fill less than asked, so the loop keeps filling the same buffer until it
        // holds 8192 bytes or the stream ends.
        do {
            int len = is.read(bufferData, readLen, DATA_LIMIT_SIZE - readLen);
            if (len == -1) {
                break;
            }
            readLen += len;
        } while (readLen < DATA_LIMIT_SIZE);
        is.close();
        // Only the bytes actually read are decoded, so a short page gives a short string.
        return new String(bufferData, 0, readLen, charSet);
    }


    /**
     * 获取图片url列表
     */
    private static List<String> getImageUrlList(String beginUrl, String strHtml, String regStr) {
        List<String> imgTagList = getImgTag(strHtml, regStr);//截取img标签
        return getImgSrc(beginUrl, imgTagList);//截取img的src部分
    }

    private static List<String> getImgTag(String strHtml, String regStr) {
        List<String> listImgTag = null; // 用来保存匹配结果的列表

        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(strHtml);

        listImgTag = new ArrayList<String>();
        while (matcher.find()) {
            String imgTag = matcher.group(0);
            // Repeats are judged on the exact tag text, so the same image in tags written
            // differently is removed only later, by url.
            if (!TextUtils.isEmpty(imgTag) && !listImgTag.contains(imgTag)) {
                listImgTag.add(imgTag);
            }
            // 截取满足50条
            if (listImgTag.size() > TAG_COUNT) {
                break;
            }
        }

        return listImgTag;
    }


    private static List<String> getImgSrc(String beginUrl, List<String> listImageTag) {
        List<String> allUrlImgList = new ArrayList<String>();
        List<String> jpgImgList = new ArrayList<String>();
        List<String> gifImgList = new ArrayList<String>();
        List<String> pngImgList = new ArrayList<String>();
        List<String> otherImgList = new ArrayList<String>();

        for (String image : listImageTag) {
            Pattern pattern = Pattern.compile(IMGSRC_REG);
            Matcher matcher = pattern.matcher(image);
            while (matcher.find()) {
                String imgUrl = matcher.group();
                if (TextUtils.isEmpty(imgUrl) || imgUrl.contains("\">")) {
                    continue;
                }

                imgUrl = imgUrl.replace("src='", "").replace("src=\"", "").
                        replace("data-thumb='", "").replace("data-thumb=\"", "").
                        replace("data-icon='", "").replace("data-icon=\"", "").
                        replace("href='", "").replace("href=\"", "").replaceAll("&amp;", "&").trim();

                boolean isOther = false;
                // Protocol-relative sources always get http, whatever the page's own scheme.
                if (imgUrl.startsWith("//")) {
                    imgUrl = "http:" + imgUrl;//img格式 //206.pic11.bdimg.com/k/photo14/xxx.jpg
                } else if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://") && !imgUrl.startsWith("HTTP://")
                        && !imgUrl.startsWith("HTTPS://")) {
                    // Resolved against the page url as a browser does; a source no url can be
                    // made of (such as data:) is skipped.
                    try {
                        imgUrl = new URL(new URL(beginUrl), imgUrl).toString();
                    } catch (MalformedURLException e) {
                        continue;
                    }
                    // Resolved relative urls are not sorted by suffix, so a relative png still
                    // ranks after every absolute png.
                    isOther = true;
                }
                // 排过重
                if (jpgImgList.contains(imgUrl) || gifImgList.contains(imgUrl) || pngImgList.contains(imgUrl)
                        || otherImgList.contains(imgUrl) || allUrlImgList.contains(imgUrl)) {
                    continue;
                }

                if (isOther) {
                    otherImgList.add(imgUrl);
                    continue;
                }

                // The test is on the url's end, so "a.jpg?w=100" ends up in the last group.
                if (imgUrl.endsWith("jpg") || imgUrl.endsWith("JPG") || imgUrl.endsWith("jpeg") || imgUrl.endsWith("JPEG")) {
                    jpgImgList.add(imgUrl);
                } else if (imgUrl.endsWith("gif") || imgUrl.endsWith("GIF")) {
                    gifImgList.add(imgUrl);
                } else if (imgUrl.endsWith("png") || imgUrl.endsWith("PNG")) {
                    pngImgList.add(imgUrl);
                } else {
                    allUrlImgList.add(imgUrl);
                }
            }
        }

        // Each addAll inserts at the front, so adding in reverse order leaves jpg first and the
        // other absolute urls last.
        if (otherImgList.size() > 0) {
            allUrlImgList.addAll(0, otherImgList);
        }
        if (pngImgList.size() > 0) {
            allUrlImgList.addAll(0, pngImgList);
        }
        if (gifImgList.size() > 0) {
            allUrlImgList.addAll(0, gifImgList);
        }
        if (jpgImgList.size() > 0) {
            allUrlImgList.addAll(0, jpgImgList);
        }

        return allUrlImgList;
    }


}
