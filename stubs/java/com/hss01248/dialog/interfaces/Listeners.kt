// Stand-in for DialogUtil's com.hss01248.dialog.interfaces listeners: only the members this app calls.
package com.hss01248.dialog.interfaces

abstract class MyDialogListener {
    abstract fun onFirst()
    abstract fun onSecond()
}

abstract class MyItemDialogListener {
    abstract fun onItemClick(text: CharSequence?, position: Int)
}
