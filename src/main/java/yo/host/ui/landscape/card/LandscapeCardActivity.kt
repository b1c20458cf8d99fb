package yo.host.ui.landscape.card

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import yo.host.ui.landscape.model.LandscapeItem

/**
 * The launcher: shows the server info card of the landscape whose server id is the intent's
 * "landscape" extra.
 */
class LandscapeCardActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val id = checkNotNull(intent.getStringExtra("landscape"))
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ServerInfoFragment.newInstance(LandscapeItem(id, id)))
                .commitNow()
        }
    }
}
