/*
 * Gathers device, storage, network and platform-version facts from Android system services through
 * static helpers that share no state. For the device ID, getDeviceIDForServer picks the first
 * usable of IMEI, MAC and Android ID. getDeviceID pads that to 32 characters, and deviceID16 packs
 * its hex digits into 16 bytes. For the network, getNetWorkType_woo and getNetWorkTypeIP classify
 * the active connection into the NETWORKTYPE codes, splitting mobile by radio speed in
 * isFastMobileNetwork_woo. They take the address from WifiInfo or from interface enumeration. Many
 * lookups catch failures and return false, 0, empty or null.
 */
package com.syvitia.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;

public class DeviceUtil {

    /**
     * Network class codes returned by getNetWorkType_woo and stored in P2PNetInfo.nType;
     * GetNetTypeString turns them into labels.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WIFI = 4;
    public static final int NETWORKTYPE_ETHERNET = 5;
    
    
    /**
     * @brief 判断手机是否有SD卡
     * @return
     */
    public static boolean isSDcardEnabel() {
    // Only the mounted state, meaning readable and writable, counts; read-only or removed storage
    // gives false.
    return android.os.Environment.MEDIA_MOUNTED
    .equals(android.os.Environment.getExternalStorageState());
    }
    
    /**
     * @brief 取SD卡根目录
     * @return
     */
    public static String getSDCardRootPath() {
    // Null when storage isn't mounted; otherwise the shared external storage root.
    if (isSDcardEnabel()) {
    File sdDir = android.os.Environment.getExternalStorageDirectory();
    if (null != sdDir) {
    return sdDir.toString();
    }
    }
    
    return null;
    } 
    
    /**
     * @brief 取SD卡的可文件存储的路径
     * <br>4.4版本以上需要用 getExternalFilesDir 获取。不能用Environment.getExternalStorageDirectory()
     * @param context
     * @return
     */
    public static String getSDCardFilePath(Context context) {
    	// From KitKat on, with a context, uses the app's own external files directory and falls
    	// back to the shared root only when that directory is null or missing; before KitKat or
    	// with a null context it returns the shared root. Null when storage isn't mounted.
    	String filepath = null;
    	
    	if (isSDcardEnabel()) {
	    	if(hasKitka() && context != null) {
	    		File filesDir = context.getExternalFilesDir(null);
	    		if (null != filesDir && filesDir.exists()) {
	    			filepath = filesDir.toString();
		        } else {
		        	filepath = android.os.Environment.getExternalStorageDirectory().toString();
		        }
	    		
	    	} else {
		        File sdDir = android.os.Environment.getExternalStorageDirectory();
		        filepath = sdDir.toString();
	    	}
        }
        
        return filepath;
    }

