package uz.eimzo.sdk.fullui.sign

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** The binding of the sign request layout (0x7f0d0048); the fragment fills it once every view was found. */
class SignRequestBinding(val flags: Int) {
    var backButton: View? = null
    var signButton: View? = null
    var actionText: View? = null
    var certSection: View? = null
    var rejectButton: View? = null
    var senderBadge: View? = null
    var progress: View? = null
    var requesterName: View? = null
    var requesterEds: View? = null
    var purpose: View? = null
    var docFileName: View? = null
    var docMeta: View? = null
}

/** The binding of the signed return layout (0x7f0d0049). */
class SignedReturnBinding(
    val root: ConstraintLayout,
    val closeButton: View,
    val returnButton: View,
    val domainCard: View,
    val divider: View,
    val closeButtonLabel: View,
    val itemRecipient: View,
    val keyValue: View,
    val recipientValue: View,
    val itemTime: View,
)
