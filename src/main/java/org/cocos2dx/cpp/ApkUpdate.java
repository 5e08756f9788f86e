package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads APKs to external storage and hands them to the system installer through the app's
 * FileProvider. Downloads run on their own thread and report back on the main looper.
 */
public class ApkUpdate {
    private static final String TAG = "ApkUpdate";
    /**
     * Bound to the main looper so that the download thread can post dialog updates, toasts and
     * installer launches onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Asks the user first. On confirm the APK is saved as update.apk and installed.
     */
    public void ToDownLoadApk(final Context context, final String url) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage("发现新版本，是否下载更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The fixed name means each confirmed download overwrites the previous
                        // update.apk.
                        final File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
                        download(context, url, file, new Runnable() {
                            public void run() {
                                InstallApk(context, file.getPath());
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void InstallApk(Context context, String path) {
        context.startActivity(installIntent(context, path));
    }

    /**
     * Saves the APK as <apkname>.apk and starts the installer for a result with request code key,
     * so that the activity hears when the installer returns.
     */
    public void DownLoadApkWithName(final Context context, String apkname, final int key, String url) {
        // The context is cast to Activity inside the callback, so callers must pass an Activity
        // for startActivityForResult to work.
        final File file = new File(Environment.getExternalStorageDirectory(), apkname + ".apk");
        download(context, url, file, new Runnable() {
            public void run() {
                ((Activity) context).startActivityForResult(installIntent(context, file.getPath()), key);
            }
        });
    }

    private Intent installIntent(Context context, String path) {
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared in the manifest whose paths cover the external-storage file; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer receives a content Uri, not a file path, so it needs this temporary read
        // grant to open the APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Shows the progress while url is copied into file, then runs done on the main looper. A
     * failed download closes the dialog and shows "下载失败".
     */
    private void download(final Context context, final String url, final File file, final Runnable done) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("正在下载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 lets the integer percent computed on the worker thread be passed
        // straight to setProgress.
        dialog.setMax(100);
        // The dialog cannot be dismissed by the user, so it stays up until the worker posts the
        // final result.
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and each read wait at most 15 s; a stall ends in an IOException
                    // and the failure toast.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // getContentLength() is −1 when the server sends no length, and then percent
                    // stays 0 for the whole copy.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long got = 0;
                    int last = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        got += n;
                        // got * 100 is computed as a long before dividing. With total 1,000,000
                        // and 8192-byte reads, the first read gives 819,200 / 1,000,000 = 0 and
                        // the second gives 1,638,400 / 1,000,000 = 1.
                        final int percent = total > 0 ? (int) (got * 100 / total) : 0;
                        // A post happens only when the whole percent changes. In the example
                        // above, the first read still reports 0 and posts nothing; the second
                        // reports 1 and posts once.
                        if (percent != last) {
                            last = percent;
                            mHandler.post(new Runnable() {
                                public void run() {
                                    dialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // This is reached only after the whole body has been written and the streams
                    // are closed.
                    ok = true;
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                }
                // The anonymous Runnable below can only capture a final local, so ok is copied
                // here.
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    public void run() {
                        // The dialog is dismissed before done runs, so the installer or toast
                        // appears with the progress dialog already gone.
                        dialog.dismiss();
                        if (success)
                            done.run();
                        else
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
