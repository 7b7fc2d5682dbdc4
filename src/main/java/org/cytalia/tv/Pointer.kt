/*
 * A white dot over a WebView acts as a remote-driven mouse. show puts it at the centre, move
 * shifts and clamps it, and click sends a press and a release at its spot. Each position change
 * runs place and then hover, so the drawn dot and the page's hover state stay together.
 */
package org.cytalia.tv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

// Точка-курсор поверх WebView: рисуем её сами, наведение шлём как hover-событие
// мыши, а клик — как пару touch-событий (нажатие и отпускание).
class Pointer(context: Context, private val web: WebView) {
    val view: View
    private val density = context.resources.displayMetrics.density
    private var x = 0f
    private var y = 0f
    var active = false
        private set

    init {
        view = View(context).apply {
            // The dot is 26 dp across, so at density 2 it is 52 px.
            val s = (26 * density).toInt()
            layoutParams = FrameLayout.LayoutParams(s, s)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
                setStroke((2 * density).toInt(), Color.BLACK)
            }
            alpha = 0.9f
            visibility = View.GONE
        }
    }

    fun show() {
        // A repeated show keeps the current spot instead of recentring.
        if (active) return
        active = true
        x = web.width / 2f
        y = web.height / 2f
        place()
        view.visibility = View.VISIBLE
        view.bringToFront()
        hover()
    }

    fun hide() { active = false; view.visibility = View.GONE }

    fun move(dx: Int, dy: Int, repeat: Int) {
        // The step grows with key repeat up to 15. At density 1, repeat 0 moves 24 px and repeat
        // 15 or more moves 144 px.
        val step = (24f + Math.min(repeat, 15) * 8f) * density
        // Clamping keeps coordinates inside the WebView's pixel range.
        x = (x + dx * step).coerceIn(0f, (web.width - 1).toFloat())
        y = (y + dy * step).coerceIn(0f, (web.height - 1).toFloat())
        place(); hover()
    }

    fun click() {
        val t = SystemClock.uptimeMillis()
        web.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_PRIMARY))
        // The release shares the press's down time and comes 70 ms later, so the page sees one
        // short tap at a single point.
        web.dispatchTouchEvent(event(t, t + 70, MotionEvent.ACTION_UP, 0))
    }

    private fun place() {
        // Half the size is subtracted so the dot's centre, not its corner, lands on (x, y).
        view.translationX = x - view.layoutParams.width / 2f
        view.translationY = y - view.layoutParams.height / 2f
    }

    private fun hover() {
        val t = SystemClock.uptimeMillis()
        web.dispatchGenericMotionEvent(event(t, t, MotionEvent.ACTION_HOVER_MOVE, 0))
    }

    private fun event(down: Long, now: Long, action: Int, buttons: Int): MotionEvent {
        val props = arrayOf(MotionEvent.PointerProperties().apply {
            id = 0; toolType = MotionEvent.TOOL_TYPE_MOUSE
        })
        val coords = arrayOf(MotionEvent.PointerCoords().apply {
            this.x = this@Pointer.x; this.y = this@Pointer.y; pressure = 1f; size = 1f
        })
        // The event carries a single pointer with no meta state, from a mouse source.
        return MotionEvent.obtain(down, now, action, 1, props, coords,
            0, buttons, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0)
    }
}
