/*
 * Runs HomeUI under native Robolectric graphics, so drawing the decor view into an ARGB_8888
 * bitmap paints real pixels; nothing is asserted, so the test fails only when a step throws.
 */
package com.obdeno.jibu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.obdeno.guess.R
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (see README): HomeUI under Robolectric against the API stand-in, until the idiom page
 * has its round; writes the screen to target/screenshots/home.png and prints what the page shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch : Host() {

    @Test
    fun start() {
        val home = launch()
        val options = home.findViewById<RecyclerView>(R.id.rcyView)
        // The screen is drawn and read only after the option list has children; with none, the
        // image and the printed options would be empty.
        waitFor { options.childCount > 0 }
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/home.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Each child must be a TextView, or the cast throws.
        val chars = (0 until options.childCount).map { (options.getChildAt(it) as TextView).text }
        println("剩余次数 ${home.findViewById<TextView>(R.id.txtFre).text}  今日金币 ${home.findViewById<TextView>(R.id.txtGold).text}")
        println("选项 ${chars.joinToString(" ")}")
        println("截图 ${out.absolutePath}")
    }
}
