/*
 * Animates a horizontal strip: a bitmap tiled by a BitmapShader is drawn in a band centred
 * vertically over a black rectangle, shifted right by x each frame. onMeasure sets mWidth, mHeight
 * and the starting x, which the drawing code reads. draw(Canvas) hands mPaint to draw(Canvas,
 * Paint), which advances x by 2, wraps it past mWidth and calls invalidate, so frames keep being
 * requested.
 */
package com.obbero.hanneng.view.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obbero.hanneng.R;

/**
 * 地板View，用来模拟地板的实现，通过不停移动一个bitmap来模拟 应用了BitmapShader 着色器
 */
public class Floor extends View {

    /**
     * 内部的padding
     */
    private int mPadding = 5;

    /**
     * 移动的速度
     */
    private static int SPEED = 5;
    /**
     * view的宽与高
     */
    private int mWidth, mHeight;

    /**
     * x is the horizontal scroll offset in pixels.
     */
    private int x, y;

    /**
     * 地面的比例，点的y值是整个View的高度乘以该比例
     */
    private static final float FLOOR_Y_POS_RATIO = 0.8f;

    /**
     * 绘制bitmap的shader
     */
    private BitmapShader mFloorShader;
    /**
     * 地板的绘图笔
     */
    private Paint mPaint;

    public Floor(Context context) {
        this( context, null );
    }

    public Floor(Context context, AttributeSet attrs) {
        super( context, attrs );

        setBackgroundColor( Color.WHITE );
        // 初始化底部线所在y位置

        y = (int) (getHeight() * FLOOR_Y_POS_RATIO);

        // 初始化底部bitmap填充shader
        mshaderBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.circle_bg );
        // REPEAT tiles the bitmap sideways so any shift still shows pattern. CLAMP stretches edge
        // rows vertically, though the drawn rect is only bitmap-high.
        mFloorShader = new BitmapShader( mshaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP );
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias( true );
        mPaint.setDither( true );
        mPaint.setColor( Color.WHITE );
        // 画笔
        mBackPaint = new Paint();
        mBackPaint.setColor( Color.BLACK );
        mBackPaint.setStrokeWidth( 5.0f );
        mBackPaint.setAntiAlias( true );
        mShadowPaint = new Paint();
        mShadowPaint.setColor( 0xEE000000 );
        mShadowPaint.setStrokeWidth( 5.0f );
        mShadowPaint.setAntiAlias( true );

    }

    private Bitmap mshaderBitmap;
    private Paint mBackPaint;
    private Paint mShadowPaint;

    public void draw(Canvas canvas, Paint paint) {
        // 清屏
        canvas.drawColor( Color.WHITE );
        // 移动地板
        if (x > mWidth) {
            // Wraps the offset, e.g. mWidth 300 and x 302 give 2.
            x %= mWidth;
        }
        // Width mWidth + x reaches past the right edge; mBackPaint fills it black.
        Rect backRect = new Rect( 0, 0, mWidth + x, mHeight );

        canvas.drawRect( backRect, mBackPaint );
        // 保存状态
        canvas.save( Canvas.MATRIX_SAVE_FLAG );
        // 做相应的移动
        int top = (mHeight - mshaderBitmap.getHeight()) / 2;
        // The shader lies in canvas coordinates, so translating moves the tiles too, producing the
        // scroll.
        canvas.translate( x, top );
        // 画笔使用着色器
        paint.setShader( mFloorShader );
        // 负责地板绘制的是一个bitmap构成的shader
        canvas.drawRect( -x + mPadding, 0, x + mWidth, mshaderBitmap.getHeight(), paint );

        // Undoes the translate so later drawing uses unshifted coordinates.
        canvas.restore();
        // 去掉画笔中的着色器
        paint.setShader( null );
        x += 2;
        // Calling invalidate from draw requests the next frame.
        invalidate();

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw( canvas );

        draw( canvas, mPaint );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        int mode = MeasureSpec.getMode( heightMeasureSpec );
        // AT_MOST uses bitmap height plus padding on both sides, e.g. 50 + 10 = 60. UNSPECIFIED
        // leaves mHeight as it was.
        if (mode == MeasureSpec.EXACTLY) {
            mHeight = getMeasuredHeight();
        } else if (mode == MeasureSpec.AT_MOST) {
            mHeight = mshaderBitmap.getHeight() + mPadding * 2;
        }

        mWidth = getMeasuredWidth();
        setMeasuredDimension( mWidth, mHeight );
        // Each measure pass resets the offset to the view's X position plus SPEED.
        x = (int) getX() + SPEED;
    }
}
