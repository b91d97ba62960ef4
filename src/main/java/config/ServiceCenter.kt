package config

import androidx.annotation.StringRes
import uz.eimzo.sdk.R

/** The service centre shown in settings; no screen of this code chooses another yet. */
enum class ServiceCenter(@StringRes private val labelRes: Int) {
    MAIN(R.string.service_center_main);

    fun labelRes(): Int = labelRes
}
