// Stand-in for EasyPhotos' album and camera screens (com.huantansheng.easyphotos.ui): a plain list of the
// device's media files from MediaStore, or a capture through the system camera into a FileProvider file.
package com.huantansheng.easyphotos.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

class EasyPhotosActivity : Activity() {
    companion object {
        /** The builder (with its callback) of the pending request; cleared once answered. */
        internal var builder: AlbumBuilder? = null
        private const val KEY_FILE = "camera_file"
        private const val REQUEST_CAMERA = 1
    }

    private var answered = false
    private var authority = ""
    private var cameraFile: File? = null
    private val items = ArrayList<Photo>()
    private val selected = ArrayList<Photo>()
    private val rows = Rows()
    private lateinit var confirm: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = builder ?: return finish()
        if (!b.camera) return showAlbum(b)
        authority = b.providerAuthority ?: "$packageName.fileprovider"
        cameraFile = savedInstanceState?.getString(KEY_FILE)?.let(::File)
        if (cameraFile == null) capture()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString(KEY_FILE, it.absolutePath) }
    }

    private fun capture() {
        val file = File(File(cacheDir, "easyphotos").apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cameraFile = file
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: RuntimeException) { // no camera app, or the FileProvider is not set up
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            answer(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CAMERA) return
        val f = cameraFile
        answer(
            if (resultCode == RESULT_OK && f != null && f.length() > 0)
                arrayListOf(Photo(f.name, FileProvider.getUriForFile(this, authority, f), f.absolutePath, "image/jpeg", f.length()))
            else null
        )
    }

    private fun showAlbum(b: AlbumBuilder) {
        val found = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, b) +
            (if (b.withVideo) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, b) else emptyList())
        items += found.sortedByDescending { it.first }.map { it.second }
        // Preselected photos start checked; those the query did not list are shown first.
        items.addAll(0, b.preselected.filter { p -> items.none { it.uri == p.uri } })
        b.preselected.mapNotNullTo(selected) { p -> items.firstOrNull { it.uri == p.uri } }

        confirm = Button(this).apply { setOnClickListener { answer(ArrayList(selected)) } }
        val bar = LinearLayout(this).apply {
            addView(Button(context).apply { text = "取消"; setOnClickListener { answer(null) } })
            addView(confirm)
        }
        // Shows one flat list with no album folders or full-screen preview, unlike the library's
        // grid album screen.
        val list = ListView(this).apply {
            adapter = rows
            setOnItemClickListener { _, _, position, _ -> toggle(items[position], b) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        refresh(b)
    }

    private fun query(base: Uri, b: AlbumBuilder): List<Pair<Long, Photo>> {
        val cols = arrayOf(
            BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED
        )
        val cursor = (try {
            contentResolver.query(base, cols, null, null, null)
        } catch (e: SecurityException) { // no storage permission
            null
        }) ?: return emptyList()
        val out = ArrayList<Pair<Long, Photo>>()
        cursor.use { c ->
            while (c.moveToNext()) {
                val type = c.str(MediaStore.MediaColumns.MIME_TYPE)
                val size = c.num(MediaStore.MediaColumns.SIZE)
                if (size < b.minSize || (type == "image/gif" && !b.withGif)) continue
                val uri = ContentUris.withAppendedId(base, c.num(BaseColumns._ID))
                val photo = Photo(c.str(MediaStore.MediaColumns.DISPLAY_NAME), uri, c.str(MediaStore.MediaColumns.DATA), type, size)
                out.add(Pair(c.num(MediaStore.MediaColumns.DATE_MODIFIED), photo))
            }
        }
        return out
    }

    private fun toggle(p: Photo, b: AlbumBuilder) {
        if (!selected.remove(p)) {
            when {
                selected.size >= b.maxCount -> toast("最多只能选择${b.maxCount}项")
                p.isVideo && selected.count { it.isVideo } >= b.maxVideos -> toast("最多只能选择${b.maxVideos}个视频")
                else -> selected.add(p)
            }
        }
        refresh(b)
    }

    private fun refresh(b: AlbumBuilder) {
        confirm.text = "完成(${selected.size}/${b.maxCount})"
        rows.notifyDataSetChanged()
    }

    private fun answer(photos: ArrayList<Photo>?) {
        if (answered) return
        answered = true
        val callback = builder?.callback
        builder = null
        finish()
        // isOriginal is always false because this screen has no original-image option, which the
        // library's album can offer.
        callback?.onResult(photos, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = answer(null)

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) answer(null)
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private inner class Rows : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int): Any = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = convertView as? LinearLayout ?: LinearLayout(this@EasyPhotosActivity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(8), dp(4), dp(8), dp(4))
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, LinearLayout.LayoutParams(dp(64), dp(64)))
                addView(TextView(context).apply { setTextColor(Color.BLACK); setPadding(dp(8), 0, dp(8), 0) },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(CheckBox(context).apply { isClickable = false; isFocusable = false })
            }
            val p = items[position]
            builder?.engine?.loadPhoto(this@EasyPhotosActivity, p.uri, row.getChildAt(0) as ImageView)
            (row.getChildAt(1) as TextView).text = if (p.isVideo) "[视频] ${p.name}" else p.name
            (row.getChildAt(2) as CheckBox).isChecked = p in selected
            return row
        }
    }
}

private val Photo.isVideo get() = type.startsWith("video")

private fun Cursor.str(col: String): String = getColumnIndex(col).let { if (it < 0 || isNull(it)) "" else getString(it) }

private fun Cursor.num(col: String): Long = getColumnIndex(col).let { if (it < 0 || isNull(it)) 0L else getLong(it) }
