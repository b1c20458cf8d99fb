/*
 * Starts LandscapeCardActivity under Robolectric with the chosen landscape as its "landscape"
 * extra, waits until the like-count stub hides, then prints the visibility and text of the card's
 * likes and downloads views. The printed server address uses the same property and default as
 * LandscapeWebClient.
 */
package yo.host.ui.landscape.card

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import yo.app.R

/**
 * Not a test: the README runs it to open the launcher activity under Robolectric for the landscape
 * named by -Dlandscape, against the server of -Dlandscape.server, and print what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class LandscapeCardLauncher {
    @Test
    fun open() {
        val landscape = System.getProperty("landscape", "village")
        val activity = Robolectric.buildActivity(LandscapeCardActivity::class.java, Intent().putExtra("landscape", landscape)).setup().get()
        // GONE and INVISIBLE both print as hidden.
        fun shows(id: Int) = if (activity.findViewById<View>(id).visibility == View.VISIBLE) "shows" else "hidden"
        // The stub hiding is taken as the sign the server's reply is on screen; idleUntil gives up
        // after 10 s.
        idleUntil { shows(R.id.like_count_stub) == "hidden" }
        println("landscape $landscape on ${System.getProperty("landscape.server", "http://localhost:8080")}")
        println("likes section ${shows(R.id.likes_section)}: like count ${activity.findViewById<TextView>(R.id.like_count).text} " +
            "(${shows(R.id.like_count)}), like count stub ${shows(R.id.like_count_stub)}, progress ${shows(R.id.progress)}, " +
            "toggle ${if (activity.findViewById<ToggleButton>(R.id.like_button).isChecked) "liked" else "not liked"}")
        println("downloads section ${shows(R.id.downloads)}: downloads count ${activity.findViewById<TextView>(R.id.downloads_count).text} " +
            "(${shows(R.id.downloads_count)}), downloads loading ${shows(R.id.downloads_count_loading)}")
    }
}
