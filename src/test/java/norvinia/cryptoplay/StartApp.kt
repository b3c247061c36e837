/*
 * Launches the app's launcher activity under Robolectric with native graphics against the local
 * BackendServer and records what the first screen shows. The backend starts once for the class and
 * stops afterwards. The test points the app at it and loads the launcher class named by the launch
 * intent. It runs the main looper for about three seconds, then writes the visible text and a PNG
 * of the decor view to target/screen.
 */
package norvinia.cryptoplay

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on this host (tools/start.sh): the backend stand-in, the app pointed at it
 * through its custom server URL, the launcher activity, then target/screen/screen.txt (the visible
 * text) and screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    @Test
    fun start() {
        TestSupport.pointAppAtBackend()
        val app = TestSupport.app
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val out = File("target/screen").apply { mkdirs() }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // let the screen's first calls to the backend come back
        val end = System.currentTimeMillis() + 3000
        TestSupport.waitFor { System.currentTimeMillis() > end }
        val root = activity.window.decorView
        val text = StringBuilder("${type.simpleName} (backend ${TestSupport.backend.baseUrl()})\n")
        visibleText(root, text)
        File(out, "screen.txt").writeText(text.toString())
        // A decor view that was never laid out reports a size of 0, which createBitmap rejects, so
        // 1080 by 1920 is used instead.
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun visibleText(view: View, out: StringBuilder) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so text inside a
        // GONE or INVISIBLE container is left out.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleText(view.getChildAt(i), out)
    }
}
