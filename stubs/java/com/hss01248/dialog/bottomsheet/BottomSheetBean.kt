// Stand-in for DialogUtil's com.hss01248.dialog.bottomsheet.BottomSheetBean.
package com.hss01248.dialog.bottomsheet

class BottomSheetBean(val icon: Int, val text: String)
