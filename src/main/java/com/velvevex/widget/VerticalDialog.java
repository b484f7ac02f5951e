/*
 * Dialog with left, right and cancel buttons that share one click listener, so the caller tells
 * them apart by view id. Tapping outside the dialog cancels it.
 */
package com.velvevex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qxkj.zwd.R;

public class VerticalDialog extends Dialog {

	private Context context;

	private View.OnClickListener clickListener;
	
	private View leftButton;
	private View rightButton;

	public VerticalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	
	/**
	 * Works before or after onCreate. Before, the listener is only stored and attached in
	 * onCreate. After, it is attached to the left and right buttons at once. The cancel button
	 * receives the listener only in onCreate.
	 */
	public void setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
		if(this.leftButton != null){
			this.leftButton.setOnClickListener(clickListener);
		}
		if(this.rightButton != null){
			this.rightButton.setOnClickListener(clickListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vertical_dialog);
		this.setCanceledOnTouchOutside(true);

		this.leftButton = this.findViewById(R.id.dialog_left_bt);
		this.rightButton = this.findViewById(R.id.dialog_right_bt);
		// All three buttons get the same listener stored by setClickListener, which may still be
		// null here.
		this.findViewById(R.id.dialog_cancel_bt).setOnClickListener(clickListener);
		this.leftButton.setOnClickListener(clickListener);
		this.rightButton.setOnClickListener(clickListener);

	}
	
	

}
