/*
 * Shows a list of ProfileBean items in a RecyclerView: each row inflates
 * profile_vids_item_recycler, loads the bean's vid_img into the image through Glide and shows its
 * likes text. The holder looks up its views once, and every bind reuses them. The list is read by
 * position on each bind, so a reassigned profileBean appears only after the adapter is notified.
 */
package com.lanvevo.videoedit.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.fragment.bean.ProfileBean

class ProfileAdapter(val context: Context, var profileBean: List<ProfileBean>) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_vids_item_recycler, parent, false)
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        // RecyclerView passes positions from 0 up to getItemCount minus one, so this index stays
        // in range while the list matches the reported size.
        val bean = profileBean[position]
        Glide.with(context).load(bean.vid_img).into(holder.imageView)
        // Reading likes before it was assigned throws UninitializedPropertyAccessException.
        holder.likes.text = bean.likes
    }

    override fun getItemCount() = profileBean.size


    inner class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal lateinit var imageView: AppCompatImageView
        internal lateinit var likes: AppCompatTextView
        internal lateinit var fav: AppCompatImageView

        /**
         * The lookups run once per holder, so recycled rows skip findViewById on each bind.
         */
        init {
            imageView = itemView.findViewById(R.id.img)
            likes = itemView.findViewById(R.id.likes)
            fav = itemView.findViewById(R.id.fav)
        }
    }


}
