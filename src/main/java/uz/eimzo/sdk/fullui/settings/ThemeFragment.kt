/*
 * Shows a theme picker: a fixed sample card and a background preview above a row of tiles, one per
 * Theme entry, built in code. onViewCreated creates the tiles, records each one in themeViews, and
 * then highlights the stored theme. Tapping a tile highlights it at once and saves the choice to
 * PrefStore. highlightTheme relies on themeViews being filled. onDestroyView clears the map along
 * with the binding, so the next view creation starts with new tiles.
 */
package uz.eimzo.sdk.fullui.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import base.BaseFragment
import config.Theme
import screens.PreviewBinding
import storage.PrefStore
import util.ViewFinder
import uz.eimzo.sdk.R
import views.ThemeBinding

internal class ThemeFragment : BaseFragment() {

    private var binding: ThemeBinding? = null
    private lateinit var prefs: PrefStore
    /**
     * Maps each Theme to its tile so highlightTheme can restyle every tile. It is filled once per
     * view creation and emptied in onDestroyView so it holds no destroyed views.
     */
    private val themeViews = mutableMapOf<Theme, LinearLayout>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_theme, container, false)
        // missingId follows the same first-absent-ID reporting as the other settings screens. For
        // example, a missing theme_list reports R.id.theme_list.
        var missingId = R.id.background_image
        val backgroundImage = ViewFinder.findChild<ImageView>(R.id.background_image, view)
        if (backgroundImage != null) {
            missingId = R.id.preview
            val previewView = ViewFinder.findChild<View>(R.id.preview, view)
            if (previewView != null) {
                val preview = PreviewBinding.bind(previewView)
                missingId = R.id.theme_list
                val themeList = ViewFinder.findChild<LinearLayout>(R.id.theme_list, view)
                if (themeList != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewFinder.findChild<Toolbar>(R.id.toolbar, view)
                    if (toolbar != null) {
                        val root = view as LinearLayout
                        binding = ThemeBinding(root, backgroundImage, preview, themeList, toolbar)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        themeViews.clear()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = PrefStore(requireContext())

        binding!!.toolbar.setNavigationOnClickListener { safeNavigate(R.id.settingsFragment) }

        binding!!.preview.titleText.setText(R.string.full_theme_static_title)
        binding!!.preview.signerText.setText(R.string.full_theme_static_signer)
        binding!!.preview.pinflText.setText(R.string.full_theme_static_pinfl)
        binding!!.preview.expiryText.setText(R.string.full_theme_static_expiry)
        binding!!.preview.photo.setImageResource(R.drawable.ic_photo)

        Theme.entries.forEach { theme ->
            val options = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                // A width of 0 with weight 1 splits the row width equally among the tiles. For
                // example, with three themes each tile gets a third, minus its 8dp end margin.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    .apply { marginEnd = 8.dpToPx }
                gravity = Gravity.CENTER_HORIZONTAL
                isClickable = true
                isFocusable = true
                setPadding(4.dpToPx, 4.dpToPx, 4.dpToPx, 4.dpToPx)
                // Highlighting first updates the screen immediately, and then the choice is
                // committed synchronously.
                setOnClickListener { highlightTheme(theme); prefs.putTheme(theme).commit() }
            }

            ImageView(requireContext()).apply {
                setImageResource(theme.previewRes())
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The image is 62dp tall and fills the tile's width. clipToOutline clips it to the
                // outline of the card background set just below.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 62.dpToPx)
                clipToOutline = true
                setBackgroundResource(R.drawable.bg_glass_card_small)
            }.also(options::addView)

            TextView(requireContext()).apply {
                setText(theme.titleRes())
                textSize = 11.5f
                gravity = Gravity.CENTER
                setPadding(0, 5.dpToPx, 0, 0)
                setTextColor(requireContext().getColor(R.color.on_surface))
            }.also(options::addView)

            themeViews[theme] = options
            binding!!.themeList.addView(options)
        }

        // Runs after the loop, because highlightTheme only restyles tiles already recorded in
        // themeViews.
        highlightTheme(prefs.currentTheme())
    }

    fun highlightTheme(theme: Theme) {
        // The large background also switches to the chosen theme's preview image.
        binding!!.backgroundImage.setImageResource(theme.previewRes())
        // Background resource 0 removes any drawable from the other tiles, so only the chosen tile
        // shows the highlight.
        themeViews.forEach { (entry, view) ->
            view.setBackgroundResource(if (entry == theme) R.drawable.bg_context_card else 0)
        }
    }

    /**
     * Multiplies by the display density and truncates. For example, 62 at density 2.75 is 170.5,
     * which gives 170. It reads the fragment's resources, so it works only while the fragment is
     * attached.
     */
    val Int.dpToPx: Int
        get() = (this * resources.displayMetrics.density).toInt()
}
