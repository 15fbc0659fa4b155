package com.solsario.tracking.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solsario.tracking.sdk.XmlDataUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CommonUtil {
    public static String oaid = "";
    private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsOAID(@NonNull String id) {
            LogUtil.i("oaid: " + id);
        }

        @Override
        public void OnIdsVAID(@NonNull String id) {
            LogUtil.i("oaid: " + id);
        }

        @Override
        public void OnIdsAAID(@NonNull String id) {
            LogUtil.i("oaid: " + id);
        }

        @Override
        public void OnIdsUUID(@NonNull String id) {
            LogUtil.i("oaid: " + id);
        }
    };

    public static boolean isNullOrEmpty(String s) {
        if (s == null || s.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static String getPackageName(Context context) {
        if (context == null)
            return "";

        return context.getPackageName();
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo amProcess : runningProcesses) {
            if (amProcess != null && amProcess.pid == pid) {
                return amProcess.processName;
            }
        }
        return null;
    }

    public static boolean checkPermissions(Context context, String permission) {
        if (context == null)
            return false;

        boolean flag = false;
        try {
            PackageManager localPackageManager = context.getPackageManager();
            if (localPackageManager == null)
                return false;

            flag = localPackageManager
                    .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static void checkAccountAndRole(Context context, String account, String role) {
        try {
            String login = XmlDataUtil.getString(context, "tracking_login", "login", "");
            if (CommonUtil.isNullOrEmpty(login)) {
                LogUtil.e("Error: account and role is not login!");
                return;
            }

            LogUtil.w("Error: Is the account the same: "
                    + Objects.equals(login.split("_")[0], account));
            LogUtil.w("Error: Is the role the same: "
                    + Objects.equals(login.split("_")[1], role));
        } catch (Exception e) {
            LogUtil.e("account and role is different!!!");
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            if (!isNullOrEmpty(version)) {
                return version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = XmlDataUtil.getString(context, "tracking_device_id", "imei",
                "");

        if (isNullOrEmpty(imei)) {
            String deviceImei = "";
            try {
                TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
                if (tm != null) {
                    // 获取SDK版本，并且判断SDK是否为android 8.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceImei = tm.getImei();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // 6.0以上
                            deviceImei = tm.getDeviceId(0);
                        else
                            deviceImei = tm.getDeviceId();
                    }
                }
                XmlDataUtil.addString(context, "tracking_device_id", "imei", deviceImei);
                return deviceImei;
            } catch (SecurityException e) {
                return imei;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    public static String getAndroid(Context context) {
        String android = XmlDataUtil.getString(context, "tracking_device_id", "android",
                "");
        if (isNullOrEmpty(android)) {
            android = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            XmlDataUtil.addString(context, "tracking_device_id", "android", android);
        }
        return android;
    }

    public static String getMAC(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null)
            return "";

        WifiInfo info = wifi.getConnectionInfo();
        if (info == null)
            return "";

        return info.getMacAddress();
    }

    // 读取wifi接口对应的系统地址文件
    public static String getMacBeyondM(Context context) {
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiMng.isWifiEnabled()) {
            wifiMng.setWifiEnabled(true);
        }

        String mac = null;
        String str = "";

        try {
            String ifaceName = SystemPropertiesProxy.get(context, "wifi.interface");
            File fl = new File("/sys/class/net/" + ifaceName + "/address");
            FileInputStream fin = new FileInputStream(fl);
            InputStreamReader inputReader = new InputStreamReader(fin);
            LineNumberReader inBuffReader = new LineNumberReader(inputReader);

            while (str != null) {
                str = inBuffReader.readLine();
                if (null != str) {
                    mac = str.trim();
                    break;
                }
            }
            inBuffReader.close();
        } catch (IOException e) {
        }
        LogUtil.d("fileMac", "" + mac);
        return mac;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceUniqID(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = "";
        try {
            device_id = tManager.getDeviceId();
            if (TextUtils.isEmpty(device_id)) {
                device_id = Build.SERIAL;
            }
        } catch (SecurityException e) {
        }
        return device_id;
    }

    public static String getLocalMacAddressForAndroid6() {
        String macSerial = getMacAddress1();
        if (!isNullOrEmpty(macSerial)) {
            return macSerial;
        }

        macSerial = getMacAddress3();
        if (!isNullOrEmpty(macSerial)) {
            return macSerial;
        }
        return getMacAddress2();
    }

    public static String getMacAddress1() {
        String macSerial = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (ni != null) {
                    byte[] hardwareAddress = ni.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length != 0) {
                        StringBuilder buf = new StringBuilder();
                        int len = hardwareAddress.length;
                        for (int i = 0; i < len; i++) {
                            buf.append(String.format("%02X:", hardwareAddress[i]));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        String address = buf.toString();
                        if (ni.getName().equals("wlan0")) {
                            macSerial = address;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return macSerial;
    }

    public static String getMacAddress3() {
        String macSerial = null;
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            if (nif == null)
                return null;

            byte[] macBytes = nif.getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (byte b : macBytes)
                buf.append(buf.length() == 0 ? "" : ":").append(String.format("%02X", b));
            macSerial = buf.toString();

        } catch (Exception e) {
        }
        return macSerial;
    }

    public static String getMacAddress2() {
        String mac = "";
        try {
            String command = "cat /sys/class/net/wlan0/address";

            Process pp = Runtime.getRuntime().exec(command);

            String str = "";
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());

            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    mac = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
            if (isNullOrEmpty(mac)) {
                mac = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase(Locale.getDefault()).substring(0, 17);
            }
        } catch (Exception e) {
        }
        return mac;
    }

    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 获取非系统应用列表，字段以\u0005分隔，行以\u0006分隔，并压缩后返回。
     */
    public static String getInstalledApplications(Context context) {
        PackageManager pkManager = context.getPackageManager();

        /** 取得所有类别为GET_UNINSTALLED_PACKAGES的应用程序包名称 */
        List<ApplicationInfo> applications = pkManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        StringBuilder sb = new StringBuilder();

        int size = applications.size();

        for (int i = 0; i < size; i++) {
            ApplicationInfo appInfo = applications.get(i);

            /** 判断非系统应用 **/
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                sb.append(getAppPackageName(appInfo))
                        .append('\u0005')
                        .append(getAppLabelName(pkManager, appInfo))
                        .append('\u0005')
                        .append(getAppFirstTime(appInfo))
                        .append('\u0005')
                        .append(getAppUsageTime(appInfo))
                        .append('\u0005')
                        .append(getAppUsageCount(context, appInfo))
                        .append('\u0006');
            }
        }

        if (sb.length() > 0) {
            /** 去除最后一个分隔符 **/
            sb.deleteCharAt(sb.length() - 1);
        }

        String packageList = sb.toString();
        LogUtil.d(CommonUtil.class.getSimpleName(), "pkglist before compress:" + packageList);

        return compressString(packageList);
    }

    private static String getAppPackageName(ApplicationInfo appInfo) {
        return appInfo.packageName;
    }

    private static String getAppLabelName(PackageManager pkManager,
                                          ApplicationInfo appInfo) {
        return pkManager.getApplicationLabel(appInfo).toString();
    }

    private static String getAppFirstTime(ApplicationInfo appInfo) {
        return "unknown";
    }

    private static String getAppUsageTime(ApplicationInfo appInfo) {
        return "unknown";
    }

    private static String getAppUsageCount(Context context,
                                           ApplicationInfo appInfo) {
        return String.valueOf(getLuanchCountOfApp(context, appInfo));
    }

    public static int getLuanchCountOfApp(Context context,
                                          ApplicationInfo appInfo) {
        if (context == null)
            return 0;

        SharedPreferences sp = context.getSharedPreferences(
                "luanchCount", Context.MODE_PRIVATE);

        int count = 0;
        if (sp != null) {
            count = sp.getInt(appInfo.packageName, 0);
        }
        LogUtil.d(CommonUtil.class.getSimpleName(), appInfo.packageName + " luanched " + count);
        return count;
    }

    // 将普通字符串转换成unicode压缩
    public static final String compressString(String input) {
        byte[] temp = null;
        StringBuffer output = new StringBuffer();

        try {
            temp = input.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (temp == null) {
            return output.toString();
        }

        for (int i = 0; i < temp.length; i += 2) {
            char ch = (char) (temp[i] << 8);

            if (i + 1 < temp.length) {
                ch += temp[i + 1] & 0xFF;
            }
            output.append(ch);
        }

        return output.toString();
    }

    public static String getDevice(Context context) {
        return "";
    }
}
