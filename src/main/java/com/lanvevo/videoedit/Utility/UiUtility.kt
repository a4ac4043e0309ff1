package com.lanvevo.videoedit.Utility

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

/**
 * Small UI and file helpers of the video editor: the app's folders, file names, the one
 * progress dialog, toasts and the keyboard.
 */
object UiUtility {

    private var progressDialog: ProgressDialog? = null

    fun isEmptyString(text: String?): Boolean {
        return text == null || text.trim().isEmpty()
    }

    /**
     * The folder of the editor's files (recorded videos, downloaded songs, outputs): the app's
     * external files folder, or its internal one when there is no external storage.
     */
    fun getAppFilesDirectoryPath(context: Context): String {
        val directory = context.getExternalFilesDir(null) ?: context.filesDir
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory.absolutePath
    }

    /**
     * The folder that holds the music tracks offered for a video.
     */
    fun getMusicFilesDirectoryPath(context: Context): String {
        return getAppFilesDirectoryPath(context) + "/music"
    }

    /**
     * The last path segment without its extension: "/a/b/song.mp3" gives "song".
     */
    fun getFileName(path: String?): String {
        if (path == null) {
            return ""
        }
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) else name
    }

    /**
     * The file path behind a picked Uri: the path of a file Uri, or the MediaStore data column of a
     * content Uri; null when it can't be found.
     */
    fun getFilePath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val projection = arrayOf(MediaStore.MediaColumns.DATA)
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0) {
                        return cursor.getString(index)
                    }
                }
            }
            return null
        }
        return uri.path
    }

    /**
     * Saves the bitmap, scaled to width x height pixels, as a PNG file in the app's folder and
     * returns that file.
     */
    fun getFileFromBitmap(bitmap: Bitmap, context: Context, width: Float, height: Float): File {
        val scaled = Bitmap.createScaledBitmap(bitmap, width.toInt(), height.toInt(), true)
        val file = File(getAppFilesDirectoryPath(context), "image_" + System.currentTimeMillis() + ".png")
        FileOutputStream(file).use {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return file
    }

    fun showProgress(context: Context) {
        hideProgressDialog()
        if (context is Activity && context.isFinishing) {
            return
        }
        progressDialog = ProgressDialog(context).apply {
            setMessage("Please wait...")
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        progressDialog = null
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
