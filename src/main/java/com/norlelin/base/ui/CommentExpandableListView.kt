/*
 * An ExpandableListView that adds no behaviour; the two-argument constructor lets XML layouts
 * inflate it.
 */
package com.norlelin.base.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

class CommentExpandableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExpandableListView(context, attrs)
