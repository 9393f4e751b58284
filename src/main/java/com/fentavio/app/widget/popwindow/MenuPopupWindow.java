/*
 * Shows a three-item menu popup, one third of the screen wide, below an anchor. Each item's tap
 * dismisses the popup and then goes to a MenuActionListener. The constructor inflates the layout,
 * sizes and styles the window and wires the three items, and toggle then shows or hides it.
 * setListener must be called before any item is tapped, since the handlers call the listener
 * without a null check.
 */
package com.fentavio.app.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fentavio.app.R;
import com.fentavio.app.util.Util;

public class MenuPopupWindow extends PopupWindow {
	private View menuView;
	private MenuActionListener listener;
	private Context context;

	public void setListener(MenuActionListener listener) {
		this.listener = listener;
	}

	public interface MenuActionListener{
		void onSuccess();

		void onDiscount();

		void onAmount();
	}

	public MenuPopupWindow(Activity context) {
		super();
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.popup_menu, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(menuView);
		// The width is a third of the display width in pixels; a 1080 pixel wide display gives
		// 360.
		setWidth(w/3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		//设置动画
		setAnimationStyle(R.style.popupAnimation);

		//设置阴影
		new com.hitomi.cslibrary.a_2.a_3().a(context)
				.a(4096)
				.b(Util.dip2px(context,3))
				.a((float) Util.dip2px(context,8))
				.a("wrapper")
				.a(menuView.findViewById(R.id.popup));

		menuView.findViewById(R.id.discount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDiscount();
			}
		});
		menuView.findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onSuccess();
			}
		});
		menuView.findViewById(R.id.amount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onAmount();
			}
		});

	}

	public void toggle(View anchor, boolean isSuccess) {
		if (!isShowing()) {
			// The x offset is half the anchor's layout width minus 150 pixels, so a 300 pixel
			// width gives 0. MATCH_PARENT (-1) gives -150 and WRAP_CONTENT (-2) gives -151,
			// because these constants are negative and are divided as ints.
			showAsDropDown(anchor, anchor.getLayoutParams().width/2-150, 20);
		} else {
			dismiss();
		}
	}
}
