/*
 * Requests the permissions passed in the "permissions" extra, asking for the whole array at once
 * as soon as one is found ungranted. When the user grants any of them, push is set up again
 * through FireApplication.reInitPush.
 */
package com.talvivel.fire.MiPush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.talvivel.fire.FireApplication;

public class MiPermissionActivity extends Activity {
	private static final int PERMISSION_REQUEST = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = getIntent().getStringArrayExtra("permissions");
			for (int i = 0; i < permissions.length; i++) {
				if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(permissions, PERMISSION_REQUEST);
					return;
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST) {
			boolean permissionGranted = false;
			// One granted entry is enough: grantResults {DENIED, GRANTED} still triggers
			// reInitPush. finish() runs whether or not anything was granted.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					permissionGranted = true;
				}
			}
			if (permissionGranted) {
				Log.w("PermissionActivity", "Permissions granted:");
				FireApplication.reInitPush(this);
			}
			finish();
		}
	}
}
