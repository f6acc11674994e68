/*
 * A RelativeLayout that paints a rounded rectangle behind its children. It first draws an optional
 * inner fill, then a shape in the border color that is either filled or only outlined. Radius,
 * colors, border width and the fill-or-outline switch come from the customRe attributes read in
 * the three-argument constructor. Only the radius can be changed afterwards.
 */
package com.welleno.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welleno.zhaixiu.R;

/**
 * 带圆角边框的RelativeLayout
 * 通过设置border相关属性，可以具有边框
 */
public class CustomRadiusReLayout extends RelativeLayout {
    /**
     * Defaults: a radius of 7 pixels, a filled shape, colors of 0 (fully transparent) and a border
     * width of 0.
     */
    private static int DEFAULT_RADIU_SIZE = 7;
    private static boolean DEFAULT_ISSOLID = true;
    private static int DEFAULT_BORDER_COLOR = 0;
    private static int DEFAULT_INNERBG_COLOR = 0;
    private static int DEFAULT_BORDER_SIZE = 0;

    private Paint paint;
    private int borderColor;
    private int innerBgColor;
    private int radiuSize;
    private boolean isSolid;
    private float mBorderSize;
    public CustomRadiusReLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadiusReLayout(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor reads attributes. The one-argument constructor comes here with none.
     */
    public CustomRadiusReLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This method allows us to override the default behavior
        // so that a layout that normally does not draw anything
        // will now draw.
        setWillNotDraw(false);
        //Border
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        // As in the other bordered layouts, the indices are positions in the customRe array: 5 the
        // border color, 15 the inner color, 10 the radius, 16 the solid flag and 0 the border
        // width.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customRe, defStyle, 0);
        //color
        borderColor = typedArray.getColor(5, DEFAULT_BORDER_COLOR);
        innerBgColor = typedArray.getColor(15, DEFAULT_INNERBG_COLOR);
        //RoundRect
        radiuSize = typedArray.getDimensionPixelSize(10, DEFAULT_RADIU_SIZE);
        isSolid = typedArray.getBoolean(16, DEFAULT_ISSOLID);
        //size
        mBorderSize = typedArray.getDimensionPixelSize(0, DEFAULT_BORDER_SIZE);
        typedArray.recycle();
    }
    public int getRadiuSize() {
        return radiuSize;
    }
    public void setRadiuSize(int radiuSize) {
        this.radiuSize = radiuSize;
        requestLayout();
        invalidate();
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by half the border width so an outlined border stays inside the
        // view. Width 100, height 50 and border 2 give (1, 1, 99, 49).
        RectF rect = new RectF( mBorderSize/2, mBorderSize/2, this.getWidth() - mBorderSize/2, this.getHeight() - mBorderSize/2);
        // An inner color of 0 skips the fill.
        if(innerBgColor!=0){
            paint.setColor(innerBgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, radiuSize, radiuSize, paint);
        }

        paint.setColor(borderColor);
        paint.setStrokeWidth(mBorderSize);
        // With isSolid true, the default, this second shape is filled and covers the inner fill
        // with borderColor. With false, only an outline mBorderSize wide is drawn over it.
        paint.setStyle(isSolid?Paint.Style.FILL:Paint.Style.STROKE);
        canvas.drawRoundRect(rect, radiuSize, radiuSize, paint);
    }
}
