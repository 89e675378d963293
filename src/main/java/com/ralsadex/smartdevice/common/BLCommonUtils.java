/*
 * Stateless helpers used across the app: thread-safe toasts and network, Wi-Fi, location and
 * camera checks. It also gives time-zone and screen metrics, DNS lookup, QR code rendering, icon
 * URLs, device text, control-result lookup, file paths of picture Uris, account masking and input
 * format checks. Each method works on its own arguments and system services only; the compiled
 * patterns are the sole shared state.
 */
package com.ralsadex.smartdevice.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Display;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

public class BLCommonUtils {
    private static final String TAG = "BLCommonUtils";
    /**
     * Digits only, 5 to 15 of them; a leading + or any space fails.
     */
    private static final Pattern PHONE = Pattern.compile("^[0-9]{5,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * The two lookaheads require at least one letter and one digit, so "abc" and "123" both fail
     * while "a1" passes.
     */
    private static final Pattern LETTER_DIGIT = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]+$");
    /**
     * Any single ideograph in the basic CJK block is enough, because strContainCNChar uses find
     * rather than matches.
     */
    private static final Pattern CN_CHAR = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** Shows a short toast; callable from any thread. */
    public static void toastShow(final Context context, final String text) {
        // Posting to the main looper lets worker threads show toasts; the context is held until
        // the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no service or no active network, the answer is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The Wi-Fi's name without quotes, "" when none is known. */
    public static String getWIFISSID(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The system reports an unknown SSID by a placeholder, so it is mapped to "" like null.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // The length check keeps a lone quote from reaching substring(1, 0), which would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiGatWay(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The gateway comes as an int and is turned into dotted text.
        return Formatter.formatIpAddress(manager.getDhcpInfo().gateway);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so network-only location counts as enabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The time zone's offset from UTC in hours, e.g. 8.0 or 5.5. */
    public static double getTimezoneDouble() {
        // The offset is taken for the current moment, so daylight saving is included; 19800000 ms
        // gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    public static boolean scriptFileExist(String pid) {
        return new File(BLLet.Controller.queryScriptPath(pid)).exists();
    }

    public static boolean uiFileExit(String pid) {
        return new File(BLStorageUtils.getH5Folder(pid)).isDirectory();
    }

    public static boolean h5FileExit(String pid) {
        return new File(BLStorageUtils.getH5IndexPath(pid)).isFile();
    }

    public static boolean isCameraUseable() {
        Camera camera = null;
        try {
            // Opening the camera is the test itself; finally releases it so it is not left held,
            // and a camera in use or denied throws, which counts as false.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /** Whether the screen shows a navigation bar below the window's content. */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // A difference on either axis counts, e.g. real 1080x2340 against usable 1080x2214.
        return realSize.y != size.y || realSize.x != size.x;
    }

    public static int dip2px(Context context, float dp) {
        // The 0.5 rounds to nearest: 11dp at density 1.5 is 16.5, which becomes 17px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The host's address, or "" when it cannot be resolved. Blocks: call it off the main thread. */
    public static String parseHostGetIPAddress(String host) {
        try {
            // Any failure, such as an unknown host, is logged and turned into "".
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            BLLog.i(TAG, "cannot resolve " + host + ": " + e);
            return "";
        }
    }

    public static Bitmap qrCodeBitmap(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text encode; a margin of 2 modules keeps a narrow quiet zone.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
        // The size is read back from the matrix, not assumed from the 400 requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixel array is row-major, so index y*width+x maps each module to black or
                // white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** A loadable URL for an icon path the account service gave, "" when there is none. */
    public static String getIconpath(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            return "";
        }
        // "http" also matches "https", so full URLs pass through unchanged.
        if (iconPath.startsWith("http")) {
            return iconPath;
        }
        // A relative path is appended to a host built from the SDK license id.
        return "https://" + BLLet.getLicenseId() + "appservice.ibroadlink.com" + iconPath;
    }

    /** The phone's maker, model and Android version; it holds no "_". */
    public static String getBaseInfo() {
        // "Foo_Bar" becomes "Foo-Bar", presumably so "_" can separate fields.
        return (Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE).replace("_", "-");
    }

    public static String getDeviceSN() {
        return Build.SERIAL;
    }

    /** The first value of the named parameter in a control result, or null. */
    public static Object getParamVal(BLStdControlResult result, String param) {
        if (result == null || result.getData() == null) {
            return null;
        }
        List<String> params = result.getData().getParams();
        // params and vals are parallel lists: params [pwr, temp] with vals [[1],[26]] gives 26 for
        // "temp". A name that is absent, or an index past vals, gives null.
        int index = params.indexOf(param);
        if (index < 0 || index >= result.getData().getVals().size()) {
            return null;
        }
        List<BLStdData.Value> values = result.getData().getVals().get(index);
        return values == null || values.isEmpty() ? null : values.get(0).getVal();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The file path of a picture's Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Try-with-resources closes the cursor, and a null cursor is allowed.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            BLLog.i(TAG, "no path for " + uri + ": " + e);
        }
        return null;
    }

    /** The account with its middle hidden: 138****1234, or ab***@mail.com. */
    public static String encryptAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        // An @ at position 0 is not treated as an email; "@x" falls through and is returned as is.
        if (at > 0) {
            return account.substring(0, Math.min(2, at)) + "***" + account.substring(at);
        }
        // Seven characters or fewer cannot keep 3+4 visible with anything hidden, so they are
        // returned whole.
        if (account.length() <= 7) {
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Only letters and digits, and at least one of each. */
    public static boolean isLetterDigit(String text) {
        return text != null && LETTER_DIGIT.matcher(text).matches();
    }

    public static boolean strContainCNChar(String text) {
        return text != null && CN_CHAR.matcher(text).find();
    }
}
