/*
 * Touch events grow one shared Path. onDraw paints it on screen, and toBitmap paints it again with
 * the same paint onto white, so the export matches what was drawn. isSigned turns true at the
 * first move or lift, and only clear sets it back while it empties the path.
 */
package lorvabex.common.onboarding.signature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A pad to sign on with a finger: draws the strokes and gives them as a bitmap on white. */
class SignatureView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
    }

    /** Whether anything is drawn. */
    var isSigned = false
        private set

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A touch down starts a new stroke with no line from the previous point, so separate
            // strokes stay apart.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                isSigned = true
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    fun clear() {
        path.reset()
        isSigned = false
        invalidate()
    }

    fun toBitmap(): Bitmap {
        // Before layout the width or height is zero, which createBitmap refuses; the floor of 1
        // yields a 1×1 white bitmap instead.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
        return bitmap
    }
}
