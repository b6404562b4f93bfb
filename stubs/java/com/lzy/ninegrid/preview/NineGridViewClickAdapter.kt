// Stand-in for NineGridView's NineGridViewClickAdapter (com.lzy.ninegrid.preview): only the members this app calls.
package com.lzy.ninegrid.preview

import android.content.Context
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridViewAdapter

open class NineGridViewClickAdapter(context: Context, imageInfo: List<ImageInfo>) : NineGridViewAdapter(context, imageInfo)
