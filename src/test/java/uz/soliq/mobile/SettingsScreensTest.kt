/*
 * Drives the settings screens through MainActivity and checks them against PrefStore: stored
 * choices show as row values, a language or theme tap is stored and marked, and a contact with no
 * app to handle it toasts while a tap on help leaves the user on settings.
 */
package uz.soliq.mobile

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import config.Language
import config.Theme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storage.PrefStore
import uz.eimzo.sdk.R

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * Uses the application's preferences, the same ones the screens read, so what a test commits
     * before startMain is what they show.
     */
    private val prefs = PrefStore(RuntimeEnvironment.getApplication())

    private fun MainActivity.rowValue(row: Int) = findViewById<View>(row).findViewById<TextView>(R.id.row_value).text.toString()

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick().also { idleUntil(300) }

    private fun MainActivity.toolbarBack() {
        // The toolbar's navigation button is its first ImageButton; clicking it returns to
        // settings.
        allViews(findViewById<Toolbar>(R.id.toolbar)).first { it is ImageButton }.performClick()
        idleUntil(300)
    }

    @Test
    fun settingsShowsStoredChoices() {
        prefs.putLanguage(Language.RU).commit()
        prefs.putTheme(Theme.DARK).commit()
        val activity = startMain()
        // The service centre row shows MAIN's label, since with nothing stored the first entry is
        // used.
        assertEquals("Russian", activity.rowValue(R.id.row_language))
        assertEquals("Dark", activity.rowValue(R.id.row_theme))
        assertEquals("Main office", activity.rowValue(R.id.row_service_center))
    }

    @Test
    fun languageTapIsStoredAndMarkedWhenRebuilt() {
        val activity = startMain()
        activity.click(R.id.row_language)
        val rows = { activity.findViewById<LinearLayout>(R.id.language_list).children.toList() }
        // Row 1 is RU, following Language's order UZ, RU, EN.
        rows()[1].performClick()
        assertEquals(Language.RU, prefs.language())
        activity.toolbarBack()
        assertEquals("Russian", activity.rowValue(R.id.row_language))
        activity.click(R.id.row_language)
        // Once the list is rebuilt, only the stored language's check shows; the others are
        // INVISIBLE and keep their space.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), rows().map { it.findViewById<View>(R.id.row_check).visibility })
    }

    @Test
    fun themeTapHighlightsAndIsStored() {
        val activity = startMain()
        activity.click(R.id.row_theme)
        val tiles = activity.findViewById<LinearLayout>(R.id.theme_list).children.toList()
        tiles[2].performClick()
        assertEquals(Theme.BLUE, prefs.currentTheme())
        assertEquals(listOf(false, false, true), tiles.map { it.background != null })
        activity.toolbarBack()
        assertEquals("Blue", activity.rowValue(R.id.row_theme))
    }

    @Test
    fun contactWithoutHandlerToastsAndMissingScreenStays() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // when no app can handle it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = startMain()
        activity.click(R.id.email_button)
        assertEquals("No app can open this", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.row_help)
        activity.click(R.id.back_button)
        assertEquals(R.id.settingsFragment, activity.destination())
    }
}