	/***
	 * 检查sd卡可用容量
	 * 
	 * @param nReqFreeSizeInK
	 *            需要的容量空间，单位K
	 * @return true:可用；false:不可用
	 */
	public static boolean isSdCardAvailale(long nReqFreeSizeInK){
		
		// Compares free space in kilobytes with the request, e.g. 4096-byte blocks times 1000 free
		// blocks gives 4000 K, enough for the default 500 K; unmounted storage gives false.
		boolean bRet = false;
		if (isSDcardEnabel()){
			File path = android.os.Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());

			long freeSize = 0;
			// getAvailableBytes exists from API 18; older releases multiply block size by free
			// block count instead, in long arithmetic so large cards don't overflow int.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				try {
					freeSize = sf.getAvailableBytes() / 1024; // 注意这里转换成了K
				} catch (NoSuchMethodError e) {
					// If the method is missing at run time, space is reported as available.
					return true;
				}
			} else {
				long blockSize = sf.getBlockSize();//每个扇区的大小
				long availCount = sf.getAvailableBlocks();//可用扇区的个数
				freeSize = blockSize * availCount / 1024;
			}
			bRet = (freeSize >= nReqFreeSizeInK);
		}
		
		return bRet;
	}

	/**
	 * Uses a 500 K requirement.
	 */
	public static boolean isSdCardAvailale(){
		return isSdCardAvailale(500);
	}

    
    /**
     * 用于服务器Device ID，32字节长度
     * @param context
     * @return
     */
    public static String getDeviceIDForServer(Context context) {
    	String strID = getIMEI(context);
		// An ID holding fifteen zeros in a row is treated as unusable. The fallback order is IMEI,
		// MAC (not the placeholder that the platform reports to apps since Android 6), Android ID,
		// then 32 zero characters, so the result is never null or empty.
		if (TextUtils.isEmpty(strID) || strID.indexOf("000000000000000") >= 0) //如果strID带有000000000000000进行新的DEVICEID的获取
			strID = getMAC(context);
		if (TextUtils.isEmpty(strID) || "02:00:00:00:00:00".equals(strID)) {
			strID = getAndroidID(context);
		}
		if (TextUtils.isEmpty(strID)) {
			strID = "00000000000000000000000000000000";
		}
    
    	return strID;
    }
    
    /**
     * Returns what TelephonyManager reports, which can be null; any failure, e.g. a missing
     * permission or no telephony service, gives an empty string.
     */
    public static String getIMEI(Context context) {
    	String str = "";
    	try {
    		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    		str = tm.getDeviceId();
    	} catch (Throwable e) {
    	}
    	
    	return str;
    }
    
    /**
     * MAC of the Wi-Fi interface as WifiInfo reports it; empty when the lookup throws.
     */
    public static String getMAC(Context context) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return mac;
    }   
    
    /**
     * Unlike the lookups above, a null context is not caught here.
     */
    public static String getAndroidID(Context context) {
    	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * 产生至少32字符长度的Device ID
     * @param context
     * @return
     */
    public static String getDeviceID(Context context) {
        // Pads with '0' to 32 characters and then turns each ':' into '0'; e.g. the 17-character
        // MAC aa:bb:cc:dd:ee:ff gets 15 zeros and becomes aa0bb0cc0dd0ee0ff000000000000000. IDs of
        // 32 or more characters keep their length.
        String deviceId = getDeviceIDForServer(context);
        if (TextUtils.isEmpty(deviceId))
            deviceId = "";
        else // 弥补到32字符
        {
            int nDIDLength = deviceId.length();
            for (int i = nDIDLength; i < 32; i++)
                deviceId = deviceId + "0";
            deviceId = deviceId.replace(':', '0'); //对带冒号的字符串过滤
        }
        
        return deviceId;
    }

    /**
     * 测试多个用户同时登录使用随机产生的deviceID
     *
     * @return
     */
    public static byte[] getRandomDeviceID16ByTest() {
        // Builds the 62-character alphabet a-z, A-Z, 0-9 by counting each run up from its first
        // character, then draws 16 characters uniformly; all are ASCII, so the result is 16 bytes.
        char[] chPas = new char[62];
        char chA = 'a';
        char chB = 'A';
        char chNum = '0';
        for (int i = 0; i < chPas.length; i++) {
            if (i < 26)
                chPas[i] = chA++;
            else if (i >= 26 && i < 52)
                chPas[i] = chB++;
            else
                chPas[i] = chNum++;
        }

        Random r = new Random();
        StringBuffer strRet = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            strRet.append(chPas[r.nextInt(62)]);
        }

        return strRet.toString().getBytes();
    }
    
    public static byte[] deviceID16(Context context) {
    	// Reads the ID as hex, two characters per byte over the first 32 characters, with a
    	// missing or non-hex character counting as 0. E.g. "3a" gives (3<<4)+10 = 0x3A, and a
    	// 15-digit IMEI fills 7 bytes, puts its last digit in the high nibble of the 8th, and
    	// leaves 8 zero bytes. MAC colons are not stripped first, so "aa:bb" reads as AA, 0B, B0.
    	String deviceID = getDeviceIDForServer(context);
    	byte[] chOld;
    	byte[] chNew = null;
        if (deviceID == null) {
        	chNew = null;
        } else {
	        chOld = deviceID.getBytes();
	        chNew = new byte[16];
	        for(int i = 0; i < 16; i++ ) {
	        	int high, low;
	        	high = low = -1;
	        	// Positions past the end leave the nibble at -1, which is then treated as 0.
	        	if(i*2 <= chOld.length-1) {
	        		high = convertCharacter(chOld[i*2]);
	        	}
	        	if(i*2+1 <= chOld.length-1) {
	        		low = convertCharacter(chOld[i*2+1]);
	        	}
	        	
	        	if(high < 0) {
	        		high = 0;
	        	} else {
	        		high=(high<<4);
	        	}
	        	
	        	if(low < 0) {
	        		low = 0;
	        	}
	        	
	        	int ch = high+low;
	        	chNew[i] = (byte)ch;
	        }
        }
        
    	return chNew;
    }
    
    private static int convertCharacter(byte b)
    {
    	// Maps an ASCII hex digit of either case to 0-15 and anything else to -1; e.g. 'F' (0x46)
    	// gives 10 + 5 = 15.
    	int nRet = -1;

    	if(b>=0x30 && b<=0x39) {
    		nRet = 0+(b-0x30);
    	} else if(b>=0x61 && b<=0x66) {
		    nRet = 10+(b-0x61);
		} else if(b>=0x41 && b<=0x46) {
		    nRet = 10+(b-0x41);
	    }

    	return nRet;
    }
    
    /**
     * Same lookup as AppUtil.getVersionCode but without the null check, so a null context throws;
     * 0 when the package isn't found.
     */
    public static int getAPPVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        int version = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return version;
    } 
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
    
    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getRegion() {
        // Same value as getSystemCountry: the default locale's country code, which can be empty.
        return Locale.getDefault().getCountry();
    }
    
    public static boolean isWifiEnable(Context context) {
        // Reports whether the Wi-Fi radio is switched on, not whether it is connected; false for a
        // null context or any failure.
        boolean wifi_state = false;
    	try {
    		if (context != null) {
    			boolean bsuc = false;
    			WifiManager wifiManager = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);
    			bsuc = wifiManager.isWifiEnabled();
    			if (bsuc)
    				wifi_state = true;
    		}
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}

    	return wifi_state;
    }
    
    /**
     * 获取当前使用的网络
     * @param context
     * @return 网络(CMWAP,CMNET,UNIWAP,UNINET,CTWAP,CTNET,WIFI,EDGE,HSDPA,GPRS)
     */
    public static String getActiveNetWorkName(Context context) {
        // Scans every network and keeps the type name of the last CONNECTED one in array order,
        // e.g. "WIFI" or "MOBILE"; null when none is connected or the context or service is
        // missing.
        String strNetType = null;
        if (context == null) {
            return strNetType;
        }
        ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return strNetType;
        }
        
        NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    strNetType = networkInfo[i].getTypeName();
                }
            }
        }
        return strNetType;
    }
    /**
     * @brief 将int类型的ip地址转换为标准的点分十进制形式
     * @param i
     * @return
     */
    private static String intToIp(int i) {
		// The int holds the first octet in its lowest byte, so shifts run low to high; e.g.
		// 0x0101A8C0 gives 192.168.1.1.
		return ((i >> 0 & 0xff) + "." + (i >> 8 & 0xff) + "."
				+ (i >> 16 & 0xff) + "." + (i >> 24 & 0xff));
	}
    /**
     * @brief 获取wifi ip地址
     * @param context
     * @return
     */
    private static String getWifiIp(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return intToIp(wifiinfo.getIpAddress());
	}
    /**
     * 获取移动数据网络ip
     * @return
     */
    private static String gprsToLocalIpAddress() {
        // Walks every address of every interface and keeps overwriting the result, so it returns
        // the last non-loopback address found, IPv4 or IPv6; null when none exists or enumeration
        // throws.
        String strFirstIp = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ni = en.nextElement();
                boolean bFirst = true;
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr
                 .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        strFirstIp = inetAddress.getHostAddress();
                        if (bFirst) {
                            bFirst = false;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Throwable e) {

        }
        return strFirstIp;
    }

    /**
     * 检测网络是否可用
     * @param context
     * @return 是否有可用网络
     */
    public static boolean isNetworkOnline(Context context) {
        // True only when an active network exists and is connected; a null context or missing
        // service is caught and gives false.
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                status = true;
            } else {
                status = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return status;
    }
    /**
     * 获取当前手机的网络类型
     * @param context
     * @return
     */
    public static int getNetWorkType_woo(Context context) {
        // WIFI gives NETWORKTYPE_WIFI, MOBILE gives 3G or 2G by isFastMobileNetwork_woo, and any
        // other connected type gives NETWORKTYPE_ETHERNET. No connected network gives INVALID, and
        // so does an exception thrown before a type is chosen.
        int mNetWorkType = NETWORKTYPE_INVALID;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                // Only logs a connected-but-unavailable network; classification goes ahead
                // regardless.
                if (!networkInfo.isAvailable()) {
                    MLog.e("DeviceUtil  getNetWorkType_woo :" +
                            ""+networkInfo.toString());
                }
                if ("WIFI".equalsIgnoreCase(type)) {
                    mNetWorkType = NETWORKTYPE_WIFI;
                } else if ("MOBILE".equalsIgnoreCase(type)) {
                    // The IP lookups here only feed the log and don't affect the result.
                    MLog.e("GPRS IP: " + gprsToLocalIpAddress());
                    if (isFastMobileNetwork_woo(context)){
                        mNetWorkType = NETWORKTYPE_3G;
                    } else {
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                }else{
                    mNetWorkType = NETWORKTYPE_ETHERNET;
                    MLog.e("=== begin other Net Type Ip:");
                    MLog.e("GPRS IP: " + gprsToLocalIpAddress());
                    MLog.e("=== End other Net Type Ip:");
                }
            } else {
                mNetWorkType = NETWORKTYPE_INVALID;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mNetWorkType;
    }
    /**
     * 判断当前手机网络情况 如果当前为GPRS EDGE等返回false  如果当前网络是3G LTE等返回true
     * @param context
     * @return
     */

    private static boolean isFastMobileNetwork_woo(Context context) {
        // The EVDO, HSPA, UMTS, eHRPD and LTE families count as fast, while 1xRTT, CDMA, EDGE,
        // GPRS, iDEN, unknown and any type not listed count as slow. A missing telephony service
        // throws here, and both callers catch it.
        boolean isFast = false;
        TelephonyManager telephonyManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            isFast = false; // ~ 50-100 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            isFast = false; // ~ 14-64 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            isFast = false; // ~ 50-100 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            isFast = true; // ~ 400-1000 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            isFast = true; // ~ 600-1400 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            isFast = false; // ~ 100 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            isFast = true; // ~ 2-14 Mbps
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            isFast = true; // ~ 700-1700 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            isFast = true; // ~ 1-23 Mbps
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            isFast = true; // ~ 400-7000 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
            isFast = true; // ~ 1-2 Mbps
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
            isFast = true; // ~ 5 Mbps
            break;
        case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
            isFast = true; // ~ 10-20 Mbps
            break;
        case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
            isFast = false; // ~25 kbps
            break;
        case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
            isFast = true; // ~ 10+ Mbps
            break;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            isFast = false;
        default:
            isFast = false;
        }
        return isFast;
    }
    /**
     * Result holder: nType is a NETWORKTYPE code and strIP the local address; the defaults are 0
     * (INVALID) and null.
     */
    public static class P2PNetInfo{
        public int nType;
        public String strIP;
    }
    /**
     * 同样是返回网络类型 但是这里返回的是自定义的内部类，同时带有本机IP地址
     * @param context
     * @return
     */
    public static P2PNetInfo getNetWorkTypeIP(Context context) {
        // Same classification as getNetWorkType_woo, but it also records the IP: the Wi-Fi address
        // from WifiInfo, or the last non-loopback interface address on mobile. Other connected
        // types and failures leave the defaults, so the node is never null.
        P2PNetInfo node = new P2PNetInfo();
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                MLog.e("  ==== "+networkInfo.toString());
                if ("WIFI".equalsIgnoreCase(type)) {
                    node.nType = NETWORKTYPE_WIFI;
                    
                    node.strIP = getWifiIp(context);
                } else if ("MOBILE".equalsIgnoreCase(type)) {

                    String strIP = gprsToLocalIpAddress();
                    MLog.e("GPRS IP: " + strIP);
                    if (isFastMobileNetwork_woo(context)){
                        node.nType = NETWORKTYPE_3G;
                    } else {
                        node.nType = NETWORKTYPE_2G;
                    }
                    node.strIP = strIP;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return node;
    }


    public static String GetNetTypeString(int nNetType)
    {
        // Returns Chinese labels; NETWORKTYPE_ETHERNET and unknown codes fall to default and give
        // an empty string.
        String strType = "";

        switch (nNetType)
        {
        case NETWORKTYPE_3G:
            strType = "3G和3G以上网络";
            break;
        case NETWORKTYPE_2G:
            strType = "2G 网络";
            break;
        case NETWORKTYPE_WAP:
            strType = "Wap 网络";
            break;
        case NETWORKTYPE_INVALID:
            strType = "未知网络;";
            break;
        case NETWORKTYPE_WIFI:
            strType = "wifi网络";
            break;
        default:
            break;
        }

        return strType;
    }

    /**
     * Each hasX check compares the running SDK level with a release constant and is true on that
     * release and later.
     */
    public static boolean hasFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    
    public static boolean hasGingerBread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasGingerBreadMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public static boolean hasJellybean(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitkat() {
        // True from API level 21 on, whereas hasKitka is true from KITKAT (19) on.
        return Build.VERSION.SDK_INT > 20;
    }
    
    public static boolean hasKitka() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
    
	public static String getPhoneName() {
		// Prefixes the brand unless the model already contains it, ignoring case; e.g. brand Acme
		// with model X1 gives "Acme X1", while model "acme x1" is kept. An empty model gives an
		// empty string.
		String MODEL = Build.MODEL;
		if (!TextUtils.isEmpty(MODEL)) {
			if (MODEL.toLowerCase().indexOf(Build.BRAND.toLowerCase()) == -1) {
				MODEL = Build.BRAND + " " + MODEL;
			}
		} else {
			MODEL = "";
		}
		return MODEL;

	}

	public static boolean hasCamera(Context context) {
		// False for a null context; this feature string is the back-facing camera flag, so a
		// device with only a front camera can report false.
		boolean hasCamera = false;
		if (context != null) {
			android.content.pm.PackageManager packageManager = context
					.getPackageManager();
			hasCamera = packageManager
					.hasSystemFeature("android.hardware.camera");
		}
		return hasCamera;
	}
    
    /** 
	 * 查看电话是否使用中
	 */
	public static boolean isInPhoneCall(Context c)
	{
		// Any non-idle state, ringing or off-hook, counts as in a call; a null context or missing
		// service throws here.
		TelephonyManager tm =
		     (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}
	
	public static boolean isScreenOn(Context mContext)
	{
		// Returns whether the keyguard currently restricts input, i.e. the device is locked, and
		// false if the query throws.
		boolean bScreenOnOrUnlocked = false;
		try
		{
			//系统锁屏情况判断
			KeyguardManager mKeyguardManager = (KeyguardManager) mContext
					.getSystemService(Context.KEYGUARD_SERVICE);
			bScreenOnOrUnlocked = mKeyguardManager.inKeyguardRestrictedInputMode();
		}
		catch(Exception e)
		{
		}
		
		return bScreenOnOrUnlocked;
	}
	
	/**
	 * 唤醒屏幕,如果系统已锁屏，需要解锁屏幕才能显示窗口。
	 */
	public static void wakeScreen(Context context) {
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time and the lock is released right
		// away, so nothing keeps the screen on afterwards; failures such as a missing WAKE_LOCK
		// permission are caught and logged.
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock  wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK ,"bright");
			
			//点亮屏幕
			wl.acquire();

			//释放
			wl.release();
		} catch (Exception e) {
			MLog.e("wakeScreen",e.getMessage());
		}
	}
}
