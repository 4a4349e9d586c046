/*
 * Shows a dialog over a blank activity asking the user to turn on location permission, and returns
 * whether it was granted. The cancel button finishes with result 0. The settings button opens the
 * system application settings for a result. When the user comes back, onActivityResult checks
 * ACCESS_FINE_LOCATION again, stores the outcome in the shared MyApp flag, and finishes with 1 if
 * granted or 0 if not.
 */
package com.elbevel.userCenter.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;

/**
 * 定位权限开启
 */
public class DialogSetPermissonActivity extends AppCompatActivity {

    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    private int REQUEST_LOCATION = 1000;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view, so that only the dialog is visible.
        View root = new View(this);
        this.setContentView(root);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permisson_checker,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(view);

        final AlertDialog dialog = builder.create();

        view.findViewById(R.id.check_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 0 is the same "not granted" result that onActivityResult returns on denial.
                DialogSetPermissonActivity.this.setResult(0) ;
                DialogSetPermissonActivity.this.finish();
            }
        });
        ((TextView)view.findViewById(R.id.check_content)).setText("请在设置-应用-宠易家-权限中开启定位权限，以正常使用app功能！");
        view.findViewById(R.id.check_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                startActivityForResult(intent,REQUEST_LOCATION);
            }
        });


        dialog.show();
        // Only touches outside the dialog are blocked; the buttons are the intended exits.
        dialog.setCanceledOnTouchOutside(false);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION) {
            int mResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // Both the runtime-denied and the app-op-denied results count as no permission.
            if (mResult == PermissionChecker.PERMISSION_DENIED_APP_OP || mResult == PermissionChecker.PERMISSION_DENIED) {
                MyApp.getInstance().setHasLocationPermisson(false);
                this.setResult(0) ;

            } else {
                MyApp.getInstance().setHasLocationPermisson(true);
                this.setResult(1) ;
                LogUtil.logWrite("chen","onActivityResult");

            }
            this.finish();
        }
    }
}
