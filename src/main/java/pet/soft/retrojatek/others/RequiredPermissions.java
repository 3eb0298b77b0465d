/*
 * Collects the permissions the app's manifest requests, checks which are granted, and asks the
 * user for the missing ones. When a request result still leaves any ungranted, it opens the app's
 * settings page. The list loads once per instance, through whichever of setAllPermissions or
 * allPermissionsGranted runs first. The activity must forward its permission results to
 * handlePermissionsResult, which reacts only to this class's own request code.
 */
package pet.soft.retrojatek.others;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequiredPermissions {
    /**
     * Stays empty if the package lookup fails, and an empty list makes allPermissionsGranted
     * return true.
     */
    private final List<String> REQUIRED_PERMISSIONS = new ArrayList<>();

    /**
     * Links requestMissingPermissions to handlePermissionsResult; results with any other code are
     * ignored there.
     */
    private final int REQUEST_CODE_PERMISSIONS = 1001;

    /**
     * Guards the load so addAll runs once; a second load would duplicate every entry.
     */
    private boolean permissionsLoaded = false;

    /**
     * The toast appears before the request dialog, and the request's outcome comes later through
     * the activity's result callback, not here.
     */
    public void setAllPermissions(Context context, Activity activity) {
        if (!permissionsLoaded) {
            loadRequiredPermissions(context);
            permissionsLoaded = true;
        }

        if (!allPermissionsGranted(context)) {
            Toast.makeText(context, "Minden hozzáférést meg kell adni!", Toast.LENGTH_LONG).show();
            requestMissingPermissions(context, activity);
        }
    }

    private void loadRequiredPermissions(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_PERMISSIONS
            );

            // requestedPermissions can be null when the manifest declares none, hence the check.
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                REQUIRED_PERMISSIONS.addAll(Arrays.asList(permissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failure is only printed, leaving the list empty.
            e.printStackTrace();
        }

        // Camera is requested separately, with code 100 (which handlePermissionsResult does not
        // react to), only when the manifest's list lacks it. Otherwise the main request asks for
        // it, and a second request at once would cancel one of them. The cast requires context to
        // be an Activity.
        if (!REQUIRED_PERMISSIONS.contains(Manifest.permission.CAMERA)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.CAMERA},
                    100
            );
        }
    }

    /**
     * Asks only for the ungranted subset; when nothing is missing, no dialog appears and no result
     * callback follows.
     */
    private void requestMissingPermissions(Context context, Activity activity) {
        List<String> missingPermissions = new ArrayList<>();

        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity,
                    missingPermissions.toArray(new String[0]),
                    REQUEST_CODE_PERMISSIONS
            );
        }
    }

    /**
     * Decides by checking every listed permission again through allPermissionsGranted rather than
     * by reading grantResults.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted(context)) {
                Toast.makeText(context, "Minden hozzáférés megadva.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Minden hozzáférést meg kell adni!", Toast.LENGTH_LONG).show();
                // Any denial sends the user to the system settings page, since the system can stop
                // showing the request dialog after repeated denials.
                openAppSettings(context);
            }
        }
    }

    /**
     * Safe to call before setAllPermissions because it loads the list itself; that load may also
     * start the separate camera request.
     */
    public boolean allPermissionsGranted(Context context) {
        if (!permissionsLoaded) {
            loadRequiredPermissions(context);
            permissionsLoaded = true;
        }

        boolean allGranted = true;

        // Checks every entry without stopping early, so the log reports each missing and each
        // granted permission.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("RequiredPermissions", "❌ Missing: " + permission);
                allGranted = false;
            } else {
                Log.d("RequiredPermissions", "✅ Granted: " + permission);
            }
        }

        return allGranted;
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's name selects its details screen.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
