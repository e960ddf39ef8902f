/*
 * Click handler for the file choice in the ClaimsSubmission attachment dialog. After closing the
 * dialog it either opens the system content picker or reports the missing storage permission and
 * asks the activity to request it again.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

class StoragePermissionListener implements View.OnClickListener {

    final ClaimsSubmission submission;
    final AlertDialog alertDialog;

    StoragePermissionListener(ClaimsSubmission submission, AlertDialog alertDialog) {
        this.submission = submission;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.alertDialog.dismiss();
        // This is checked on each click, so a permission granted later takes effect without
        // rebuilding the listener.
        if (ContextCompat.checkSelfPermission(submission, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // REQUEST_PICK_FILE identifies this pick in ClaimsSubmission's onActivityResult.
            submission.startActivityForResult(intent, ClaimsSubmission.REQUEST_PICK_FILE);
        } else {
            Toast.makeText(ClaimsSubmission.context, "Storage permission not granted", Toast.LENGTH_SHORT).show();
            submission.isStoragePermissionGranted();
        }
    }
}
