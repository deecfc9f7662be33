/*
 * A title bar that inflates its layout into this LinearLayout and keeps its left button, right
 * button, centre title and right image for the setters to configure. initView runs from both
 * constructors and looks up the four child views; in the layout editor it returns first and leaves
 * them unset. The text-only setters also remove the button background so only the label shows.
 */
package com.garmenia.muniu.user.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.DensityUtil;
import com.garmenia.muniu.user.R;

/**
 * 自定义通用标题栏
 * 
 * 左边按钮(Button类型),中间标题(TextView 类型),右边按钮(Button类型)
 * 
 */
public class BigTitleBarView extends LinearLayout {
	private Context mContext;
	Button LeftBtn, RightBtn;
	TextView CenterTitle;
	ImageView iv_right;
	

	public BigTitleBarView(Context context) {
		super(context);
		initView(context);
	}

	public BigTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		if(isInEditMode()) {
			return ;
		}
		this.mContext = context;
		// Passing this as the root attaches the inflated children directly to this layout.
		LayoutInflater.from(mContext).inflate(R.layout.view_titilebar_main,this);
		this.LeftBtn = (Button) this.findViewById(R.id.btn_left);
		this.RightBtn = (Button) this.findViewById(R.id.btn_right);
		this.CenterTitle = (TextView) this.findViewById(R.id.tv_center);
		this.iv_right = (ImageView) this.findViewById(R.id.iv_right);
	}

	/**
	 * Each argument is a View visibility constant such as VISIBLE or GONE; note the order is left,
	 * middle, right.
	 */
	public void setCommonTitle(int leftscr, int midscr, int rightscr) {
		this.LeftBtn.setVisibility(leftscr);
		this.RightBtn.setVisibility(rightscr);
		this.CenterTitle.setVisibility(midscr);
	}

	public void setBtnLeft(int resId, int textId) {
		Drawable drawable = mContext.getResources().getDrawable(resId);
		// The icon is scaled to a fixed height while keeping its aspect ratio, and multiplying
		// before dividing keeps integer precision: if baseLen comes out as 60 and the drawable is
		// 48 by 24, the width is 60*48/24 = 120 and the height 60.
		int baseLen = DensityUtil.dipToPixels(mContext, 30);
		int dWidth = baseLen * drawable.getIntrinsicWidth()
				/ drawable.getIntrinsicHeight();
		int dHeight = baseLen;
		drawable.setBounds(0, 0, dWidth, dHeight);
		this.LeftBtn.setText(textId);
		this.LeftBtn.setCompoundDrawables(drawable, null, null, null);
	}

	public void setBtnLeft(int resId) {
		Drawable drawable = mContext.getResources().getDrawable(resId);
		// Here the icon keeps its own size and any text is cleared, so the button shows the icon
		// alone.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		this.LeftBtn.setText("");
		this.LeftBtn.setCompoundDrawables(drawable, null, null, null);
	}

	public void setBtnLeftText(int textId) {

		this.LeftBtn.setText(textId);
		this.LeftBtn.setBackgroundDrawable(null);
	}

	public void setBtnLeftText(String text) {
		this.LeftBtn.setText(text);
		this.LeftBtn.setBackgroundDrawable(null);
	}

	/**
	 * resIdbg is a drawable resource for the background and resId a string resource for the label.
	 */
	public void setBtnRight(int resIdbg, int resId) {

		this.RightBtn.setBackgroundResource(resIdbg);
		this.RightBtn.setText(resId);
	}

	public void setBtnRight(int reId) {
		this.RightBtn.setBackgroundResource(reId);
	}

	/**
	 * One size is applied to all three text views; a plain float is taken by TextView in scaled
	 * pixels.
	 */
	public void setTextSize(float Size) {
		this.RightBtn.setTextSize(Size);
		this.CenterTitle.setTextSize(Size);
		this.LeftBtn.setTextSize(Size);
	}

	public void setBtnRightText(int textId) {
		this.RightBtn.setText(textId);
		this.RightBtn.setBackgroundDrawable(null);
	}

	public void setBtnRightText(String text) {
		this.RightBtn.setText(text);
		this.RightBtn.setBackgroundDrawable(null);
	}

	public void setTitleText(int textid) {
		this.CenterTitle.setText(textid);
	}

	public void setTitleText(String text) {
		this.CenterTitle.setText(text);
	}

	public void setBtnLeftOnclickListener(Button.OnClickListener listener) {
		this.LeftBtn.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(Button.OnClickListener listener) {
		this.RightBtn.setOnClickListener(listener);
	}

	public Button getLeftBtn() {
		return LeftBtn;
	}

	/**
	 * Replacing the field does not change the view in the layout; later setters act on the new
	 * button only.
	 */
	public void setLeftBtn(Button leftBtn) {
		LeftBtn = leftBtn;
	}

	public Button getRightBtn() {
		return RightBtn;
	}

	public void setRightBtn(Button rightBtn) {
		RightBtn = rightBtn;
	}

	public TextView getCenterTitle() {
		return CenterTitle;
	}

	public void setCenterTitle(TextView centerTitle) {
		CenterTitle = centerTitle;
	}

	public void hideRightBtn() {
		RightBtn.setVisibility(View.GONE);
	}

	public void showRightBtn() {
		RightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * This image is separate from RightBtn and is shown, hidden and clicked independently.
	 */
	public void showRightImg() {
		iv_right.setVisibility(View.VISIBLE);
	}

	public void hideRightImg() {
		iv_right.setVisibility(View.GONE);
	}

	public void setRightImgOnclickListener(OnClickListener listener) {
		iv_right.setOnClickListener(listener);
	}
	
}
