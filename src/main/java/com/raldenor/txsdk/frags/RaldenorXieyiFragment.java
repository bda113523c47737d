/*
 * Shows an agreement text page read from assets. On close it either returns to another page or
 * clears the fragment area. newInstance packs one "args" string, and onCreateView splits it to
 * choose both the text file and the page to go back to.
 */
package com.raldenor.txsdk.frags;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.utils.AssetFileUtils;

/**
 * 协议文本页：参数 "序号,返回的页面类名"，无类名时关闭后清空
 */
public class RaldenorXieyiFragment extends Fragment implements View.OnClickListener {

	private String backName = "";

	public static RaldenorXieyiFragment newInstance(String args) {
		RaldenorXieyiFragment fragment = new RaldenorXieyiFragment();
		Bundle bundle = new Bundle();
		bundle.putString("args", args);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating through a wrapper themed with R.style.CustomDialog gives the page's views that
		// style instead of the activity's theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.CustomDialog);
		inflater = inflater.cloneInContext(contextThemeWrapper);
		View view = inflater.inflate(R.layout.fragment_xieyi, container, false);

		String[] args = getArguments().getString("args").split(",");
		// "2,Page" reads xieyi2.txt and switches to Page on close. "1" or "1," (split drops the
		// trailing empty part) reads xieyi1.txt and clears on close.
		if (args.length > 1) {
			backName = args[1];
		}
		// A missing asset yields an empty string here, so the page shows no text instead of
		// failing.
		String content = AssetFileUtils.readFileToString(getActivity(), "xieyi" + args[0] + ".txt", null).get(0);
		((TextView) view.findViewById(R.id.txt_xieyi_content)).setText(content);
		view.findViewById(R.id.btn_xieyi_close).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (backName.isEmpty()) {
			FragmentManager.getIns().clearFragment();
		} else {
			FragmentManager.getIns().switchFragment(backName);
		}
	}
}
