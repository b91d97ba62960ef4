package uz.eimzo.sdk.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet shown while waiting for an NFC key card; this code holds only the type. */
class NfcWaitBottomSheet : BottomSheetDialogFragment()
