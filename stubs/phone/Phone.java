/*
 * Stand-in for the phone, which can't be had here: it runs the real app under Robolectric from
 * MainActivity, reads a user's actions one a line from standard input and prints the screen after
 * each. Started by stubs/phone/run SERVER_URL (README). Actions:
 *   qr TEXT          show a QR code to the camera: the scanner gets TEXT as a decoded result
 *   tap ID           tap the view with that id name (tap, type, down and up reach shown views only)
 *   type ID TEXT     type TEXT into a field (\n starts a new line)
 *   down ID, up ID   touch a view down, and lift the finger
 *   back             the back key
 *   wait SECONDS     let time pass: server messages are handled meanwhile
 * Permissions are granted when the app asks for them.
 */
package phone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import pet.soft.retrojatek.MainActivity;
import pet.soft.retrojatek.R;
import pet.soft.retrojatek.others.PublicData;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;
    private Toast shownToast;

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Phone.class, "use"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void use() throws Exception {
        PublicData.serverUrl = System.getProperty("server", PublicData.serverUrl);
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle(1000);
        print();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !screens.isEmpty() && (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            long millis = 1000;
            View target = null;
            if (words[0].matches("tap|type|down|up") && (target = shown(words.length > 1 ? words[1] : "")) == null) continue;
            switch (words[0]) {
                case "qr":
                    if (!camera(screens.peek().get(), line.trim().substring(2).trim())) System.out.println("(no scanner on this screen)");
                    break;
                case "tap":
                    target.performClick();
                    break;
                case "type":
                    ((EditText) target).setText(words.length > 2 ? words[2].replace("\\n", "\n") : "");
                    break;
                case "down":
                case "up":
                    touch(target, words[0].equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP);
                    break;
                case "back":
                    screens.peek().get().onBackPressed();
                    break;
                case "wait":
                    millis = (long) (Double.parseDouble(words[1]) * 1000);
                    break;
                default:
                    System.out.println("actions: qr TEXT | tap ID | type ID TEXT | down ID | up ID | back | wait SECONDS");
                    continue;
            }
            settle(millis);
            print();
        }
    }

    /** The camera: hands the text to the scanner as a decoded result, as its decoder thread does. */
    public static boolean camera(Activity activity, String text) throws ReflectiveOperationException {
        BarcodeView scanner = activity.findViewById(R.id.barcodeScannerView);
        if (scanner == null) return false;
        Field resultHandler = BarcodeView.class.getDeclaredField("resultHandler");
        resultHandler.setAccessible(true);
        BarcodeResult result = new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        Message.obtain((Handler) resultHandler.get(scanner), com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        return true;
    }

    /** A finger put down on a view (ACTION_DOWN) or lifted from it (ACTION_UP). */
    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The view with that id name if the screen shows it; else null, and a line says so: a user touches only what is shown. */
    private View shown(String idName) {
        Activity activity = screens.peek().get();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view != null && view.isShown()) return view;
        System.out.println("(no view " + idName + " shown on this screen)");
        return null;
    }

    /** Lets the app run for a while: its main looper follows the clock, activities start and stop. */
    private void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !screens.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            navigate();
            Thread.sleep(20);
        }
    }

    /** The next screen the app started, passing over the system's own, such as the permission dialog. */
    public static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private void navigate() throws InterruptedException {
        Intent next;
        while ((next = nextScreen()) != null) {
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
            } else if (!screens.isEmpty()) {
                screens.peek().pause().stop();
            }
            try {
                screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.isEmpty()) screens.peek().restart().resume();
        }
        if (screens.isEmpty()) return;
        // The user grants whatever the app asks for.
        Activity activity = screens.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("(granted " + String.join(", ", request.requestedPermissions) + ")");
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== (the app is closed)");
            return;
        }
        Activity activity = screens.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> lines = new ArrayList<>();
        describe(activity.findViewById(android.R.id.content), lines, false);
        lines.forEach(System.out::println);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The visible texts, images and list rows under a view, one a line (a list row on one line). */
    private void describe(View view, List<String> lines, boolean inRow) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() == View.NO_ID || inRow ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof BarcodeView) {
            lines.add("scanner" + name);
        } else if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> cells = new ArrayList<>();
                describe(adapter.getView(i, null, (ListView) view), cells, true);
                lines.add("row " + (i + 1) + ": " + String.join(" | ", cells));
            }
        } else if (view instanceof EditText) {
            lines.add("field" + name + ": " + ((EditText) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) lines.add((inRow ? "" : "text" + name + ": ") + text.toString().trim());
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            int resource = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
            String image = drawable == null ? "none" : resource > 0 ? view.getResources().getResourceEntryName(resource) : "picture";
            lines.add("image" + name + ": " + image);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), lines, inRow);
            }
        }
    }
}
