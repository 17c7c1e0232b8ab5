/*
 * Draws a camera-preview overlay of thin white lines chosen by gridStyle: nothing, two horizontal
 * lines framing a vertically centered square, or a rule-of-thirds grid. onSizeChanged caches the
 * view size that onDraw uses to place each line, so lines land in the right place only after the
 * view has been laid out. GridStyle supplies the three modes.
 */
package com.obvotor.photoeditor.selfie.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class GridLine @JvmOverloads constructor(
    ctx: Context, attr: AttributeSet? = null
) :
    View(ctx, attr) {
    /**
     * One-pixel white stroke paint, set up once by initPaint and reused for every line drawn.
     */
    private val _paintGridLines = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mWidth = 0

    private var mHeight = 0

    private var mCenterX = 0f

    private var mCenterY = 0f

    var gridStyle = GridStyle.Off

    private val p: Path = Path()

    init {
        initPaint()
    }

    private fun initPaint() {
        _paintGridLines.style = Paint.Style.STROKE
        _paintGridLines.strokeWidth = 1F
        _paintGridLines.color = Color.WHITE
        _paintGridLines.strokeCap = Paint.Cap.BUTT
    }

    /**
     * Caches the new dimensions; onDraw places lines from these cached values, while line lengths
     * come from the view's own width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        mCenterX = w / 2f
        mCenterY = h / 2f
    }

    override fun onDraw(canvas: Canvas) {
        if (gridStyle != GridStyle.Off) {
            if (gridStyle == GridStyle.Square) {
                // Two horizontal lines bounding a vertically centered square of the view's width
                val h = mHeight - mWidth
                val p = Path()
                p.reset()
                p.moveTo(0f, h / 2f)
                p.lineTo(width.toFloat(), h / 2f)
                canvas.drawPath(p, _paintGridLines)

                val p2 = Path()
                p2.reset()
                p2.moveTo(0f, mHeight - h / 2f)
                p2.lineTo(width.toFloat(), mHeight - h / 2f)
                canvas.drawPath(p2, _paintGridLines)
            }
            if (gridStyle == GridStyle.ThreeXThree) {
                // For a 1080x1920 view, y is 640, giving lines at 640 and 1280; x below is 360,
                // giving lines at 360 and 720.
                val y = mHeight / 3f
                run {
                    val p = Path()
                    p.reset()
                    p.moveTo(0f, y)
                    p.lineTo(width.toFloat(), y)
                    canvas.drawPath(p, _paintGridLines)

                    val p2 = Path()
                    p2.reset()
                    p2.moveTo(0f, y * 2)
                    p2.lineTo(width.toFloat(), y * 2)
                    canvas.drawPath(p2, _paintGridLines)
                }

                val x = mWidth / 3f
                run {
                    val p = Path()
                    p.reset()
                    p.moveTo(x, 0f)
                    p.lineTo(x, height.toFloat())
                    canvas.drawPath(p, _paintGridLines)

                    val p2 = Path()
                    p2.reset()
                    p2.moveTo(2 * x, 0f)
                    p2.lineTo(2 * x, height.toFloat())
                    canvas.drawPath(p2, _paintGridLines)

                }
            }
        }
    }

    /**
     * Same effect as assigning gridStyle directly.
     */
    fun setGrideStyle(gridStyle: GridStyle) {
        this.gridStyle = gridStyle
    }
}
