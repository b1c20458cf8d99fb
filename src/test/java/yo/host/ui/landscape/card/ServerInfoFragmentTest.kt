/*
 * Runs the landscape card against a server process started once per class, seeded with four
 * landscapes, and reads the screen once the main looper settles. open waits until the like-count
 * stub hides, tap clicks a view and waits until the progress view hides, and each test then checks
 * texts, visibilities and the like toggle.
 */
package yo.host.ui.landscape.card

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import lib.android.config.FeatureFlags
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yo.app.R
import yo.lib.model.landscape.api.common.LandscapeWebClient
import java.io.File

/**
 * Opens the landscape card the way its launcher does, against the stand-in server of stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class ServerInfoFragmentTest {
    private lateinit var activity: Activity

    /**
     * Set before each test because one test points the property elsewhere, and it must be in place
     * before the activity is built.
     */
    @Before
    fun pointAtServer() {
        System.setProperty("landscape.server", server)
    }

    private fun open(landscape: String) {
        activity = Robolectric.buildActivity(LandscapeCardActivity::class.java, Intent().putExtra("landscape", landscape)).setup().get()
        idleUntil { visibility(R.id.like_count_stub) == View.GONE }
    }

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        idleUntil { visibility(R.id.progress) == View.GONE }
    }

    private fun visibility(id: Int) = activity.findViewById<View>(id).visibility

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun liked() = activity.findViewById<ToggleButton>(R.id.like_button).isChecked

    @Test
    fun showsTheLandscapesCounts() {
        open("village")
        // 1.2K is how NumberUtil.formatCount shows 1234: 1234 * 10 / 1000 = 12 tenths, under 100,
        // so "1.2K".
        assertEquals("5", text(R.id.like_count))
        assertEquals("1.2K", text(R.id.downloads_count))
        assertEquals(View.VISIBLE, visibility(R.id.downloads))
        assertEquals(View.GONE, visibility(R.id.downloads_count_loading))
        assertEquals(false, liked())
    }

    @Test
    fun likeAndUnlikeChangeTheServersCount() {
        open("forest")
        // Tapping the section, not just the toggle, is expected to like; forest is seeded with 0
        // likes, so the count goes to 1.
        tap(R.id.likes_section)
        assertEquals(true, liked())
        assertEquals("1", text(R.id.like_count))
        // A fresh client reads the server again, showing the count changed there and not only on
        // screen.
        assertEquals(1L, LandscapeWebClient().getInfo("forest")!!.likesCount)
        tap(R.id.like_button)
        assertEquals(false, liked())
        assertEquals("0", text(R.id.like_count))
        assertEquals(0L, LandscapeWebClient().getInfo("forest")!!.likesCount)
    }

    @Test
    fun unknownLandscapeHidesDownloadsAndFailedLikeTurnsTheToggleBack() {
        // nowhere is not among the seeded landscapes, so the load fails; the like then fails too,
        // and the toggle is expected back off with the count still 0.
        open("nowhere")
        assertEquals(View.GONE, visibility(R.id.downloads))
        assertEquals("0", text(R.id.like_count))
        tap(R.id.likes_section)
        assertEquals(false, liked())
        assertEquals("0", text(R.id.like_count))
    }

    @Test
    fun likeAfterAFailedLoadShowsTheServersCount() {
        // An address where the load fails, switched back before the tap so only the like reaches
        // the server; meadow's seeded 7 likes plus this one show as 8.
        System.setProperty("landscape.server", "http://localhost:1")
        open("meadow")
        assertEquals(View.GONE, visibility(R.id.downloads))
        System.setProperty("landscape.server", server)
        tap(R.id.likes_section)
        assertEquals(true, liked())
        assertEquals("8", text(R.id.like_count))
    }

    @Test
    fun likesSectionHidesWhenLikesAreDisabled() {
        // The flag is process-wide, so it is restored in finally even when an assert fails.
        FeatureFlags.likesEnabled = false
        try {
            open("lake")
            assertEquals(View.GONE, visibility(R.id.likes_section))
            assertEquals(View.VISIBLE, visibility(R.id.downloads))
        } finally {
            FeatureFlags.likesEnabled = true
        }
    }

    companion object {
        private lateinit var process: Process
        private lateinit var server: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val java = File(System.getProperty("java.home"), "bin/java").path
            // Each name=a,b argument seeds one landscape; the tests rely on village showing 5
            // likes, forest 0 and meadow 7.
            process = ProcessBuilder(java, "stubs/LandscapeServer.java", "0", "village=5,1234", "forest=0,3", "meadow=7,2", "lake=1,1")
                .redirectErrorStream(true).start()
            // Blocks on the server's first output line and keeps what follows "listening on ", so
            // tests start only once it is up; redirectErrorStream merges error output into this
            // same stream.
            server = process.inputStream.bufferedReader().readLine().substringAfter("listening on ")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Ends the server process after the last test of the class.
            process.destroy()
        }
    }
}

/**
 * Runs the main looper until done() holds: the card's work on Dispatchers.IO comes back to it.
 */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    do {
        // Checked before each pass, so a done() that never holds fails with IllegalStateException
        // "timed out" after 10 s.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleep then drain, so results posted from other threads have time to arrive; done() is
        // checked only after a drain, so at least one pass always runs.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    } while (!done())
}
