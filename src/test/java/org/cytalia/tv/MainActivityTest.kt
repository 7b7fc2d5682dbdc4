/*
 * Uses Robolectric to launch the app through its leanback launch intent, then sends each key as a
 * down followed by an up. The WebView and the dot are read as the two children of the content
 * frame. The WebView is given a 200 by 400 size and records the touch and hover events the pointer
 * sends it, so the tests can check loading, showing, speed-up, edge limits, tapping and Back.
 */
package org.cytalia.tv

import android.app.Activity
import android.view.KeyEvent
import android.view.KeyEvent.*
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The !! fails the test unless the package declares a TV launcher activity.
     */
    private val intent = RuntimeEnvironment.getApplication().packageManager.getLeanbackLaunchIntentForPackage("org.cytalia.tv")!!
    @Suppress("UNCHECKED_CAST")
    private val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    private val screen = activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
    private val web = screen.getChildAt(0) as WebView
    private val dot = screen.getChildAt(1)
    private val taps = mutableListOf<MotionEvent>()
    private val hovers = mutableListOf<Pair<Float, Float>>()

    init {
        // Setting the bounds directly, without a layout pass, puts the centre at 100, 200.
        web.right = 200; web.bottom = 400
        web.setOnTouchListener { _, e -> taps += e; true }
        // Hover positions arrive as generic motion events, so this list traces each place the dot
        // goes.
        web.setOnGenericMotionListener { _, e -> hovers += e.x to e.y; true }
    }

    private fun press(code: Int, repeat: Int = 0) {
        activity.dispatchKeyEvent(KeyEvent(0, 0, ACTION_DOWN, code, repeat))
        activity.dispatchKeyEvent(KeyEvent(0, 0, ACTION_UP, code, 0))
    }

    @Test fun launcherStartsTheSiteWithTheDotHidden() {
        assertEquals("https://cytalia.org/", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, dot.visibility)
    }

    @Test fun firstArrowShowsTheDotAtTheCentre() {
        press(KEYCODE_DPAD_LEFT)
        assertEquals(View.VISIBLE, dot.visibility)
        assertEquals(listOf(100f to 200f), hovers)
    }

    @Test fun arrowsMoveFasterWhileHeldAndStayOnThePage() {
        press(KEYCODE_DPAD_DOWN)
        for (repeat in listOf(0, 1, 2, 0)) press(KEYCODE_DPAD_RIGHT, repeat)
        repeat(2) { press(KEYCODE_DPAD_UP, 20) }
        // The first press only shows the dot at the centre. Right steps are 24, 32 and 40 for
        // repeats 0 to 2. The next step stops at 199, the last pixel of the width. An up press at
        // repeat 20 moves 144, then stops at 0.
        assertEquals(listOf(100f to 200f, 124f to 200f, 156f to 200f, 196f to 200f, 199f to 200f, 199f to 56f, 199f to 0f), hovers)
    }

    @Test fun okTapsAtTheDotOnlyWhileItIsShown() {
        // With the dot hidden, OK goes to the WebView as a key, so no tap is recorded.
        press(KEYCODE_DPAD_CENTER)
        press(KEYCODE_DPAD_UP)
        press(KEYCODE_ENTER)
        assertEquals(listOf(ACTION_DOWN, ACTION_UP), taps.map { it.action })
        assertTrue(taps.all { it.x == 100f && it.y == 200f && it.downTime == taps[0].eventTime })
        // The tap's up comes 70 ms after its down.
        assertEquals(70, taps[1].eventTime - taps[0].eventTime)
    }

    @Test fun backHidesTheDotThenLeaves() {
        press(KEYCODE_DPAD_UP)
        press(KEYCODE_BACK)
        assertEquals(View.GONE, dot.visibility)
        assertFalse(activity.isFinishing)
        // Once the dot is hidden, Back falls through to default handling, which finishes the
        // activity.
        press(KEYCODE_BACK)
        assertTrue(activity.isFinishing)
    }
}
