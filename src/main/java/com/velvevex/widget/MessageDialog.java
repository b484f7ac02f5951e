/*
 * Dialog with a custom layout holding a title, a content text and two buttons. The buttons are
 * looked up in onCreate, which Dialog runs on the first show(). Because of that, the button
 * setters and hideRightButton work only after show. showMessage follows that order: it shows
 * first, then fills the title, content and left text, hides the right button, and wires the left
 * button to dismiss.
 */
package com.velvevex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qxkj.zwd.R;

public class MessageDialog extends Dialog{
    
	private Button leftButton;
	private Button rightButton;
	
	
	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog);
        leftButton = (Button) findViewById(R.id.dialog_left_bt);
        rightButton = (Button) findViewById(R.id.dialog_right_bt);
	}
	
	public void hideRightButton(){
		this.rightButton.setVisibility(View.GONE);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		((TextView)findViewById(R.id.dialog_title)).setText(title);
	}
	
	public void setContent(CharSequence content){
        TextView viewContent = (TextView)this.findViewById(R.id.dialog_content);
        viewContent.setText(content);
	}
	
	public void setLeftClickListener(android.view.View.OnClickListener listener){
		this.leftButton.setOnClickListener(listener);
	}
	
	public void setRightClickListener(android.view.View.OnClickListener listener){
		this.rightButton.setOnClickListener(listener);
	}
	
	public void setLeftText(CharSequence subText){
		this.leftButton.setText(subText);
	}
	
	public void setRightText(CharSequence subText){
		this.rightButton.setText(subText);
	}
	
	/**
	 * OK dialog
	 */
	public static void showMessage(Context context,String message){
		MessageDialog dialog = new MessageDialog(context, R.style.MyDialog);
        dialog.show();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setLeftText("确定");
        dialog.hideRightButton();
        dialog.setLeftClickListener(new DismissClickListener(dialog));
	}
	

}
