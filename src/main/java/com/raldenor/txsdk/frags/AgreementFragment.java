/*
 * Shows the user agreement as a dialog-themed fragment. The first entry read from the agree.txt
 * asset is rendered as HTML, and each link in it becomes a clickable span that opens agreement
 * page 1 or 2 through FragmentManager. Which page opens depends on the link address. Cancel asks
 * the SDK to exit, and confirm calls the agreement controller only when the checkbox is ticked.
 * The two text labels open the same two pages directly.
 */
package com.raldenor.txsdk.frags;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.AgreementController;
import com.raldenor.txsdk.utils.AssetFileUtils;
import com.raldenor.txsdk.utils.MyLogger;

import java.util.List;

public class AgreementFragment extends Fragment implements View.OnClickListener {
	/**
	 * The static initialiser reads the controller once when the class loads, and onCreate replaces
	 * it every time, so clicks use the controller the SDK held at the last creation.
	 */
	private static AgreementController controller = RaldenorSDK.ins().agreement;

	private View view;

	/**
	 * args is ignored; FragmentManager builds fragments by reflection through a static
	 * newInstance(String), which is why this signature exists.
	 */
	public static AgreementFragment newInstance(String args) {
		return new AgreementFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLogger.i("agree fragment creted !");
		// 界面重建后步骤控制器是新的
		controller = RaldenorSDK.ins().agreement;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Activity context = getActivity();
		Context contextThemeWrapper = new ContextThemeWrapper(context,
				R.style.CustomDialog);
		// Cloning the inflater with the CustomDialog wrapper styles the inflated layout with that
		// theme instead of the activity's theme.
		inflater = inflater.cloneInContext(contextThemeWrapper);
		view = inflater.inflate(R.layout.fragment_agree, container, false);

		view.findViewById(R.id.txt_agree_xieyi1)
				.setOnClickListener(this);
		view.findViewById(R.id.txt_agree_xieyi2)
				.setOnClickListener(this);
		view.findViewById(R.id.btn_agree_cancel)
				.setOnClickListener(this);
		view.findViewById(R.id.btn_agree_confirm)
				.setOnClickListener(this);

		// Only the first entry is displayed, so the asset must yield at least one entry or get(0)
		// throws.
		List<String> content = AssetFileUtils.readFileToString(
				RaldenorSDK.ins().getActivity(), "agree.txt", null);
		TextView txtContent = view.findViewById(R.id.txt_agree_content);
		txtContent.setText(getClickableHtml(content.get(0)));
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}

	private CharSequence getClickableHtml(String html) {
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
				spannedHtml);
		// All links are collected before the loop because setLinkClickable removes each URLSpan as
		// it goes.
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0,
				spannedHtml.length(), URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}

	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
			final URLSpan urlSpan) {
		// The replacement span covers exactly the old range; EXCLUSIVE_EXCLUSIVE keeps it from
		// growing over text inserted at either edge.
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View view) {
				String url = urlSpan.getURL();
				String fName = AgreementFragment.class.getName();
				// Matching is by substring. An address containing xieyi1 opens page 1, xieyi2
				// opens page 2, and any other address only logs. The argument passes the page
				// number and this class name as one comma-separated string.
				if (url.contains("xieyi1")) {
					FragmentManager.getIns().switchFragment(FragmentClassName.XIEYI, "1,"+fName);
				} else if (url.contains("xieyi2")) {
					FragmentManager.getIns().switchFragment(FragmentClassName.XIEYI, "2,"+fName);
				}else{
					MyLogger.i("click outside -------");
				}
			}

			public void updateDrawState(TextPaint ds) {// 设置链接样式
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#FF9800"));// 设置字体颜色
				ds.setUnderlineText(false); // 去除下划线
			}

		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
		// Removing the URLSpan leaves the custom handler as the only click behaviour on that text.
		clickableHtmlBuilder.removeSpan(urlSpan);
	}

	@Override
	public void onClick(View v) {
	    RaldenorSDK core = RaldenorSDK.ins();
		int id = v.getId();

		if (id == R.id.btn_agree_cancel) {
			core.reqExit();

		} else if (id == R.id.btn_agree_confirm) {
			CheckBox chk = view.findViewById(R.id.txt_agree_checkbox);
			// An unticked box shows the apk_agree_please tip and leaves the fragment in place.
			if (chk.isChecked()) {
			    controller.userAgreeHandler();
			} else {
				String msg = core.getActivity().getString(R.string.apk_agree_please);
				core.showTipsLong(msg);
			}

		} else if (id == R.id.txt_agree_xieyi1) {
			FragmentManager.getIns().switchFragment(FragmentClassName.XIEYI, "1,"+AgreementFragment.class.getName());

		} else if (id == R.id.txt_agree_xieyi2) {
			FragmentManager.getIns().switchFragment(FragmentClassName.XIEYI, "2,"+AgreementFragment.class.getName());
		}
	}
}
