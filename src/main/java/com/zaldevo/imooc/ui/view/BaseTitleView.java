/*
 * Title bar with a left back button, a centered title, and an optional right image and text, built
 * from the base_titlebar layout. Every constructor inflates the layout and binds the child views
 * in initView. The two constructors that receive XML attributes then apply the BaseTitleView
 * styleable values in initItem, which relies on initView having run first. A RightClickListener
 * can be attached to the right image or the right text, and attaching it also makes that view
 * visible.
 */
package com.zaldevo.imooc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

public class BaseTitleView extends RelativeLayout {

	public ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvRight;
	private TextView centerTv;
	private Drawable drawable;

	public BaseTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initItem(context, attrs);
	}

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initItem(context, attrs);
	}

	/**
	 * No attributes are read here, so the title and right views keep the defaults from the layout.
	 */
	public BaseTitleView(Context context) {
		super(context);
		initView(context);
	}

	/***
	 * 初始化方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public void initItem(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.BaseTitleView);
		// 该组件标题
		String titleV = typedArray.getString(R.styleable.BaseTitleView_middle_title);
		// The right image is replaced only when the attribute supplies a drawable.
		drawable = typedArray.getDrawable(R.styleable.BaseTitleView_rightimgicon);
		// 图片
		if (null != drawable) {
			((ImageView) findViewById(R.id.right_img))
					.setImageDrawable(drawable);
		}
		String rightText = typedArray.getString(R.styleable.BaseTitleView_righttext);

		// 判断是否显示图标
		boolean rightImgBoolean = typedArray.getBoolean(
				R.styleable.BaseTitleView_rightimgvisible, false);
		// 判断是否显示文字
		boolean riTextBoolean = typedArray.getBoolean(
				R.styleable.BaseTitleView_righttextvisible, false);

		// 设置参数
		setTitle(titleV);
		setRightText(rightText);
		// When both the image and the text are shown, the image is placed left of right_tv with
		// wrap-content width and full height, so it sits beside the text.
		if (rightImgBoolean && riTextBoolean) {
			RelativeLayout.LayoutParams params = (LayoutParams) ivRight
					.getLayoutParams();
			params.addRule(RelativeLayout.LEFT_OF, R.id.right_tv);
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.MATCH_PARENT;
			ivRight.setLayoutParams(params);
		}
		// Both visibility attributes default to false, so without them both right views are
		// hidden.
		setRightImgVisible(rightImgBoolean);
		setRightTextVisible(riTextBoolean);
	}

	/**
	 * 初始化组件
	 * 
	 * @param context
	 */
	public void initView(Context context) {
		// Inflates into this view as the parent, which is why the children can be found with
		// findViewById on this.
		View.inflate(context, R.layout.base_titlebar, this);
		ivLeft = (ImageView) findViewById(R.id.left_img);
		centerTv = (TextView) findViewById(R.id.center_tv);
		tvRight = (TextView) findViewById(R.id.right_tv);
		ivRight = (ImageView) findViewById(R.id.right_img);
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back button finishes the host only when the context is an Activity; with any
				// other context the click does nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}

			}
		});

	}

	/**
	 * Only VISIBLE counts as visible; INVISIBLE and GONE both give false.
	 */
	public Boolean rightTextISVisible(){
		boolean irVisinle=false;
		if(tvRight.getVisibility()==View.VISIBLE){
			irVisinle=true;
		}
		
		return irVisinle;
	}
	/**
	 * The image is made visible here, so a listener works even if the XML attributes hid the
	 * image.
	 */
	public void setRigImageListener(final RightClickListener rightListener) {
		setRightImgVisible(true);
		ivRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rightListener.onRightViewClick();

			}
		});
	}

	/**
	 * The text is made visible here, for the same reason as the image in setRigImageListener.
	 */
	public void setRigTextListener(final RightClickListener rightListener) {
		setRightTextVisible(true);

		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rightListener.onRightViewClick();

			}
		});
	}

	/**
	 * 设置右图的显示状态
	 * 
	 * @param visible
	 *            true or false
	 */
	public void setRightImgVisible(boolean visible) {
		ivRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置右图的显示文本
	 * 
	 * @param text
	 *            右图的文本
	 */
	public void setRightText(String text) {
		tvRight.setText(text);
	}

	/**
	 * 设置右图文字的显示状态
	 * 
	 * @param visible
	 *            true or false
	 */
	public void setRightTextVisible(boolean visible) {
		tvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题文本
	 * 
	 * @param title
	 *            标题文本
	 */
	public void setTitle(String title) {
		centerTv.setText(title);
	}

	/**
	 * 点击右边图片或者文字的接口
	 */
	public interface RightClickListener {
		/**
		 * 右边图片或者文字的点击事件
		 */
		public void onRightViewClick();
	}

}
