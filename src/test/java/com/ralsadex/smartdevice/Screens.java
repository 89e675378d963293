package com.ralsadex.smartdevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.smartdevice.common.app.BLFamilyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.Appliance;
import standin.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way Android would between the user's actions: the main looper (its clock kept
 * in step with the real one) and the app's timers and background work run, and each activity the
 * app starts is created and shown; when one finishes, its result goes to the one below.
 */
public final class Screens {
    /**
     * Activities in the order they were started. The last one not finishing or destroyed is the
     * one on screen.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The verification codes the account stand-in printed, by account. */
    private static final java.util.Map<String, String> CODES = new java.util.concurrent.ConcurrentHashMap<>();

    static {
        try {
            WebStandIn.start();
        } catch (IOException e) {
            // A failed start leaves this class unusable for the rest of the run.
            throw new IllegalStateException(e);
        }
        // Wraps System.out so the verification codes the account service prints can be read by
        // tests. Only println(String) is seen; print or printf output is not.
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(out, true) {
            @Override
            public void println(String line) {
                // The pattern must match the whole line. "verification code for guest: 4821"
                // stores "4821" under "guest". A later code replaces the earlier one, and a null
                // line is matched as "null".
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("verification code for (.*): (\\d+)").matcher(String.valueOf(line));
                if (m.matches()) {
                    CODES.put(m.group(1), m.group(2));
                }
                super.println(line);
            }
        });
    }

    /** The last verification code printed for the account. */
    public static String code(String account) {
        // Null when no code was printed for the account since it was last forgotten.
        return CODES.get(account);
    }

    public static void forgetCode(String account) {
        CODES.remove(account);
    }

    private Screens() {
    }

    /** The application; a test's first call also starts the web stand-in and the code capture. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the user sees, paused while another is started over it. */
    private static ActivityController<?> resumed;

    /** The application the activities in STARTED belong to. */
    private static Application application;

    /** Ends the activities a finished test left running, so their timers stop with them. */
    private static void newTest() {
        // Robolectric gives each test a new application object, so a different one means a new
        // test has begun.
        if (application == app()) {
            return;
        }
        for (ActivityController<?> controller : STARTED) {
            try {
                // Finishing before ending keeps isFinishing true for any code that checks it
                // during destroy.
                controller.get().finish();
                end(controller);
            } catch (RuntimeException gone) {
                // its test's environment is gone with it
            }
        }
        STARTED.clear();
        resumed = null;
        application = app();
        // a new test is a new process of the app in another home: nothing of the last one is kept
        AirApplication.mActivityList.clear();
        AirApplication.mDevList.clear();
        AirApplication.mOwnDevList.clear();
        AirApplication.localDevList.clear();
        AirApplication.devInfoMap.clear();
        BLFamilyManager.getInstance().clear();
        Appliance.removeAll();
    }

    private static void end(ActivityController<?> controller) {
        // Already destroyed activities are skipped. Only the resumed one needs a pause, since
        // start pauses the one below; then stop and destroy follow, in the Android order.
        if (!controller.get().isDestroyed()) {
            if (controller == resumed) {
                controller.pause();
            }
            controller.stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        newTest();
        try {
            // A finishing activity is not paused here; back() ends it.
            if (resumed != null && !resumed.get().isFinishing()) {
                resumed.pause();
            }
            // Only explicit intents can be started here; settle passes only intents that name a
            // component.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts, resumes and shows the activity, as a real launch would.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            STARTED.add(controller);
            resumed = controller;
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finished activities are destroyed; when the shown one has finished, the one below it comes
     * back.
     */
    private static void back() {
        // Finished activities under the shown one are ended first, so they are never brought back.
        for (ActivityController<?> controller : STARTED) {
            if (controller != resumed && controller.get().isFinishing()) {
                end(controller);
            }
        }
        // A loop, because the activity brought back may itself finish on receiving the result, and
        // then the one below it comes back in turn.
        while (resumed != null && resumed.get().isFinishing()) {
            ActivityController<?> finished = resumed;
            end(finished);
            resumed = null;
            // Searches from the top for the newest live activity. If there is none, nothing is
            // resumed and resumed stays null.
            for (int i = STARTED.size() - 1; i >= 0; i--) {
                Activity activity = STARTED.get(i).get();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    resumed = STARTED.get(i);
                    // The result goes in before resume, the order Android uses.
                    deliverResult(finished.get(), activity);
                    resumed.resume();
                    break;
                }
            }
        }
    }

    /** Hands the finished activity's result to the one below, when that one started it for a result. */
    private static void deliverResult(Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
    }

    /** The user answers a prompt shown over the activity on screen, which then comes back. */
    public static void comeBack() {
        resumed.pause().resume();
    }

    public static Activity start(Class<? extends Activity> type) {
        return start(new Intent(app(), type));
    }

    /**
     * Lets the app run until it has started no activity for quietMillis; each started activity is
     * shown. Answers the newest activity still open.
     */
    public static Activity settle(long quietMillis) {
        Activity newest = null;
        // Quiet time is measured on the real clock. Each round idles the main looper 20 ms and
        // sleeps 20 ms, so background threads move on while the looper's clock keeps step.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Every new activity restarts the quiet window, so a chain of screens can keep
                // this running well past quietMillis.
                newest = start(next);
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (next != null && resumed != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // another app's screen (a picker, the settings): the user goes there and comes back;
                // a permission request waits for the test's answer
                resumed.pause().resume();
            }
            // Run every round, so a screen that finishes is closed and the one below resumed
            // before the next tasks run.
            back();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and stops waiting.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Runs whatever is due now, then closes anything that finished during it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        back();
        // Answers the newest activity started during this call if it is still open. Otherwise it
        // answers the top open one, which may be older, or null.
        return newest != null && !newest.isFinishing() ? newest : current();
    }

    /** The newest activity started here that is not finishing. */
    public static Activity current() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            Activity activity = STARTED.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree. Empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File picture(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and a bitmap cannot be created that way, so it
        // becomes a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the view as the user would; false when it has no click listener. */
    public static boolean click(Activity activity, int id) {
        // The view must exist under this id. Idling afterwards runs the work the click posted.
        boolean clicked = activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return clicked;
    }

    public static AlertDialog alert() {
        // The newest dialog created in this test, which may already be dismissed.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Taps a button of the newest dialog: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public static void clickAlert(int which) {
        alert().getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types into the text field of the newest dialog and taps its first button. */
    public static void typeInAlert(String text) {
        // The first EditText found depth-first. The text is confirmed with the positive button.
        EditText field = find(alert().getWindow().getDecorView(), EditText.class);
        field.setText(text);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match, or null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action; answers the status it ended the app with (System.exit, kept from ending the tests), or null. */
    public static Integer exitStatus(Runnable action) {
        // System.exit is turned into a SecurityException that carries the status. System.exit(2)
        // inside the action answers 2.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            return null;
        } catch (SecurityException exit) {
            // Any other SecurityException reaching here must also carry a number, or parsing it
            // throws.
            return Integer.valueOf(exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
