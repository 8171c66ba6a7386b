package com.bravator.admin.vista;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.bravator.admin.vista.implementor.DialogButtonClickListener;

public class Utils {

    /**
     * The device's ANDROID_ID, which the backend registers per employee; "" when the device has
     * none.
     */
    public static String getDeviceID() {
        Context context = App_controller.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isInternetOn() {
        ConnectivityManager cm = (ConnectivityManager) App_controller.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void showPermissionsDialog(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * An empty negative text leaves the dialog with the positive button only.
     */
    public static void showConfirmationDialog(Activity activity, final DialogButtonClickListener listener, String message, String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> listener.onPositiveButtonClick());
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.setNegativeButton(negativeText, (dialog, which) -> listener.onNegativeButtonClick());
        }
        builder.show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
