package uz.eimzo.sdk.fullui.sign

import androidx.lifecycle.Observer

/** Index 2: an Observer that hands each value to function. */
class ObserverAdapter(private val function: (Any?) -> Unit, private val index: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)
}
