// Stand-in for Anko (org.jetbrains.anko.sdk27.coroutines) listener helpers: only the members this app calls.
// Handlers run on the main looper after the event, as the library's Dispatchers.Main coroutines do.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import org.jetbrains.anko.postOnMain

/**
 * Handlers are plain lambdas posted to the main looper; Anko's take a coroutine context and run as
 * suspend blocks launched there.
 */
fun View.onLayoutChange(
    handler: (v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) -> Unit
) {
    addOnLayoutChangeListener { v, l, t, r, b, oL, oT, oR, oB -> postOnMain { handler(v, l, t, r, b, oL, oT, oR, oB) } }
}

fun CompoundButton.onCheckedChange(handler: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> postOnMain { handler(buttonView, isChecked) } }
}

fun ViewGroup.onHierarchyChangeListener(init: HierarchyChangeListenerBuilder.() -> Unit) {
    setOnHierarchyChangeListener(HierarchyChangeListenerBuilder().apply(init))
}

class HierarchyChangeListenerBuilder : ViewGroup.OnHierarchyChangeListener {
    private var added: ((View?, View?) -> Unit)? = null
    private var removed: ((View?, View?) -> Unit)? = null

    fun onChildViewAdded(listener: (parent: View?, child: View?) -> Unit) { added = listener }
    fun onChildViewRemoved(listener: (parent: View?, child: View?) -> Unit) { removed = listener }

    override fun onChildViewAdded(parent: View?, child: View?) {
        added?.let { postOnMain { it(parent, child) } }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        removed?.let { postOnMain { it(parent, child) } }
    }
}
