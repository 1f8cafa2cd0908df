/*
 * Walks the app's screens one after another: each activity is built from the intent the previous
 * one started and given four seconds of clock. Its shown texts are then printed and its window is
 * drawn into a PNG, and the walk stops at the first screen that starts nothing within that time.
 */
package com.beldatra.ajivpn

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command, not a test: starts the app from its launcher under Robolectric, its host
 * here, with the data files in stubs/, and for each screen that opens prints its visible texts and
 * writes target/screens/NAME.png. The host's part is the key store (stubs/, a Robolectric plugin) and
 * the lifecycle-process provider, which Robolectric does not create.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class StartApp {
    @Test
    fun start() {
        // The splash's heartbeat never ends: frames follow the clock that idleFor moves, as on a device.
        ShadowChoreographer.setPaused(true)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // 40 steps of 100 ms give each screen 4 s, past the splash's three-second hand-off, so
            // its next start has been recorded before the loop asks for it.
            repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) }
            println("== ${type.simpleName}: ${texts(activity.window.decorView).joinToString(" | ")}")
            val root = activity.window.decorView
            // The decor view's size comes from the fixed 360x740 dp qualifier, and native graphics
            // mode makes draw produce real pixels in the bitmap.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screens/${type.simpleName}.png").apply { parentFile.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Takes the first intent this activity started from Robolectric's queue, so any later
            // start is ignored; null ends the walk.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /**
     * Collects texts depth first in child order, skipping any view that is not shown together with
     * everything under it, and dropping blank strings.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
