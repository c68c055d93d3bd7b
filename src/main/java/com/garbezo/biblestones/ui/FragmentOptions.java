/*
 * Keeps the hosting MainActivity from onAttach. On each click it fetches the content fragment's
 * current WebViewManager and calls the matching step up or down on it. This fragment holds no font
 * or line state of its own.
 */
package com.garbezo.biblestones.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.other.WebViewManager;

/**
 * The reading options overlay: its buttons make the page's font and line height larger or
 * smaller.
 */
public class FragmentOptions extends Fragment implements View.OnClickListener {
	private MainActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any other activity.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_options, container, false);
		view.findViewById(R.id.button_font_plus).setOnClickListener(this);
		view.findViewById(R.id.button_font_minus).setOnClickListener(this);
		view.findViewById(R.id.button_line_plus).setOnClickListener(this);
		view.findViewById(R.id.button_line_minus).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Looked up on every click rather than stored, so it always reaches the manager that the
		// content fragment holds at that moment.
		WebViewManager manager = activity.getMenuContentFragment().getWebViewManager();
		// Clicks from any other view match no case and do nothing.
		switch (v.getId()) {
		case R.id.button_font_plus:
			manager.plusWebViewerFont();
			break;
		case R.id.button_font_minus:
			manager.minusWebViewerFont();
			break;
		case R.id.button_line_plus:
			manager.plusLineHeightScale();
			break;
		case R.id.button_line_minus:
			manager.minusLineHeightScale();
			break;
		}
	}
}
