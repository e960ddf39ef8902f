/*
 * Click handler for the camera choice in the ClaimsSubmission attachment dialog. It closes the
 * dialog, then either starts picture capture or reports a missing camera permission and hands
 * control back to the activity.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.net.URISyntaxException;

class CameraPermissionListener implements View.OnClickListener {

    final ClaimsSubmission submission;
    final AlertDialog alertDialog;

    CameraPermissionListener(ClaimsSubmission submission, AlertDialog alertDialog) {
        this.submission = submission;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.alertDialog.dismiss();
        // The permission is checked at click time, not when the listener is built, so a grant made
        // after the dialog opened is honoured.
        if (ContextCompat.checkSelfPermission(submission, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                submission.dispatchTakePictureIntent();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ClaimsSubmission.context, "Camera permission not granted", Toast.LENGTH_SHORT).show();
            // Asks the activity to run its permission step again so the user can retry.
            submission.isStoragePermissionGranted();
        }
    }
}
