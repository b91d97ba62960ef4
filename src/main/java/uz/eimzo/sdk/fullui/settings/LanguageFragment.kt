/*
 * Shows a settings screen that lists every Language entry as a row and marks the stored language
 * with a check icon tinted in the brand colour. onCreateView inflates the layout and builds the
 * binding. onViewCreated then uses that binding to wire the toolbar and fill the list.
 * onDestroyView clears it, so the binding is usable only between those calls. Tapping a row writes
 * that language to PrefStore.
 */
package uz.eimzo.sdk.fullui.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import base.BaseFragment
import config.Language
import layouts.LanguageBinding
import screens.RowBinding
import storage.PrefStore
import util.ViewFinder
import uz.eimzo.sdk.R

internal class LanguageFragment : BaseFragment() {

    private var binding: LanguageBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_language, container, false)
        // missingId is moved forward before each lookup, so a null result reports the first absent
        // view. For example, if language_list is found but the toolbar is not, the message names
        // R.id.toolbar.
        var missingId = R.id.language_list
        val languageList = ViewFinder.findChild<LinearLayout>(R.id.language_list, view)
        if (languageList != null) {
            missingId = R.id.toolbar
            val toolbar = ViewFinder.findChild<Toolbar>(R.id.toolbar, view)
            if (toolbar != null) {
                // The cast assumes the layout root is a LinearLayout and throws ClassCastException
                // otherwise.
                val root = view as LinearLayout
                binding = LanguageBinding(root, languageList, toolbar)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = PrefStore(requireContext())

        binding!!.toolbar.setNavigationOnClickListener { safeNavigate(R.id.settingsFragment) }

        val currentLang = Language.current(requireContext(), prefs)
        val inflater = layoutInflater

        // There is one row per entry, in declaration order. Each row is inflated without attaching
        // to the parent and then added explicitly at the end.
        Language.entries.forEach { language ->
            RowBinding.bind(
                inflater.inflate(R.layout.row, binding!!.languageList, false),
            ).also { row ->
                row.value.text = ""
                row.icon.visibility = View.GONE
                row.title.setText(language.nameRes())
                row.subtitle.visibility = View.VISIBLE
                row.subtitle.setText(language.subtitle())
                row.check.setImageResource(R.drawable.ic_check_circle_custom)
                // INVISIBLE rather than GONE keeps the icon's space, so rows without the check
                // stay aligned with the checked one.
                row.check.visibility =
                    if (language == currentLang) View.VISIBLE
                    else View.INVISIBLE
                row.check.imageTintList = ColorStateList.valueOf(
                    requireContext().getColor(R.color.brand),
                )

                row.tapTarget.setOnClickListener {
                    // commit writes synchronously. The check icons are not updated in this
                    // listener, so the mark moves only when the view is built again.
                    prefs.putLanguage(language).commit()
                }
                binding!!.languageList.addView(row.root)
            }
        }
    }
}
