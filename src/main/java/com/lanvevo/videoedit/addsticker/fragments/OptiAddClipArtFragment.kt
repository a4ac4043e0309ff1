package com.lanvevo.videoedit.addsticker.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.addsticker.interfaces.OptiClipArtListener
import com.lanvevo.videoedit.ffmpeg.utils.Utils

/**
 * Sheet of clip arts to put on a video: a tap copies the chosen clip art to a png file and hands
 * its path to the StickerSelectListener, then closes the sheet.
 */
class OptiAddClipArtFragment : DialogFragment(), OptiClipArtListener {

    interface StickerSelectListener {
        fun onStickerSelected(selectedFilePath: String?, selectedPosition: String?)
    }

    private var stickerSelectListener: StickerSelectListener? = null

    // The clip arts offered, in the order shown.
    private val clipArts = intArrayOf(
        R.drawable.smiley,
        R.drawable.ic_smile,
        R.drawable.ic_favourite_s,
        R.drawable.ic_like_thumb,
        R.drawable.ic_dislike_thumb,
        R.drawable.ic_tokbiz_new,
        R.drawable.tokbiz_logo,
        R.drawable.ic_music_lib,
        R.drawable.ic_play_circle_outline
    )

    fun setData(stickerSelectListener: StickerSelectListener) {
        this.stickerSelectListener = stickerSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_opti_add_clip_art, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_clip_art)!!
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = ClipArtAdapter()
        rootView.findViewById<View>(R.id.btn_close_clip_art)!!.setOnClickListener { dismiss() }
        return rootView
    }

    /**
     * path is the file the clip art was copied to.
     */
    override fun selectedClipArt(path: String) {
        // The position is chosen afterwards by dragging the sticker on the preview.
        stickerSelectListener?.onStickerSelected(path, null)
        dismiss()
    }

    inner class ClipArtAdapter : RecyclerView.Adapter<ClipArtAdapter.ClipArtHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipArtHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_clip_art, parent, false)
            return ClipArtHolder(view)
        }

        override fun getItemCount(): Int {
            return clipArts.size
        }

        override fun onBindViewHolder(holder: ClipArtHolder, position: Int) {
            val resourceId = clipArts[position]
            holder.imageView.setImageResource(resourceId)
            holder.imageView.setOnClickListener {
                val file = Utils.copyFileToExternalStorage(resourceId, "clipart_$position.png", requireContext())
                selectedClipArt(file.absolutePath)
            }
        }

        inner class ClipArtHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.image_clip_art)!!
        }
    }
}
