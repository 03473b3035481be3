/*
 * A dialog that offers Alipay as the payment option. Tapping it logs an analytics event chosen by
 * payType, sends an ApiAliPay request with habitId and the caller's listener, and then closes. The
 * window is centred and set to 80% of the display width.
 */
package com.telvazo.habit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiAliPay;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.tendcloud.tenddata.TCAgent;

/**
 * 支付方式选择对话框
 */
public class PaySelectDialog extends Dialog{
	
	/**
	 * A value of 1 logs the contract-money event, and any other value logs the membership event.
	 * It is read at tap time, so setPayType still takes effect after the dialog is shown.
	 */
	private int payType;
	
	private String title;
	/**
	 * This must be an Activity, because init casts it to get the WindowManager.
	 */
	private Context context;
	private int habitId;
	private OnApiListener onApiListener;
	
	public PaySelectDialog(Context context, int payType, int habitId, OnApiListener onApiListener) {
		super(context);
		this.context = context;
		this.payType = payType;
		this.habitId = habitId;
		this.onApiListener = onApiListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog calls onCreate on first show, so the inflating and sizing happen then.
		init();
	}

	/**
	 * This only stores the value; nothing here applies it to the window.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	private void init() {
			
		View root = LayoutInflater.from(context).inflate(R.layout.pay_select, null);
		setContentView(root);
		
		View alipay = root.findViewById(R.id.alipay);
		alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(payType == 1)
					TCAgent.onEvent(context, "PaySelect_契约金  支付宝支付");
				else
					TCAgent.onEvent(context, "PaySelect_会员  支付宝支付");
				
				HttpRestClient.api(new ApiAliPay(context, payType, habitId), onApiListener);
				// The request result reaches onApiListener, not this dialog.
				dismiss();
			}
		});
		
		Window dialogWindow = getWindow();   
        WindowManager m = ((Activity) context).getWindowManager();   
        WindowManager.LayoutParams p = dialogWindow.getAttributes();   
        dialogWindow.setGravity(Gravity.CENTER);
        // For example, a display 1080 px wide gives a dialog width of 864 px.
        p.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);  
        dialogWindow.setAttributes(p);
	}
	
	public void setPayType(int type){
		payType =  type;
	}
}
