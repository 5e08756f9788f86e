/*
 * Hosts the game's only activity and bridges native game code and the Android platform. Static
 * methods reach the instance through nAppActivity, which the constructor sets. Some answer at
 * once, such as device identifiers, version, channel and clipboard text. Others post a message to
 * the shared static handler, so that dialogs, image pickers, downloads and web views run on the
 * handler's thread. Results from started activities come back to onActivityResult, which routes
 * them by request code to image saving and to native callbacks. Static state links the steps:
 * selectImageIndex decides how a picked image is cropped and named, READ_PHONE_STATE gates
 * identifier lookups, and apkMap_Info maps pending download request codes to apk names.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvanix.CompilationConfig;
import com.belvanix.buyu.mi.R;
import com.belvanix.sdk.DevicesUtil;
import com.belvanix.sdk.GameSDK;
import com.belvanix.sdk.MiitHelper;
import com.mrwujay.cascade.activity.RegionActivity;
import com.testin.agent.TestinAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import zxing.android.scanner.CaptureActivity;

/**
 * Every static entry point reaches the instance through nAppActivity, so each one depends on the
 * constructor having run first.
 */
@SuppressLint("NewApi")
public class AppActivity extends Cocos2dxActivity {
	static {
        // Runs once when the class is initialized, so the library behind the native methods below
        // is loaded before any of them can be called.
        System.loadLibrary("gangaOnlineUnityHelper");
    }
    /**
     * Opened in onCreate under the name path; savepath writes through it, so savepath needs
     * onCreate to have run first.
     */
    static SharedPreferences sharedPreferences;
    /**
     * Order matters here. The old log file is deleted first so each launch starts a fresh log.
     * saveLog already works before super.onCreate because the constructor has set nAppActivity.
     */
    protected void onCreate(Bundle savedInstanceState){
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + nAppActivity.getPackageName() + "_log.txt");
        if (file.isFile() && file.exists())
            file.delete();
        // Assigned before the rest of setup so that savepath has a preferences object to write to.
        sharedPreferences = getSharedPreferences("path", MODE_PRIVATE);
        saveLog("==========================start=======================");
        super.onCreate(savedInstanceState);
        saveLog("==========================GameSDK=======================");
        // The SDK type from the build configuration goes to native code right after
        // super.onCreate, and only then is GameSDK initialized with this activity.
        setSDKType(CompilationConfig._compilation_sdktype);
        GameSDK.init(this);

