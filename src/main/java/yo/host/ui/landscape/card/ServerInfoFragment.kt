/*
 * Shows a landscape's like and download counts on a card and lets the user like or unlike it
 * through a web client. When the view is created, loadServerInfo starts a main-thread coroutine
 * that hides the counts behind loading views and fetches server info on the IO dispatcher. It
 * stores the result in the shared LandscapeInfo for the item, then rebinds the downloads and likes
 * sections. Toggling the like button runs onLikeChanged, which sends a like or dislike, updates
 * the cached LandscapeInfo and its likes count, and rebinds the likes. Each of the two jobs is
 * held in its own field, cancelled in onDestroyView, and must finish before another of the same
 * kind starts.
 */
package yo.host.ui.landscape.card

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import app.ui.fragment.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.android.config.FeatureFlags
import lib.android.ui.view.util.ViewUtil
import rs.lib.util.NumberUtil
import yo.app.R
import yo.host.ui.landscape.model.LandscapeItem
import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.model.landscape.api.common.LandscapeWebClient
import yo.lib.model.landscape.api.common.model.ServerLandscapeInfo

class ServerInfoFragment : BaseFragment() {
    private lateinit var rootView: ViewGroup
    /**
     * Pending like or dislike request; it is non-null only while that coroutine runs.
     */
    private var likeJob: Job? = null
    /**
     * Pending server-info fetch; it is non-null only while that coroutine runs.
     */
    private var loadJob: Job? = null

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.landscape_card_server_info_fragment, container, false) as ViewGroup
        loadServerInfo()
        return rootView
    }

    /**
     * The jobs run in GlobalScope, so nothing else stops them when the view goes away. Cancelling
     * them here keeps them from touching rootView views after destruction and resets the fields so
     * a recreated view can load again.
     */
    override fun onDestroyView() {
        var likeJob = likeJob
        if (likeJob != null) {
            likeJob.cancel()
            this.likeJob = null
        }
        var loadJob = loadJob
        if (loadJob != null) {
            loadJob.cancel()
            this.loadJob = null
        }
        super.onDestroyView()
    }

    /**
     * Reads the item that newInstance stored under "item" and throws IllegalStateException if it
     * is absent. It then looks up the LandscapeInfo for landscapeId in the shared collection,
     * creating and registering one on first use, and attaches it to the returned item.
     */
    private fun getItemWithInfo(): LandscapeItem {
        var item = checkNotNull(arguments?.getParcelable<LandscapeItem>("item"))
        var landscapeInfo = LandscapeInfoCollection.geti().get(item.landscapeId)
        if (landscapeInfo == null) {
            landscapeInfo = LandscapeInfo(item.landscapeId)
            LandscapeInfoCollection.geti().put(landscapeInfo)
        }
        item.landscapeInfo = landscapeInfo
        return item
    }

    private fun getLikeButton(): ToggleButton {
        return rootView.findViewById(R.id.like_button)
    }

    private fun getLikeCountView(): TextView {
        return rootView.findViewById(R.id.like_count)
    }

    private fun getLikeCountStubView(): View {
        return rootView.findViewById(R.id.like_count_stub)
    }

    private fun getLikesSection(): View {
        return rootView.findViewById(R.id.likes_section)
    }

    private fun getProgressView(): View {
        return getLikesSection().findViewById(R.id.progress)
    }

    private fun getDownloadsCountView(): TextView {
        return rootView.findViewById(R.id.downloads_count)
    }

    private fun getDownloadsLoadingView(): View {
        return rootView.findViewById(R.id.downloads_count_loading)
    }

    // true shows the stub in place of the like count
    private fun setLikeCountLoading(loading: Boolean) {
        ViewUtil.setVisible(getLikeCountView(), !loading)
        ViewUtil.setVisible(getLikeCountStubView(), loading)
    }

    private fun setDownloadsLoading(loading: Boolean) {
        ViewUtil.setVisible(getDownloadsLoadingView(), loading)
        ViewUtil.setVisible(getDownloadsCountView(), !loading)
    }

    private fun setLikeClickable(clickable: Boolean) {
        getLikesSection().setClickable(clickable)
        getLikeButton().setClickable(clickable)
    }

    private fun loadServerInfo() {
        // A second call while a load is still running fails here; onDestroyView clears the field
        // before the next doCreateView.
        check(loadJob == null)
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            setLikeCountLoading(true)
            setDownloadsLoading(true)
            // Likes stay unclickable until the fetch returns, so a toggle cannot start while the
            // load is pending.
            setLikeClickable(false)
            var item = getItemWithInfo()
            var info = withContext(Dispatchers.IO) {
                LandscapeWebClient().getInfo(item.id)
            }
            setLikeCountLoading(false)
            setDownloadsLoading(false)
            setLikeClickable(true)
            // A null result leaves the cached info unchanged. If server info was never stored,
            // bindDownloads hides the downloads section and the likes count shows 0.
            if (info != null) {
                var landscapeInfo = checkNotNull(item.landscapeInfo)
                landscapeInfo.serverLandscapeInfo = info
                landscapeInfo.invalidateAll()
            }
            bindDownloads()
            // Clearing the field allows a later loadServerInfo call to pass its check.
            loadJob = null
        }
    }

    private fun bindLikes() {
        var activity = checkNotNull(activity)
        ViewUtil.setVisible(getLikesSection(), FeatureFlags.likesEnabled)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getLikeButton().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_heart_selector))
        }
        var landscapeInfo = checkNotNull(getItemWithInfo().landscapeInfo)
        // The listener is removed before setChecked so that restoring the stored like state does
        // not fire onLikeChanged and send a request.
        getLikeButton().setOnCheckedChangeListener(null)
        getLikeButton().setChecked(landscapeInfo.isLiked())
        getLikeButton().setOnCheckedChangeListener { _, isChecked ->
            onLikeChanged(isChecked)
        }
        // Tapping anywhere in the section flips the button, which fires the checked listener and
        // so onLikeChanged.
        getLikesSection().setOnClickListener {
            getLikeButton().setChecked(!getLikeButton().isChecked())
        }
        var serverLandscapeInfo = landscapeInfo.serverLandscapeInfo
        getLikeCountView().setText(NumberUtil.formatCount(if (serverLandscapeInfo != null) serverLandscapeInfo.likesCount else 0L))
    }

    /**
     * Rebinding likes first means this one call refreshes both sections after a load.
     */
    private fun bindDownloads() {
        bindLikes()
        var landscapeInfo = checkNotNull(getItemWithInfo().landscapeInfo)
        var serverLandscapeInfo = landscapeInfo.serverLandscapeInfo
        var downloadsSection = rootView.findViewById<View>(R.id.downloads)
        ViewUtil.setVisible(downloadsSection, serverLandscapeInfo != null)
        if (serverLandscapeInfo != null) {
            var downloadsCountView = downloadsSection.findViewById<TextView>(R.id.downloads_count)
            downloadsCountView.setText(NumberUtil.formatCount(serverLandscapeInfo.downloadsCount))
        }
    }

    private fun onLikeChanged(isLiked: Boolean) {
        // A second toggle while a request is pending would throw here. For that reason the button
        // is hidden and the likes section is made unclickable until the request ends.
        check(likeJob == null)
        likeJob = GlobalScope.launch(Dispatchers.Main) {
            ViewUtil.setVisible(getProgressView(), true)
            ViewUtil.setVisible(getLikeButton(), false)
            setLikeClickable(false)
            var item = getItemWithInfo()
            var response = withContext(Dispatchers.IO) {
                var client = LandscapeWebClient()
                if (isLiked) client.like(item.id) else client.dislike(item.id)
            }
            // A null response leaves the like state unchanged. For example, if the user checks an
            // unliked landscape and the request fails, bindLikes below sets the button back to
            // unchecked from isLiked().
            if (response != null) {
                var landscapeInfo = checkNotNull(item.landscapeInfo)
                if (isLiked) {
                    landscapeInfo.like()
                } else {
                    landscapeInfo.disLike()
                }
                var serverLandscapeInfoValue = landscapeInfo.serverLandscapeInfo
                // If server info was never loaded, a fresh ServerLandscapeInfo gives the returned
                // likesCount somewhere to be stored.
                if (serverLandscapeInfoValue == null) {
                    serverLandscapeInfoValue = ServerLandscapeInfo()
                    landscapeInfo.serverLandscapeInfo = serverLandscapeInfoValue
                }
                serverLandscapeInfoValue.likesCount = response.likesCount
                landscapeInfo.invalidateAll()
            }
            ViewUtil.setVisible(getProgressView(), false)
            ViewUtil.setVisible(getLikeButton(), true)
            setLikeClickable(true)
            // Rebinding resets the button from the stored state and shows the updated count on
            // both success and failure.
            bindLikes()
            likeJob = null
        }
    }

    companion object {
        /**
         * The item is stored under the "item" key that getItemWithInfo reads back; a fragment
         * built without this method fails that read.
         */
        fun newInstance(item: LandscapeItem): ServerInfoFragment {
            var fragment = ServerInfoFragment()
            var arguments = Bundle()
            arguments.putParcelable("item", item)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
