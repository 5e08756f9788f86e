/*
 * The start, in place of Android and the cocos2d-x engine: Robolectric builds MyApplication and
 * AppActivity as Android would, the crash-collection server stand-in listens, each permission
 * request is answered as a user who allows it, and the calls in the system property "calls"
 * ("Name arg1 arg2;GameSDK.name arg;...") are made on AppActivity's (or GameSDK's) methods as the
 * engine's JNI calls would make them. Run: mvn -q test -Dtest=GameHost -Dcalls='GetSysInfo 5'
 */
package com.belvanix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.sdk.GameSDK;
import com.testin.agent.CrashServer;

import org.cocos2dx.cpp.AppActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives AppActivity as Android and the engine would, but on one thread. start builds the app,
 * then makes each call from the calls property by reflection and follows it with settle. settle
 * idles the main looper over five rounds of 100 ms, allows each permission request, and prints new
 * toasts, dialogs and started activities. It also runs in-package screens until they finish and
 * feeds their result back to the game. Unlike on Android, work still running after those rounds is
 * not waited for.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private ShadowActivity.PermissionsRequest answered;
    private Toast toast;
    private Dialog dialog;
    private Activity screen;
    private ShadowActivity.IntentForResult screenRequest;
    private ShadowActivity.IntentForResult away;

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        CrashServer.start();
        // Battery state is fixed here, level 80 of scale 100, as a sticky broadcast, so readers of
        // ACTION_BATTERY_CHANGED always see these values rather than a live battery.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("status", 2));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        File log = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "_log.txt");
        for (String line : Files.readAllLines(log.toPath())) {
            System.out.println(log.getName() + ": " + line);
        }
        if (System.getProperty("camera") != null) {
            Files.copy(Paths.get(System.getProperty("camera")), new File(Environment.getExternalStorageDirectory(), "scan.png").toPath());
        }
        settle();
        ExitTrap.install();
        try {
            for (String call : System.getProperty("calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    call(call.trim());
                    try {
                        settle();
                    } catch (SecurityException e) {
                        // System.exit from a callback that the main looper ran.
                        System.out.println("threw: " + e);
                    }
                }
            }
        } finally {
            ExitTrap.remove();
        }
    }

    private void call(String call) throws Exception {
        System.out.println("call: " + call);
        String[] nameAndArgs = call.split("\\s+", 2);
        if (nameAndArgs[0].equals("tap")) {
            tap(nameAndArgs[1]);
            return;
        }
        // Screens of other apps never run in this host: a started one waits in away, and back is
        // its only answer, always RESULT_CANCELED with no data, where a real app could return a
        // result.
        if (nameAndArgs[0].equals("back") && away != null) {
            // The user leaves the other app's screen: it answers RESULT_CANCELED and the game comes back.
            shadowOf(activity).receiveResult(away.intent, Activity.RESULT_CANCELED, null);
            away = null;
            controller.restart().resume();
            return;
        }
        Class<?> owner = nameAndArgs[0].startsWith("GameSDK.") ? GameSDK.class : AppActivity.class;
        String name = nameAndArgs[0].substring(nameAndArgs[0].indexOf('.') + 1);
        String rest = nameAndArgs.length > 1 ? nameAndArgs[1] : "";
        for (Method method : owner.getMethods()) {
            int count = method.getParameterTypes().length;
            String[] args = count == 0 ? new String[0] : rest.split("\\s+", count);
            if (!method.getName().equals(name) || args.length != count || (count == 1 && rest.isEmpty())) {
                continue;
            }
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i]);
            }
            try {
                // A System.exit inside the invoked method is thrown by ExitTrap, so it arrives
                // here wrapped in InvocationTargetException and is printed instead of ending the
                // process.
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("return: " + (result instanceof byte[]
                            ? "byte[" + ((byte[]) result).length + "] " + Arrays.toString(Arrays.copyOf((byte[]) result, 8))
                            : result));
                }
            } catch (InvocationTargetException e) {
                System.out.println("threw: " + e.getCause());
            }
            return;
        }
        System.out.println("no method " + name + " of " + owner.getSimpleName() + " takes these arguments");
    }

    private Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type == Context.class) return activity;
        if (type == Exception.class) return new Exception(text);
        return text;
    }

    /** The user taps the item or button with this text in the dialog or the app's screen that shows. */
    private void tap(String text) {
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            int item = alert.getListView() == null ? -1 : Arrays.asList(shadowOf(alert).getItems()).indexOf(text);
            if (item >= 0) {
                shadowOf(alert).clickOnItem(item);
                return;
            }
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (alert.getButton(which) != null && text.equals(alert.getButton(which).getText().toString())) {
                    alert.getButton(which).performClick();
                    return;
                }
            }
        }
        View view = screen == null ? null : find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            System.out.println("nothing shows " + text);
        } else {
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The user's answer to a permission request, delivered as Android delivers it. */
    public static void answer(Activity activity, ShadowActivity.PermissionsRequest request, boolean allow) {
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
    }

    /** Runs the main looper, lets background work land, answers permission requests, prints what showed. */
    private void settle() throws Exception {
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("permission request " + request.requestCode + ": "
                        + Arrays.toString(request.requestedPermissions) + ", allowed");
                // Every request is allowed; a denial, which a real user could give, is never
                // produced here, though answer can deliver one.
                answer(activity, request, true);
            }
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != dialog) {
            dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog) {
                ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
                System.out.println("dialog: " + shown.getTitle() + " / " + shown.getMessage()
                        + (((AlertDialog) dialog).getListView() != null ? " " + Arrays.toString(shown.getItems()) : ""));
            } else {
                System.out.println("dialog: " + dialog);
            }
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("started activity: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            }
        }
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                continue;
            }
            // The game goes to the background while another screen shows, and waits for its result.
            controller.pause().stop();
            ComponentName component = started.intent.getComponent();
            // Only activities of the app's own package are built and run from the same intent; any
            // other is just kept in away.
            if (component != null && component.getPackageName().equals(activity.getPackageName())) {
                screenRequest = started;
                screen = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
                        started.intent).setup().get();
            } else {
                away = started;
            }
        }
        if (screen != null && screen.isFinishing()) {
            System.out.println("result of " + screen.getClass().getSimpleName() + ": " + shadowOf(screen).getResultCode()
                    + (shadowOf(screen).getResultIntent() != null ? " " + shadowOf(screen).getResultIntent().getExtras() : ""));
            shadowOf(activity).receiveResult(screenRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            screen = null;
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        } else if (screen != null) {
            List<String> shown = new ArrayList<String>();
            texts(screen.getWindow().getDecorView(), shown);
            System.out.println("screen " + screen.getClass().getSimpleName() + ": " + shown);
        }
    }
}
