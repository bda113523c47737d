/*
 * Shows the permission explanation as a dialog-themed fragment. The text fills permission_intro
 * with the app name, a fixed level "1" and the storage-permission string. The confirm button has
 * the permission controller request every permission and continue, then removes this fragment
 * through FragmentManager.
 */
package com.raldenor.txsdk.frags;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.PermissionController;
import com.raldenor.txsdk.utils.MyLogger;

public class PermissionFragment extends Fragment implements View.OnClickListener {
    
    /**
     * onCreate reassigns this field, so the button uses the controller current at creation, not
     * the one read when the class loaded.
     */
    private static PermissionController controller = RaldenorSDK.ins().permission;

	private View view;

	/**
	 * The argument is ignored; FragmentManager creates fragments reflectively through this
	 * signature.
	 */
	public static PermissionFragment newInstance(String args) {
		return new PermissionFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLogger.i("permission fragment creted !");
		// 界面重建后步骤控制器是新的
		controller = RaldenorSDK.ins().permission;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Activity context = getActivity();
		Context contextThemeWrapper = new ContextThemeWrapper(context,
				R.style.CustomDialog);
		inflater = inflater.cloneInContext(contextThemeWrapper);
		view = inflater.inflate(R.layout.fragment_permission, container, false);

		TextView txt = view.findViewById(R.id.txt_permi_content);
		String name = getActivity().getString(R.string.app_name);
        String level = "1";
        // permission_intro needs three format slots in this order: app name, level, then the
        // storage text.
        txt.setText(String.format(getResources().getString(R.string.permission_intro), name,level,getResources().getString(R.string.permission_intro_sdcard)));

		view.findViewById(R.id.btn_permi_confirm)
				.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_permi_confirm) {
		    controller.applyAllPermissionAndDo();
			// clearFragment also resets the remembered name, so a later switch to PERMISSION
			// creates a fresh fragment.
			FragmentManager.getIns().clearFragment();
		}
	}
}
