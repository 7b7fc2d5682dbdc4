/*
 * Shows the site in a full-screen WebView with JavaScript on, and puts the Pointer's view in the
 * same frame. dispatchKeyEvent sees every key before the page does. Arrows show the pointer on the
 * first press and move it after that, OK or Enter clicks, and Back hides it. Other keys, and OK or
 * Back while the pointer is inactive, go to normal dispatch.
 */
package org.cytalia.tv

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.KeyEvent.*
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

// The site fills the screen, with the Pointer's dot above it for the remote's keys.
class MainActivity : Activity() {
    private lateinit var pointer: Pointer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        // Opens links in the app, not in a browser.
        web.webViewClient = WebViewClient()
        pointer = Pointer(this, web)
        // The pointer's view is added after the WebView so that it is drawn on top of the page.
        setContentView(FrameLayout(this).apply { addView(web); addView(pointer.view) })
        web.loadUrl("https://cytalia.org/")
    }

    // Takes keys before the focused WebView does; a handled key is taken on its down and its up.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KEYCODE_DPAD_LEFT -> arrow(event, -1, 0)
            KEYCODE_DPAD_RIGHT -> arrow(event, 1, 0)
            KEYCODE_DPAD_UP -> arrow(event, 0, -1)
            KEYCODE_DPAD_DOWN -> arrow(event, 0, 1)
            // While the pointer is active, only the down clicks, and the up is swallowed so the
            // page never sees half a key press.
            KEYCODE_DPAD_CENTER, KEYCODE_ENTER -> if (!pointer.active) return super.dispatchKeyEvent(event)
                else if (event.action == ACTION_DOWN) pointer.click()
            // Hides on the up, while the dot is still shown.
            KEYCODE_BACK -> if (!pointer.active) return super.dispatchKeyEvent(event)
                else if (event.action == ACTION_UP) pointer.hide()
            else -> return super.dispatchKeyEvent(event)
        }
        return true
    }

    /**
     * The first arrow press only shows the pointer and ignores the direction. The repeat count is
     * passed on so that a held key moves faster.
     */
    private fun arrow(event: KeyEvent, dx: Int, dy: Int) {
        if (event.action != ACTION_DOWN) return
        if (pointer.active) pointer.move(dx, dy, event.repeatCount) else pointer.show()
    }
}