        Log.d("GameSDK","TestinAgent.init");
        saveLog("==========================TestinAgent=======================");
        TestinAgent.init( this );
        TestinAgent.setLocalDebug( true );

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        saveLog("==========================FrameLayout=======================");
        // An empty full-screen FrameLayout laid over the content view. openAndroidView adds the
        // web view and its close button to it, and removeWebView takes them out again.
        m_webLayout = new FrameLayout(this);
        this.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        saveLog("==========================onCreate end=======================");
        saveLog("==========================init oaid===========================");
        // The identifiers arrive later through this callback, which stores the support flag and
        // the id in DevicesUtil through updateOAID.
        new MiitHelper().getDeviceIds(this, new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvailed(boolean isSupport, String ids) {
            	Log.e(TAG, "support: " + isSupport + " OnIdsAvailed: " + ids);
            	updateOAID(isSupport, ids);
            }
        });
        saveLog("==========================init oaid end========================");


        mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Started here and stopped in onDestroy; GetRecordByPhone reads its latest three-axis
        // readings.
        mShaker = new ShakeDetector(this);
        mShaker.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                Log.d("shake2", "shake2: shake2");
            }
        });
        mShaker.start();



    }
    /**
     * Fetched in onCreate, and fetched again lazily in pasteToResult if it is still null.
     */
    private ClipboardManager mClipboard = null;
    private int permissionsTimes = 0;
    /**
     * Writes straight into DevicesUtil's static fields, so whichever callback runs last decides
     * the stored values.
     */
    private void updateOAID(boolean isSupport, String oaid) {
        DevicesUtil.isSupportOaid = isSupport;
        DevicesUtil._oaid = oaid;
    }

    /**
     * Requests phone state, accounts and Wi-Fi state under code 123. onRequestPermissionsResult
     * sets READ_PHONE_STATE when the first of these is granted, and during a login it chains into
     * the camera request.
     */
    public static void getPermissions() {
        ActivityCompat.requestPermissions(nAppActivity, permissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
    }

    /**
     * 0 selects sensor portrait; any other value selects sensor landscape.
     */
    public static void setOrientation(int type) {
        if (type == 0) {
            nAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏
        } else {
            nAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); //横屏
        }
    }

    /**
     * Builds a JSON string from the shaker's x, y and z values and the last battery level and
     * status. Both battery fields stay 0 until ToMonitorBattery has started the receiver and it
     * has fired once. A JSONException is only printed, and whatever was already added is still
     * returned.
     */
    public static String GetRecordByPhone() {
        float[] vals = nAppActivity.mShaker.getposes();
        JSONObject ReturnData = new JSONObject();
        try {
            ReturnData.put("x", vals[0]);
            ReturnData.put("y", vals[1]);
            ReturnData.put("z", vals[2]);
            ReturnData.put("powerlev", powerlevel);
            ReturnData.put("powerstate", powerstate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ReturnData.toString();
    }

    /**
     * Static entry for native code; the clipboard is read on the caller's thread.
     */
    public static String getClipText() {
        return nAppActivity.pasteToResult();
    }

    /**
     * Joins the text of every clip item in order, using coerceToText for items that are not plain
     * text. With no primary clip it posts an empty() toast and returns an empty string, never
     * null.
     */
    private String pasteToResult() {
        String returnText = "";

        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }

        if (!mClipboard.hasPrimaryClip()) {
            ToShowToast("empty()");
        } else {
            // Gets the contents of the clipboard as a ClipData object from
            // the clipboard
            ClipData clip = mClipboard.getPrimaryClip();

            // Gets the number of data items in the ClipData object
            int count = clip.getItemCount();

            // In a loop, get the data from each item in the ClipData object
            for (int i = 0; i < count; i++) {

                ClipData.Item item = clip.getItemAt(i);

                // Gets the content of the clipboard as a text string
                CharSequence pasteData = item.coerceToText(nAppActivity);
                Log.i("mengdd", "item : " + i + ": " + pasteData);
                returnText += pasteData;
            }

        }

        return returnText;
    }

    /**
     * After an APK download result has set isDownloadApkEnd in onActivityResult, the next resume
     * skips the native foreground notice once and clears the flag. Every other resume calls
     * gameComesToForeground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isDownloadApkEnd == false)
            gameComesToForeground();
        else
            isDownloadApkEnd = false;
        GameSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDK.onRestart();
    }

    /**
     * Set by the constructor, so it holds the most recently constructed instance, and every static
     * helper goes through it.
     */
    public static AppActivity nAppActivity = null;

    public static String TAG = "AppActivity";
    /**
     * CheckNetWork reports reachability from this flag alone; nothing in this class changes it.
     */
    public static boolean IsPing = true;

    public static AppActivity getInstance() {
        return nAppActivity;
    }

    public static String sta = null;
    /**
     * Selected image slot. 0 means the cropped avatar saved as MyIcon.png, 1 to 5 mean slots saved
     * as MyIcon_N.jpg, and SaveBmpAndReturn ignores larger values.
     */
    public static int selectImageIndex = 0;
    /**
     * The zero-based position of the image being removed and the count of stored slot images.
     * AdDelImage sets both and DelSelectImage reads them.
     */
    public static int delSelectImage = 0;
    public static int maxSelectImage = 0;
    public static int shareType = 0;

    public static int ltask = 0;
    public static int ltask2 = 0;
    /**
     * The last battery percentage and the raw status extra, written by the battery receiver and
     * read by GetRecordByPhone.
     */
    public static int powerlevel = 0;
    public static int powerstate = 0;

    public AppActivity() {
        nAppActivity = this;
    }//单例

    public static String ServerUrl;
    public static String _channel;
    /**
     * The progress dialog shown by HANDLER_SHOWDIALOG and dismissed by HANDLER_CANCELDIALOG; null
     * while none is showing.
     */
    public static ProgressDialog dialogTips = null;

    /**
     * Appends one line, a yyyy-MM-dd HH:mm:ss timestamp then " : " and the text, to <external
     * storage>/<package>_log.txt. Append mode lets lines pile up through a run, and write failures
     * are only printed.
     */
    public static void saveLog(String str) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + nAppActivity.getPackageName() + "_log.txt");
        try {
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fw);
            Date date = new Date();
            bw.write((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date) + " : " + str);
            bw.newLine();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes for the shared handler; each static posting helper below sets one of them as
     * msg.what.
     */
    private static final int HANDLER_HINT_MSG = 1;
    private static final int HANDLER_IMAGE_CHOOSE = 2;
    private static final int HANDLER_DOWNLOAD_APK = 3;
    private static final int HANDLER_SHOWVERSION = 4;
    public static final int HANDLER_SHOWDIALOG = 5;
    public static final int HANDLER_CANCELDIALOG = 6;
    public static final int HANDLER_WECHATPAY = 7;
    public static final int HANDLER_OPENWEBVIEW = 8;
    public static final int HANDLER_ZHIYIFU = 9;
    public static final int HANDLER_DOWNLOAD_APK_WITH_NAME = 10;
    public static final int HANDLER_INSTALL_APK = 11;
    public static final int HANDLER_YINLIAN = 12;
    public static final int HANDLER_SHARE = 13;
    public static final int HANDLER_WXLogin = 15;
    public static final int HANDLER_CHOOSEIMAGE = 16;
    public static final int HANDLER_COMPRESS = 17;
    public static final int HANDLER_DELIMAGE = 18;
    public static final int HANDLER_SHAREIMAGE = 19;

    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart by these
     * values, and every code from 10 upward is kept for APK downloads.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int REQUEST_CODE_CLIPIMAGE_BYSDCARD = 4;
    private static final int REQUEST_CODE_CLIPIMAGE_BYCAMERA = 5;
    private static final int REQUEST_CODE_SCANNIN_GREQUEST = 6;
    private static final int REQUEST_CODE_RIGIONALISM = 8;

    private static final int REQUEST_CODE_DOWNLOAD_APK_INDEX_Key = 10;

    /**
     * Selectors accepted by GetSysInfo.
     */
    private static final int SYSSTATE_MACADDRESS = 0;
    private static final int SYSSTATE_BIOSID = 1;
    private static final int SYSSTATE_CUPID = 2;
    private static final int SYSSTATE_HDID = 3;
    private static final int SYSSTATE_VERSION = 4;
    private static final int SYSSTATE_MODEL = 5;
    private static final int SYSSTATE_UUID = 6;
    private static final int SYSSTATE_OAID = 7;


    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Crop output size in pixels, sent together with a 1 to 1 aspect ratio.
     */
    private static final int CLIP_ASPECT_X = 240;
    private static final int CLIP_ASPECT_Y = 240;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that initializes this class. The static helpers post here so that UI work runs on that
     * thread rather than on the caller's.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CANCELDIALOG:
                    // Guards against a cancel when no dialog is showing; clearing the field marks
                    // that none is open.
                    if (dialogTips != null) {
                        dialogTips.dismiss();
                        dialogTips = null;
                    }
                    break;
                case HANDLER_HINT_MSG:
                    String myhint = (String) msg.obj;
                    nAppActivity.HintMsg(myhint);
                    break;
                case HANDLER_IMAGE_CHOOSE:
                    // From Android 6.0, storage and camera must both be granted at runtime. If
                    // either is missing, checkOpenCameraPermission asks for them, and
                    // onRequestPermissionsResult opens the picker later.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                    {
                        if (ContextCompat.checkSelfPermission(nAppActivity, cameraPermissions[0])
                                == PackageManager.PERMISSION_GRANTED  && ContextCompat.checkSelfPermission(nAppActivity, cameraPermissions[1])
                                == PackageManager.PERMISSION_GRANTED)
                            ChooseImageDialog();
                        else
                            checkOpenCameraPermission();
                    }else{
                        ChooseImageDialog();
                    }
                    break;
                case HANDLER_DOWNLOAD_APK:
                    String url = (String) msg.obj;
                    DownLoadApkHint(url);
                    break;
                case HANDLER_SHOWVERSION:
                    String versionId = (String) msg.obj;
                    showversion(versionId);
                    break;
                case HANDLER_DOWNLOAD_APK_WITH_NAME:
                    // This message carries its two strings in the data bundle instead of in obj.
                    String apkname = msg.getData().getString("apkname");
                    String apkurl = msg.getData().getString("apkurl");
                    DownLoadApkHint1(apkname, apkurl);
                    break;
                case HANDLER_INSTALL_APK:
                    String filePath = (String) msg.obj;
                    // Installing and the download helpers run here on the handler's thread.
                    InstallApk(filePath);
                    break;
                case HANDLER_SHOWDIALOG:
                    // Kept so HANDLER_CANCELDIALOG can dismiss it. The three-argument show makes
                    // it non-cancelable by the user, so only that message closes it.
                    dialogTips = ProgressDialog.show(nAppActivity, "提示",
                            "正在获取预支付订单...");
                    break;
                case HANDLER_OPENWEBVIEW:
                    String weburl = (String) msg.obj;
                    nAppActivity.openAndroidView(weburl);
                    break;
                case HANDLER_COMPRESS:
                    String urlimage = (String) msg.obj;
                    nAppActivity.SaveImage(urlimage);
                    break;
                // Does the same as HANDLER_IMAGE_CHOOSE; the two codes come from different
                // callers, which set selectImageIndex before posting.
                case HANDLER_CHOOSEIMAGE:
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                {
                    if (ContextCompat.checkSelfPermission(nAppActivity, cameraPermissions[0])
                            == PackageManager.PERMISSION_GRANTED  && ContextCompat.checkSelfPermission(nAppActivity, cameraPermissions[1])
                            == PackageManager.PERMISSION_GRANTED)
                        ChooseImageDialog();
                    else
                        checkOpenCameraPermission();
                }else{
                    ChooseImageDialog();
                }
                    break;
                case HANDLER_SHAREIMAGE:
                    String url2 = (String) msg.obj;
                    nAppActivity.ShareImage(url2);
                    break;
                case HANDLER_DELIMAGE:
                    nAppActivity.DelSelectImage();
                    break;
                default:
                    break;
            }
        }
    };

    public static boolean bShake = false;
    private static boolean bHaveMonitorBattery = false;
    private static boolean bHaveMonitorWifi = false;

    FrameLayout m_webLayout;
    ImageView m_imageView;
    WebView m_webView = null;
    Button backButton;
    LinearLayout topLayout;

    /**
     * Stores the url in ServerUrl and returns 1 while IsPing is true, otherwise 0; no network
     * check is made.
     */
    public static long CheckNetWork(String url) {
        ServerUrl = url;
        if (IsPing)
            return 1;
        return 0;
    }

    /**
     * Returns GameSDK's channel, which is separate from the APK-entry lookup in getChannel.
     */
    public static String GetChannel() {
        return GameSDK.channel;
    }

    /**
     * Maps a SYSSTATE selector to a string from the helpers below, and unknown selectors give an
     * empty string. Selectors 0, 1, 3 and 6 need READ_PHONE_STATE and selector 7 needs Android 10
     * or later, so all of these can also come back empty.
     */
    public static String GetSysInfo(int sysStateType) {
        String para = "";
        switch (sysStateType) {
            case SYSSTATE_OAID:
                para = nAppActivity.getOAId();
                break;
            case SYSSTATE_UUID:
                para = nAppActivity.getUUID();
                break;
            case SYSSTATE_CUPID:
                para = nAppActivity.getMobileModel();
                break;
            case SYSSTATE_MODEL:
                para = nAppActivity.getMobileModel();
                break;
            case SYSSTATE_VERSION:
                para = nAppActivity.getSysVersion();
                break;
            case SYSSTATE_MACADDRESS:
                para = nAppActivity.getLocalMacAddress();
                break;
            case SYSSTATE_BIOSID:
                para = nAppActivity.getAndroidId();
                break;
            case SYSSTATE_HDID:
                para = nAppActivity.getDeviceId_2();
                break;
            default:
                break;
        }
        return para;
    }

    /**
     * Reads the integer OPERATORSID from the manifest meta-data. Any failure, such as a missing
     * bundle or key, is caught and leaves 0.
     */
    public static long GetOperatorsID() {
        long opid = 0;
        try {
            ApplicationInfo ai = nAppActivity.getPackageManager().getApplicationInfo(nAppActivity.getPackageName(), PackageManager.GET_META_DATA);
            opid = (Integer) ai.metaData.get("OPERATORSID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opid;
    }

    /**
     * Returns empty until READ_PHONE_STATE is granted. On Android 9 and below it uses the
     * telephony device id, and above that the Android id. A null or empty result falls back to
     * getOAId, which is itself empty on Android 9 and below.
     */
    public String getDeviceId_2() {
        if (!READ_PHONE_STATE) {
            Log.d(TAG, "getDeviceId READ_PHONE_STATE == false return");
            return "";
        }
        String deviceId;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            Log.d(TAG, "<= \tP  DEVICE_ID");
            Log.d("GameSDK", "getDeviceId 111: " + deviceId);
        } else {
            deviceId = getAndroidId();
            Log.d(TAG, "> \tP  ANDROID_ID");
            Log.d("GameSDK", "ANDROID_ID : " + deviceId);
        }
        // 取不到设备号时改用oaid
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = getOAId();
            Log.d(TAG, "> \tP  oaid");
            Log.d("GameSDK", "getOAId : " + deviceId);
        }
        return deviceId;
    }

    /**
     * DevicesUtil is only asked above Android 9; on older versions the result is an empty string.
     */
    public String getOAId() {
        String oaid = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Log.d(TAG, "SDK_INT  > \tP");
            oaid = DevicesUtil.getOAID(this);
        }
        Log.d(TAG, "getOAId  : " + oaid);
        return oaid;
    }

    /**
     * Gated on READ_PHONE_STATE like the other identifier getters; before the grant it returns an
     * empty string.
     */
    public String getAndroidId() {
        if (!READ_PHONE_STATE) {
            Log.d(TAG, "getAndroidId READ_PHONE_STATE == false return");
            return "";
        }
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSerialNumber() {
        String serial = Build.SERIAL;
        Log.i("NekoTest", "SerialNumber is " + serial);
        return serial;
    }

    /**
     * Runs cat on /proc/cpuinfo and returns only the first line of output, trimmed. It returns
     * null when there is no output or the command fails; the loop breaks on the first non-null
     * line.
     */
    public String getCupId() {
        String cupId = null;
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = "";
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    cupId = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // destroy() also closes the process's streams, and with them the reader.
            if (pp != null)
                pp.destroy();
        }
        return cupId;
    }

    /**
     * The same single-line read as getCupId, on the wlan0 address file; null when that read gives
     * nothing.
     */
    public String getMac() {
        String macSerial = null;
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = "";
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // destroy() also closes the process's streams, and with them the reader.
            if (pp != null)
                pp.destroy();
        }
        return macSerial;
    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info, but only after
     * READ_PHONE_STATE has been granted.
     */
    public String getLocalMacAddress() {
        if (!READ_PHONE_STATE) {
            Log.d(TAG, "getLocalMacAddress READ_PHONE_STATE == false return");
            return "";
        }
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Walks every interface and returns the first non-loopback address in enumeration order, which
     * may be IPv4 or IPv6. It returns null when none is found or the enumeration fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Keeps only the major part of the release string. 8.1.0 splits into 8, 1 and 0 and returns 8,
     * 10 returns 10, and a first part that is not numeric returns 0.
     */
    public String getSysVersion() {
        String[] versions = Build.VERSION.RELEASE.split("\\.");
        Log.d(TAG, "sysVersion [0] : " + versions[0]);
        if (isNumberString(versions[0]))
            return versions[0];
        return "0";
    }

    /**
     * Accepts an optional minus sign, then digits, then an optional fraction. -12 and 3.5 match;
     * 3. and an empty string do not.
     */
    public static boolean isNumberString(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        if (!pattern.matcher(str).matches())
            return false;
        return true;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * Checks READ_PHONE_STATE and then delegates to Installation.id, which is called once for the
     * log and once for the return value.
     */
    public String getUUID() {
        if (!READ_PHONE_STATE) {
            Log.d(TAG, "getUUID READ_PHONE_STATE == false return");
            return "";
        }
        Log.d("NekoTest ", "Installation.id(this) is " + Installation.id(this) + " ");
        return Installation.id(this);
    }

    /**
     * Splits the first line of /proc/cpuinfo at the first colon and the whitespace after it, with
     * a limit of 2, and returns the second part. It returns null if the file cannot be read.
     */
    public static String getCpuName() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans /proc/cpuinfo line by line for the first key containing Hardware and returns its
     * value. It returns null when no line matches or reading fails.
     */
    public static String getCpuModel() {
        String cpuModel = null;
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text;
            while ((text = br.readLine()) != null) {
                String[] array = text.split(":\\s+", 2);
                for (int i = 0; i < array.length; i++) {
                }
                if (array[0].contains("Hardware")) {
                    Log.i("NekoTest", "The Cup is " + array[1]);
                    return array[1];
                }
            }
            return cpuModel;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads at most 99 lines of cpuinfo output and returns the trimmed text after the first colon
     * on the first line containing Serial. The default string is returned when the output ends or
     * nothing matches within that limit.
     */
    public static String getCPUSerial() {
        String cpuAddress = "0000000000000000";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                String str = input.readLine();
                if (str == null) {
                    return cpuAddress;
                }
                if (str.indexOf("Serial") > -1) {
                    return str.substring(str.indexOf(":") + 1, str.length()).trim();
                }
            }
            return cpuAddress;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // destroy() also closes the process's streams, and with them the reader.
            if (pp != null)
                pp.destroy();
        }
        return cpuAddress;
    }

    /**
     * Calls the hidden SystemProperties.get(key) through reflection. Every reflection failure is
     * printed and gives an empty string.
     */
    public String getSysProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getDeclaredMethod("get", String.class).invoke(null, key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void OpenWeChat() {
    }

    public static void WeiXinLogin() {
    }

    public static String getIsWeChatInstall() {
        return "false";
    }

    public static void share2weixin(String shareData) throws JSONException {
    }

    public static void shareWeixinImageToFriend(String imagePath, String title) {
    }

    /**
     * Set only when the first permission of request 123, READ_PHONE_STATE, is granted; until then
     * the identifier getters return empty strings.
     */
    public static boolean READ_PHONE_STATE = false;
    /**
     * Storage first, camera second. Results of request 321 are judged by index 0 alone, which is
     * the storage grant.
     */
    private static String[] cameraPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_WIFI_STATE};
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 123;
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA = 321;
    private static boolean isPermissions = false;

    /**
     * Request 123 records the phone-state grant and, while GameSDK.isLogin_ing is set, chains
     * straight into the storage and camera request. Request 321 then opens the image picker or
     * continues GameSDK.login, depending on that same flag. During a login, the login goes on
     * whether or not the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    READ_PHONE_STATE = true;
                    Log.d(TAG, "set a READ_PHONE_STATE = true");
                }

                if (GameSDK.isLogin_ing) {
                        ActivityCompat.requestPermissions(nAppActivity, cameraPermissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA);
                    }
            }
            break;

            case MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA:
            {// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("zhong", "获取到了权限");
                    if (!GameSDK.isLogin_ing)
                        ChooseImageDialog();
                    else
                    GameSDK.login("");
                } else {
                    Log.e("zhong","没有获取权限");
                    // Outside a login, a denial offers to open this app's system settings page so
                    // the user can grant the permission there.
                    if (!GameSDK.isLogin_ing)
                        new AlertDialog.Builder(this).setTitle("提示").setMessage("拍照功能需设置拍照权限\n前往设置开启拍照权限").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent mIntent = new Intent();
                                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(mIntent, MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    else GameSDK.login("");
                }
            }
            break;
        }
    }
    /**
     * Every path ends in a request under code 321 unless the user taps the negative button in the
     * rationale dialog. That dialog appears only when neither permission reads as denied and the
     * system asks for a rationale for either one.
     */
    public static void checkOpenCameraPermission() {
       Log.e("Permission","checkOpenCameraPermission");
        if(ContextCompat.checkSelfPermission(nAppActivity,cameraPermissions[0])!=PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(nAppActivity,cameraPermissions[1])!=PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(nAppActivity, cameraPermissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(nAppActivity, cameraPermissions[1])) {
                new AlertDialog.Builder(nAppActivity).setTitle("请设置权限").setPositiveButton("获取", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(nAppActivity, cameraPermissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

            } else {
                ActivityCompat.requestPermissions(nAppActivity, cameraPermissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA);
            }
        }else
        ActivityCompat.requestPermissions(nAppActivity, cameraPermissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("xiangce", "requestCode::" + requestCode);
        // Gallery pick. Slot 0 goes to the system crop activity for a 240 by 240 square, returned
        // inline under request 4; any other slot is decoded straight from the file.
        if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
            Log.e("xiangce", "选取图片返回");
            if (data != null) {
                Uri uri = data.getData();
                Log.d("xiangce", String.valueOf(uri));
                if (uri != null) {
                    // MyUtil.getPath turns the content uri into a file path, which both the crop
                    // uri lookup and the size check need.
                    String path=MyUtil.getPath(nAppActivity,uri);
                    File image = new File(path);
                    Log.e("xiangce", "path=" + path + ":" + selectImageIndex);
                    long size = 0;
                    try {
                        size = getFileSize(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (selectImageIndex == 0) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        Uri uriImageCrop = getImageContentUri(nAppActivity, image);
                        intent.setDataAndType(uriImageCrop, IMAGE_UNSPECIFIED);
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", CLIP_ASPECT_X);
                        intent.putExtra("outputY", CLIP_ASPECT_Y);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, REQUEST_CODE_CLIPIMAGE_BYSDCARD);
                    } else {
                        // Integer division sets the limit at about 4 MiB. A 4,194,304-byte file
                        // gives 2048 and passes, while anything from 4,196,352 bytes gives 2049
                        // and gets a toast instead.
                        if ((size / 2048L) > 2048L) {
                            ToShowToast("图片文件过大");
                        } else {
                            SaveBmpAndReturn(BitmapFactory
                                    .decodeFile(path));
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
            // The camera writes to temp.jpg at the root of external storage, the file
            // ChooseImageDialog passed as EXTRA_OUTPUT, so nothing is read from data here.
            if (resultCode != RESULT_OK) {
                return;
            }
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/temp.jpg");
            Log.i("NekoTest", "startPhotoZoom" + selectImageIndex);
            long size = 0;
            try {
                size = getFileSize(picture);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Slot 0 is cropped through startPhotoZoom, which answers under request 5.
            if (selectImageIndex == 0)
            {
                startPhotoZoom(picture);
            } else {
                if ((size / 2024L) > 2048L) {
                    ToShowToast("图片文件过大");
                } else {
                    SaveBmpAndReturn(BitmapFactory
                            .decodeFile(Environment.getExternalStorageDirectory()
                                    + "/temp.jpg"));
                }
            }
        } else if (requestCode == REQUEST_CODE_CLIPIMAGE_BYSDCARD) {
            // Both crop results carry the cropped bitmap in the data extra because return-data was
            // set to true.
            if (data != null) {
                Bitmap bm = data.getParcelableExtra("data");
                SaveBmpAndReturn(bm);
            }
        } else if (requestCode == REQUEST_CODE_CLIPIMAGE_BYCAMERA) {
            if ((data != null) && (data.getExtras() != null)) {
                Bitmap bm = data.getParcelableExtra("data");
                SaveBmpAndReturn(bm);
            }
        } else if (requestCode == REQUEST_CODE_SCANNIN_GREQUEST) {
            // A successful scan returns its text under result, which goes straight to native code.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                Log.i("NekoTest", "The QR Code is " + scanResult);
                ScanQRCodeReturn(scanResult);
            }
        } else if (requestCode == REQUEST_CODE_RIGIONALISM) {
            // The region picker returns four strings, which are forwarded in the same order.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String index = bundle.getString("ZipCode");
                String cityName = bundle.getString("Provice");
                String zZoneName = bundle.getString("City");
                String xZoneName = bundle.getString("District");
                Log.i("NekoTest",
                        "The Index is " + index + ",The City is " + cityName
                                + zZoneName + xZoneName);
                ReegionalismReturn(index, cityName, zZoneName, xZoneName);
            }
        } else if (requestCode >= REQUEST_CODE_DOWNLOAD_APK_INDEX_Key) {
            if (apkMap_Info != null) {
                String apkName = apkMap_Info.get(requestCode);
                if (apkName != null) {
                    apkMap_Info.remove(requestCode);
                    changeDownloadState(apkName);
                    isDownloadApkEnd = true;
                }
            }
        }
        //渠道
        GameSDK.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDK.onNewIntent(intent);
    }

    // 获取指定文件大小
    public static long getFileSize(File f) throws Exception {
        // Uses available() on a fresh stream as the size. A missing file is created empty on disk
        // and reported as 0.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    public static String GetSDKChannel() {
        return "";
    }

    public void onInitResult(int code) {

    }

    private void doDraw(int index, Canvas canvas) {
    }

    private InputStream getInput() {
        return null;
    }

    /**
     * Slot 0 marks the avatar flow, which crops to a square and saves MyIcon.png.
     */
    public static void ToSelectIcon() {
        selectImageIndex = 0;
        Message msg = new Message();
        msg.what = HANDLER_IMAGE_CHOOSE;
        msg.obj = "";
        handler.sendMessage(msg);
    }

    /**
     * Sets selectImageIndex on the caller's thread before posting, because onActivityResult and
     * SaveBmpAndReturn read it later. A non-numeric index throws NumberFormatException here, and
     * nothing is posted.
     */
    public static void AdChooseImage(String image_index) {
        int selIndex = Integer.parseInt(image_index);
        selectImageIndex = selIndex;

        Message msg = new Message();
        msg.what = HANDLER_CHOOSEIMAGE;
        msg.obj = image_index;
        handler.sendMessage(msg);
    }

    /**
     * Both values are parsed and stored before the delete message is posted; a non-numeric
     * argument throws before anything is posted.
     */
    public static void AdDelImage(String selIndex, String maxIndex) {
        int selecttemp = Integer.parseInt(selIndex);
        delSelectImage = selecttemp;
        int maxtemp = Integer.parseInt(maxIndex);
        maxSelectImage = maxtemp;

        Message msg = new Message();
        msg.what = HANDLER_DELIMAGE;
        msg.obj = selIndex;
        handler.sendMessage(msg);
    }

    /**
     * Shifts the later slot files down by one. With delSelectImage 1 and maxSelectImage 3, the
     * first pass copies MyIcon_3.jpg over MyIcon_2.jpg, and the second pass is skipped because
     * slot 4 would be past the maximum. Slot files are numbered from 1 while delSelectImage counts
     * from 0.
     */
    public void DelSelectImage() {
        for (int i = delSelectImage; i < maxSelectImage; i++) {
            int setTemp = i + 2;
            int teletemp = i + 1;
            if (setTemp > maxSelectImage)
                continue;
            String DelImage = this.getContext().getFilesDir() + "/" + "MyIcon_" + setTemp + ".jpg";
            String Saveasimage = "MyIcon_" + teletemp + ".jpg";
            Bitmap bm = BitmapFactory.decodeFile(DelImage);
            int width = bm.getWidth();
            int height = bm.getHeight();
            // Scaling to its own width and height keeps the size unchanged.
            bm = Bitmap.createScaledBitmap(bm, width, height,
                    true);


            Log.d("sdk大小", bm.getByteCount() + ",w=" + width + ",h=" + height);
            try {
                // openFileOutput writes into the app's private files directory and replaces the
                // earlier slot file.
                FileOutputStream fos = openFileOutput(Saveasimage,
                        Context.MODE_PRIVATE);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Native code is told once, after all the shifts, with an empty value.
        IconDelReturn("");
    }

    /**
     * Offers gallery, camera or cancel. Cancel, or dismissing the dialog, starts nothing, so no
     * result reaches onActivityResult.
     */
    public static void ChooseImageDialog() {
        String PHOTO_FROM_SDCARD = "手机相册";
        String TAKE_A_PICTURE = "手机拍照";
        String cancel = "取消";
        String[] items = new String[]{PHOTO_FROM_SDCARD, TAKE_A_PICTURE,
                cancel};
        AlertDialog.Builder TakeImageDialog = new AlertDialog.Builder(getContext())
                .setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Log.d("xiangce", "手机选图");
                            Intent getImage=new  Intent(Intent.ACTION_GET_CONTENT);// 打开相册
                            getImage.setType(IMAGE_UNSPECIFIED);
                            nAppActivity.startActivityForResult(getImage,REQUEST_CODE_GETIMAGE_BYSDCARD);

                        } else if (which == 1) {
                            Intent getImageByCamera = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its full image to temp.jpg through the
                            // FileProvider authority made of the package name plus .fileprovider,
                            // which the manifest has to declare.
                            getImageByCamera.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(nAppActivity,nAppActivity.getPackageName() + ".fileprovider",new File(Environment
                                            .getExternalStorageDirectory(),"temp.jpg")));

                            nAppActivity.startActivityForResult(getImageByCamera,
                                    REQUEST_CODE_GETIMAGE_BYCAMERA);
                        }
                    }
                });
        TakeImageDialog.create().show();
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * The same 1 to 1, 240-pixel crop as the gallery path, answered under request 5 so
     * onActivityResult knows the image came from the camera.
     */
    public void startPhotoZoom(File picture) {

        System.out.println(picture);
        Log.i("NekoTest", "File picture:" + picture);

        Intent getImageByCrop = new Intent("com.android.camera.action.CROP");
        Uri uriImageCrop = getImageContentUri(nAppActivity, picture);
        getImageByCrop.setDataAndType(uriImageCrop, "image/*");
        // 设置裁剪
        getImageByCrop.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        getImageByCrop.putExtra("aspectX", 1);
        getImageByCrop.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        getImageByCrop.putExtra("outputX", CLIP_ASPECT_X);
        getImageByCrop.putExtra("outputY", CLIP_ASPECT_Y);
        getImageByCrop.putExtra("return-data", true);

        startActivityForResult(getImageByCrop,REQUEST_CODE_CLIPIMAGE_BYCAMERA);
    }

    /**
     * Reads ScreenShot.jpg from internal files and first saves a full-size copy to the gallery. It
     * then clamps each side on its own to 1024 by 720, so a 2048 by 1080 shot becomes 1024 by 720
     * and can change aspect. Finally it compresses toward 100 KB, writes ScreenShot1.jpg to
     * internal files and passes newText back to native code.
     */
    public void SaveImage(String newText) {

        String DelImage = this.getContext().getFilesDir() + "/" + "ScreenShot.jpg";
        String Saveasimage = "ScreenShot1.jpg";
        Bitmap bm = BitmapFactory.decodeFile(DelImage);
        int maxHeight = 720;
        int maxWidth = 1024;

        Log.d("sdk", "w=" + bm.getWidth() + ",h=" + bm.getHeight() + ","
                + "b:" + (bm.getRowBytes() * bm.getHeight()) + ",ast:");

        saveImageToGallery(nAppActivity, bm);

        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width > maxWidth)
            width = maxWidth;
        if (height > maxHeight)
            height = maxHeight;
        bm = Bitmap.createScaledBitmap(bm, width, height,
                true);
        Log.d("sdk大小", bm.getByteCount() + ",w=" + width + ",h=" + height);

        // 压缩后的目标大小（KB）
        int maxSize = 100;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 定义图片压缩的质量，最高是100
        int quality = 100;
        // Quality drops in steps of 10 until the measured JPEG is at most 100 KB or quality
        // reaches 0. The file is then written at whatever quality is left in the variable.
        try {
            // 先压缩一次，得到baos中的字节
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // 如果baos中的字节大小还大于maxSize，则循环
            while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
                // 重置baos
                baos.reset();
                // 每次都减小10
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            FileOutputStream fos = this.openFileOutput(Saveasimage,
                    Context.MODE_PRIVATE);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            IconCompressReturn(newText);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts so that SaveImage runs on the handler's thread; IconCompressReturn hands newText back
     * unchanged.
     */
    public static void AdCompressImage(String newText) {
        Message msg = new Message();
        msg.what = HANDLER_COMPRESS;
        msg.obj = newText;
        handler.sendMessage(msg);
    }
    /**
     * Saves a picked or cropped bitmap for the current selectImageIndex. Slot 0 keeps its size and
     * is named MyIcon.png; slots 1 to 5 are clamped to 1024 by 720 and named MyIcon_N.jpg. A null
     * bitmap or a higher slot is dropped silently. Either file is written as JPEG into internal
     * files after the same step-down loop toward 100 KB. The file name then goes to
     * IconSelectReturn for slot 0, or to IconSelectReturn1 otherwise.
     */
    public void SaveBmpAndReturn(Bitmap bitmap) {
        if (bitmap == null)
            return;
        if (selectImageIndex > 5)
            return;
        String Saveimage = "MyIcon.png";
        if (selectImageIndex != 0) {
            Saveimage = "MyIcon_" + selectImageIndex + ".jpg";

            Log.d("tag", "error test 1");
            int maxWidth = 1024;
            int maxHeight = 720;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxWidth)
                width = maxWidth;
            if (height > maxHeight)
                height = maxHeight;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
                    true);


            Log.d("sdk大小", bitmap.getByteCount() + ",w=" + width + ",h=" + height);
        }
            try {


                ByteArrayOutputStream baos = new ByteArrayOutputStream();//baos，初始分配32字节
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩bitmap到baos

                int maxSize = 100;
                int quality = 100;
                // 如果baos中的字节大小还大于maxSize，则循环
                while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
                    // 重置baos
                    baos.reset();
                    // 每次都减小10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }
                FileOutputStream fos = this.openFileOutput(Saveimage,
                        Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();

                Log.d("tag", "error test 2");
                if (selectImageIndex != 0) {
                    Log.i("xiangce1", "已经保存");
                    IconSelectReturn1(Saveimage);

                } else {

                    Log.i("xiangce2", "已经保存");
                    IconSelectReturn(Saveimage);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
    /*ShareImage()分享图片*/
    private void ShareImage(String newText) {
        // Decodes the file at newText and scales it to 134 by 77. While the scaled copy is over
        // 42,000 bytes, it rescales starting from 190 by 110, shrinking by 1 percent per pass. At
        // ARGB_8888 a 134 by 77 bitmap takes 41,272 bytes, which is under that limit. Both bitmaps
        // are recycled at the end, and any exception is only logged.
        try{
            Bitmap GameIcon = null;
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            String filepath = newText;
            GameIcon = BitmapFactory.decodeFile(filepath, newOpts);
            Log.d("sdk", "路径:"+filepath);
            String a = "/a";

            Log.d("sdk", "w=" + GameIcon.getWidth() +",h=" + GameIcon.getHeight() + "," + "b:" + (GameIcon.getRowBytes()*GameIcon.getHeight()) +",ast:" + getClass().getResourceAsStream(a));

            int height = 110;
            int width = 190;
            Bitmap scaledIcon = Bitmap.createScaledBitmap(GameIcon, 134, 77, true);
            Log.d("sdk大小", scaledIcon.getByteCount() +",w="+width+",h="+height);

            while (scaledIcon.getByteCount() > 42000) {
                width = (int) (width * 0.99);
                height = (int) (height * 0.99);
                scaledIcon = Bitmap.createScaledBitmap(GameIcon, width, height,
                        true);
                Log.d("sdk大小", scaledIcon.getByteCount() + ",w=" + width + ",h=" + height);
            }
            Log.d("sdk", "time:"+System.currentTimeMillis());
            if(GameIcon != null && !GameIcon.isRecycled() )
            {
                GameIcon.recycle();
            }
            if(scaledIcon != null && !scaledIcon.isRecycled() )
            {
                scaledIcon.recycle();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("sdk", "微信错误");
        }
    }

    /**
     * Writes the bitmap as a JPEG named by timestamp into ScreenPic on external storage, lowering
     * quality by 10 while the encoded size is over 2048 KB. It then broadcasts a media scan so the
     * gallery picks the file up. A write failure is printed, and the scan broadcast is still sent.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "ScreenPic");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            while (baos.toByteArray().length / 1024 > 2048) {
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 通知图库扫描新文件
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));
    }

    /**
     * The result returns under request 6 to onActivityResult, which passes it on to
     * ScanQRCodeReturn.
     */
    public static void StartScanQRCode() {
        nAppActivity.scanQRCode();
    }

    public void scanQRCode() {
        Intent intent = new Intent();
        intent.setClass(getContext(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCANNIN_GREQUEST);
    }

    /**
     * The picked region returns under request 8 and is forwarded through ReegionalismReturn.
     */
    public static void ToSelectReegionalism() {
        Intent cascadeIntent = new Intent();
        cascadeIntent.setClass(getContext(), RegionActivity.class);
        nAppActivity.startActivityForResult(cascadeIntent,
                REQUEST_CODE_RIGIONALISM);
    }

    /**
     * "1" starts a repeating vibration, 300 ms off then 500 ms on, looped from index 0 until
     * cancelled, and any other value cancels it. bShake stops repeated calls from restarting or
     * cancelling it twice.
     */
    public static void StartShake(String val) {
        try {
            if (val.equals("1")) {
                if (bShake == false) {
                    bShake = true;
                    Vibrator VibratorService = (Vibrator) nAppActivity
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {300, 500};
                    VibratorService.vibrate(pattern, 0);
                }
            } else {
                if (bShake) {
                    bShake = false;
                    Vibrator VibratorService = (Vibrator) nAppActivity
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    VibratorService.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void HintMsg(String HintMsg) {
        Toast toast = Toast.makeText(getContext(), HintMsg,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Posts the hint so the toast is shown on the handler's thread rather than the caller's.
     */
    public static void ToShowToast(String myhint) {
        Message msg = new Message();
        msg.what = HANDLER_HINT_MSG;
        msg.obj = myhint;
        handler.sendMessage(msg);
    }

    /**
     * The handler calls openAndroidView, which itself switches to the UI thread.
     */
    public static void openWebView(String url) {
        Message msg = new Message();
        msg.what = HANDLER_OPENWEBVIEW;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    public static void UserLogin(String s) {
        Log.d("userLogin", s);
    }
    /**
     * 重启应用
     */
    public static void restartApp() {
        /**
         * 获取启动AppActivity的Intent
         */
        Intent intent = AppActivity.nAppActivity.getPackageManager().getLaunchIntentForPackage(AppActivity.nAppActivity.getPackageName());
        /**
         * 创建启动AppActivity的Intent的延迟实例
         */
        PendingIntent restartIntent = PendingIntent.getActivity(AppActivity.nAppActivity, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        /**
         * 通过AlarmManager定时启动AppActivity
         * */
        AlarmManager mgr = (AlarmManager)AppActivity.nAppActivity.getSystemService(Context.ALARM_SERVICE);
        // Schedules a one-shot launch of this app 200 ms from now by wall-clock time. It then
        // finishes the activity and exits the process, so the alarm starts the app fresh.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
        /*关闭前一个Actitivity*/
        AppActivity.nAppActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(0);

    }

    /**
     * Returns the full stack trace wrapped in CRLF line breaks; if formatting fails, a fixed
     * message is returned instead.
     */
    public static String getErrorInfoFromException(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

    /**
     * Pending APK downloads, keyed by request code from 10 upward. DownLoadApkHint1 adds entries
     * and onActivityResult removes them.
     */
    private static HashMap<Integer, String> apkMap_Info = new HashMap<Integer, String>();
    /**
     * Set when a download result returns and consumed by the next onResume.
     */
    private static boolean isDownloadApkEnd = false;


    /**
     * Native callbacks implemented in the loaded library; Java calls them with results from
     * pickers, downloads, scans and monitors.
     */
    protected static native void changeDownloadState(String apkName);

    public static native void IconSelectReturn(String newText);

    public static native void ReegionalismReturn(String index, String cityName,
                                                 String zZoneName, String xZoneName);

    public static native void IconSelectReturn1(String newText);
    
    public static native void IconDelReturn(String value);

    public static native void IconCompressReturn(String newText);

    public static native void ScanQRCodeReturn(String qrcode);

    public static native void gameComesToForeground();

    public static native void WeiXinLogin(String wxcode);
    
    public static native void share2weixinBack(int shareTye);

    public static native void setSDKType(int sdkType);


    /**
     * Opens url with ACTION_VIEW in whichever app handles it. Any failure, such as having no
     * handler, is ignored.
     */
    public static void useBrownStartUrl(String url) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(url);
            intent.setData(u);
            AppActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void ToDownLoadApk(String url) {
        Message msg = new Message();
        msg.what = HANDLER_DOWNLOAD_APK;
        msg.obj = url;
        handler.sendMessage(msg);

    }
    public static void InstallUpdateFile(String value) {
        Message msg = new Message();
        msg.what = HANDLER_INSTALL_APK;
        msg.obj = value;
        handler.sendMessage(msg);
    }
    /**
     * Both strings travel in the message bundle, and the handler reads them back under apkname and
     * apkurl.
     */
    public static void DownloadApkWithName(String apk, String url) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("apkname", apk);
        bundle.putString("apkurl", url);
        msg.what = HANDLER_DOWNLOAD_APK_WITH_NAME;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    public static void ToShowVersion(String version) {
        Message msg = new Message();
        msg.what = HANDLER_SHOWVERSION;
        msg.obj = version;
        handler.sendMessage(msg);
    }

    /**
     * Version name from the package manager; getPackageInfo returns null if the lookup fails.
     */
    public static String GetAppVersion() {
        return getVersionName(nAppActivity);
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取PackageInfo
     *
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getPakName() {
        return getAppPkgName(nAppActivity);
    }

    /**
     * 获取package name
     *
     * @param context
     * @return
     */
    public static String getAppPkgName(Context context) {

        String pkName = context.getPackageName();

        return pkName;
    }

    /**
     * Returns 1 when the package is installed and 0 otherwise. It also launches that package when
     * it has a launcher intent.
     */
    public static int GetAppInstalled(String pkgName) {
        return getIsPackageInstall(nAppActivity, pkgName);
    }

    private static int getIsPackageInstall(Context context, String pkgName) {
        int ret = 0;
        try {
            // A missing package throws NameNotFoundException, which the catch swallows, leaving 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (info != null) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                if (launchIntent != null)
                    context.startActivity(launchIntent);
                ret = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 下载更新App
     */
    public static void DownLoadApkHint(String url) {
        // Each call hands the work to a new ApkUpdate, so no state is kept here between calls.
        ApkUpdate apk = new ApkUpdate();
        apk.ToDownLoadApk(nAppActivity.getContext(), url);

    }
    /**
     * 安装更新App
     */
    public static void InstallApk(String path) {
        ApkUpdate apk = new ApkUpdate();
        apk.InstallApk(nAppActivity.getContext(), path);
    }
    /**
     * 下载更新App
     */
    public static void DownLoadApkHint1(String apkname, String url) {
        ApkUpdate apk = new ApkUpdate();
        // Each download gets the lowest key from 10 up that no pending download holds. The first
        // pending download gets 10, and a second one started before the first returns gets 11.
        // onActivityResult maps the returned request code back to the apk name.
        int key = REQUEST_CODE_DOWNLOAD_APK_INDEX_Key;
        while (apkMap_Info.containsKey(key))
            key++;
        apkMap_Info.put(key, apkname);
        isDownloadApkEnd = false;
        apk.DownLoadApkWithName(nAppActivity.getContext(), apkname, key, url);

    }

    /**
     * 显示当前App版本号
     *
     * @param versionId
     */
    public static void showversion(String versionId) {

        // Shows the version in a dialog that has only a cancel button.
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(
                AppActivity.getContext());

        aBuilder.setTitle("提示");
        aBuilder.setMessage("当前版本号" + versionId);
        aBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog aType = aBuilder.create();
        aType.show();
    }

    /**
     * The shaker is stopped before super.onDestroy, and the battery receiver is unregistered only
     * if monitoring was started.
     */
    protected void onDestroy() {
        mShaker.stop();
        super.onDestroy();
        if (batteryLevelRcvr != null) {
            unregisterReceiver(batteryLevelRcvr);
        }
        // The Wi-Fi timer exists only if ToMonitorWifi ran.
        if (timer != null) {
            timer.cancel();
        }
        GameSDK.onDestroy();
    }

    ShakeDetector mShaker;


    /**
     * The static flag stays true for the life of the process, so a later activity instance cannot
     * start a second receiver through this call. monitorBatteryState also has its own per-instance
     * guard.
     */
    public static void ToMonitorBattery() {
        if (bHaveMonitorBattery == true)
            return;
        bHaveMonitorBattery = true;
        AppActivity appActivity = AppActivity.getInstance();
        appActivity.monitorBatteryState();
    }

    private BroadcastReceiver batteryLevelRcvr = null;
    private IntentFilter batteryLevelFilter;

    /**
     * Battery changes are a sticky broadcast, so registering delivers the current state at once
     * and then every change after it.
     */
    private void monitorBatteryState() {

        if (batteryLevelRcvr != null) {
            return;
        }

        // 构造广播接收器
        batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context,
                                  Intent intent) {
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);
                int health = intent.getIntExtra("health", -1);
                int level = 100;// 百分比
                // Converts to a percentage: level 45 on scale 50 gives 90. If either extra is
                // missing, it stays at 100.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                BatteryReturn(level);

                powerlevel = level;
                powerstate = status;
            }

        };

        // 注册广播接收器
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelRcvr, batteryLevelFilter);

    }

    /**
     * The same once-per-process guard as ToMonitorBattery.
     */
    public static void ToMonitorWifi() {
        if (bHaveMonitorWifi == true)
            return;
        bHaveMonitorWifi = true;
        AppActivity appActivity = AppActivity.getInstance();
        appActivity.monitorWifiState();
    }

    private WifiManager wifiManager = null;
    private Timer timer = null;

    /**
     * A Timer thread reads the connection after 1 s and then every 5 s. calculateSignalLevel maps
     * the RSSI onto levels 0 to 99, and WifiStateReturn is called from the timer thread, not the
     * UI thread. onDestroy cancels the timer.
     */
    private void monitorWifiState() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    int level = WifiManager.calculateSignalLevel(
                            info.getRssi(), 100);
                    WifiStateReturn(level);

                }
            }, 1000, 5 * 1000);
        }

    }

    public static native void BatteryReturn(int batteryState);

    public static native void WifiStateReturn(int wifiState);

    /**
     * Builds the web view on the UI thread and replaces any that is already shown. JavaScript is
     * on, and file access is allowed only when the url itself uses the file scheme.
     */
    public void openAndroidView(String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (m_webView != null) {
                    removeWebView();
                }

                m_webView = new WebView(nAppActivity);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setAllowFileAccess("file".equalsIgnoreCase(Uri.parse(url).getScheme()));
                m_webView.getSettings().setLoadsImagesAutomatically(true);
                m_webView.getSettings().setSupportZoom(true);
                m_webView.getSettings().setBuiltInZoomControls(true);
                m_webView.loadUrl(url);
                m_webView.requestFocus();
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        URI uri = URI.create(url);

                        Log.d("weburl", "uri.getScheme()=" + uri.getScheme());
                        Log.d("weburl", "urlString=" + url);
                        // A link with the close scheme dismisses the web view instead of
                        // navigating.
                        if (uri != null && uri.getScheme().equals("close")) {
                            removeWebView();
                            return true;
                        }
                        try {
                            // These schemes are handed to an outside app. If starting it throws,
                            // returning false lets the web view try the url itself.
                            if (url.startsWith("weixin://") || url.startsWith("mailto:")
                                    || url.startsWith("tel:") || url.startsWith("dianping://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                return true;
                            }

                        } catch (Exception e) {
                            return false;
                        }


                        // Any other link stays inside this web view.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log.d("weburl", "onPageFinished");
                    }

                });
                // topLayout sits over the page and holds the close button; removeWebView removes
                // both views together.
                topLayout = new LinearLayout(nAppActivity);
                topLayout.setOrientation(LinearLayout.VERTICAL);

                m_webLayout.addView(m_webView);
                m_webLayout.addView(topLayout);
                // Built on the application context with the close_btn_web drawable; tapping it
                // closes the web view.
                Button backButton = new Button(AppActivity.getInstance().getApplicationContext());
                backButton.setBackgroundResource(R.drawable.close_btn_web);
                backButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        removeWebView();
                    }
                });

                RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(64, 64);
                backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                topLayout.addView(backButton, backButtonParams);

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int screenHeight = wm.getDefaultDisplay().getHeight();

                // Places the 64-pixel button 100 pixels in from the right edge and 20 from the
                // top, using the display width read above.
                backButton.setX(screenWidth - 100);
                backButton.setY(20);

            }
        });
    }

    /**
     * Expects m_webView to be set. It removes both overlay views, destroys the web view and clears
     * the field, so openAndroidView and onKeyDown can tell that none is showing.
     */
    public void removeWebView() {
        m_webLayout.removeView(m_webView);
        m_webLayout.removeView(topLayout);
        m_webView.destroy();
        m_webView = null;
    }

    /**
     * While a web view is showing, back steps through its history; any other key, or back with no
     * history left, closes it. The method returns false and never calls super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (m_webView != null) {
            if (m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                m_webView.goBack();
            } else {
                removeWebView();
            }
        }

        return false;

    }

    /**
     * Returns the cached _channel when it is set. Otherwise it scans the installed APK for an
     * entry whose name contains META-INF/channel_ and takes what follows, so META-INF/channel_abc
     * gives abc, which is cached. With no such entry, or on a read error, it returns an empty
     * string and caches nothing, so the next call scans again.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(_channel)) {
            return _channel;
        }
        String channel = "";
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("META-INF/channel_")) {
                    channel = entryName.replaceAll("META-INF/channel_", "");
                    _channel = channel;
                    return channel;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }


    /**
     * Encodes the app icon drawable as PNG bytes and recycles the decoded bitmap.
     */
    public byte[] getBytesOfImage() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] datas = baos.toByteArray();
        bm.recycle();
        return datas;
    }

    /**
     * 将Bitmap转换为JPEG字节数组
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Draws the bitmap onto an RGB_565 copy of the same size, which drops transparency, and
        // encodes that copy as a quality-100 JPEG. With needRecycle the source is recycled after
        // drawing, so callers must not use it again.
        Log.i("bmpToByteArray","正在运行中");
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Log.i("--------------","width=="+width+"----------height==="+height);
        Bitmap _bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(_bitmap);
        Rect r= new Rect(0,0,width,height);
        c.drawBitmap(bmp,r,r,null);
        if (needRecycle) {
            bmp.recycle();
            System.gc();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        _bitmap.recycle();
        System.gc();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static native void closeLoadLayer();

    /**
     * Needs onCreate to have run, because sharedPreferences is assigned there. commit writes the
     * value before it returns.
     */
    public static void savepath(String path){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("path", path);
        editor.commit();
        Log.i("iwproduct..............path.........save.........by.........c++", path);
    }

    public enum PayResult {
        success,
        fail,
        cancle,
        error
    }
}
