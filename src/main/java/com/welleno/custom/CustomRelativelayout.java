/*
 * A RelativeLayout that draws straight border lines along its edges, with the same attributes and
 * drawing rules as CustomLinearlayout. Sizes and colors come from the customRe styled attributes
 * read in the three-argument constructor. onDraw then draws either one uniform border on all four
 * sides, when the overall size is above zero, or each side that has its own size. Only the overall
 * color and size have setters, and each requests a new layout and a redraw.
 */
package com.welleno.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welleno.zhaixiu.R;

/**
 * 带边缘线得RelativeLayout
 * 通过设置border相关属性，可以具有边框
 */
public class CustomRelativelayout extends RelativeLayout {
    /**
     * When an attribute is absent these apply: a size of 0 draws nothing and colors fall back to
     * black.
     */
    private static int DEFAULT_BORDER_SIZE = 0;
    private static int DEFAULT_LEFT_BORDER_SIZE = 0;
    private static int DEFAULT_TOP_BORDER_SIZE = 0;
    private static int DEFAULT_RIGHT_BORDER_SIZE = 0;
    private static int DEFAULT_BOTTOM_BORDER_SIZE = 0;

    private static int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static int DEFAULT_LEFT_BORDER_COLOR = Color.BLACK;
    private static int DEFAULT_TOP_BORDER_COLOR = Color.BLACK;
    private static int DEFAULT_RIGHT_BORDER_COLOR = Color.BLACK;
    private static int DEFAULT_BOTTOM_BORDER_COLOR = Color.BLACK;
    private static int DEFAULT_RADIU_SIZE = 24;

    /**
     * A single Paint serves every edge; onDraw resets its color and stroke width before each line.
     */
    private Paint mBorderPaint;
    private int borderColor;
    private int leftBorderColor;
    private int rightBorderColor;
    private int topBorderColor;
    private int bottomBorderColor;
    /**
     * When above zero, mBorderSize overrides the four side sizes in onDraw.
     */
    private float mBorderSize;
    private float leftBorderSize;
    private float rightBorderSize;
    private float topBorderSize;
    private float bottomBorderSize;
    public CustomRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRelativelayout(Context context) {
        this(context, null);
    }

    /**
     * XML inflation goes through this constructor, and so does the one-argument constructor, with
     * no attributes: all sizes stay 0 and no border is drawn until a setter gives one.
     */
    public CustomRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This method allows us to override the default behavior
        // so that a layout that normally does not draw anything
        // will now draw.
        setWillNotDraw(false);
        //Border
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setAntiAlias(true);


        // The numeric indices are positions in the generated customRe array and must match its
        // attribute order. Index 0 is read as the overall size, 1 to 4 as the left, right, top and
        // bottom sizes, 5 as the overall color and 6 to 9 as the side colors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customRe, defStyle, 0);
        //color
        borderColor = typedArray.getColor(5, DEFAULT_BORDER_COLOR);
        leftBorderColor = typedArray.getColor(6, DEFAULT_LEFT_BORDER_COLOR);
        rightBorderColor = typedArray.getColor(7, DEFAULT_RIGHT_BORDER_COLOR);
        topBorderColor = typedArray.getColor(8, DEFAULT_TOP_BORDER_COLOR);
        bottomBorderColor = typedArray.getColor(9, DEFAULT_BOTTOM_BORDER_COLOR);
        //size
        mBorderSize = typedArray.getDimensionPixelSize(0, DEFAULT_BORDER_SIZE);
        leftBorderSize = typedArray.getDimensionPixelSize(1, DEFAULT_LEFT_BORDER_SIZE);
        rightBorderSize = typedArray.getDimensionPixelSize(2, DEFAULT_RIGHT_BORDER_SIZE);
        topBorderSize = typedArray.getDimensionPixelSize(3, DEFAULT_TOP_BORDER_SIZE);
        bottomBorderSize = typedArray.getDimensionPixelSize(4, DEFAULT_BOTTOM_BORDER_SIZE);
        // The TypedArray is recycled only after the last read.
        typedArray.recycle();
    }

    /**
     * 边框颜色
     */
    public int getBorderColor() {
        return borderColor;
    }
    /**
     * invalidate after the change makes the new color appear on the next draw.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        requestLayout();
        invalidate();
    }

    /**
     *边框大小
     */
    public float getBorderSize() {
        return mBorderSize;
    }
    /**
     * A size above 0 selects the uniform border; 0 returns drawing to the per-side sizes.
     */
    public void setBorderSize(float borderSize) {
        this.mBorderSize = borderSize;
        requestLayout();
        invalidate();
    }


    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the border lies over the background and under any
        // child.
        super.onDraw(canvas);
        //border: 1.整体 2.左，右，上，下
        if (mBorderSize>0) {
            // Lines sit half a stroke in from each edge, keeping the whole stroke inside the view.
            // With mBorderSize 6 and width 200, the right line runs at x = 197 and covers 194 to
            // 200. Side values are ignored here.
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStrokeWidth(mBorderSize);
            canvas.drawLine(mBorderSize/2, 0, mBorderSize/2, this.getHeight(), mBorderPaint);
            canvas.drawLine(this.getWidth()-mBorderSize/2, 0, this.getWidth()-mBorderSize/2, this.getHeight(), mBorderPaint);
            canvas.drawLine(0, mBorderSize/2, this.getWidth(), mBorderSize/2, mBorderPaint);
            canvas.drawLine(0, this.getHeight()-mBorderSize/2, this.getWidth(), this.getHeight()-mBorderSize/2, mBorderPaint);
        } else {
            // Each side is drawn only when its own size is positive, with its own color and width.
            if(leftBorderSize>0){
                mBorderPaint.setColor(leftBorderColor);
                mBorderPaint.setStrokeWidth(leftBorderSize);
                canvas.drawLine(leftBorderSize/2, 0, leftBorderSize/2, this.getHeight(), mBorderPaint);
            }
            if(rightBorderSize>0){
                mBorderPaint.setColor(rightBorderColor);
                mBorderPaint.setStrokeWidth(rightBorderSize);
                canvas.drawLine(this.getWidth()-rightBorderSize/2, 0, this.getWidth()-rightBorderSize/2, this.getHeight(), mBorderPaint);
            }
            if(topBorderSize>0){
                mBorderPaint.setColor(topBorderColor);
                mBorderPaint.setStrokeWidth(topBorderSize);
                canvas.drawLine(0, topBorderSize/2, this.getWidth(), topBorderSize/2, mBorderPaint);
            }
            if(bottomBorderSize>0){
                mBorderPaint.setColor(bottomBorderColor);
                mBorderPaint.setStrokeWidth(bottomBorderSize);
                canvas.drawLine(0, this.getHeight()-bottomBorderSize/2, this.getWidth(), this.getHeight()-bottomBorderSize/2, mBorderPaint);
            }

        }
    }
}
