/*
 * Holds the views of the theme screen's sample card; bind looks each one up by id under the view
 * it is given, which should be the inflated card.
 */
package screens

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import uz.eimzo.sdk.R

/** The binding of R.layout.preview_card, the theme screen's sample card. */
class PreviewBinding(
    val titleText: TextView,
    val signerText: TextView,
    val pinflText: TextView,
    val expiryText: TextView,
    val photo: ImageView,
) {
    companion object {
        fun bind(view: View) = PreviewBinding(
            view.findViewById(R.id.preview_title), view.findViewById(R.id.preview_signer),
            view.findViewById(R.id.preview_pinfl), view.findViewById(R.id.preview_expiry),
            view.findViewById(R.id.preview_photo),
        )
    }
}
