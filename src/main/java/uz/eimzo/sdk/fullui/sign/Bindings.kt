/*
 * Holds the view references of the two sign screens. SignRequestBinding is filled field by field
 * after construction, so any field read before its assignment throws, while SignedReturnBinding
 * takes all its views at once; the listeners reach both through the fragments' binding property.
 */
package uz.eimzo.sdk.fullui.sign

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

/** The binding of the sign request layout, R.layout.fragment_sign_request; the fragment fills it once every view was found. */
class SignRequestBinding(val flags: Int) {
    lateinit var backButton: ImageView
    lateinit var signButton: MaterialButton
    /**
     * chooseNextKey writes the newly chosen key's name here.
     */
    lateinit var actionText: TextView
    lateinit var certSection: LinearLayout
    lateinit var rejectButton: MaterialButton
    lateinit var senderBadge: ImageView
    /**
     * SignRequestObserver hides it once a description or an error arrives.
     */
    lateinit var progress: ProgressBar
    lateinit var requesterName: TextView
    lateinit var requesterEds: TextView
    lateinit var purpose: TextView
    lateinit var docFileName: TextView
    lateinit var docMeta: TextView
}

/** The binding of the signed return layout, R.layout.fragment_signed_return. */
class SignedReturnBinding(
    val root: ConstraintLayout,
    val closeButton: FrameLayout,
    val returnButton: LinearLayout,
    val domainCard: LinearLayout,
    val divider: View,
    val closeButtonLabel: TextView,
    val itemRecipient: TextView,
    val keyValue: TextView,
    val recipientValue: TextView,
    val itemTime: TextView,
)
