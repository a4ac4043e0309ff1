/*
 * Feeds a RecyclerView of group chat rows. getItemViewType maps each MessageParcelable to a
 * view-type constant from its message type and whether its sender equals the stored userid.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder decides whether
 * a day header belongs above the row before handing off to that holder's bind. The full list
 * messageList and the displayed list messageListFiltered are shared state: every position-based
 * method reads messageListFiltered, which getFilter can replace with a text-search subset. Own
 * media rows report cancel and retry through the upload-cancel interface, audio rows play through
 * the audio interface, and received media rows start downloads through listener classes that call
 * back into this adapter.
 */
package com.lanvevo.tokbiz.DEMO;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Constants.Msg;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.Interface.Itemimagesendcancel;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.FileUtils;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.ImageUtil;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.example.emojilibrary.Helper.EmojiconTextView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Filterable so the displayed rows can be narrowed to messages whose text contains a
 * query, while messageList keeps every message.
 */
public class GroupchatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * These values are returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder. Each pair separates own rows (sender equals userid) from rows sent by
     * other members, and every date bubble and group event shares VIEW_TYPE_ADMIN_MESSAGE. The
     * numbers only have to differ from each other and from -1, which getItemViewType returns for
     * unmatched types.
     */
    private static final int VIEW_TYPE_USER_MESSAGE_ME = 21;
    private static final int VIEW_TYPE_USER_MESSAGE_OTHER = 22;
    private static final int VIEW_TYPE_USER_IMAGE_MESSAGE_ME = 23;
    private static final int VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER = 24;
    private static final int VIEW_TYPE_USER_LOCATION_MESSAGE_ME = 25;
    private static final int VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER = 26;
    private static final int VIEW_TYPE_USER_CONTACT_MESSAGE_ME = 27;
    private static final int VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER = 28;
    private static final int VIEW_TYPE_USER_VIDEO_MESSAGE_ME = 29;
    private static final int VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER = 31;
    private static final int VIEW_TYPE_USER_AUDIO_MESSAGE_ME = 32;
    private static final int VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER = 33;
    private static final int VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME = 34;
    private static final int VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER = 35;
    private static final int VIEW_TYPE_ADMIN_MESSAGE = 36;
    private static final int VIEW_TYPE_USER_TALKINGSMILEY_ME = 37;
    private static final int VIEW_TYPE_USER_TALKINGSMILEY_OTHER = 38;
    private static final int VIEW_TYPE_JOIN_REQUEST_MESSAGE = 39;

    /**
     * The unfiltered messages. performFiltering searches this list and clear() walks it to drop
     * image cache entries. The constructor and Dataset store the caller's list reference rather
     * than a copy, so the caller's later changes appear here after the next notify call.
     */
    public List<MessageParcelable> messageList;
    /**
     * The rows actually displayed; every position lookup uses this list. It starts as the same
     * object as messageList and stays that way until a non-empty filter publishes a new ArrayList.
     * An empty query puts the shared reference back.
     */
    List<MessageParcelable> messageListFiltered;
    /**
     * Messages shown with the selection colour. Each bind tests membership with contains, so a
     * match follows MessageParcelable's equals. This initial empty list is replaced by the
     * caller's list in both the constructor and Dataset.
     */
    public List<MessageParcelable> selected_usersList = new ArrayList<>();
    private Context mcontext;
    Itemimagesendcancel itemimagesendcancel;
    /**
     * The value stored under preferance.keys.mobilenumber, read once in the constructor. It is
     * compared against getmUsername to tell own rows from other members' rows. If it is null,
     * equals(null) is false for every row, so every row is laid out as another member's.
     */
    String userid;
    /**
     * Receives canceltask and RetryUpload from the own image, video, audio and document rows. It
     * is set through setUploadCancelInterface and is called directly from their click listeners.
     */
    protected Group_box.uploadCancelInterface _uploadcancel;
    /**
     * Plays, stops and seeks audio for both audio row kinds. It is set through interfaceset and
     * called directly from the play button and seek bar listeners.
     */
    public Group_box.AudioInterface _audioInterface;

    /**
     * The constructor stores the given lists by reference. messageinfoList becomes both
     * messageList and messageListFiltered, and selected_User_begin becomes the selection list, so
     * clear() later empties the caller's own list objects. The user id is read from preferences
     * only here; a later change to the stored value is not seen by an existing adapter.
     */
    public GroupchatAdapter(Context context, List<MessageParcelable> messageinfoList, List<MessageParcelable> selected_User_begin) {
        userid = (String) preferance.start(context).get(preferance.keys.mobilenumber);
        messageList = messageinfoList;
        mcontext = context;
        selected_usersList = selected_User_begin;
        messageListFiltered = messageList;
    }

    /**
     * Must be called before any audio row's play button or seek bar is used, because those
     * listeners call _audioInterface without a null check.
     */
    public void interfaceset(Group_box.AudioInterface audiointer) {
        _audioInterface = audiointer;
    }

    /**
     * Drops the Picasso cache entry for each message's local image file, then empties the message,
     * filtered and selection lists and redraws. The inner catch swallows a failure on one message
     * so the remaining images are still cleared. The outer catch lets list clearing run even if
     * the loop itself throws.
     */
    public void clear() {
        try {
            for (int i = 0; i < messageList.size(); i++) {
                try {
                    if (messageList.get(i).getmImage() != null) {
                        Functioncall.PicassoClearCache(mcontext, String.valueOf(Uri.fromFile(new File(messageList.get(i).getmImage()))));
                    }
                } catch (Exception ignored) {

                }
            }
        } catch (Exception ignore) {

        }
        // messageList and messageListFiltered may be the same object, and clearing it a second
        // time is harmless. The selection list cleared next is whichever list was last passed in.
        messageList.clear();
        messageListFiltered.clear();
        selected_usersList.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new message list and selection list by reference. Any active filter is reset
     * because messageListFiltered points back at the full list. The notifyDataSetChanged call
     * after the insertion notice rebinds every row.
     */
    public void Dataset(List<MessageParcelable> listdata, List<MessageParcelable> selected_) {
        messageList = listdata;
        selected_usersList = selected_;
        messageListFiltered = listdata;
        notifyItemInserted(listdata.size());
        notifyDataSetChanged();
    }

    /**
     * Returns the message id parsed as a long, so each id must be a decimal number within long
     * range. For example, "1024" gives 1024, while a non-numeric id makes Long.parseLong throw
     * NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(messageListFiltered.get(position).getmMessageid());
    }

    /**
     * Must be called before any own media row's cancel or retry icon is tapped, because those
     * listeners call _uploadcancel directly.
     */
    public void setUploadCancelInterface(Group_box.uploadCancelInterface cancelInterface) {
        _uploadcancel = cancelInterface;
    }

    /**
     * Inflates one layout per view type with attachToRoot false, because RecyclerView attaches the
     * returned view itself. Own and other rows of the same content type use different layouts and
     * holder classes. Every admin-style type shares list_item_group_message and the AdminMessage
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_USER_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_message_me, parent, false);
                return new TextmeHolderr(view);
            case VIEW_TYPE_USER_TALKINGSMILEY_ME:
                view = inflater.inflate(R.layout.list_item_chat_talkingsmiley_me, parent, false);
                return new TalkingSmileymeHolder(view);
            case VIEW_TYPE_USER_TALKINGSMILEY_OTHER:
                view = inflater.inflate(R.layout.list_item_group_talkingsmiley_other, parent, false);
                return new TalkingSmileyotherHolder(view);
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_chat_message_other, parent, false);
                return new TextotherHolder(view);
            case VIEW_TYPE_USER_IMAGE_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_image_me, parent, false);
                return new ImagemeHolder(view);
            case VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_chat_image_other, parent, false);
                return new ImageOtherHolder(view);
            case VIEW_TYPE_USER_VIDEO_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_video_me, parent, false);
                return new VideoMeHolder(view);
            case VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_chat_video_other, parent, false);
                return new VideoOtherHolder(view);
            case VIEW_TYPE_USER_AUDIO_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_audio_me, parent, false);
                return new AudiomeHolder(view);
            case VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_chat_audio_other, parent, false);
                return new AudiootherHolder(view);
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_file_me, parent, false);
                return new DocumentmeHolder(view);

            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_chat_file_other, parent, false);
                return new DocumentotherHolder(view);
            case VIEW_TYPE_ADMIN_MESSAGE:
                view = inflater.inflate(R.layout.list_item_group_message, parent, false);
                return new AdminMessage(view);
            case VIEW_TYPE_USER_LOCATION_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_location_me, parent, false);
                return new LocationMeHolder(view);
            case VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_group_location_other, parent, false);
                return new LocationOtherHolder(view);
            case VIEW_TYPE_USER_CONTACT_MESSAGE_ME:
                view = inflater.inflate(R.layout.list_item_chat_contact_me, parent, false);
                return new ContactmeHolder(view);
            case VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER:
                view = inflater.inflate(R.layout.list_item_chat_contact_other, parent, false);
                return new ContactotherHolder(view);
            // Reached only for view types outside the constants, such as the -1 that
            // getItemViewType returns for unlisted message types.
            default:
                return null;
        }
    }

    /**
     * Indexes the displayed list, so after filtering a position refers to the filtered subset, not
     * to messageList.
     */
    public MessageParcelable getItem(int position) {
        return messageListFiltered.get(position);
    }

    /**
     * Computes today's date string and whether a day header belongs above this row. It then passes
     * both, with the context, message and position, to the bind of the holder chosen by the
     * holder's view type. Admin rows receive neither value.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MessageParcelable messagelistitem = messageListFiltered.get(position);
        boolean isDateVisible = false;
        String current = null;
        try {
            // current becomes today's date in the same string form the holders produce for their
            // own row's date, which lets each holder print "Today" on a match. If conversion
            // throws, the exception is logged and current stays null, and no holder shows "Today".
            current = Long.valueOf(System.currentTimeMillis()).toString();
            if (current.contains("T")) {
                current = Functioncall.UtcConvertDate(current);
            } else {
                current = Functioncall.TimeStempConvertDate(Long.parseLong(current));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            current = null;
        }
        String dateCurrentRow;
        String dateprevious;
        // a date header is shown when this row's day differs from the previous row's
        if (position > 0) {

            // Own rows may carry either a UTC string containing "T" or an epoch-millisecond
            // number. Both this row's time and the previous row's time are therefore converted by
            // checking each value, and a null time gives a null date.
            if (messagelistitem.getmUsername() != null && messagelistitem.getmUsername().equals(userid)) {


                if (messageListFiltered.get(position).getmTime() != null && messageListFiltered.get(position).getmTime().contains("T")) {
                    dateCurrentRow = Functioncall.UtcConvertDate(messageListFiltered.get(position).getmTime());
                } else {
                    dateCurrentRow = messageListFiltered.get(position).getmTime() == null ? null : Functioncall.TimeStempConvertDate(Long.parseLong(messageListFiltered.get(position).getmTime()));
                }
                // The previous row is converted by the same rule even when it belongs to another
                // member. For example, a time of 1700000000000 goes through TimeStempConvertDate,
                // while a value containing T goes through UtcConvertDate.
                if (messageListFiltered.get(position - 1).getmTime() != null && messageListFiltered.get(position - 1).getmTime().contains("T")) {
                    dateprevious = Functioncall.UtcConvertDate(messageListFiltered.get(position - 1).getmTime());
                } else {
                    dateprevious = messageListFiltered.get(position - 1).getmTime() == null ? null : Functioncall.TimeStempConvertDate(Long.parseLong(messageListFiltered.get(position - 1).getmTime()));
                }

            } else {
                // For another member's row, the current time is always passed to UtcConvertDate.
                // The previous row is parsed as a number only when it is the user's own row with a
                // non-null time that has no "T".
                dateCurrentRow = Functioncall.UtcConvertDate(messageListFiltered.get(position).getmTime());
                String previousTime = messageListFiltered.get(position - 1).getmTime();
                if (userid != null && userid.equals(messageListFiltered.get(position - 1).getmUsername()) && previousTime != null && !previousTime.contains("T")) {
                    dateprevious = Functioncall.TimeStempConvertDate(Long.parseLong(previousTime));
                } else {
                    dateprevious = Functioncall.UtcConvertDate(previousTime);
                }
            }

            // The two dates are compared ignoring case, and a null on either side forces the
            // header. For example, if the previous row has no time, this row always shows its
            // date.
            if (dateCurrentRow == null || dateprevious == null || !dateCurrentRow.equalsIgnoreCase(dateprevious)) {
                isDateVisible = true;
            } else {
                isDateVisible = false;
            }

        } else {
            // The first row never gets a header from this rule.
            isDateVisible = false;
        }
        // Each cast relies on onCreateViewHolder having built that holder class for the same view
        // type. Both switches must be updated together when a type is added.
        switch (holder.getItemViewType()) {

            case VIEW_TYPE_ADMIN_MESSAGE:
                ((AdminMessage) holder).bind(mcontext, messagelistitem, position);
                break;
            case VIEW_TYPE_USER_TALKINGSMILEY_ME:
                ((TalkingSmileymeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_TALKINGSMILEY_OTHER:
                ((TalkingSmileyotherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_MESSAGE_ME:
                ((TextmeHolderr) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                ((TextotherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_LOCATION_MESSAGE_ME:
                ((LocationMeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER:
                ((LocationOtherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_IMAGE_MESSAGE_ME:
                ((ImagemeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER:
                ((ImageOtherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_AUDIO_MESSAGE_ME:
                ((AudiomeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER:
                ((AudiootherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME:
                ((DocumentmeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER:
                ((DocumentotherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_CONTACT_MESSAGE_ME:
                ((ContactmeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER:
                ((ContactotherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_VIDEO_MESSAGE_ME:
                ((VideoMeHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            case VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER:
                ((VideoOtherHolder) holder).bind(mcontext, messagelistitem, position, isDateVisible, current);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter report zero rows before a list has been supplied.
        return messageListFiltered == null ? 0 : messageListFiltered.size();
    }

    /**
     * Checks the message type in a fixed order. Text, image, location, contact, video, audio,
     * document and talking-smiley messages split into own and other layouts by comparing the
     * sender with userid. Date bubbles and the listed group events map to the shared admin layout.
     */
    @Override
    public int getItemViewType(int position) {

        MessageParcelable message = messageListFiltered.get(position);
        if (message.getmIstype() == Msg.IsType.TEXT) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.IMAGE) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_IMAGE_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.LOCATION) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_LOCATION_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.CONTACT) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_CONTACT_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.VIDEO) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_VIDEO_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.AUDIO) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_AUDIO_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.DOCUMENT) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME;
            else
                return VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER;
        } else if (message.getmIstype() == Msg.IsType.DATE_BUBBLE) {
            // Date bubbles and group events, such as group creation, member changes, image and
            // name edits, visibility changes, admin changes, contact updates and entertainment
            // messages, are all shown as text by AdminMessage.
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.CREATE_GROUP) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.ADD_MEMBER_GROUP) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.REMOVE_MEMBER_GROUP) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.EXIT_GROUP) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.EDIT_GROUP_IMAGE) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.CHANGE_GROUP_NAME) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.GROUP_ISPUBLIC) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.MAKE_GROUP_ADMIN) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.CONTACT_UPDATE) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.ENTERTAINMENT_MSG) {
            return VIEW_TYPE_ADMIN_MESSAGE;
        } else if (message.getmIstype() == Msg.IsType.TALKING_SMILEY) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid))
                return VIEW_TYPE_USER_TALKINGSMILEY_ME;
            else
                return VIEW_TYPE_USER_TALKINGSMILEY_OTHER;
        }
        // Any type not listed here returns -1, which matches no view-type constant.
        return -1;
    }

    /**
     * Builds a new Filter on each call. Android runs performFiltering on a worker thread, where it
     * only reads messageList, and publishResults on the main thread, where it swaps
     * messageListFiltered. Positions captured by holders before a search can therefore point at
     * different rows afterwards.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must not be null, because toString is called on it directly.
                String charString = constraint.toString();

                List<MessageParcelable> resultList;
                // An empty query returns messageList itself, so publishing restores the full
                // shared list rather than a copy.
                if (charString.isEmpty()) resultList = messageList;
                else {
                    // Every row's getMessage() is lower-cased in the loop, and rows without
                    // text never match. For example, the query "Hi" matches "oh hi there".
                    List<MessageParcelable> filteredList = new ArrayList<>();
                    for (MessageParcelable row : messageList) {

                        // match on the message text, ignoring case
                        if (row.getMessage() != null && row.getMessage().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                // Only values is set; count keeps its default.
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is cast to ArrayList. A non-empty query always yields the ArrayList built
                // above, and an empty query yields messageList. A null result falls back to the
                // full list.
                if (results.values != null) {
                    messageListFiltered = (ArrayList<MessageParcelable>) results.values;
                } else {
                    messageListFiltered = messageList;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Rebinds one row so it picks up changed message state, using the position captured when that
     * row was bound.
     */
    final void refreshAdapter(int position) {
        notifyItemChanged(position);
    }

    /**
     * Holder for own text rows. It shows the message text, time and an optional date header, plus
     * a speaker icon that asks the Group_box activity to read the text aloud. The delivery check
     * mark is hidden at creation and bind never shows it.
     */
    private class TextmeHolderr extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;
        EmojiconTextView messageText;
        TextView timeText;
        TextView dateText;
        ImageView checkmark;
        ImageView speak_text;


        TextmeHolderr(View itemView) {
            super(itemView);

            messageText = (EmojiconTextView) itemView.findViewById(R.id.text_group_chat_messageme);
            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_timeme);
            dateText = (TextView) itemView.findViewById(R.id.text_group_chat_dateme);
            checkmark = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            speak_text = (ImageView) itemView.findViewById(R.id.speak_text);
            select_layout = itemView.findViewById(R.id.select_layout);

            // Both views are hidden by default, so the header appears only when bind is told to
            // show it.
            dateText.setVisibility(View.GONE);
            checkmark.setVisibility(View.GONE);
        }

        /**
         * position is used both to test selection in messageListFiltered and as an argument to the
         * text-to-speech call.
         */
        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            // Selected rows get the selection colour. Other rows have their background cleared, so
            // a recycled holder does not keep a previous message's highlight.
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            // The icon is reset on every bind, so a change made to it while another message used
            // this holder does not carry over.
            speak_text.setImageResource(R.drawable.ic_volume_up_white);
            // mcontext is cast to Group_box when the icon is tapped, so the adapter must be
            // created with that activity as its context for this button to work.
            speak_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Group_box) mcontext).texttospeechmessageme(speak_text, message.getMessage(), position);
                }
            });
            if (isDateVisible) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }

            // Own rows read the stored time as an epoch-millisecond number. The header text is
            // filled in even when the header is hidden, so it is already correct if a later bind
            // shows it.
            if (message.getmTime() != null) {
                timeText.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));

                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                // When the row's date string equals today's string ignoring case, the header reads
                // "Today"; otherwise it shows the converted date.
                if (current != null && current.equalsIgnoreCase(check)) {
                    dateText.setText("Today");
                } else
                    dateText.setText(check);
            }
            messageText.setText(message.getMessage());
        }
    }


    /**
     * Holder for other members' text rows. It works like the own row, but also shows a sender
     * label and reads the time as a UTC string.
     */
    private class TextotherHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;
        EmojiconTextView messageText;
        TextView timeText;
        TextView dateText;
        TextView text_usernumber;
        ImageView speak_text;

        TextotherHolder(View itemView) {
            super(itemView);

            messageText = (EmojiconTextView) itemView.findViewById(R.id.text_group_chat_messageother);
            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_timeother);
            dateText = (TextView) itemView.findViewById(R.id.text_group_chat_dateother);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            speak_text = (ImageView) itemView.findViewById(R.id.speak_text);
            select_layout = (RelativeLayout) itemView.findViewById(R.id.select_layout);
            dateText.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            // The sender label uses the group member number and falls back to getmUsername when
            // that number is null or empty.
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }

            speak_text.setImageResource(R.drawable.ic_volume_up_black);
            speak_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Group_box) mcontext).texttospeechmessageother(speak_text, message.getMessage(), position);
                }
            });
            if (isDateVisible) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            if (message.getmTime() != null) {
                // Other members' times are passed as strings to the UTC converters instead of
                // being parsed as numbers.
                timeText.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));
                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    dateText.setText("Today");
                } else
                    dateText.setText(check);
            }
            messageText.setText(message.getMessage());
        }
    }

    /**
     * Holder for own image rows, showing the thumbnail, caption, size and upload state. The upload
     * state comes from mStatus: -1 shows the cancel icon and the progress ring with the current
     * progress, 0 shows the retry icon, and any other value hides all three.
     */
    private class ImagemeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;
        TextView timeText;
        ImageView fileThumbnailImage;
        TextView dateText;
        EmojiconTextView txtcaptiontext;
        ImageView checkmark;
        DonutProgress progressBar;
        ImageView retry;
        ImageView uploadcancel;
        TextView sizetext;
        View.OnClickListener _retryclick;

        ImagemeHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            fileThumbnailImage = (ImageView) itemView.findViewById(R.id.image_group_chat_file_thumbnail);
            dateText = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            txtcaptiontext = (EmojiconTextView) itemView.findViewById(R.id.txtcaptiontext);
            checkmark = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressbar);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            select_layout = (RelativeLayout) itemView.findViewById(R.id.select_layout);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);
            uploadcancel.setVisibility(View.GONE);

            retry.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            checkmark.setVisibility(View.GONE);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            // The cancel listener is attached only while mStatus is -1. For any other status the
            // icon is hidden further down, so a listener left over from an earlier message cannot
            // be tapped.
            if (uploadcancel != null) {
                if (message.getmStatus() == -1) {
                    uploadcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _uploadcancel.canceltask(message.getmMessageid());
                        }
                    });
                }
            }
            // A size of zero skips the update. A non-zero byte count is formatted by
            // FileUtils.getStringSizeLengthFile.
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // The retry listener is rebuilt on each bind with mStatus 0, and the last one built
            // is reattached on later binds.
            if (message.getmStatus() == 0) {
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row switches to the in-progress look locally before the retry
                        // request, so the ring appears without waiting for a rebind.
                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.IMAGE);
                    }
                };
            }
            if (retry != null) {
                retry.setOnClickListener(_retryclick);
            }

            // Visibility is set from mStatus on every bind, so a recycled holder shows this
            // message's upload state rather than the previous one's.
            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmStatus() == -1) {
                // Progress is copied only while uploading, because the ring is hidden in every
                // other state.
                progressBar.setProgress(message.getProgress());
            }
            if (isDateVisible) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timeText.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (current != null && current.equalsIgnoreCase(check)) {
                    dateText.setText("Today");
                } else
                    dateText.setText(check);
            }

            // A caption that is null or the literal string "null" hides the caption view instead
            // of printing the word.
            if (message.getMessage() != null && !message.getMessage().equals("null")) {
                txtcaptiontext.setVisibility(View.VISIBLE);
                txtcaptiontext.setText(message.getMessage());
            } else {
                txtcaptiontext.setVisibility(View.GONE);
            }

            // The thumbnail source comes from ImageUtil.getThumbFromMessage with IMAGE and a final
            // argument of false, and R.drawable.nopreview is passed to the loader.
            Functioncall.PicassoImageView(context, ImageUtil.getThumbFromMessage(context, message, TaskSection.DataType.IMAGE, false), fileThumbnailImage, R.drawable.nopreview, 100, 90, false);
        }
    }

    /**
     * Holder for own video rows. It handles upload state the same way as ImagemeHolder, retries
     * with DataType.VIDEO, and shows a thumbnail taken from the video message.
     */
    private class VideoMeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        ImageView videothumnail;
        ImageView idcheckmarkdeliver;
        TextView datetext;
        TextView timetext;
        DonutProgress progressBar;
        ImageView retry;
        ImageView uploadcancel;
        TextView sizetext;
        View.OnClickListener _retryclick;


        public VideoMeHolder(View itemView) {
            super(itemView);

            videothumnail = (ImageView) itemView.findViewById(R.id.image_group_chat_file_thumbnail);
            idcheckmarkdeliver = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            timetext = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressbar);
            select_layout = itemView.findViewById(R.id.select_layout);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);
            uploadcancel.setVisibility(View.GONE);

            retry.setVisibility(View.GONE);
            datetext.setVisibility(View.GONE);
            idcheckmarkdeliver.setVisibility(View.GONE);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (uploadcancel != null) {
                if (message.getmStatus() == -1) {
                    uploadcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _uploadcancel.canceltask(message.getmMessageid());
                        }
                    });
                }
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // As in the image row, the retry listener is rebuilt only when mStatus is 0, and
            // otherwise the holder keeps the last one built.
            if (message.getmStatus() == 0) {
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.VIDEO);
                    }
                };
            }
            if (retry != null) {
                retry.setOnClickListener(_retryclick);
            }

            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }
            if (isDateVisible) {
                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetext.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));

                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetext.setText("Today");
                } else
                    datetext.setText(check);
            }
            // Uses the same thumbnail call as the own image row, but with VIDEO and a final
            // argument of true.
            Functioncall.PicassoImageView(context, ImageUtil.getThumbFromMessage(context, message, TaskSection.DataType.VIDEO, false), videothumnail, R.drawable.nopreview, 100, 90, true);

        }
    }

    /**
     * Holder for own audio rows, combining upload state like the other own media rows with a play
     * button and seek bar. The play button's tag holds the playback state, 0 for idle and 1 for
     * playing, and is changed by this holder and by the callbacks passed to _audioInterface.
     */
    private class AudiomeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        TextView datetext;
        ImageView idcheckmarkdeliver;
        TextView timetext;
        DonutProgress progressBar;
        ImageView retry;
        ImageView uploadcancel;
        TextView sizetext;
        View.OnClickListener _retryclick;
        private ImageView play_img;
        private TextView txt_media_progreess;
        private SeekBar media_seekbar;


        AudiomeHolder(View itemView) {
            super(itemView);

            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            timetext = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            idcheckmarkdeliver = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressbar);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            select_layout = itemView.findViewById(R.id.select_layout);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);
            uploadcancel.setVisibility(View.GONE);

            retry.setVisibility(View.GONE);
            datetext.setVisibility(View.GONE);
            idcheckmarkdeliver.setVisibility(View.GONE);

            play_img = (ImageView) itemView.findViewById(R.id.play_img);
            media_seekbar = (SeekBar) itemView.findViewById(R.id.media_seekbar);
            txt_media_progreess = (TextView) itemView.findViewById(R.id.seek_time);
            // The holder starts idle. The click handler parses this tag as an integer, so it must
            // stay 0 or 1.
            play_img.setTag(0);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            play_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is parsed from its string form. A value other than 0 or 1 matches no
                    // case, and the tap does nothing.
                    int playState = Integer.parseInt(play_img.getTag().toString());
                    switch (playState) {
                        case 0:
                            // Starts playback of the local media file from the seek bar's current
                            // position, keyed by message id. The callback object then updates this
                            // holder's seek bar and icon as playback proceeds.
                            _audioInterface.start(Uri.parse(message.getmMedialocalpath()), media_seekbar.getProgress(), message.getmMessageid(), new Group_box.AudioProgressInterface() {
                                @Override
                                public void progress(int progress) {
                                    media_seekbar.setProgress(progress);
                                }

                                @Override
                                public void completed() {
                                    // Completion and errors both return to idle with the bar at
                                    // zero, so the next tap starts from the beginning.
                                    play_img.setBackgroundResource(R.drawable.play_audio);
                                    media_seekbar.setProgress(0);
                                    play_img.setTag(0);

                                }

                                @Override
                                public void started(int duration) {
                                    // The state becomes 1 only when playback reports it has
                                    // started. The seek bar's maximum is set to the reported
                                    // duration, so progress values share the duration's unit.
                                    play_img.setTag(1);
                                    media_seekbar.setMax(duration);
                                    play_img.setBackgroundResource(R.drawable.pause_audio);
                                }

                                @Override
                                public void onError(String message) {
                                    play_img.setBackgroundResource(R.drawable.play_audio);
                                    media_seekbar.setProgress(0);
                                    play_img.setTag(0);
                                }
                            });
                            break;
                        case 1:
                            // Stopping resets the tag and icon at once instead of waiting for a
                            // callback. The seek bar keeps its position, so the next play resumes
                            // from there.
                            _audioInterface.stop();
                            play_img.setTag(0);
                            play_img.setBackgroundResource(R.drawable.play_audio);
                            break;
                    }
                }
            });
            media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Shows the position as formatted by ImageUtil.gettimetoseek, both while the
                    // user drags and when playback progress moves the bar.
                    txt_media_progreess.setText(ImageUtil.gettimetoseek(i));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the final position of a drag is sent, together with this row's message
                    // id.
                    _audioInterface.setposition(message.getmMessageid(), seekBar.getProgress());
                }
            });
            if (message.getmStatus() == 0) {
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        // Retries as AUDIO when the message type is audio, and as IMAGE otherwise.
                        if (message.getmIstype() == Msg.IsType.AUDIO)
                            _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.AUDIO);
                        else
                            _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.IMAGE);
                    }
                };
            }
            if (retry != null) {
                retry.setOnClickListener(_retryclick);
            }
            // As in the other own media rows, the cancel listener is attached only while mStatus
            // is -1, and the icon is hidden in every other state.
            if (uploadcancel != null) {
                if (message.getmStatus() == -1) {
                    uploadcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _uploadcancel.canceltask(message.getmMessageid());
                        }
                    });
                }
            }
            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }
            if (isDateVisible) {
                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetext.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));

                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetext.setText("Today");
                } else
                    datetext.setText(check);
            }

        }
    }

    /**
     * Holder for own document rows. It shows upload state like the other own media rows, an icon
     * chosen from the local file's extension, and the message text as the file name.
     */
    private class DocumentmeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        ImageView fileimage;
        ImageView idcheckmarkdeliver;
        TextView datetxt;
        TextView timetxt;
        TextView filename;
        DonutProgress progressBar;
        ImageView retry;
        ImageView uploadcancel;
        LinearLayout linearLayout;
        TextView sizetext;
        View.OnClickListener _retryclick;

        public DocumentmeHolder(View itemView) {
            super(itemView);
            fileimage = (ImageView) itemView.findViewById(R.id.image_file);
            idcheckmarkdeliver = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            datetxt = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            timetxt = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            filename = (TextView) itemView.findViewById(R.id.txtfilename);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressbar);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            select_layout = (RelativeLayout) itemView.findViewById(R.id.select_layout);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.group_chat_message_container);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);
            uploadcancel.setVisibility(View.GONE);

            retry.setVisibility(View.GONE);
            datetxt.setVisibility(View.GONE);
            idcheckmarkdeliver.setVisibility(View.GONE);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (uploadcancel != null) {
                if (message.getmStatus() == -1) {
                    uploadcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _uploadcancel.canceltask(message.getmMessageid());
                        }
                    });
                }
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            if (message.getmStatus() == 0) {
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        // Retries as DOCS for document messages, and as IMAGE otherwise.
                        if (message.getmIstype() == Msg.IsType.DOCUMENT)
                            _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.DOCS);
                        else
                            _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.IMAGE);
                    }
                };
            }
            if (retry != null) {
                retry.setOnClickListener(_retryclick);
            }

            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }

            // The icon is picked by a case-insensitive extension match on the local path. For
            // example, /x/Report.PDF gets the pdf icon and notes.xlsx gets the xls icon. An
            // unknown extension or a null or empty path gets the blank icon.
            if (message.getmMedialocalpath() != null && !message.getmMedialocalpath().isEmpty()) {
                String path = message.getmMedialocalpath();
                if (path.toLowerCase().endsWith(".pdf")) {
                    fileimage.setImageResource(R.drawable.pdf);
                } else if (path.toLowerCase().endsWith(".docx") || path.toLowerCase().endsWith(".doc")) {
                    fileimage.setImageResource(R.drawable.doc);
                } else if (path.toLowerCase().endsWith(".odp")) {
                    fileimage.setImageResource(R.drawable.odp);
                } else if (path.toLowerCase().endsWith(".ods")) {
                    fileimage.setImageResource(R.drawable.ods);
                } else if (path.toLowerCase().endsWith(".odt")) {
                    fileimage.setImageResource(R.drawable.odt);
                } else if (path.toLowerCase().endsWith(".pptx") || path.toLowerCase().endsWith(".ppt")) {
                    fileimage.setImageResource(R.drawable.ppt);
                } else if (path.toLowerCase().endsWith(".rtf")) {
                    fileimage.setImageResource(R.drawable.rtf);
                } else if (path.toLowerCase().endsWith(".txt")) {
                    fileimage.setImageResource(R.drawable.txt);
                } else if (path.toLowerCase().endsWith(".zip")) {
                    fileimage.setImageResource(R.drawable.zip);
                } else if (path.toLowerCase().endsWith(".rar")) {
                    fileimage.setImageResource(R.drawable.rar);
                } else if (path.toLowerCase().endsWith(".apk")) {
                    fileimage.setImageResource(R.drawable.apk);
                } else if (path.toLowerCase().endsWith(".xls") || path.toLowerCase().endsWith(".xlsx")) {
                    fileimage.setImageResource(R.drawable.xls);
                } else {
                    fileimage.setImageResource(R.drawable.blank);
                }
            } else {
                fileimage.setImageResource(R.drawable.blank);
            }
            if (isDateVisible) {
                datetxt.setVisibility(View.VISIBLE);
            } else {
                datetxt.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetxt.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));

                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetxt.setText("Today");
                } else
                    datetxt.setText(check);
            }

            // The file name is the message text as stored, not URL-decoded as it is in
            // DocumentotherHolder.
            filename.setText(message.getMessage());

        }
    }


    /**
     * Holder for received images, showing the sender label, caption, size, thumbnail and download
     * controls. Those controls follow getmIsdownload: NOT_DOWNLOAD shows the download icon,
     * CANCEL_RETRY shows it with the retry image, and any other state hides the icon, progress
     * ring and cancel button. The class is not private so ImageDownloadClickListener can use its
     * views.
     */
    class ImageOtherHolder extends RecyclerView.ViewHolder {
        // The download listeners reach the list and refreshAdapter through the holder.
        final GroupchatAdapter adapter = GroupchatAdapter.this;
        RelativeLayout select_layout;

        ImageView profileImage;
        TextView timeText;
        ImageView fileThumbnailImage;
        TextView dateText;
        TextView text_usernumber;
        EmojiconTextView txtcaptiontext;
        ImageView image_downloadicon;
        ImageView downloadimagecancel;
        DonutProgress circleProgressBar;
        TextView sizetext;

        ImageOtherHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            fileThumbnailImage = (ImageView) itemView.findViewById(R.id.image_group_chat_file_thumbnail);
            dateText = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            txtcaptiontext = (EmojiconTextView) itemView.findViewById(R.id.txtcaptiontext);
            image_downloadicon = (ImageView) itemView.findViewById(R.id.image_downloadicon);
            downloadimagecancel = (ImageView) itemView.findViewById(R.id.downloadimagecancel);
            circleProgressBar = (DonutProgress) itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);
            dateText.setVisibility(View.GONE);
            circleProgressBar.setVisibility(View.GONE);
            image_downloadicon.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);

        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            // The sender label falls back to getmUsername when the group member number is null or
            // empty.
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }

            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }

            // The message id is captured at bind time and handed to ImageDownloadClickListener
            // when the icon is tapped.
            String tempmsgid = message.getmMessageid();
            String message_ = message.getMessage();

            // A caption that is null or the literal text "null" is hidden rather than shown.
            if (message_ != null && !message_.equals("null")) {
                txtcaptiontext.setVisibility(View.VISIBLE);
                txtcaptiontext.setText(message_);
            } else {
                txtcaptiontext.setVisibility(View.GONE);
            }

            if (isDateVisible) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                // Received times are UTC strings, so both the time text and the header date come
                // from the UTC converters.
                timeText.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));
                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    dateText.setText("Today");
                } else
                    dateText.setText(check);
            }


            // The final argument is false only after the download succeeded, and true in every
            // other download state.
            Functioncall.PicassoImageView(context, ImageUtil.getThumbFromMessage(context, message, TaskSection.DataType.IMAGE, true), fileThumbnailImage, R.drawable.nopreview, 100, 90, (message.getmIsdownload() == Msg.IsDownload.DOWNLOADSUCCESS ? false : true));


            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {

                image_downloadicon.setVisibility(View.VISIBLE);

            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {
                image_downloadicon.setVisibility(View.VISIBLE);
                // The retry image replaces the icon's drawable only in this branch; NOT_DOWNLOAD
                // keeps whatever drawable the view already holds.
                image_downloadicon.setImageResource(R.drawable.ic_retry);
            } else {
                image_downloadicon.setVisibility(View.GONE);
                circleProgressBar.setVisibility(View.GONE);
                downloadimagecancel.setVisibility(View.GONE);

            }
            // A tap first swaps the icon for the progress ring and cancel button so the row reacts
            // at once. It then hands control to a new ImageDownloadClickListener with this holder,
            // the message, the id captured at bind and this bind's position.
            image_downloadicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image_downloadicon.setVisibility(View.GONE);
                    circleProgressBar.setVisibility(View.VISIBLE);
                    downloadimagecancel.setVisibility(View.VISIBLE);
                    // The download (progress, cancel, result) is handled by ImageDownloadClickListener.
                    new ImageDownloadClickListener(ImageOtherHolder.this, context, message, tempmsgid, position).onClick(v);
                }
            });
        }
    }

    /**
     * Holder for received videos, showing the sender label, size, thumbnail and download controls
     * under the same getmIsdownload rules as the received image row. Taps on the download icon are
     * handed to VideoDownloadClickListener.
     */
    class VideoOtherHolder extends RecyclerView.ViewHolder {
        // The download listeners reach the list and refreshAdapter through the holder.
        final GroupchatAdapter adapter = GroupchatAdapter.this;
        RelativeLayout select_layout;

        ImageView videothumbimage;
        TextView timetext;
        TextView text_usernumber;
        TextView datetext;
        ImageView image_downloadicon;
        TextView sizetext;
        ImageView downloadimagecancel;
        DonutProgress circleProgressBar;

        public VideoOtherHolder(View itemView) {
            super(itemView);

            videothumbimage = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            timetext = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            image_downloadicon = (ImageView) itemView.findViewById(R.id.video_downloadicon);
            downloadimagecancel = (ImageView) itemView.findViewById(R.id.downloadimagecancel);
            circleProgressBar = (DonutProgress) itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);

            datetext.setVisibility(View.GONE);
            image_downloadicon.setVisibility(View.GONE);
            circleProgressBar.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }

            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }

            // The id captured here is the one the download listener receives.
            String tempmsgid = message.getmMessageid();


            if (isDateVisible) {
                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetext.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));

                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetext.setText("Today");
                } else
                    datetext.setText(check);
            }
            // Uses the shorter PicassoImageView overload, without the extra flag the image rows
            // pass.
            Functioncall.PicassoImageView(context, ImageUtil.getThumbFromMessage(context, message, TaskSection.DataType.VIDEO, true), videothumbimage, R.drawable.nopreview, 100, 90);

            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                image_downloadicon.setVisibility(View.VISIBLE);
            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {
                image_downloadicon.setVisibility(View.VISIBLE);
                image_downloadicon.setImageResource(R.drawable.ic_retry);
            } else {
                // Only the download icon is hidden here. The ring and cancel button keep the
                // visibility set at creation or by a tap.
                image_downloadicon.setVisibility(View.GONE);
            }
            image_downloadicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the listener runs, the icon is hidden and the cancel button shown,
                    // while the progress ring stays hidden.
                    image_downloadicon.setVisibility(View.GONE);
                    circleProgressBar.setVisibility(View.GONE);
                    downloadimagecancel.setVisibility(View.VISIBLE);
                    // The download (progress, cancel, result) is handled by VideoDownloadClickListener.
                    new VideoDownloadClickListener(VideoOtherHolder.this, context, message, tempmsgid, position).onClick(v);
                }
            });
        }

    }

    /**
     * Holder for received audio, showing the sender label, size, date and time, download controls
     * and the same tag-based play state as the own audio row. Taps on the download icon are handed
     * to GroupAudioDownloadClickListener.
     */
    class AudiootherHolder extends RecyclerView.ViewHolder {
        // The download listeners reach the list and refreshAdapter through the holder.
        final GroupchatAdapter adapter = GroupchatAdapter.this;
        RelativeLayout select_layout;

        TextView datetext;
        TextView text_usernumber;
        ImageView downloadicon_img;
        ImageView downloadimagecancel;
        DonutProgress circle_progress;
        TextView timetext;
        TextView sizetext;
        private ImageView play_img;
        private TextView txt_media_progreess;
        private SeekBar media_seekbar;

        public AudiootherHolder(View itemView) {
            super(itemView);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            timetext = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            downloadicon_img = (ImageView) itemView.findViewById(R.id.downloadicon_img);
            downloadimagecancel = (ImageView) itemView.findViewById(R.id.downloadimagecancel);
            circle_progress = (DonutProgress) itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);


            circle_progress.setVisibility(View.GONE);

            datetext.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);

            play_img = (ImageView) itemView.findViewById(R.id.play_img);
            media_seekbar = (SeekBar) itemView.findViewById(R.id.media_seekbar);
            txt_media_progreess = (TextView) itemView.findViewById(R.id.seek_time);
            // The holder starts idle, with 0 meaning not playing, as in AudiomeHolder.
            play_img.setTag(0);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }

            String tempmsgid = message.getmMessageid();
            String message_ = message.getMessage();


            if (isDateVisible) {
                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));
                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetext.setText("Today");
                } else
                    datetext.setText(check);
            }

            // A message not yet downloaded shows the plain download icon, a cancelled one shows
            // the retry image, and any other state hides the icon and the progress ring.
            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                downloadicon_img.setVisibility(View.VISIBLE);
            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {
                downloadicon_img.setImageResource(R.drawable.ic_retry);
                downloadicon_img.setVisibility(View.VISIBLE);
            } else {
                downloadicon_img.setVisibility(View.GONE);
                circle_progress.setVisibility(View.GONE);

            }

            play_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int playState = Integer.parseInt(play_img.getTag().toString());
                    switch (playState) {
                        case 0:
                            // an audio not downloaded yet has no local file to play
                            if (message.getmMedialocalpath() == null) {
                                break;
                            }
                            // Follows the same playback contract as the own audio row: it starts
                            // from the seek bar's position, and the tag becomes 1 only after
                            // playback reports it has started.
                            _audioInterface.start(Uri.parse(message.getmMedialocalpath()), media_seekbar.getProgress(), message.getmMessageid(), new Group_box.AudioProgressInterface() {
                                @Override
                                public void progress(int progress) {
                                    media_seekbar.setProgress(progress);
                                }

                                @Override
                                public void completed() {
                                    play_img.setBackgroundResource(R.drawable.play_audio);
                                    media_seekbar.setProgress(0);
                                    play_img.setTag(0);

                                }

                                @Override
                                public void started(int duration) {
                                    play_img.setTag(1);
                                    media_seekbar.setMax(duration);
                                    play_img.setBackgroundResource(R.drawable.pause_audio);
                                }

                                @Override
                                public void onError(String message) {
                                    play_img.setBackgroundResource(R.drawable.play_audio);
                                    media_seekbar.setProgress(0);
                                    play_img.setTag(0);
                                }
                            });
                            break;
                        case 1:
                            // Stopping resets the icon and tag immediately and leaves the seek bar
                            // where it is.
                            _audioInterface.stop();
                            play_img.setTag(0);
                            play_img.setBackgroundResource(R.drawable.play_audio);
                            break;
                    }
                }
            });
            media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    txt_media_progreess.setText(ImageUtil.gettimetoseek(i));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Sends the final drag position for this message id, whether or not this row
                    // is the one playing.
                    _audioInterface.setposition(message.getmMessageid(), seekBar.getProgress());
                }
            });
            // A tap swaps the icon for the ring and cancel button, then hands control to the audio
            // download listener with the id captured at bind.
            downloadicon_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadicon_img.setVisibility(View.GONE);
                    circle_progress.setVisibility(View.VISIBLE);
                    downloadimagecancel.setVisibility(View.VISIBLE);
                    // The download (progress, cancel, result) is handled by GroupAudioDownloadClickListener.
                    new GroupAudioDownloadClickListener(AudiootherHolder.this, context, message, tempmsgid, position).onClick(v);
                }
            });
        }
    }

    /**
     * Holder for received documents, showing the sender label, size, extension icon, URL-decoded
     * file name and download controls. Taps on the download icon are handed to
     * GroupDocumentDownloadClickListener.
     */
    class DocumentotherHolder extends RecyclerView.ViewHolder {
        // The download listeners reach the list and refreshAdapter through the holder.
        final GroupchatAdapter adapter = GroupchatAdapter.this;
        RelativeLayout select_layout;

        ImageView fileimage;
        ImageView downloadimagecancel;
        ImageView downloadicon_img;
        TextView datetxt;
        TextView text_usernumber;
        TextView timetxt;
        TextView filename;
        DonutProgress circle_progress;
        TextView sizetext;

        public DocumentotherHolder(View itemView) {
            super(itemView);
            fileimage = (ImageView) itemView.findViewById(R.id.image_file);
            downloadimagecancel = (ImageView) itemView.findViewById(R.id.downloadimagecancel);
            downloadicon_img = (ImageView) itemView.findViewById(R.id.downloadicon_img);
            datetxt = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            timetxt = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            filename = (TextView) itemView.findViewById(R.id.txtfilename);
            circle_progress = (DonutProgress) itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = (TextView) itemView.findViewById(R.id.text_sizefile);

            datetxt.setVisibility(View.GONE);
            circle_progress.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }

            String tempmsgid = message.getmMessageid();
            String message_ = message.getMessage();

            // A null or empty local path gives the blank icon. Otherwise the same extension table
            // as the own document row applies, so a local path of /d/plan.ODT shows the odt icon.
            if (message.getmMedialocalpath() != null && !message.getmMedialocalpath().isEmpty()) {
                String path = message.getmMedialocalpath();
                if (path.toLowerCase().endsWith(".pdf")) {
                    fileimage.setImageResource(R.drawable.pdf);
                } else if (path.toLowerCase().endsWith(".docx") || path.toLowerCase().endsWith(".doc")) {
                    fileimage.setImageResource(R.drawable.doc);
                } else if (path.toLowerCase().endsWith(".odp")) {
                    fileimage.setImageResource(R.drawable.odp);
                } else if (path.toLowerCase().endsWith(".ods")) {
                    fileimage.setImageResource(R.drawable.ods);
                } else if (path.toLowerCase().endsWith(".odt")) {
                    fileimage.setImageResource(R.drawable.odt);
                } else if (path.toLowerCase().endsWith(".pptx") || path.toLowerCase().endsWith(".ppt")) {
                    fileimage.setImageResource(R.drawable.ppt);
                } else if (path.toLowerCase().endsWith(".rtf")) {
                    fileimage.setImageResource(R.drawable.rtf);
                } else if (path.toLowerCase().endsWith(".txt")) {
                    fileimage.setImageResource(R.drawable.txt);
                } else if (path.toLowerCase().endsWith(".zip")) {
                    fileimage.setImageResource(R.drawable.zip);
                } else if (path.toLowerCase().endsWith(".rar")) {
                    fileimage.setImageResource(R.drawable.rar);
                } else if (path.toLowerCase().endsWith(".apk")) {
                    fileimage.setImageResource(R.drawable.apk);
                } else if (path.toLowerCase().endsWith(".xls") || path.toLowerCase().endsWith(".xlsx")) {
                    fileimage.setImageResource(R.drawable.xls);
                } else {
                    fileimage.setImageResource(R.drawable.blank);
                }

            } else {
                fileimage.setImageResource(R.drawable.blank);
            }
            if (isDateVisible) {
                datetxt.setVisibility(View.VISIBLE);
            } else {
                datetxt.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetxt.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));
                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetxt.setText("Today");
                } else
                    datetxt.setText(check);
            }
            try {
                // The stored name is URL-decoded. For example, my%20notes.pdf shows as my
                // notes.pdf, and a plus sign becomes a space. UTF-8 is always available in Java,
                // so the UnsupportedEncodingException branch is not reached in practice.
                filename.setText(URLDecoder.decode(message.getMessage(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The download state rules match the received audio row: NOT_DOWNLOAD shows the icon,
            // CANCEL_RETRY shows the retry image, and any other state hides the icon and ring.
            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                downloadicon_img.setVisibility(View.VISIBLE);
            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {
                downloadicon_img.setImageResource(R.drawable.ic_retry);
                downloadicon_img.setVisibility(View.VISIBLE);
            } else {
                downloadicon_img.setVisibility(View.GONE);
                circle_progress.setVisibility(View.GONE);
            }
            downloadicon_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row switches to the downloading look before the listener starts.
                    downloadicon_img.setVisibility(View.GONE);
                    circle_progress.setVisibility(View.VISIBLE);
                    downloadimagecancel.setVisibility(View.VISIBLE);
                    // The download (progress, cancel, result) is handled by GroupDocumentDownloadClickListener.
                    new GroupDocumentDownloadClickListener(DocumentotherHolder.this, context, message, tempmsgid, position).onClick(v);
                }
            });
        }
    }

    /**
     * Holder for own location rows, showing the date, time and a map thumbnail that opens the
     * stored location URI in another app.
     */
    private class LocationMeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        TextView timeText;
        ImageView image_chat_Location;
        TextView dateText;
        ImageView idcheckmarkdeliver;


        public LocationMeHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            image_chat_Location = (ImageView) itemView.findViewById(R.id.image_chat_Location);
            dateText = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            idcheckmarkdeliver = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            select_layout = itemView.findViewById(R.id.select_layout);
            dateText.setVisibility(View.GONE);
            idcheckmarkdeliver.setVisibility(View.GONE);

        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (isDateVisible) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timeText.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (current != null && current.equalsIgnoreCase(check)) {
                    dateText.setText("Today");
                } else
                    dateText.setText(check);
            }

            // The thumbnail is loaded from the local file at getmMediathumbpath as a file URI.
            // With no path, no load is requested and the image view is left as it was.
            if (message.getmMediathumbpath() != null)
                Functioncall.PicassoImageView(mcontext, String.valueOf(Uri.fromFile(new File(message.getmMediathumbpath()))), image_chat_Location, R.drawable.nopreview);
            image_chat_Location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getmMediapath is parsed as a URI and sent in an ACTION_VIEW intent
                    // restricted to the single package set on the intent. A null path makes the
                    // tap do nothing.
                    if (message.getmMediapath() != null) {
                        Uri gmmIntentUri = Uri.parse(message.getmMediapath());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        mcontext.startActivity(mapIntent);

                    }
                }
            });
        }
    }

    /**
     * Holder for received location rows. It works like the own row, but adds a sender label, uses
     * UTC time, and loads the thumbnail from the local thumb path only when that file exists.
     */
    private class LocationOtherHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        TextView timeText;
        TextView text_usernumber;
        ImageView location_file_thumbnail;
        TextView dateText;

        public LocationOtherHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            location_file_thumbnail = (ImageView) itemView.findViewById(R.id.location_file_thumbnail);
            dateText = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            select_layout = itemView.findViewById(R.id.select_layout);
            dateText.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);

        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (isDateVisible) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }

            if (message.getmTime() != null) {
                timeText.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));

                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    dateText.setText("Today");
                } else
                    dateText.setText(check);
            }
            // All three checks must pass before a load is requested: the path is non-null,
            // non-empty and names an existing file.
            if (message.getmLocalMediaThumbPath() != null && !message.getmLocalMediaThumbPath().isEmpty() && new File(message.getmLocalMediaThumbPath()).exists())
                Functioncall.PicassoImageView(mcontext, String.valueOf(Uri.fromFile(new File(message.getmLocalMediaThumbPath()))), location_file_thumbnail, R.drawable.nopreview);
            location_file_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.getmMediapath() != null) {
                        Uri gmmIntentUri = Uri.parse(message.getmMediapath());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        mcontext.startActivity(mapIntent);

                    }
                }
            });
        }
    }


    /**
     * Holder for own talking-smiley rows: a VideoView that plays remote media, a thumbnail shown
     * over it, and one play/pause button. The whole bind runs inside a try, so any failure is
     * printed and logged to Crashlytics instead of propagating.
     */
    private class TalkingSmileymeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;
        TextView datetext;
        VideoView img_talkingsmiley;
        ImageView play_button, img_thumb_talkingsmiley;
        ProgressBar progressbar;

        TalkingSmileymeHolder(View itemView) {
            super(itemView);
            img_talkingsmiley = itemView.findViewById(R.id.img_talkingsmiley);
            img_thumb_talkingsmiley = itemView.findViewById(R.id.img_thumb_talkingsmiley);
            play_button = itemView.findViewById(R.id.play_button);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            select_layout = (RelativeLayout) itemView.findViewById(R.id.select_layout);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar_chatme);

            datetext.setVisibility(View.GONE);

        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {
            try {
                if (isDateVisible) {
                    datetext.setVisibility(View.VISIBLE);
                } else {
                    datetext.setVisibility(View.GONE);
                }
                if (selected_usersList.contains(messageListFiltered.get(position))) {
                    select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
                } else {
                    select_layout.setBackground(null);
                }
                // Only the date header is filled in, because this row has no time text. The stored
                // time is read as epoch milliseconds, as in the other own rows.
                if (message.getmTime() != null) {
                    String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                    if (current != null && current.equalsIgnoreCase(check)) {
                        datetext.setText("Today");
                    } else
                        datetext.setText(check);
                }

                // Both the video and the thumbnail are remote. Each stored path is appended to the
                // same fixed base string to form its address.
                String mediaBaseUrl = "http://media.example/";
                String path = mediaBaseUrl + message.getmMediapath();
                String thumb_path = mediaBaseUrl + message.getmMediathumbpath();
                Uri video = Uri.parse(path);
                // The video URI is set on every bind, so a recycled view points at this message's
                // clip before any tap.
                img_talkingsmiley.setVideoURI(video);
                play_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pausing shows the thumbnail again. Starting hides it and installs a
                        // completion listener that restarts playback, so once started the clip
                        // loops until it is paused.
                        if (img_talkingsmiley.isPlaying()) {
                            img_talkingsmiley.pause();
                            img_thumb_talkingsmiley.setVisibility(View.VISIBLE);
                            play_button.setImageResource(R.drawable.ic_play_circle_outline);
                        } else if (!img_talkingsmiley.isPlaying()) {
                            img_talkingsmiley.start();
                            img_thumb_talkingsmiley.setVisibility(View.GONE);
                            play_button.setImageResource(R.drawable.ic_pause_circle_outline_black);
                            img_talkingsmiley.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    img_talkingsmiley.start();
                                }
                            });
                        }

                    }
                });
                Functioncall.PicassoImageView(context, thumb_path, img_thumb_talkingsmiley, R.drawable.nopreview);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Holder for other members' talking-smiley rows. It plays media the same way as the own row,
     * and adds a sender label and a UTC-based date header.
     */
    private class TalkingSmileyotherHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;
        TextView datetext;
        TextView text_usernumber;
        VideoView img_talkingsmiley;
        ImageView img_thumb_talkingsmiley, play_button;
        ProgressBar progressbar;

        TalkingSmileyotherHolder(View itemView) {
            super(itemView);
            img_talkingsmiley = itemView.findViewById(R.id.img_talkingsmiley);
            img_thumb_talkingsmiley = itemView.findViewById(R.id.img_thumb_talkingsmiley);
            play_button = itemView.findViewById(R.id.play_button);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            select_layout = itemView.findViewById(R.id.select_layout);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar_grp_ther);
            datetext.setVisibility(View.GONE);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean isDateVisible, String current) {
            try {

                if (selected_usersList.contains(messageListFiltered.get(position))) {
                    select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
                } else {
                    select_layout.setBackground(null);
                }
                if (isDateVisible) {
                    datetext.setVisibility(View.VISIBLE);
                } else {
                    datetext.setVisibility(View.GONE);
                }
                // The label is set straight from the group member number, without the getmUsername
                // fallback the other received rows use.
                text_usernumber.setText(message.getmGroupmembernumber());

                if (message.getmTime() != null) {

                    String check = Functioncall.UtcConvertDate(message.getmTime());
                    if (current != null && current.equalsIgnoreCase(check)) {
                        datetext.setText("Today");
                    } else
                        datetext.setText(check);

                }
                String mediaBaseUrl = "http://media.example/";
                String path = mediaBaseUrl + message.getmMediapath();
                String thumb_path = mediaBaseUrl + message.getmMediathumbpath();
                Uri video = Uri.parse(path);
                img_talkingsmiley.setVideoURI(video);
                play_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (img_talkingsmiley.isPlaying()) {
                            img_talkingsmiley.pause();
                            img_thumb_talkingsmiley.setVisibility(View.VISIBLE);
                            play_button.setImageResource(R.drawable.ic_play_circle_outline);
                        } else if (!img_talkingsmiley.isPlaying()) {
                            img_talkingsmiley.start();
                            img_thumb_talkingsmiley.setVisibility(View.GONE);
                            play_button.setImageResource(R.drawable.ic_pause_circle_outline_black);
                            img_talkingsmiley.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    img_talkingsmiley.start();
                                }
                            });
                        }

                    }
                });

                Functioncall.PicassoImageView(context, thumb_path, img_thumb_talkingsmiley, R.drawable.nopreview);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Holder for own contact rows, showing the date, time and the contact name parsed from the
     * message text.
     */
    private class ContactmeHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        TextView contactname;
        TextView datetext;
        TextView timetext;
        ImageView idcheckmarkdeliver;

        public ContactmeHolder(View itemView) {
            super(itemView);
            contactname = (TextView) itemView.findViewById(R.id.txtcontactname);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            timetext = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            idcheckmarkdeliver = (ImageView) itemView.findViewById(R.id.idcheckmarkdeliver);
            select_layout = itemView.findViewById(R.id.select_layout);
            datetext.setVisibility(View.GONE);
            idcheckmarkdeliver.setVisibility(View.GONE);
        }

        public void bind(Context context, MessageParcelable message, int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (isDateVisible) {
                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetext.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));

                String check = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetext.setText("Today");
                } else
                    datetext.setText(check);
            }
            try {


                // The message text must be a JSON object with a displayName key. For example,
                // {"displayName":"Office"} shows Office. Invalid JSON or a missing key is logged
                // to Crashlytics and leaves the name text unchanged.
                JSONObject jsonObject = new JSONObject(message.getMessage());


                contactname.setText(jsonObject.getString("displayName"));
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for received contact rows. It works like the own row, but adds a sender label, uses
     * UTC time, and makes the container open the contact when tapped.
     */
    private class ContactotherHolder extends RecyclerView.ViewHolder {
        RelativeLayout select_layout;

        TextView contactname;
        TextView datetext;
        TextView text_usernumber;
        LinearLayout click_layout;
        TextView timetext;

        public ContactotherHolder(View itemView) {
            super(itemView);
            contactname = (TextView) itemView.findViewById(R.id.txtcontactname);
            datetext = (TextView) itemView.findViewById(R.id.text_group_chat_date);
            text_usernumber = (TextView) itemView.findViewById(R.id.text_usernumber);
            timetext = (TextView) itemView.findViewById(R.id.text_group_chat_time);
            select_layout = itemView.findViewById(R.id.select_layout);
            click_layout = itemView.findViewById(R.id.group_chat_message_container);
            datetext.setVisibility(View.GONE);
            text_usernumber.setVisibility(View.VISIBLE);
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean isDateVisible, String current) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (message.getmGroupmembernumber() != null && !message.getmGroupmembernumber().isEmpty()) {
                text_usernumber.setText(message.getmGroupmembernumber());
            } else {
                text_usernumber.setText(message.getmUsername());
            }
            if (isDateVisible) {
                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }

            if (message.getmTime() != null) {
                timetext.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));

                String check = Functioncall.UtcConvertDate(message.getmTime());
                if (current != null && current.equalsIgnoreCase(check)) {
                    datetext.setText("Today");
                } else
                    datetext.setText(check);
            }

            try {

                // Parsed the same way as the own contact row; a JSONException is logged and the
                // name text is not updated.
                JSONObject jsonObject = new JSONObject(message.getMessage());
                contactname.setText(jsonObject.getString("displayName"));

            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The raw message text is passed, the same JSON string the display name was
                    // read from.
                    Functioncall.clickOpenContact(message.getMessage(), mcontext);
                }
            });

        }
    }

    /**
     * Holder for date bubbles and group event rows. It shows only the message text, with no
     * selection highlight, date header or time.
     */
    private class AdminMessage extends RecyclerView.ViewHolder {

        TextView txtadminmessage;

        public AdminMessage(View view) {
            super(view);
            txtadminmessage = (TextView) view.findViewById(R.id.text_groupadminmsg);
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position) {
            // The text is shown exactly as stored in the message.
            txtadminmessage.setText(message.getMessage());

        }
    }
}
