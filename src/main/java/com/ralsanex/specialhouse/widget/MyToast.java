/*
 * Shows a long toast with a custom layout whose text view gets the given message, inflating the
 * layout afresh on each showToast call.
 */
package com.ralsanex.specialhouse.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.R;

public class MyToast extends Toast {
	Context mContext;
	Toast toast;

	public MyToast(Context context) {
		super(context);
		this.mContext = context;
		// Messages are shown through this separate inner Toast, not through the MyToast instance
		// itself.
		toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);
	}

	public void showToast(String string) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastRoot = inflater.inflate(R.layout.toastview, null);
		toast.setView(toastRoot);
		TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
		tv.setText(string);
		toast.show();
	}
}
