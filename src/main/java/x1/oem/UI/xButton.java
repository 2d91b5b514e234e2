package x1.oem.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import x.bulb.cam.R;

/**
 * xToolbar 功能按钮
 */
@SuppressLint({ "ViewConstructor", "DrawAllocation" })
public class xButton extends View {

	private static final String tag = "xButton";

	// 字体宽高
	private int fontWidth;
	private int fontHeight;

	// 水平补白
	private static final int WIDTH_PADDING = 8;
	// 高度补白
	private static final int HEIGHT_PADDING = 10;
	// 图片文字之间的间隔距离
	private static final int SPACE = 10;

	// This constructor reads no attributes, so Text and ImageBitmap stay null and measuring would
	// fail.
	public xButton(Context context) {
		super(context);
	}

	public xButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 可聚焦
		this.setFocusable(true);
		// 可点击
		this.setClickable(true);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.xButton);

		// 默认背景
		ImageDefaultBackgroundResource = a.getResourceId(R.styleable.xButton_imageDefault, -1);
		// 选中背景
		ImageSelectedBackgroundResource = a.getResourceId(R.styleable.xButton_imageSelected, -1);
		// 默认字体颜色
		TextDefaultColor = a.getColor(R.styleable.xButton_textColorDefault, android.graphics.Color.WHITE);
		// 选中字体
		TextSelectedColor = a.getColor(R.styleable.xButton_textColorSelected, android.graphics.Color.WHITE);
		// 文字大小
		TextSize = a.getDimension(R.styleable.xButton_textSize, 12);
		// 文字内容
		Text = a.getString(R.styleable.xButton_textValue);

		// The TypedArray must be recycled once; no attribute may be read after this.
		a.recycle();

		// 初始化图片
		ImageBitmap = BitmapFactory.decodeResource(this.getContext()
				.getResources(), ImageDefaultBackgroundResource);
		// 初始化字体颜色
		TextColor = TextDefaultColor;

		// 初始化字体画笔颜色
		TextPaint.setColor(TextColor);
		// 初始化字体大小
		TextPaint.setTextSize(TextSize);
		// 初始化字体高宽
		getFontWidthAndHeight();
	}

	// 私有变量
	private int ImageDefaultBackgroundResource;
	private int ImageSelectedBackgroundResource;
	private int TextDefaultColor;
	private int TextSelectedColor;
	private float TextSize;
	private String Text;
	private boolean IsSelected = false;
	private boolean ItemSelected = false;

	private Bitmap ImageBitmap;
	private Paint TextPaint = new Paint();
	private int TextColor;

	private xButtonBottomToolbar Container;

	/**
	 * 按文字首字符计算字体宽高
	 */
	private void getFontWidthAndHeight() {
		Paint pFont = new Paint();
		pFont.setTextSize(TextSize);
		Rect rect = new Rect();
		// Only the first glyph is measured; an empty or null Text throws.
		pFont.getTextBounds(Text, 0, 1, rect);
		fontHeight = rect.height();
		fontWidth = rect.width();
	}

	private int getTextWidth(String text) {
		// Width estimate assumes every character is as wide as the first; e.g. 4 chars of 7 px
		// gives 28 px.
		return text.length() * fontWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (ImageBitmap != null) {
			// Image is centred horizontally and sits SPACE/2 from the top.
			canvas.drawBitmap(ImageBitmap,
					(this.getWidth() - ImageBitmap.getWidth()) / 2,
					SPACE / 2, null);
			// Text baseline is image height + 5 + 8 + 10, e.g. 48 px image puts it at 71 px.
			canvas.drawText(Text,
					(this.getWidth() - getTextWidth(Text)) / 2, ImageBitmap
							.getHeight()
							+ SPACE / 2 + WIDTH_PADDING + HEIGHT_PADDING,
					TextPaint);
		}
	}

	/**
	 * 更新图片及文字
	 * 
	 * @param SelectedNow
	 *            true选中，false取消选中
	 */
	private void UpdateUI(Boolean SelectedNow) {
		IsSelected = SelectedNow;

		// With ItemSelected set, the pressed state is inverted: pressing a selected button shows
		// the default look, releasing shows the selected look.
		if(ItemSelected){
			if (!IsSelected) {
				TextColor = TextSelectedColor;
				ImageBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), ImageSelectedBackgroundResource);
				this.invalidate();
			} else {
				TextColor = TextDefaultColor;
				ImageBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), ImageDefaultBackgroundResource);
				this.invalidate();
			}
		}
		else{
			if (IsSelected) {
				TextColor = TextSelectedColor;
				ImageBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), ImageSelectedBackgroundResource);
				this.invalidate();
			} else {
				TextColor = TextDefaultColor;
				ImageBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), ImageDefaultBackgroundResource);
				this.invalidate();
			}
		}
		

		TextPaint.setColor(TextColor);
		TextPaint.setTextSize(TextSize);
		// Alpha of 0 yields a fully transparent background after every update.
		this.setBackgroundColor(Color.alpha(0));
	}
	
	// Sets the persistent selection and redraws as not pressed.
	public void Selected(boolean Selected)
	{
		ItemSelected = Selected;
		UpdateUI(false);
	}
	
	public void SetContainer(xButtonBottomToolbar container)
	{
		Container = container;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			UpdateUI(true);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Toggles selection locally, but the container then forces this id selected and others
			// cleared.
			ItemSelected  = !ItemSelected?true:false;
			if(Container != null)
			{
				Container.SetClear(this.getId());
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			UpdateUI(false);
			break;
		}
		}

		// Calling the superclass keeps click handling, since the view was made clickable.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */

	private int measureWidth(int measureSpec) {
		// Preferred width is twice the image width; requires a decoded image.
		int preferred = ImageBitmap.getWidth() * 2;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		// 上下补白 10
		int preferred = SPACE + ImageBitmap.getHeight()
				+ HEIGHT_PADDING + fontHeight;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * Determines the space given the view constraints
	 * 
	 * @param measureSpec
	 *            Measure spec to get size and constraints from
	 * @param preferred
	 *            Optimal size of the object
	 * @return The measurement of the view within the constraints
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		// EXACTLY takes the given size, AT_MOST caps the preference, UNSPECIFIED takes the
		// preference.
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			// This means the width of this view has been given.
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what
			// we were told to be.
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}

		return measurement;
	}
}
