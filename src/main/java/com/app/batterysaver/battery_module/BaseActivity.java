/*
 * Base screen for the battery module, giving subclasses shared helpers. These cover app-label
 * lookup, hiding the keyboard, runtime-permission checks and requests, and a two-button confirm
 * dialog whose clicks go to an `ADialogClicked` callback and then dismiss. Ad banner, native and
 * full-screen views come from the `AHandler` singleton by placement name, and `onDestroy` hands
 * the activity back to `AHandler` after the normal teardown.
 */
package com.app.batterysaver.battery_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.batterysaver.R;

import engine.app.adshandler.AHandler;

public abstract class BaseActivity extends AppCompatActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public interface ADialogClicked {
    void onNegative(DialogInterface dialog);

    void onPositive(DialogInterface dialog);
  }

  /**
   * Returns an empty string when the package is not installed, since `NameNotFoundException` is
   * caught.
   */
  public String getAppLabel(Context context, String pkgName) {
    String appName = "";
    PackageManager PM = context.getPackageManager();
    try {
      ApplicationInfo appInfo = PM.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
      appName = (String) PM.getApplicationLabel(appInfo);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appName;
  }

  public void hideKeyboard(Activity activity) {
    // Check if no view has focus:
    InputMethodManager inputManager =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View currentFocusedView = activity.getCurrentFocus();
    // When nothing has focus, a new unattached `View` supplies the token, so the call below never
    // dereferences null.
    if (currentFocusedView == null) {
      currentFocusedView = new View(activity);
    }
    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
  }

  /**
   * Stops at the first permission not granted; an empty array yields true.
   */
  public Boolean areAllPermissionsGranted(String[] permissions) {
    for (String permission : permissions) {
      int permissionState = ContextCompat.checkSelfPermission(this, permission);
      if (permissionState != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Requests the whole array, not just the missing ones, and returns false at once. The user's
   * answer then arrives asynchronously in `onRequestPermissionsResult` with `requestCode`. Returns
   * true only when every permission, or none given, is already granted.
   */
  public boolean requestPermissionsIfNeeded(String permissions[], int requestCode) {
    for (String permission : permissions) {
      int permissionState = ContextCompat.checkSelfPermission(this, permission);
      if (permissionState != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
        return false;
      }
    }

    return true;
  }

  @RequiresApi
  public boolean shouldShowAnyRationale(String permissions[]) {
    boolean result = false;
    for (String permission : permissions) {
      result = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
      if (result) {
        return true;
      }
    }

    return result;
  }

  public void showConfirmDialog(String message, String positive, String negative,
      ADialogClicked dialogClicks) {

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

    // Concatenating with "" means a null `message` shows the text "null" instead of failing.
    dialogBuilder.setMessage("" + message);
    dialogBuilder.setCancelable(true);

    dialogBuilder.setPositiveButton(positive, (dialog, which) -> {
      dispatchPositive(dialogClicks, dialog, which);
    });

    dialogBuilder.setNegativeButton(negative, (dialog, which) -> {
      dispatchNegative(dialogClicks, dialog, which);
    });

    dialogBuilder.setOnCancelListener((dialog) -> {
      onDialogCancelled(dialog);
    });

    AlertDialog dialog = dialogBuilder.create();
    try {
      // Together with `setCancelable(true)`, this lets Back cancel the dialog but ignores taps
      // outside it; cancellation reaches the empty `onDialogCancelled`.
      dialog.setCanceledOnTouchOutside(false);

      if (!isFinishing()) {
        dialog.show();

        // The buttons exist only after `show()`, so their colours must be set after it and only
        // when the dialog was shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_1581FF));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void dispatchPositive(ADialogClicked dialogClicks, DialogInterface dialog,
      int which) {
    // The callback runs before dismissal, so it still sees the dialog open.
    dialogClicks.onPositive(dialog);
    dialog.dismiss();
  }

  private static void dispatchNegative(ADialogClicked dialogClicks, DialogInterface dialog,
      int which) {
    dialogClicks.onNegative(dialog);
    dialog.dismiss();
  }

  private static void onDialogCancelled(DialogInterface dialog) {

  }


  /**
   * Each ad helper forwards this activity and the placement name to the shared `AHandler`
   * instance.
   */
  public View getBannerView(String strAdPlace) {
    return AHandler.getInstance().getBannerView(this, strAdPlace);
  }

  public View getNativeAdView(String strAdPlace) {
    return AHandler.getInstance().getNativeAdView(this, strAdPlace);
  }

  public void showAd(String strAdPlace) {
    AHandler.getInstance().showFullAds(this, strAdPlace, false);
  }

  public void showToast(String message){
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AHandler.getInstance().onActivityDestroy(this);
  }
}
