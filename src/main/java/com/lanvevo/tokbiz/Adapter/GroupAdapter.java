package com.lanvevo.tokbiz.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.DataClass.GroupDataclass;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.crashlytics.android.Crashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists groups with a preview of the last message, its time, an unread badge and a public marker.
 * The list can be filtered by group name.
 */
public class GroupAdapter
        extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> implements Filterable {

    public ArrayList<GroupDataclass> usersList = new ArrayList<>();
    Context mContext;
    private ArrayList<GroupDataclass> groupListFiltered;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle, unreadmessage, textViewtime, textViewmessage;
        CircleImageView circleImageView,img_pgrpicon;
        public LinearLayout ll_listitem;

        public MyViewHolder(View view) {
            super(view);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            unreadmessage = (TextView) view.findViewById(R.id.unreadmessage);
            textViewtime = (TextView) view.findViewById(R.id.textViewtime);
            textViewmessage = (TextView) view.findViewById(R.id.textViewmessage);
            ll_listitem = (LinearLayout) view.findViewById(R.id.ll_listitem);
            circleImageView = (CircleImageView) view.findViewById(R.id.imageView_chat);
            img_pgrpicon = (CircleImageView) view.findViewById(R.id.img_pgrpicon);
        }
    }

    public GroupAdapter(FragmentActivity mContext, ArrayList<GroupDataclass> usersList) {
        this.mContext = mContext;
        this.usersList = usersList;
        // Both fields share one list object until a non-empty filter runs.
        this.groupListFiltered = usersList;

    }

    /**
     * Replaces both lists without notifying. The caller must refresh the view.
     */
    public void setData(ArrayList<GroupDataclass> usersList) {
        this.usersList = usersList;
        this.groupListFiltered = usersList;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_recycler, null);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int p) {

        try {
            final GroupDataclass message = groupListFiltered.get(p);
            // istype codes map to preview labels. Only "0" shows the message text. A missing or
            // unknown code shows "Message".
            if (message.getIstype() != null && !message.getIstype().isEmpty()) {
                if (message.getIstype().equals("0")) {
                    holder.textViewmessage.setText(message.getMessage());
                } else if (message.getIstype().equals("1")) {
                    holder.textViewmessage.setText("Image");
                } else if (message.getIstype().equals("11")) {
                    holder.textViewmessage.setText("Video");
                } else if (message.getIstype().equals("15")) {
                    holder.textViewmessage.setText("Audio");
                } else if(message.getIstype().equals("16")){
                    holder.textViewmessage.setText("Document");
                }else if(message.getIstype().equals("19")){
                    holder.textViewmessage.setText("Smiley");
                }else if (message.getIstype().equals("3")) {
                    holder.textViewmessage.setText("Contact");
                } else if (message.getIstype().equals("2")) {
                    holder.textViewmessage.setText("Location");
                }
            else {
                    holder.textViewmessage.setText("Message");
                }
            } else {
                holder.textViewmessage.setText("Message");
            }
            // The public-group marker shows only when ispublic is exactly "1".
            if (message.getIspublic()!=null && message.getIspublic().equals("1")){
                holder.img_pgrpicon.setVisibility(View.VISIBLE);
            }else {
                holder.img_pgrpicon.setVisibility(View.GONE);
            }
            holder.textViewTitle.setText(message.getGroupName());
            if (message.getDatecreated() != null && !message.getDatecreated().trim().equals("")) {

                // A date containing "T" is treated as a UTC date string. Any other date must be an
                // epoch number, or parseLong throws and the rest of the row is left unbound.
                if (message.getDatecreated().contains("T")) {

                    holder.textViewtime.setText(Functioncall.UtcConvertTime(message.getDatecreated()));

                } else {
                    holder.textViewtime.setText(Functioncall.TimeStempConvertTime(Long.parseLong(message.getDatecreated())));

                }
            }
            // The unread count must be a decimal integer string. Otherwise parseInt throws and the
            // outer catch skips binding, including the click listeners.
            Integer unreadmsgcount = Integer.parseInt(message.getUnreadmsgcount());
            if (unreadmsgcount != null && unreadmsgcount == 0) {
                holder.unreadmessage.setVisibility(View.GONE);
            } else {
                holder.unreadmessage.setVisibility(View.VISIBLE);
                holder.unreadmessage.setText(message.getUnreadmsgcount());
            }
            final String image = message.getGroupImage();
            try {
                // Only null falls back to the group icon. Any other string, even an empty one, is
                // used as a file path.
                if (image != null) {

                    Uri filepath = Uri.fromFile(new File(image));
                    Functioncall.PicassoImageView(mContext, String.valueOf(filepath), holder.circleImageView, R.drawable.user);
                } else {
                    holder.circleImageView.setImageResource(R.drawable.ic_group);
                }
                holder.circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (image != null) {
                            Uri filepath = Uri.fromFile(new File(image));

                            Functioncall.openimage(String.valueOf(filepath), mContext);
                        }


                    }
                });

            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            holder.ll_listitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy with its unread count set to "0" replaces the row, so the badge
                    // clears as soon as the row is tapped. When no filter is active, the filtered
                    // list is usersList, so the copy lands there too.
                    GroupDataclass singlechatc = new GroupDataclass();
                    singlechatc.setGroupId(message.getGroupId());
                    singlechatc.setGroupOwnerId(message.getGroupOwnerId());
                    singlechatc.setGroupImage(message.getGroupImage());
                    singlechatc.setGroupName(message.getGroupName());
                    singlechatc.setGroupdateCreated(message.getGroupdateCreated());
                    singlechatc.setIsBlocked(message.getIsBlocked());
                    singlechatc.setIsExists(message.getIsExists());
                    singlechatc.setUnreadmsgcount("0");
                    singlechatc.setLastmsgid(message.getLastmsgid());
                    singlechatc.setUsername(message.getUsername());
                    singlechatc.setMessage(message.getMessage());
                    singlechatc.setDatecreated(message.getDatecreated());
                    singlechatc.setIstype(message.getIstype());
                    singlechatc.setSenderid(message.getSenderid());
                    singlechatc.setIspublic(message.getIspublic());
                    groupListFiltered.set(p,singlechatc);
                    notifyItemChanged(p);
                    Intent intent = new Intent(mContext, Group_box.class);
                    // CLEAR_TOP removes activities above an existing Group_box instead of stacking
                    // another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("USERNAME",message.getGroupName());
                    // The group id travels under the MOBILENUMBER key, so the receiving screen
                    // must read it from there.
                    intent.putExtra("MOBILENUMBER",message.getGroupId());
                    intent.putExtra("IMAGE",message.getGroupImage());
                    intent.putExtra("GROUPOWNEARID",message.getGroupOwnerId());
                    intent.putExtra("ISEXITX",message.getIsExists());
                    intent.putExtra("ISBLOCK",message.getIsBlocked());
                    intent.putExtra("ISPUBLIC",message.getIspublic());
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    @Override
    public int getItemCount() {
        return groupListFiltered == null ? 0 : groupListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<GroupDataclass> result;
                if (charString.isEmpty()) {
                    // An empty query restores the full list.
                    result = usersList;
                } else {
                    ArrayList<GroupDataclass> filteredList = new ArrayList<>();
                    for (GroupDataclass row : usersList) {

                        // here we are looking for a group name match
                        if (row.getGroupName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    groupListFiltered = (ArrayList<GroupDataclass>) results.values;
                } else {
                    groupListFiltered = usersList;
                }
                notifyDataSetChanged();
            }
        };
    }
}
