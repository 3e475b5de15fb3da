/*
 * Builds, caches and creates the app's storage paths and does small file, image and media-store
 * jobs around them. Most folders hang off one root that getSDCardPath resolves through the context
 * given to setContext. Each getter caches its path in a static field and rebuilds it while the
 * field looks unset. Per-item files (avatars, image messages, emoji, voice clips) go into
 * subfolders named from the leading characters of a digest of their key. Images pass through
 * saveCompredLargeToPath before sending, and camera photos are rotated in place and then
 * registered with the media store.
 */
package com.syvitia.app.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvitia.app.common.GlobalConst;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * Folder names that match the subfolders getChatBackgroundRoot and getNoticeImagePath append
     * under the image root.
     */
    public static final String[] FOLDERS = new String[]{"chatbackground", "noticeimage"};

    /*sd card root path*/
    private static String SDCARD_PATH;
    /*路径：根目录*/
    private static String PATH_ROOT;
    /*avatar*/
    private static String PATH_AVATAR_ROOT;
    /*avatar cache*/
    private static String PATH_AVATAR_IMAGES_CACHE;
    /*Image path*/
    private static String PATH_IMAGE_ROOT;
    /*emoj*/
    private static String PATH_EMOJI_ROOT;
    /*chat background*/
    private static String PATH_CHAT_BG;
    /*Screenshot path*/
    private static String PATH_SCREEN_SHOT;
    /*net log path*/
    private static String NET_LOG_PATH;
    /*Screen recording path*/
    private static String PATH_SCREEN_RECORD;
    /*secret chat temp*/
    private static String SECRET_CHAT_TEMP_PATH;
    /*record voice file type*/
    private static String RECORD_VOICE_TYPE = ".voice";
    private static String PATH_USER_SAVE_IMAGE_ROOT;
    private static String PATH_VIDEO_DOWNLOAD_ROOT;
    private static String PATH_IMAGES_CACHE;
    private static String PATH_LOG_ROOT;
    private static String PATH_LOG_FILE;
    /*file download path*/
    private static String PATH_FILE_DOWNLOAD;
    /**
     * Read by getSDCardPath to resolve the storage root, so setContext must run before any getter
     * that builds on getPathRoot.
     */
    private static Context appContext;

    private static String PATH_USER_SKIN = null;

    private static String SDCARD_NOTICE_IMAGE_PATH;

    @Deprecated
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Treats a path containing "null" as unset, so the cache is rebuilt on the next call. For
     * example, if the storage path came back null, getPathRoot would hold "null/7Go", and this
     * check makes it retry.
     */
    private static boolean isNullPath(String path) {
        return TextUtils.isEmpty(path) || path.contains("null");
    }

    /**
     * Lazily resolves the root with the stored context and caches the result; every
     * getPathRoot-based folder depends on it.
     */
    public static String getSDCardPath() {
        if (isNullPath(SDCARD_PATH)) {
            SDCARD_PATH = DeviceUtil.getSDCardFilePath(appContext);
        }
        return SDCARD_PATH;
    }

    /**
     * Root of most app folders; the avatar, image, emoji, log, skin and download paths all extend
     * this value.
     */
    public static String getPathRoot() {
        if (isNullPath(PATH_ROOT)) {
            PATH_ROOT = getSDCardPath() + "/7Go";
        }
        return PATH_ROOT;
    }

    /**
     * Builds on getPathImageRoot, so chat backgrounds sit inside the image folder rather than
     * directly under the root.
     */
    public static String getChatBackgroundRoot() {
        if (isNullPath(PATH_CHAT_BG)) {
            PATH_CHAT_BG = getPathImageRoot() + "/chatbackground";
        }
        return PATH_CHAT_BG;
    }

    public static String getPathAvatarRoot() {
        if (isNullPath(PATH_AVATAR_ROOT)) {
            PATH_AVATAR_ROOT = getPathRoot() + "/avatar";
        }
        return PATH_AVATAR_ROOT;
    }

    public static String getNetLogPath() {
        if (isNullPath(NET_LOG_PATH)) {
            NET_LOG_PATH = getPathRoot() + "/NetLog/";
        }
        return NET_LOG_PATH;
    }

    public static String getSecretChatTempPath() {
        if (isNullPath(SECRET_CHAT_TEMP_PATH)) {
            SECRET_CHAT_TEMP_PATH = getPathRoot() + "/SecretChatTemp/";
        }
        return SECRET_CHAT_TEMP_PATH;
    }

    /**
     * Uses DeviceUtil.getSDCardRootPath instead of the context-based path, so user-saved images
     * can sit on a different root from the getPathRoot folders.
     */
    public static String getPathUserSaveImageRoot() {
        if (isNullPath(PATH_USER_SAVE_IMAGE_ROOT)) {
            PATH_USER_SAVE_IMAGE_ROOT = DeviceUtil.getSDCardRootPath()
                    + "/7Go/WeGamers";
        }
        return PATH_USER_SAVE_IMAGE_ROOT;
    }

    /**
     * Like getPathUserSaveImageRoot, this is based on the device root path and not on
     * getSDCardPath.
     */
    public static String getPathUserSaveVideoRoot() {
        if (isNullPath(PATH_VIDEO_DOWNLOAD_ROOT)) {
            PATH_VIDEO_DOWNLOAD_ROOT = DeviceUtil.getSDCardRootPath()
                    + "/7Go/video";
        }
        return PATH_VIDEO_DOWNLOAD_ROOT;
    }

    public static String getImagesCachePath() {
        if (isNullPath(PATH_IMAGES_CACHE)) {
            PATH_IMAGES_CACHE = getPathRoot() + "/imagesCache";
        }
        return PATH_IMAGES_CACHE;
    }

    public static String getAvatarImagesCachePath() {
        if (isNullPath(PATH_AVATAR_IMAGES_CACHE)) {
            PATH_AVATAR_IMAGES_CACHE = getPathRoot() + "/avatarImagesCache";
        }
        return PATH_AVATAR_IMAGES_CACHE;
    }


    public static String getNoticeImagePath() {
        if (isNullPath(SDCARD_NOTICE_IMAGE_PATH)) {
            SDCARD_NOTICE_IMAGE_PATH = getPathImageRoot() + "/noticeimage";
        }
        return SDCARD_NOTICE_IMAGE_PATH;
    }

    public static String getPathFileDownloadRoot() {
        if (isNullPath(PATH_FILE_DOWNLOAD)) {
            PATH_FILE_DOWNLOAD = getPathRoot() + "/file" + "/download";
        }
        return PATH_FILE_DOWNLOAD;
    }


    public static String getSkinPath() {
        if (isNullPath(PATH_USER_SKIN)) {
            PATH_USER_SKIN = getPathRoot() + "/skin";
        }
        return PATH_USER_SKIN;
    }

    /**
     * Sits in internal app storage, not on the SD card; the temp folder is created before
     * "/log.txt" is appended, so callers get a file path whose parent exists.
     */
    public static String getCrashLogPath(Context context) {
        String strPath = context.getFilesDir() + "/temp";
        IOUtil.createDirs(strPath);
        strPath += "/log.txt";
        return strPath;
    }

    /**
     * Not cached: the path is rebuilt and the folder re-created on each call, so it is present
     * even if it was deleted meanwhile.
     */
    public static String getSDCardTempPath() {
        String strPath = getSDCardPath();
        strPath += "/7Go";
        strPath += "/temp";

        IOUtil.createDirs(strPath);
        return strPath;
    }

    /**
     * Write the string to the file
     *
     * @param data
     * @param file
     * @param isAppend
     * @return
     */
    public static boolean saveStringToFile(String data, File file,
                                           boolean isAppend) {
        // Returns true only when the write and the explicit close both finished; any exception
        // leaves it false. Bytes use the platform default charset.
        boolean isSuccess = false;
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file, isAppend);
            outStream.write(data.getBytes());
            outStream.close();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes again in case the write threw before the explicit close.
            IOUtil.close(outStream);
        }
        return isSuccess;
    }

    /**
     * Read the whole file as a string
     *
     * @param file
     * @return
     */
    public static String loadStringFromFile(File file) {
        // Stays empty when the file is missing, unreadable or too large to hold in memory, so
        // callers cannot tell such a failure from an empty file.
        String data = "";
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1, then decodes the collected bytes with
            // the default charset.
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            stream.close();
            inStream.close();
            data = stream.toString();
        } catch (FileNotFoundException e) {
        } catch (IOException | OutOfMemoryError e) {
        } finally {
            IOUtil.close(inStream);
        }
        return data;
    }

    /**
     * Internal write file
     *
     * @param context
     * @param data
     * @param fileName
     * @return
     */
    public static boolean saveFileToInternal(Context context, String data,
                                             String fileName) {
        boolean isSuccess = false;
        // Resolves the name inside the app's private files folder. Because saveStringToFile is
        // called in append mode, repeated calls add to the file instead of replacing it.
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isSuccess = saveStringToFile(data, file, true);
        return isSuccess;
    }

    /**
     * Internal read file
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String loadInternalFile(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        return loadStringFromFile(file);
    }

    /**
     * Reads the whole file as UTF-8 in a single read sized by available(). Returns null for an
     * empty path, a missing file or an IO error.
     */
    public static String getCrashLog(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(file);
                    byte[] bs = new byte[fi.available()];
                    fi.read(bs);
                    String exceptionMsg = new String(bs, "UTF-8");
                    return exceptionMsg;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fi != null) {
                        try {
                            fi.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * According to the account name to get avatar path
     *
     * @param userName
     * @param isHD     is HD
     * @return
     */
    public static String getAvatarPathByUserName(String userName, boolean isHD) {
        // Avatars are bucketed by the first two characters of the name's digest. For example, a
        // digest starting "ab" gives avatar/ab/<digest>, with "_l" added for the HD version. The
        // bucket folder is created here.
        String strMD5 = Utils.getMD5OfString(userName);
        String strFileName = strMD5;
        if (isHD) {
            strFileName += "_l";
        }

        File filePath = new File(FileUtil.getPathAvatarRoot(),
                strMD5.substring(0, 2));
        IOUtil.createDirs(filePath);
        File fileAvatarFile = new File(filePath, strFileName);
        return fileAvatarFile.getAbsolutePath();
    }

    /**
     * According to the account name to get avatar path
     *
     * @param context
     * @param accountUserName
     * @param isHD
     * @return
     */
    public static String getAvatarPathByAccountName(Context context,
                                                    String accountUserName, boolean isHD) {
        // Unlike the digest-based variant, this stores under internal files/avatar and uses the
        // account name itself as the file name.
        String strPath = context.getFilesDir() + "/avatar";
        IOUtil.createDirs(strPath);
        strPath += "/" + accountUserName;

        if (isHD) {
            strPath += "_l";
        }
        return strPath;
    }

    /**
     * According to the account name to get avatar path
     *
     * @param userName
     * @param nIconFlag
     */

    public static String getAvatarPathByUserName(String userName, int nIconFlag) {
        // Any non-zero flag selects the HD ("_l") file.
        return getAvatarPathByUserName(userName, (nIconFlag != 0));
    }

    public static String getPathEmojiRoot() {
        if (isNullPath(PATH_EMOJI_ROOT)) {
            PATH_EMOJI_ROOT = getPathRoot() + "/emoji";
        }
        return PATH_EMOJI_ROOT;
    }

    /**
     * Returns null for an empty id. Otherwise it nests two bucket folders from digest characters
     * 0–2 and 2–4, creates them, and names the file <digest>.voice. For example, a digest starting
     * "ab12" gives voice/ab/12/ab12….voice.
     */
    public static String getSDCardVoicePathByCid(String mClientId) {
        String s;
        if (TextUtils.isEmpty(mClientId)) {
            s = null;
        } else {
            String rootPath = getSDCardPath();
            if (TextUtils.isEmpty(rootPath)) {

            }
            rootPath += "/7Go/voice";
            File rootFile = new File(rootPath);
            if (!rootFile.exists()) {
                IOUtil.createDirs(rootPath);
            }
            String strMD5 = Utils.getMD5OfString("" + mClientId);
            String strPath = rootPath + "/" + strMD5.substring(0, 2);
            strPath += "/" + strMD5.substring(2, 4);
            IOUtil.createDirs(strPath);
            s = strPath + "/" + strMD5 + RECORD_VOICE_TYPE;
        }
        return s;
    }

    /**
     * Maps a size type to the file-name suffix: original and unknown types get none, large gets
     * "_l", small gets "_s".
     */
    public static String getSuffix(int iSizeType) {
        String strSuffix = "";
        switch (iSizeType) {
            case GlobalConst.FILE_SIZE_ORIGINAL:
                strSuffix = "";
                break;
            case GlobalConst.FILE_SIZE_LARGE:
                strSuffix = "_l";
                break;
            case GlobalConst.FILE_SIZE_SMALL:
                strSuffix = "_s";
                break;
        }
        return strSuffix;
    }

    /**
     * Save compressed large image.
     *
     * @param oldPath
     * @param fileName
     * @param isLagerImg
     * @return
     */
    public static String saveCompredLargeImage(String oldPath, String fileName,
                                               boolean isLagerImg) {

        // Writes into the SD-card temp folder, which deleteTempFiles later clears.
        String savePath = FileUtil.getSDCardTempPath();
        savePath += "/" + fileName;
        return saveCompredLargeToPath(oldPath, savePath, isLagerImg);
    }

    /**
     * Save compressed large image.
     *
     * @param oldPath
     * @param savePath
     * @return
     */
    public static String saveCompredLargeToPath(String oldPath, String savePath) {
        // Defaults to the large-image size targets.
        return saveCompredLargeToPath(oldPath, savePath, true);
    }

    /**
     * Save compressed large image.
     *
     * @param oldPath
     * @param savePath
     * @return
     */
    public static String saveCompredLargeToPath(String oldPath, String savePath, boolean isLagerImg) {
        Bitmap bm = null;
        try {
            // The early returns cover three cases: a missing source gives null, identical paths
            // need no work, and a file already under the app root is copied without re-encoding.
            if (!IOUtil.isFileExists(oldPath)) {
                return null;
            }
            if (oldPath.equals(savePath)) {
                return savePath;
            }

            String strRootPath = FileUtil.getPathRoot();
            if (oldPath.startsWith(strRootPath)) {
                return IOUtil.copyFile(oldPath, savePath) ? savePath : null;
            }

            // The EXIF-style rotation is read first so that decoding can apply it to the bitmap.
            int nRotate = ImgToolKit.getCameraPhotoRotateValue(oldPath);

            // Based on the screen resolution obtained by default sample size
            bm = ImgToolKit.loadBitmapInSampleSize(oldPath,
                    DisplayUtil.getScreenWidth(),
                    DisplayUtil.getScreenHeight(), nRotate);

            // If decoding fails, the original bytes are copied so a send still has a file.
            if (bm == null) {
                return IOUtil.copyFile(oldPath, savePath) ? savePath : null;
            }

            int imgWidth = bm.getWidth();
            int imgHeight = bm.getHeight();
            long fileSize = IOUtil.getFileSize(oldPath);
            // The target depends on the decoded (sampled and rotated) dimensions, not on the
            // original pixel size. It is compared against the source file's byte size.
            long targetSize = getFlowImageFileSize(isLagerImg, imgWidth, imgHeight);
            int fileType = getImageFileByType(oldPath);
            // Long images and PNGs are compressed to a byte budget in their own format. A PNG
            // stays PNG so transparency is kept, and other long images become JPEG.
            if (ImgToolKit.isLongImage(imgWidth, imgHeight) || fileType == ImageInfo.FORMAT_PNG) {
                // Long images and PNG files are re-encoded only when they exceed the target
                // size or need rotating; otherwise the original bytes are copied.
                if (fileSize > targetSize || nRotate != 0) {
                    // Compress to the target size, PNG images as PNG, others as JPEG
                    if (fileType == ImageInfo.FORMAT_PNG) {
                        ImgToolKit.saveCompredBitmap(bm, Bitmap.CompressFormat.PNG, targetSize, savePath, isLagerImg);
                    } else {
                        ImgToolKit.saveCompredBitmap(bm, Bitmap.CompressFormat.JPEG, targetSize, savePath, isLagerImg);
                    }
                } else {
                    IOUtil.copyFile(oldPath, savePath);
                }
            } else {
                /*Save compressed image*/
                ImgToolKit.saveCompressBitmap(bm, fileSize, targetSize, savePath, isLagerImg);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally frees the native bitmap memory on both the success and the
            // error path.
            if (bm != null) {
                bm.recycle();
            }
        }

        // Last fallback: if no encoder produced the output (for example after an
        // OutOfMemoryError), the source is copied, and null is returned only when that copy fails
        // too.
        if (!IOUtil.isFileExists(savePath)) {
            boolean isSuccess = IOUtil.copyFile(oldPath, savePath);
            if (!isSuccess) {
                savePath = null;
            }
        }
        return savePath;
    }

    /**
     * Byte budget for an outgoing image: vertically long images get 2 MB (large) or 1 MB (normal),
     * all others 400 KB or 200 KB.
     */
    public static long getFlowImageFileSize(boolean isLagerImg, int imgWidth, int imgHeight) {
        long fSize;
        if (ImgToolKit.isLongImageByVertical(imgWidth, imgHeight)) {
            if (isLagerImg) {
                fSize = 2 * 1024 * 1024;
            } else {
                fSize = 1048576;
            }
        } else {
            if (isLagerImg) {
                fSize = 400 * 1024;
            } else {
                fSize = 200 * 1024;
            }
        }
        return fSize;
    }

    /**
     * Deletes those of the given files that lie in the temp directory.
     *
     * @param imgPathArr
     */
    public static void deleteTempFiles(String[] imgPathArr) {
        // A null or empty array is a no-op.
        if (imgPathArr == null || imgPathArr.length == 0) {
            return;
        }
        for (int i = 0; i < imgPathArr.length; i++) {
            String path = imgPathArr[i];
            // Only files under the SD-card temp folder are deleted, so original gallery or camera
            // paths passed in the same array are left alone. The temp path is rebuilt, and its
            // folder created, on every iteration.
            String savePath = FileUtil.getSDCardTempPath();
            if (path.startsWith(savePath)) {
                IOUtil.delete(path);
            }
        }
    }

    /**
     * Inserts the camera photo into the media store.
     *
     * @param context
     * @param cameraPath
     * @param screenWidth
     * @param screenHeight
     * @return The path of the inserted image, or null
     */
    @SuppressLint("SimpleDateFormat")
    public static String interCameraImasge(Context context, String cameraPath, int screenWidth, int screenHeight) {
        try {
            // The title takes the form "/IMG_yyyyMMdd_HHmmss" from the current time.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            String fileName = format.format(date);
            fileName = "/IMG_" + fileName;

            // The camera file is rotated and rewritten in place before insertion, so the media
            // store receives the upright image.
            cameraPhotoRotate(cameraPath, screenWidth, screenHeight);
            //Insertion of images to the local database
            String imgPath = MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), cameraPath, fileName, fileName);
            // insertImage copies the file into the media store and returns a content URI string.
            // That URI is mapped back to a file path, and a scanner broadcast is sent for that
            // path.
            if (imgPath != null) {
                String uriToPath = getUriToPath(Uri.parse(imgPath), context);
                if (uriToPath != null) {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(uriToPath));
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
                return uriToPath;

            } else {

                // When insertImage returns null, a row is inserted that points directly at the
                // camera file as a JPEG, and the path read back from that row is returned.
                ContentValues values = new ContentValues(6);
                values.put(MediaStore.Images.Media.DATE_MODIFIED,
                        System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, cameraPath);
                values.put(MediaStore.Images.Media.SIZE, IOUtil.getFileSize(cameraPath));

                Uri result = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (result != null) {
                    return getUriToPath(result, context);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when both inserts fail or an exception is thrown.
        return null;
    }

    /***
     *Image correction - using the original file, do not generate new copies.
     * @param savePath
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    private static String cameraPhotoRotate(String savePath, int screenWidth, int screenHeight) {
        Bitmap bm = null;
        try {
            // Decodes at most about screen size with rotation applied, then overwrites the same
            // file as JPEG. Large photos therefore lose resolution, and an OutOfMemoryError leaves
            // the file as it was.
            int nRotate = ImgToolKit.getCameraPhotoRotateValue(savePath);
            bm = ImgToolKit.loadBitmapInSampleSize(savePath,
                    screenWidth, screenHeight, nRotate);
            ImgToolKit.saveBitmapToFileJPEG(bm, savePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (bm != null) {
                bm.recycle();
            }
        }
        return savePath;
    }

    /**
     *According to the picture Uri, to get the real path.
     * @param uri
     * @param context
     * @return
     */
    public static String getUriToPath(Uri uri, Context context) {
        // Returns the DATA column of the first row for the URI. Any exception (no cursor, no row,
        // no column) gives the empty string, and the cursor is closed either way.
        String img_path = "";
        Cursor actualimagecursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            actualimagecursor = context.getContentResolver().query(
                    uri , proj, null, null, null);
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor
                    .getString(actual_image_column_index);
        } catch (Exception e) {
            return img_path;
        } finally {
            if (actualimagecursor != null) {
                actualimagecursor.close();
            }
        }
        return img_path;
    }

    /**
     * Adds a JPEG row for the given file and also broadcasts a scan request for it. Returns the
     * new row's URI, or null when either step throws.
     */
    public static Uri scanneImage(Context ctx, String imagePath) {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, imagePath);
            uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * The location of a local image message file by its client msg id.
     *
     * @param clientMsgId
     * @param imageType   small medium resources
     * @return
     */
    public static String getImageMsgPathByClientMsgId(String clientMsgId, int imageType) {
        // Message images are keyed by a digest of the client message id, so the same id always
        // maps to the same path.
        String strMD5 = Utils.getMD5OfString(clientMsgId);
        return getImageMsgPathByMD5(strMD5, imageType);
    }


    /**
     * Creates the two-character bucket folder under the image root and adds the size suffix. For
     * example, a digest starting "c3" with the small type gives image/c3/<digest>_s.
     */
    public static String getImageMsgPathByMD5(String strMD5, int iSizeType) {
        String strPath = FileUtil.getPathImageRoot()
                + "/" + strMD5.substring(0, 2);
        IOUtil.createDirs(strPath);
        return strPath + "/" + strMD5 + getSuffix(iSizeType);
    }

    public static String getPathImageRoot() {
        if (isNullPath(PATH_IMAGE_ROOT)) {
            PATH_IMAGE_ROOT = getPathRoot() + "/image";
        }
        return PATH_IMAGE_ROOT;
    }

    /**
     * Same bucketing as image messages but under the emoji root; an empty digest gives null
     * instead of failing on substring.
     */
    public static String getEmojiPathByMD5(String strMD5, int iSizeType) {
        String s;
        if (TextUtils.isEmpty(strMD5)) {
            s = null;
        } else {
            String strPath = getPathEmojiRoot() + "/" + strMD5.substring(0, 2);
            IOUtil.createDirs(strPath);
            s = strPath + "/" + strMD5 + getSuffix(iSizeType);
        }
        return s;
    }

    /**
     * Not cached: it is rebuilt and created on every call, like getSDCardTempPath.
     */
    public static String getSDCardFeedbackTempPath() {
        String strPath = getSDCardPath();
        strPath += "/7Go";
        strPath += "/feedbacktemp";
        IOUtil.createDirs(strPath);
        return strPath;
    }

    public static String getPathLogRoot() {
        if (isNullPath(PATH_LOG_ROOT)) {
            PATH_LOG_ROOT = getPathRoot() + "/UILog";
        }
        return PATH_LOG_ROOT;
    }


    /**
     * The log folder is created only when the path is first computed; later calls return the
     * cached file path without re-creating it.
     */
    public static String getPathLogFile() {
        if (isNullPath(PATH_LOG_FILE)) {
            PATH_LOG_FILE = getSDCardLogPath() + "/log.txt";
        }
        return PATH_LOG_FILE;
    }

    private static String getSDCardLogPath() {
        String logPath = getPathLogRoot();
        IOUtil.createDirs(logPath);
        return logPath;
    }


    /**
     * Lists only the direct children's absolute paths, with no recursion; a non-directory gives an
     * empty list.
     */
    public static List<String> getFilesByFile(File file) {
        List<String> fileNames = new ArrayList<String>();
        if (file.isDirectory()) {
            File[] array = file.listFiles();
            for (int i = 0; i < array.length; i++) {
                File f = array[i];
                fileNames.add(f.getAbsolutePath());
            }
        }
        return fileNames;
    }


    /**
     * Content URIs give the DATA column of the first row, or "unknown" when there are no rows.
     * File URIs give their path. Other schemes give "unknown_" plus the path. Any exception gives
     * null.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        try {
            String s = "unknown";
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    s = cursor.getString(columnIndex);
                }
                cursor.close();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                s = uri.getPath();
            } else {
                s += "_" + uri.getPath();
            }

            return s;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each unit is chosen by integer division, so 1536 bytes gives 1536/1024 = 1 and "1KB" with
     * the fraction dropped. MB and GB keep up to two decimals, so 1572864 gives "1.5MB".
     */
    public static String size(long size) {
        String s;
        if (size / (1024 * 1024 * 1024) > 0) {
            /*If size bigger than 1G return xx.xxG*/
            double tmpSize = (double) size / (double) (1024 * 1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            s = df.format(tmpSize) + "GB";
        } else if (size / (1024 * 1024) > 0) {
            /*If size bigger than 1M return xx.xxM*/
            double tmpSize = (double) size / (double) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            s = df.format(tmpSize) + "MB";
        } else if (size / (1024) > 0) {
            /*If size bigger than 1K return xKB*/
            s = size / (1024) + "KB";
        } else {
            /*If size less than 1K*/
            s = size + "B";
        }
        return s;
    }

    /**
     * According to the serve msg id getting image path.
     *
     * @param serverMsgId server msg id.
     * @param imageType   small or large size
     * @return return image path.
     */
    public static String getImageMsgPathByServeMsgId(int serverMsgId, int imageType) {
        // Keys by the digest of the decimal server id, sharing the layout of getImageMsgPathByMD5.
        String strMD5 = Utils.getMD5OfString(String.valueOf(serverMsgId));
        return getImageMsgPathByMD5(strMD5, imageType);
    }


    /**
     * Keeps only the text after the last '/', so "x/y/bg.jpg" maps to <chat bg root>/bg.jpg; a
     * value without '/' is used whole. Empty input gives null.
     */
    public static String getServerChatBgPatByUrl(String url) {
        String s;
        if (TextUtils.isEmpty(url)) {
            s = null;
        } else {
            int i = url.lastIndexOf('/');
            String fileName = url;
            if (i != -1) {
                fileName = url.substring(i + 1);
            }
            s = getChatBackgroundRoot() + "/" + fileName;
        }
        return s;
    }


    public static String getAllChatBackgroundPath(String mAccountName) {
        // The current-millis segment makes each call return a distinct folder for the account.
        return getChatBackgroundRoot() + "/friendchat/" + System.currentTimeMillis() + "/" + mAccountName;
    }

    public static String getCurrentGroupChatBackgroundPath(String groupId) {
        return getChatBackgroundRoot() + "/groupchat/" + groupId;
    }

    public static String getCurrentFriendChatBackgroundPath(String friendId) {
        return getChatBackgroundRoot() + "/friendchat/" + friendId;
    }

    /**
     * Returns the text after the last '/', or the whole string if it has none. Null for empty
     * input or a value ending in '/', where nothing follows the slash.
     */
    public static String getImgUrlByName(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        int lastIndex = imgUrl.lastIndexOf("/") + 1;
        if (lastIndex == -1 || lastIndex == imgUrl.length()) {
            return null;
        }
        return imgUrl.substring(lastIndex, imgUrl.length());
    }

    /**
     * @param filePath
     * @return the image format reported by ImageInfo, or 0 if it is unknown
     */
    public static int getImageFileByType(String filePath) {
        // Returns the ImageInfo format only when its check accepts the stream; a missing path, a
        // read error or an unrecognised header gives 0. saveCompredLargeToPath compares this
        // result with ImageInfo.FORMAT_PNG.
        if (!TextUtils.isEmpty(filePath)) {
            InputStream in = null;
            try {
                in = new FileInputStream(new File((filePath)));
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setInput(in);
                if (imageInfo.check()) {
                    return imageInfo.getFormat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns size format string according to the parameter
     *
     * @param size File size Unit: byte
     * @return file size string
     */
    public static String getFileSizeStr(long size) {
        String s;
        // Zero and negative sizes print "0.0B". Other sizes are shown in K, switching to M at 1024
        // K. For example, 1536 bytes gives "1.5K" and 3145728 gives 3072 K, so "3M".
        if (size <= 0) {
            s = "0.0B";
        } else {
            DecimalFormat df = new DecimalFormat("##.##");
            float temp = size / (float) 1024;

            if (temp >= 1024) {
                s = df.format(temp / 1024) + "M";
            } else {
                s = df.format(temp) + "K";
            }
        }
        return s;
    }


    /**
     * Parsing file extension
     *
     * @param fileName
     * @return
     */
    public static String getExspansion(String fileName) {
        // Returns the suffix from the last dot, dot included, so "a.tar.gz" gives ".gz". It is
        // null when there is no dot or the dot is the last character.
        String s = null;
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (-1 != index && index != (fileName.length() - 1)) {
                s = fileName.substring(index);
            }
        }
        return s;
    }

    /**
     * Drops folders and then everything from the last dot, so "dir/a.b.txt" gives "a.b". A name
     * such as ".cfg" gives the empty string because the dot is at index 0.
     */
    public static String getFileNameNoEx(String filename) {
        File file = new File(filename);
        String name = file.getName();
        if ((name != null) && ((name.length()) > 0)) {
            int dot = name.lastIndexOf('.');
            if ((dot > -1) && (dot < (name.length()))) {
                return name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * @param fileName The file name
     * @return Download path that does not exist yet, or blank
     */
    public static String getPathFileDownload(String fileName) {
        // Empty input gives "". Otherwise it returns the first free name in the download folder,
        // or "" when the resolved path leaves that folder.
        String abPath;
        if (TextUtils.isEmpty(fileName)) {
            abPath = "";
        } else {
            String exspansion = getExspansion(fileName);
            String fileNameNoEx = getFileNameNoEx(fileName);
            int count = 0;
            String downloadRoot = getPathFileDownloadRoot();
            abPath = downloadRoot + File.separator + fileName;
            // Adds "(n)" before the extension until no file exists. For example, if "report.pdf"
            // and "report(1).pdf" exist, "report(2).pdf" is returned. The loop also stops as soon
            // as a candidate resolves outside the folder.
            while (isInsideFolder(downloadRoot, abPath) && IOUtil.isFileExists(abPath)) {
                count++;
                abPath = downloadRoot + File.separator + fileNameNoEx + "(" + count + ")" + exspansion;
            }
            // Names with separators or ".." that resolve outside the download root are rejected
            // here.
            if (!isInsideFolder(downloadRoot, abPath)) {
                abPath = "";
            }
        }
        return abPath;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. Requiring the separator
     * after the base keeps a sibling such as "download2" and the folder itself from matching. An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Based on the device root path, like the user-save folders, not on getSDCardPath.
     */
    public static String getPathScreenRecordVideo() {
        if (isNullPath(PATH_SCREEN_RECORD)) {
            PATH_SCREEN_RECORD = DeviceUtil.getSDCardRootPath()
                    + "/7Go/recordvideo";
        }
        return PATH_SCREEN_RECORD;
    }

    public static String getPathScreenRecordImage() {
        if (isNullPath(PATH_SCREEN_SHOT)) {
            PATH_SCREEN_SHOT = DeviceUtil.getSDCardRootPath()
                    + "/7Go/recordimage";
        }
        return PATH_SCREEN_SHOT;
    }
}
