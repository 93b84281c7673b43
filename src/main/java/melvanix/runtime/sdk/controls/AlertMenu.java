/*
 * Builds an AlertDialog with a list of items whose title and buttons are optional: a null or empty
 * title, confirm or cancel label leaves that part out, while the items, their listener and
 * cancelability are always set.
 */
package melvanix.runtime.sdk.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 菜单
 */
public class AlertMenu extends AlertDialog.Builder {
	/**
	 * 构造函数
	 */
	public AlertMenu(Context context, String title,String[] items,DialogInterface.OnClickListener listener,boolean canCancel,String confirm,DialogInterface.OnClickListener confirmListener,String cancel,DialogInterface.OnClickListener cancelLisener){
		super(context);
		if(title!=null && title.length()>0){
			this.setTitle(title);
		}
		this.setItems(items,listener);
		this.setCancelable(canCancel);
		if(confirm!=null && confirm.length()>0){
			this.setPositiveButton(confirm, confirmListener);
		}
		if(cancel!=null && cancel.length()>0){
			this.setNegativeButton(cancel, cancelLisener);
		}
	}
	
	
	
}
