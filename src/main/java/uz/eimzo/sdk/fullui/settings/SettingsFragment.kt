/*
 * Builds the settings home screen, which has four navigation rows, a back button, three contact
 * buttons that open external intents, and a version label. onCreateView resolves every required
 * view and assembles the binding, or throws a NullPointerException naming the first absent ID.
 * onViewCreated creates the PrefStore and wires the listeners. onResume refreshes each row's value
 * text from the stored preferences, so choices made on the sub-screens show when the user returns.
 * onResume relies on prefs having been assigned in onViewCreated, and the fragment lifecycle runs
 * that first.
 */
package uz.eimzo.sdk.fullui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import config.Language
import kotlinx.coroutines.launch
import screens.RowBinding
import screens.SettingsBinding
import storage.PrefStore
import util.ViewFinder
import uz.eimzo.sdk.R

internal class SettingsFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! below assumes it is
     * used within that window.
     */
    private var binding: SettingsBinding? = null
    private lateinit var prefs: PrefStore

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // missingId always holds the ID being looked up, so the message names the first view not
        // found. For example, if row_help is missing, it reports row_help even though the five
        // earlier lookups succeeded.
        var missingId = R.id.back_button
        val backButton = ViewFinder.findChild<ImageView>(R.id.back_button, view)
        if (backButton != null) {
            missingId = R.id.channel_button
            val channelButton = ViewFinder.findChild<LinearLayout>(R.id.channel_button, view)
            if (channelButton != null) {
                missingId = R.id.support_button
                val supportButton = ViewFinder.findChild<LinearLayout>(R.id.support_button, view)
                if (supportButton != null) {
                    missingId = R.id.email_button
                    val emailButton = ViewFinder.findChild<LinearLayout>(R.id.email_button, view)
                    if (emailButton != null) {
                        missingId = R.id.row_language
                        val languageView = ViewFinder.findChild<View>(R.id.row_language, view)
                        if (languageView != null) {
                            // Each row view is wrapped with RowBinding.bind, the same binding
                            // LanguageFragment uses for its rows, so bindRow and onResume can
                            // reach the row's parts.
                            val languageRow = RowBinding.bind(languageView)
                            missingId = R.id.row_service_center
                            val serviceCenterView = ViewFinder.findChild<View>(R.id.row_service_center, view)
                            if (serviceCenterView != null) {
                                val serviceCenterRow = RowBinding.bind(serviceCenterView)
                                missingId = R.id.row_help
                                val helpView = ViewFinder.findChild<View>(R.id.row_help, view)
                                if (helpView != null) {
                                    val helpRow = RowBinding.bind(helpView)
                                    missingId = R.id.row_theme
                                    val themeView = ViewFinder.findChild<View>(R.id.row_theme, view)
                                    if (themeView != null) {
                                        val themeRow = RowBinding.bind(themeView)
                                        missingId = R.id.version_text
                                        val versionText = ViewFinder.findChild<TextView>(R.id.version_text, view)
                                        if (versionText != null) {
                                            // The cast assumes the layout root is a LinearLayout.
                                            val root = view as LinearLayout
                                            binding = SettingsBinding(
                                                root, backButton, channelButton, supportButton, emailButton,
                                                languageRow, serviceCenterRow, helpRow, themeRow, versionText,
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // These value texts are set here and not in onViewCreated so they pick up choices saved on
        // the language, theme and service-center screens when this fragment resumes.
        binding!!.languageRow.value.text = getString(Language.current(requireContext(), prefs).nameRes())
        binding!!.themeRow.value.text = getString(prefs.currentTheme().titleRes())
        binding!!.serviceCenterRow.value.text = getString(prefs.serviceCenter().labelRes())

        lifecycleScope.launch {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before any listener or onResume reads it. The lateinit field would throw if
        // onResume ran first.
        prefs = PrefStore(requireContext())

        binding!!.backButton.setOnClickListener { safeNavigate(R.id.homeFragment) }
        // The version is a fixed literal passed into the version_fmt format string.
        binding!!.versionText.text = getString(R.string.version_fmt, "2.1.1")

        // Each row opens its own sub-screen. The language and theme sub-screens return to
        // settingsFragment through their toolbars.
        bindRow(binding!!.languageRow, R.drawable.ic_lang, R.string.full_settings_language) {
            safeNavigate(R.id.languageFragment)
        }
        bindRow(binding!!.themeRow, R.drawable.ic_sun, R.string.full_settings_theme) {
            safeNavigate(R.id.themeFragment)
        }
        bindRow(binding!!.serviceCenterRow, R.drawable.ic_ae, R.string.full_settings_service_center) {
            safeNavigate(R.id.serviceCenterFragment)
        }
        bindRow(binding!!.helpRow, R.drawable.ic_question, R.string.full_settings_help) {
            safeNavigate(R.id.helpFragment)
        }

        // The contact buttons go through launchIntent, so a device with no app for the link or
        // mail scheme gets a toast instead of an uncaught exception.
        binding!!.channelButton.setOnClickListener {
            launchIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel")))
        }
        binding!!.supportButton.setOnClickListener {
            launchIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support")))
        }
        binding!!.emailButton.setOnClickListener {
            launchIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example")))
        }
    }

    /**
     * Sets only the icon, the title and the tap target. The value text is filled
     * separately in onResume.
     */
    fun bindRow(
        row: RowBinding,
        @DrawableRes icon: Int,
        @StringRes title: Int,
        onClick: () -> Unit,
    ) {
        row.icon.setImageResource(icon)
        row.title.setText(title)
        row.tapTarget.setOnClickListener { onClick() }
    }

    // Shows a toast when no activity can handle the intent.
    fun launchIntent(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Throwable) {
            // Any Throwable from startActivity, such as no activity matching the intent, ends in
            // the same short toast.
            Toast.makeText(requireContext(), R.string.full_settings_open_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
