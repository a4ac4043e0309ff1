/*
 * Drives the chat list of a RecyclerView. Each message in the shown list is mapped to one of
 * sixteen row kinds: text, image, location, contact, video, audio, document and talking smiley,
 * each split into the user's own messages and everyone else's. A message counts as the user's own
 * when its username equals the mobile number stored in preferences. The adapter keeps a full list
 * and a filtered list that its Filter swaps in, and every position lookup, selection check and
 * post-download replacement uses the filtered list. Own media rows pass cancel and retry to an
 * upload callback, others' image and video rows download the file in an AsyncTask that records the
 * result in the database and the list and then redraws that row, audio rows play through an audio
 * callback, and one TextToSpeech engine reads text rows aloud.
 */
package com.lanvevo.tokbiz.DEMO;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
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

import com.lanvevo.tokbiz.Activity.Chat_Box;
import com.lanvevo.tokbiz.Constants.Msg;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.FileUtils;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.ImageUtil;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.example.emojilibrary.Helper.EmojiconTextView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Filterable so a search query can narrow the shown messages. The holders are inner
 * classes, so they read the adapter's lists, its context, the user id and both callbacks directly
 * instead of receiving them.
 */
public class ChatRecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Row-kind codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Only their distinctness matters; each own code is paired with an other
     * code for the same message type.
     */
    private static final int VIEW_TYPE_USER_MESSAGE_ME = 51;
    private static final int VIEW_TYPE_USER_MESSAGE_OTHER = 52;
    private static final int VIEW_TYPE_USER_IMAGE_MESSAGE_ME = 53;
    private static final int VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER = 54;
    private static final int VIEW_TYPE_USER_LOCATION_MESSAGE_ME = 55;
    private static final int VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER = 56;
    private static final int VIEW_TYPE_USER_CONTACT_MESSAGE_ME = 57;
    private static final int VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER = 58;
    private static final int VIEW_TYPE_USER_VIDEO_MESSAGE_ME = 59;
    private static final int VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER = 61;
    private static final int VIEW_TYPE_USER_AUDIO_MESSAGE_ME = 62;
    private static final int VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER = 63;
    private static final int VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME = 64;
    private static final int VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER = 65;
    private static final int VIEW_TYPE_USER_TALKINGSMILEY_ME=66;
    private static final int VIEW_TYPE_USER_TALKINGSMILEY_OTHER=67;
    /**
     * Context used for the speech engine, the preferences lookup, selection colours, the download
     * tasks' database handlers and starting the map activity.
     */
    private Context mcontext;
    /**
     * Receives cancel and retry requests from own image, video, audio and document rows. The click
     * listeners call it with no null check, so setUploadCancelInterface must run before a user can
     * tap those buttons.
     */
    protected Chat_Box.uploadTaskInterface _uploadcancel;
    /**
     * Plays, stops and seeks audio for both audio holders; set through interfaceset and, like the
     * upload callback, called without a null check.
     */
    public Chat_Box.AudioInterface _audioInterface;

    public static MediaPlayer mp;
    /**
     * Full message list; the filter always searches this one, not the current result.
     */
    public List<MessageParcelable> messageList;
    /**
     * List actually shown. It is the same object as messageList until a non-empty query is
     * filtered, so the download tasks' set() calls then change the full list as well.
     */
    List<MessageParcelable> messageListFiltered;
    /**
     * Messages highlighted as selected. Holders test membership with contains on the item at their
     * position, so highlighting depends on MessageParcelable equality; the constructor replaces
     * this initial empty list with its argument.
     */
    public List<MessageParcelable> selected_usersList = new ArrayList<>();
    private int lastPosition = -1;
    /**
     * Mobile number read from preferences; a message whose username equals it is drawn as the
     * user's own, and anything else, including a null username, as someone else's.
     */
    String userid;
    /**
     * One speech engine shared by every text row, so speaking from one row affects the others.
     */
    TextToSpeech tts;

    public ChatRecyclerAdapter(Context mcontext, List<MessageParcelable> messageList,
                               List<MessageParcelable> selected_usersList) {
        this.messageList = messageList;
        this.mcontext = mcontext;
        this.selected_usersList = selected_usersList;
        messageListFiltered = messageList;
        // Read once here, so a later change to the stored number is not seen by this adapter.
        userid = (String) preferance.start(mcontext).get(preferance.keys.mobilenumber);


        // Engine creation is wrapped so a failure is logged instead of ending the screen; in that
        // case tts stays null.
        try {
            tts = new TextToSpeech(mcontext, new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(int status) {
                    // onInit arrives asynchronously after creation, and settings are applied only
                    // when the engine did not report an error. The second setLanguage call
                    // replaces the English locale, so the last one set is the one used.
                    if (status != TextToSpeech.ERROR) {
                        tts.setPitch(0.8f);
                        tts.setSpeechRate(1.0f);
                        tts.setLanguage(Locale.ENGLISH);
                        Locale locale = new Locale("hi-IN");
                        tts.setLanguage(locale);
                    }

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Must be called before any audio row is tapped, since play, stop and seek call the interface
     * directly.
     */
    public void interfaceset(Chat_Box.AudioInterface audioInterface) {
        this._audioInterface = audioInterface;
    }

    /**
     * Replaces both lists and drops any active filter by pointing the shown list back at the new
     * full list. The full refresh that follows rebinds every row, so the view reflects the new
     * data whatever the earlier insert notice said.
     */
    public void Dataset(List<MessageParcelable> messageList,
                        List<MessageParcelable> selected_usersList) {

        this.messageList = messageList;
        this.selected_usersList = selected_usersList;
        messageListFiltered = messageList;
        notifyItemInserted(messageList.size());
        notifyDataSetChanged();

    }

    public void setUploadCancelInterface(Chat_Box.uploadTaskInterface uploadTaskInterface) {
        this._uploadcancel = uploadTaskInterface;

    }

    /**
     * Inflates the layout for the row kind and wraps it in the matching holder. The pairing must
     * agree with the casts in onBindViewHolder, or binding throws ClassCastException. Inflating
     * with attachToRoot false leaves attaching the view to the RecyclerView itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case VIEW_TYPE_USER_MESSAGE_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_message_me,
                        parent, false);
                return new TextmeHolderr(view);

            case VIEW_TYPE_USER_MESSAGE_OTHER:

                view = inflater.inflate(
                        R.layout.list_item_chat_message_other,
                        parent, false);
                return new TextotherHolder(view);
            case VIEW_TYPE_USER_IMAGE_MESSAGE_ME:

                view = inflater.inflate(
                        R.layout.list_item_chat_image_me,
                        parent, false);
                return new ImagemeHolder(view);
            case VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER:
                view = inflater.inflate(
                        R.layout.list_item_chat_image_other,
                        parent, false);

                return new ImageOtherHolder(view);
            case VIEW_TYPE_USER_LOCATION_MESSAGE_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_location_me,
                        parent, false);
                return new LocationMeHolder(view);
            case VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER:
                view = inflater.inflate(
                        R.layout.list_item_chat_location_other,
                        parent, false);
                return new LocationOtherHolder(view);
            case VIEW_TYPE_USER_CONTACT_MESSAGE_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_contact_me,
                        parent, false);
                return new ContactmeHolder(view);
            case VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER:

                view = inflater.inflate(
                        R.layout.list_item_chat_contact_other,
                        parent, false);
                return new ContactotherHolder(view);
            case VIEW_TYPE_USER_VIDEO_MESSAGE_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_video_me,
                        parent, false);
                return new VideoMeHolder(view);

            case VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER:
                view = inflater.inflate(
                        R.layout.list_item_chat_video_other,
                        parent, false);

                return new VideoOtherHolder(view);

            case VIEW_TYPE_USER_AUDIO_MESSAGE_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_audio_me,
                        parent, false);

                return new AudiomeHolder(view);

            case VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER:
                view = inflater.inflate(
                        R.layout.list_item_chat_audio_other,
                        parent, false);

                return new AudiootherHolder(view);
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_file_me,
                        parent, false);

                return new DocumentmeHolder(view);
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER:
                view = inflater.inflate(
                        R.layout.list_item_chat_file_other,
                        parent, false);

                return new DocumentotherHolder(view);
            case VIEW_TYPE_USER_TALKINGSMILEY_ME:
                view = inflater.inflate(
                        R.layout.list_item_chat_talkingsmiley_me,
                        parent, false);
                return new TalkingSmileymeHolder(view);
            case VIEW_TYPE_USER_TALKINGSMILEY_OTHER:
                view = inflater.inflate(
                        R.layout.list_item_chat_talkingsmiley_other,
                        parent, false);
                return new TalkingSmileyotherHolder(view);


            // Row codes not listed above get no holder.
            default:
                return null;
        }

    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    /**
     * Indexes the shown list, so a screen position maps to the right message while a filter is
     * active.
     */
    public MessageParcelable getItem(int position) {
        return messageListFiltered.get(position);
    }

    /**
     * Works out today's date string and whether this row needs a date header, then hands the
     * message, its position, the header flag and today's date to the holder's bind for its row
     * kind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header stays off by default, so the row at position 0 never shows one.
        boolean showDate = false;
        MessageParcelable message = messageListFiltered.get(position);
        String currentDatemessage = null, date = null;
        String currentDate = null;

        try {
            // Today's date is derived from the current epoch milliseconds.
            String millis = Long.valueOf(System.currentTimeMillis()).toString();

            if (millis.contains("T")) {
                currentDate = Functioncall.UtcConvertDate(millis);

            } else {
                // currentDate is today's date in the same form TimeStempConvertDate gives message
                // times, so a holder can print "Today" when a message's date string equals it.
                currentDate = Functioncall.TimeStempConvertDate(Long.parseLong(millis));

            }
            // a date header is shown when this message's day differs from the previous one
            if (position > 0) {


                // For the user's own message, a time containing "T" is read with UtcConvertDate
                // and any other time is parsed as epoch milliseconds; the previous message's time
                // is read by the same rule below.
                if (messageListFiltered.get(position).getmUsername() != null && messageListFiltered.get(position).getmUsername().equals(userid)) {
                    if (messageListFiltered.get(position).getmTime() != null) {
                        if (messageListFiltered.get(position).getmTime().contains("T")) {
                            currentDatemessage = Functioncall.UtcConvertDate(messageListFiltered.get(position).getmTime());

                        } else {
                            currentDatemessage = Functioncall.TimeStempConvertDate(Long.parseLong(messageListFiltered.get(position).getmTime()));

                        }
                    }

                    // A null time on either message leaves its date null, which keeps the header
                    // off.
                    if (messageListFiltered.get(position - 1).getmTime() != null) {
                        if (messageListFiltered.get(position - 1).getmTime().contains("T")) {
                            date = Functioncall.UtcConvertDate(messageListFiltered.get(position - 1).getmTime());

                        } else {
                            date = Functioncall.TimeStempConvertDate(Long.parseLong(messageListFiltered.get(position - 1).getmTime()));
                        }
                    }
                } else {
                    // For someone else's message the current time is always read with
                    // UtcConvertDate; the previous message is read as epoch milliseconds only when
                    // it is the user's own and its time has no "T", otherwise with UtcConvertDate
                    // too.
                    currentDatemessage = Functioncall.UtcConvertDate(messageListFiltered.get(position).getmTime());
                    String previousTime = messageListFiltered.get(position - 1).getmTime();
                    if (userid != null && userid.equals(messageListFiltered.get(position - 1).getmUsername()) && previousTime != null && !previousTime.contains("T")) {
                        date = Functioncall.TimeStempConvertDate(Long.parseLong(previousTime));
                    } else {
                        date = Functioncall.UtcConvertDate(previousTime);
                    }

                }

                // The header appears when the two date strings differ, compared ignoring case: a
                // previous message on one day followed by this one on the next gives true, two
                // messages on the same day give false. If either date is null the header stays
                // off.
                if (currentDatemessage != null && date != null) {
                    if (!currentDatemessage.equalsIgnoreCase(date)) {
                        showDate = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the times, such as a value that has no "T" and is not a
            // number (NumberFormatException), is logged and hides the header instead of stopping
            // the bind.
            e.printStackTrace();
            Crashlytics.logException(e);
            showDate = false;
        }
        // Dispatches on the holder's own row kind; the cast in each case matches the holder
        // onCreateViewHolder built for that code.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_USER_MESSAGE_ME:
                // Own text rows get their tick icon here rather than in their bind: delivered,
                // read and sent each have an icon, and a remaining status at or below zero shows
                // the unsent icon. Any other status leaves the icon the view already had.
                if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                    ((TextmeHolderr) holder).checkmark.setImageResource(R.drawable.ic_done_all_black);
                } else if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                    ((TextmeHolderr) holder).checkmark.setImageResource(R.drawable.ic_done_all_blue);
                } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                    ((TextmeHolderr) holder).checkmark.setImageResource(R.drawable.ic_done_black);
                } else if (message.getmStatus() <= 0) {
                    ((TextmeHolderr) holder).checkmark.setImageResource(R.drawable.ic_unsend_message);
                }

                ((TextmeHolderr) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate, holder);


                break;
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                ((TextotherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);
                break;
            // This bind takes no context; it uses the adapter's mcontext.
            case VIEW_TYPE_USER_IMAGE_MESSAGE_ME:
                ((ImagemeHolder) holder).bind(messageListFiltered.get(position), position, showDate, currentDate);
                break;
            case VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER:
                ((ImageOtherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);
                break;
            case VIEW_TYPE_USER_LOCATION_MESSAGE_ME:
                ((LocationMeHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;

            case VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER:
                ((LocationOtherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);
                break;
            case VIEW_TYPE_USER_CONTACT_MESSAGE_ME:

                ((ContactmeHolder) holder).bind(mcontext, messageListFiltered.get(position), position,
                        showDate, currentDate);

                break;

            case VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER:
                ((ContactotherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;
            case VIEW_TYPE_USER_VIDEO_MESSAGE_ME:


                ((VideoMeHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);


                break;
            case VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER:


                ((VideoOtherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;
            case VIEW_TYPE_USER_AUDIO_MESSAGE_ME:

                ((AudiomeHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);
                break;
            case VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER:

                ((AudiootherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);
                break;
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME:

                ((DocumentmeHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;
            case VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER:
                ((DocumentotherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;
            case VIEW_TYPE_USER_TALKINGSMILEY_ME:

                ((TalkingSmileymeHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;
            case VIEW_TYPE_USER_TALKINGSMILEY_OTHER:

                ((TalkingSmileyotherHolder) holder).bind(mcontext, messageListFiltered.get(position), position, showDate, currentDate);

                break;

        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Parses the message id as a long; an id that is not a decimal number throws
     * NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(messageListFiltered.get(position).getmMessageid());
    }




    /**
     * Counts the shown list, so while a filter is active the RecyclerView sees only the matches.
     */
    @Override
    public int getItemCount() {
        return messageListFiltered.size();
    }

    /**
     * Picks the row kind from the message type, then from the sender. An IMAGE message whose
     * username equals userid gives 53; the same message from anyone else, or with a null username,
     * gives 54.
     */
    @Override
    public int getItemViewType(int position) {


        MessageParcelable message = messageListFiltered.get(position);
        if (message.getmIstype() == Msg.IsType.TEXT) {

            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_MESSAGE_ME;
            } else {

                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        } else if (message.getmIstype() == Msg.IsType.IMAGE) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_IMAGE_MESSAGE_ME;
            } else {

                return VIEW_TYPE_USER_IMAGE_MESSAGE_OTHER;
            }
        } else if (message.getmIstype() == Msg.IsType.LOCATION) {

            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {

                return VIEW_TYPE_USER_LOCATION_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_LOCATION_MESSAGE_OTHER;
            }
        } else if (message.getmIstype() == Msg.IsType.CONTACT) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_CONTACT_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_CONTACT_MESSAGE_OTHER;
            }
        } else if (message.getmIstype() == Msg.IsType.VIDEO) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_VIDEO_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_VIDEO_MESSAGE_OTHER;
            }
        } else if (message.getmIstype() == Msg.IsType.AUDIO) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_AUDIO_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_AUDIO_MESSAGE_OTHER;
            }

        } else if (message.getmIstype() == Msg.IsType.DOCUMENT) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_DOCUMENT_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_DOCUMENT_MESSAGE_OTHER;
            }

        }else if (message.getmIstype() == Msg.IsType.TALKING_SMILEY) {
            if (message.getmUsername() != null && message.getmUsername().equals(userid)) {
                return VIEW_TYPE_USER_TALKINGSMILEY_ME;
            } else {
                return VIEW_TYPE_USER_TALKINGSMILEY_OTHER;
            }

        } else if (message.getType() == 12) {
            return VIEW_TYPE_USER_MESSAGE_ME;
        } else if (message.getType() == 13) {
            return VIEW_TYPE_USER_MESSAGE_ME;
        }
        return -1;
    }


    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. By Filter's contract performFiltering runs on a worker
        // thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<MessageParcelable> result;
                // An empty query shows the full list again.
                if (charString.isEmpty()) {
                    result = messageList;
                } else {
                    List<MessageParcelable> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on the message text: the query "Hi" keeps
                    // "oh hi there" because both sides are lowercased. Rows with null text never
                    // match, and the scan always starts from the full list, so typing a longer
                    // query does not narrow the previous result.
                    for (MessageParcelable row : messageList) {

                        if (row.getMessage() != null && row.getMessage().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Null results fall back to the full list, and the whole list is redrawn because
                // positions change after filtering.
                if (filterResults.values != null) {
                    messageListFiltered = (ArrayList<MessageParcelable>) filterResults.values;
                } else {
                    messageListFiltered = messageList;
                }
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Row for a document someone else sent: an icon chosen by file extension, the decoded file
     * name, size, time and download state. Starting the download is handed to a
     * DocumentDownloadClickListener built with this holder.
     */
    class DocumentotherHolder extends RecyclerView.ViewHolder {
        // The download listeners reach the list and refreshAdapter through the holder.
        final ChatRecyclerAdapter adapter = ChatRecyclerAdapter.this;
        ImageView fileimage;
        ImageView downloadimagecancel;
        TextView filename, sizetext;
        ImageView downloadicon_img;
        DonutProgress circle_progress;
        TextView datetxt, timetxt;
        RelativeLayout select_layout;

        public DocumentotherHolder(View itemView) {
            super(itemView);
            fileimage = itemView.findViewById(R.id.image_file);
            downloadimagecancel = itemView.findViewById(R.id.downloadimagecancel);
            downloadicon_img = itemView.findViewById(R.id.downloadicon_img);
            datetxt = itemView.findViewById(R.id.text_group_chat_date);
            timetxt = itemView.findViewById(R.id.text_group_chat_time);
            filename = itemView.findViewById(R.id.txtfilename);
            circle_progress = itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // Header, progress ring and download cancel start hidden; bind shows the header only
            // when asked.
            datetxt.setVisibility(View.GONE);
            circle_progress.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);

        }


        /**
         * Binds the message at position; selection is looked up by position in the shown list, so
         * message must be the entry at that position.
         */
        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            // Selected rows get the highlight colour, unselected ones clear the background so a
            // recycled view does not keep an earlier highlight.
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);

            }
            String msgId = message.getmMessageid();
            if (showdate) {

                datetxt.setVisibility(View.VISIBLE);
            } else {
                datetxt.setVisibility(View.GONE);
            }
            // The size label is written only for a non-zero size.
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // Others' times go through the Utc converters. When the message's date equals today's
            // string the header reads "Today", otherwise the date itself; with no today string the
            // date is shown.
            if (message.getmTime() != null) {
                String time = Functioncall.UtcConvertDateAndTime(message.getmTime());
                timetxt.setText(time);
                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetxt.setText("Today");
                    } else {
                        datetxt.setText(date);
                    }

                } else {
                    datetxt.setText(date);
                }


            }
            // The icon is chosen from the local path's extension, ignoring case: "Notes.DOCX"
            // lowercases to end with ".docx" and gets the doc icon. No local path, an empty one,
            // or an unlisted extension gives the blank icon.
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
            try {
                // The message text holds the URL-encoded file name; decoding turns "a%20b.pdf"
                // into "a b.pdf" and a "+" into a space. UTF-8 is always available in Java, so the
                // catch is not reached for that reason.
                filename.setText(URLDecoder.decode(message.getMessage(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }

            // NOT_DOWNLOAD shows the download icon, CANCEL_RETRY shows it with the retry image,
            // and any other state hides the icon and the progress ring.
            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                downloadicon_img.setVisibility(View.VISIBLE);

            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {

                downloadicon_img.setImageResource(R.drawable.ic_retry);
                downloadicon_img.setVisibility(View.VISIBLE);
            } else {
                downloadicon_img.setVisibility(View.GONE);
                circle_progress.setVisibility(View.GONE);

            }
            // The listener is rebuilt on every bind so it carries this row's current message, id
            // and position.
            downloadicon_img.setOnClickListener(new DocumentDownloadClickListener(this, mcontext, message, msgId, position));
        }


    }

    /**
     * Row for a document the user sent: upload progress with cancel, a retry button, delivery
     * ticks, the issch mark, file icon, size, time and decoded name.
     */
    private class DocumentmeHolder extends RecyclerView.ViewHolder {
        ImageView fileimage;
        TextView filename, sizetext;
        TextView datetxt, timetxt;
        LinearLayout click_layout;
        ImageView idcheckmarkdeliver, uploadcancel;
        RelativeLayout select_layout;
        DonutProgress progressBar;
        ImageView retry, checkmarkSchdual;
        View.OnClickListener _retryclick;

        public DocumentmeHolder(View itemView) {
            super(itemView);
            fileimage = itemView.findViewById(R.id.image_file);
            idcheckmarkdeliver = itemView.findViewById(R.id.idcheckmarkdeliver);
            datetxt = itemView.findViewById(R.id.text_group_chat_date);
            timetxt = itemView.findViewById(R.id.text_group_chat_time);
            filename = itemView.findViewById(R.id.txtfilename);
            checkmarkSchdual=(ImageView)itemView.findViewById(R.id.idcheckmarkSchdual);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressbar);
            click_layout = (LinearLayout) itemView.findViewById(R.id.group_chat_message_container);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            select_layout = itemView.findViewById(R.id.select_layout);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // Upload cancel, retry and header start hidden; bind sets them from the message
            // status.
            uploadcancel.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            datetxt.setVisibility(View.GONE);
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate,
                         String currentDatemessage) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            // Status -1 shows upload cancel and the progress ring, status 0 shows retry; any other
            // status hides all three.
            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            // An issch value of 1 shows the checkmarkSchdual icon; every other value hides it.
            if(message.getmIssch()==1)
            {
                checkmarkSchdual.setVisibility(View.VISIBLE);
            }
            else
            {
                checkmarkSchdual.setVisibility(View.GONE);
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // Cancel passes only the message id to the upload callback, which owns stopping the
            // transfer.
            if (uploadcancel != null && message.getmStatus() == -1) {
                uploadcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _uploadcancel.canceltask(message.getmMessageid());

                    }
                });

            }
            if (message.getmStatus() == 0) {

                // The retry listener shows the ring and hides retry at once, before the callback
                // reports anything, then asks for the upload to run again as DOCS.
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.DOCS);
                    }
                };
            }
            if (retry != null && message.getmStatus() == 0) {
                retry.setOnClickListener(_retryclick);
            }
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
            // While uploading, the ring shows the message's stored progress, so each rebind with a
            // newer value moves it.
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }

            if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_black);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_blue);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_black);
            }
            // Own document times must be epoch-millisecond strings here; Long.parseLong throws
            // NumberFormatException on anything else, and nothing in this bind catches it.
            if (message.getmTime() != null) {
                timetxt.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
                String date = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));

                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetxt.setText("Today");
                    } else {
                        datetxt.setText(date);
                    }

                } else {
                    datetxt.setText(date);
                }

            }
            // Header visibility follows the flag computed in onBindViewHolder.
            if (showdate) {

                datetxt.setVisibility(View.VISIBLE);
            } else {
                datetxt.setVisibility(View.GONE);
            }

            // Same URL decoding of the file name as on the other side.
            try {
                filename.setText(URLDecoder.decode(message.getMessage(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }

        }


    }


    /**
     * Row for audio someone else sent: play and pause through _audioInterface, a seek bar with a
     * time label, size, time and download state; the download click is handed to an
     * AudioDownloadClickListener.
     */
    class AudiootherHolder extends RecyclerView.ViewHolder {
        // The download listeners reach the list and refreshAdapter through the holder.
        final ChatRecyclerAdapter adapter = ChatRecyclerAdapter.this;
        ImageView play_img;
        TextView timetext, datetext, sizetext;
        ImageView downloadicon_img, downloadimagecancel;
        DonutProgress circle_progress;
        RelativeLayout select_layout;
        SeekBar media_seekbar;
        TextView txt_media_progreess;

        public AudiootherHolder(View itemView) {
            super(itemView);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            play_img = itemView.findViewById(R.id.play_img);
            downloadicon_img = itemView.findViewById(R.id.downloadicon_img);
            downloadimagecancel = itemView.findViewById(R.id.downloadimagecancel);
            circle_progress = itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            circle_progress.setVisibility(View.GONE);
            datetext.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);
            media_seekbar = (SeekBar) itemView.findViewById(R.id.media_seekbar);
            txt_media_progreess = (TextView) itemView.findViewById(R.id.seek_time);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // The play button's tag starts at 0; the click handler parses it back with
            // Integer.parseInt, so it must always hold 0 or 1.
            play_img.setTag(0);
        }

        public void bind(final Context context, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            String msgId = message.getmMessageid();
            // Header visibility follows the flag from onBindViewHolder.
            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            // Others' audio times go through the Utc converters, with "Today" when the date equals
            // today's string.
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));

                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date);
                    }

                } else {
                    datetext.setText(date);
                }
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // NOT_DOWNLOAD shows the download icon, CANCEL_RETRY shows the retry image, and any
            // other state hides the icon and ring.
            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                downloadicon_img.setVisibility(View.VISIBLE);
            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {

                downloadicon_img.setImageResource(R.drawable.ic_retry);
                downloadicon_img.setVisibility(View.VISIBLE);
            } else {
                downloadicon_img.setVisibility(View.GONE);
                circle_progress.setVisibility(View.GONE);

            }
            // the play button's tag holds the state: 0 = stopped, 1 = playing
            play_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int playState = Integer.parseInt(play_img.getTag().toString());
                    switch (playState) {
                        case 0:
                            // an audio not downloaded yet has no local file to play
                            if (message.getmMedialocalpath() == null) {
                                // With no local path nothing is started and the button stays in
                                // the stopped state.
                                break;
                            }
                            // Playback starts from the seek bar's current value, so dragging first
                            // starts mid-file. The tag turns to 1 only when started() reports the
                            // duration, which also becomes the bar's max; completed() and
                            // onError() reset the button, bar and tag to stopped.
                            _audioInterface.start(Uri.parse(message.getmMedialocalpath()), media_seekbar.getProgress(), message.getmMessageid(), new Chat_Box.AudioProgressInterface() {
                                @Override
                                public void progress(int poistion) {
                                    media_seekbar.setProgress(poistion);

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
                                public void onError(String error) {
                                    play_img.setBackgroundResource(R.drawable.play_audio);
                                    media_seekbar.setProgress(0);
                                    play_img.setTag(0);
                                }
                            });

                            break;
                        case 1:
                            // Stopping resets the button and tag at once, without waiting for a
                            // callback.
                            _audioInterface.stop();
                            play_img.setTag(0);
                            play_img.setBackgroundResource(R.drawable.play_audio);
                            break;

                    }

                }
            });
            // The time label follows every progress change, from playback or dragging, formatted
            // by ImageUtil.gettimetoseek; the new position is sent only when the finger lifts,
            // keyed by message id.
            media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    txt_media_progreess.setText(ImageUtil.gettimetoseek(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    _audioInterface.setposition(message.getmMessageid(), seekBar.getProgress());
                }
            });
            // The listener is rebuilt every bind with this row's message, id and position.
            downloadicon_img.setOnClickListener(new AudioDownloadClickListener(this, context, message, msgId, position));

        }


    }

    /**
     * Row for audio the user sent: playback and seeking like the other side, plus upload progress,
     * cancel, retry, ticks, the issch mark, size and time.
     */
    private class AudiomeHolder extends RecyclerView.ViewHolder {
        ImageView play_img;
        TextView timetext, datetext, sizetext;
        ImageView idcheckmarkdeliver, uploadcancel;
        RelativeLayout select_layout;
        DonutProgress progressBar;
        ImageView retry,checkmarkSchdual;
        View.OnClickListener _retryclick;
        SeekBar media_seekbar;
        TextView txt_media_progreess;

        public AudiomeHolder(View itemView) {
            super(itemView);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            idcheckmarkdeliver = itemView.findViewById(R.id.idcheckmarkdeliver);
            progressBar = itemView.findViewById(R.id.progressbar);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            play_img = itemView.findViewById(R.id.play_img);
            checkmarkSchdual=(ImageView)itemView.findViewById(R.id.idcheckmarkSchdual);
            select_layout = itemView.findViewById(R.id.select_layout);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);

            // Upload cancel, retry and header start hidden until bind reads the status.
            uploadcancel.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            datetext.setVisibility(View.GONE);
            media_seekbar = (SeekBar) itemView.findViewById(R.id.media_seekbar);
            txt_media_progreess = (TextView) itemView.findViewById(R.id.seek_time);
            sizetext = itemView.findViewById(R.id.text_sizefile);

            // Tag 0 is the stopped state the click handler expects.
            play_img.setTag(0);
        }


        public void bind(final Context context, final MessageParcelable message, final int position, boolean showdate, String currentDate) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            // Status -1 shows upload cancel and the ring, status 0 shows retry.
            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // the play button's tag holds the state: 0 = stopped, 1 = playing
            play_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int playState = Integer.parseInt(play_img.getTag().toString());
                    switch (playState) {
                        case 0:
                            // Own audio is played straight from its local path, starting at the
                            // seek bar's current value; started() sets the tag to 1 and the bar's
                            // max to the duration, completed() and onError() reset to stopped.
                            _audioInterface.start(Uri.parse(message.getmMedialocalpath()), media_seekbar.getProgress(), message.getmMessageid(), new Chat_Box.AudioProgressInterface() {
                                @Override
                                public void progress(int poistion) {
                                    media_seekbar.setProgress(poistion);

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
                                public void onError(String error) {
                                    play_img.setBackgroundResource(R.drawable.play_audio);
                                    media_seekbar.setProgress(0);
                                    play_img.setTag(0);
                                }
                            });

                            break;
                        case 1:
                            // Stop resets the button immediately rather than on a callback.
                            _audioInterface.stop();
                            play_img.setTag(0);
                            play_img.setBackgroundResource(R.drawable.play_audio);
                            break;

                    }

                }
            });
            // The label tracks progress as it changes; the seek is sent on release only.
            media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    txt_media_progreess.setText(ImageUtil.gettimetoseek(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    _audioInterface.setposition(message.getmMessageid(), seekBar.getProgress());
                }
            });


            // Cancel sends the message id to the upload callback.
            if (uploadcancel != null && message.getmStatus() == -1) {
                uploadcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _uploadcancel.canceltask(message.getmMessageid());

                    }
                });

            }
            if (message.getmStatus() == 0) {
                // Retry shows the ring, hides itself and asks for the upload to run again as
                // AUDIO.
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.AUDIO);
                    }
                };
            }
            if (retry != null && message.getmStatus() == 0) {
                retry.setOnClickListener(_retryclick);
            }
            // An issch value of 1 shows the extra mark.
            if(message.getmIssch()==1)
            {
                checkmarkSchdual.setVisibility(View.VISIBLE);
            }
            else
            {
                checkmarkSchdual.setVisibility(View.GONE);
            }
            // During upload the ring shows the stored progress.
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }

            // Sent, delivered and read have tick icons; other statuses leave the icon as it was.
            if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_black);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_blue);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_black);
            }
            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            // Own audio times must be epoch-millisecond strings; a non-numeric time throws here.
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
                String date = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (currentDate != null) {
                    if (currentDate.equalsIgnoreCase(date)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date);
                    }

                } else {
                    datetext.setText(date);
                }

            }

        }


    }

    /**
     * Row for a video someone else sent: thumbnail, size, time and a download icon that starts
     * DownloadOriginalvideoReceive, whose progress ring and cancel button live in this holder.
     */
    private class VideoOtherHolder extends RecyclerView.ViewHolder {
        ImageView videothumbimage;
        DonutProgress circleProgressBar;
        TextView timetext;
        ImageView image_downloadicon;
        TextView datetext, sizetext;
        RelativeLayout select_layout;
        ImageView downloadimagecancel;

        public VideoOtherHolder(View itemView) {
            super(itemView);
            videothumbimage = itemView.findViewById(R.id.video_thumbnail);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            image_downloadicon = itemView.findViewById(R.id.video_downloadicon);
            downloadimagecancel = itemView.findViewById(R.id.downloadimagecancel);
            circleProgressBar = (DonutProgress) itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // Header, download icon, ring and cancel start hidden; bind decides what to show.
            datetext.setVisibility(View.GONE);
            image_downloadicon.setVisibility(View.GONE);
            circleProgressBar.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);
        }


        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            String msgId = message.getmMessageid();
            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            // Size label written only for a non-zero size.
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            // Others' video times go through the Utc converters, with "Today" for today's date.
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));

                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date);
                    }

                } else {
                    datetext.setText(date);
                }
            }

            // The thumbnail comes from ImageUtil.getThumbFromMessage, with the nopreview image as
            // placeholder.
            Functioncall.PicassoImageView(mcontext, ImageUtil.getThumbFromMessage(mcontext, message, TaskSection.DataType.VIDEO, true), videothumbimage, R.drawable.nopreview, 100, 90);

            // NOT_DOWNLOAD and CANCEL_RETRY show the download icon, the latter with the retry
            // image; any other state hides it.
            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                image_downloadicon.setVisibility(View.VISIBLE);

            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {
                image_downloadicon.setVisibility(View.VISIBLE);
                image_downloadicon.setImageResource(R.drawable.ic_retry);
            } else {
                image_downloadicon.setVisibility(View.GONE);
            }
            image_downloadicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click hides the icon, then builds the address from the "videourl" server
                    // base plus the media path and starts a new task. If building or starting
                    // fails, the error is logged and the icon stays hidden.
                    image_downloadicon.setVisibility(View.GONE);
                    try {
                        String url = "";
                        url = Functioncall.getServerURL("videourl", mcontext);

                        new DownloadOriginalvideoReceive(message, position).execute(url + message.getmMediapath());
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Downloads one video to external storage. Its main-thread callbacks update this holder's
         * views, the database row and the shown list's entry at position, then redraw that row.
         */
        class DownloadOriginalvideoReceive extends AsyncTask<String, String, String> {
            /**
             * A database helper per task, used only from the main-thread callbacks.
             */
            DatabaseHandler databaseHandler = new DatabaseHandler(mcontext);
            boolean downloadstatus = true;
            MessageParcelable message;
            int position;

            public DownloadOriginalvideoReceive(MessageParcelable message, int position) {
                this.message = message;
                this.position = position;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                image_downloadicon.setVisibility(View.GONE);
                circleProgressBar.setVisibility(View.VISIBLE);
                downloadimagecancel.setVisibility(View.VISIBLE);
                downloadimagecancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel resets the views to retry, cancels the task with interruption,
                        // stores CANCEL_RETRY in the database and replaces the list entry with a
                        // copy marked CANCEL_RETRY before redrawing the row. When the task ends,
                        // onCancelled runs in place of onPostExecute and writes the same state
                        // again.
                        circleProgressBar.setVisibility(View.GONE);
                        downloadimagecancel.setVisibility(View.GONE);
                        cancel(true);
                        downloadstatus = false;
                        // outerHolder() and the bare field names reach the same holder's views.
                        outerHolder().image_downloadicon.setVisibility(View.VISIBLE);
                        image_downloadicon.setImageResource(R.drawable.ic_retry);
                        databaseHandler.updatestatuscanceldownload(Msg.IsDownload.CANCEL_RETRY,
                                message.getmMessageid());

                        messageListFiltered.set(position, new MessageParcelable.Builder(MessageParcelable.TYPE_MESSAGE).
                                status(message.getmStatus()).
                                username(message.getmUsername()).
                                medialocalpath(message.getmMedialocalpath()).
                                mediathumbpath(message.getmMediathumbpath())
                                .isdownload(Msg.IsDownload.CANCEL_RETRY)
                                .mediapath(message.getmMediapath())
                                .time(message.getmTime())
                                .messageid(message.getmMessageid())
                                .istype(Msg.IsType.VIDEO)
                                .image(message.getmImage())
                                .mediaLocalThumbPath(message.getmLocalMediaThumbPath())
                                .message(message.getMessage()).build());
                        refreshAdapter(position);

                    }
                });
            }

            @Override
            protected String doInBackground(String... f_url) {
                int count;
                String locpath = null;
                // The file name is everything after the last "/": ".../v/abc.mp4" gives "abc.mp4",
                // and a string with no "/" is kept whole.
                String fileName = f_url[0].substring(f_url[0].lastIndexOf("/") + 1);
                try {
                    // The target folder is created on first use. The mkdirs result is not checked;
                    // a failure surfaces when the output stream opens, which the catch turns into
                    // null.
                    File folder = new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Videos");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // An earlier file with the same name is deleted first, so a new download
                    // replaces it.
                    locpath = folder + "/" + fileName;
                    File file1 = new File(locpath);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    File outputFile = new File(folder, fileName);
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    // The content length is -1 when the server sends none; progress is then not
                    // published.
                    int lengthOfFile = connection.getContentLength();

                    connection.connect();
                    InputStream inputStream = new BufferedInputStream(url.openStream());

                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(outputFile);
                        byte data[] = new byte[1024];
                        long total = 0;

                        // a cancelled download stops at the next read (the interrupt does not end a blocked read)
                        while ((count = inputStream.read(data)) != -1 && !isCancelled()) {
                            // Progress is total*100/length, computed in long so it cannot
                            // overflow: 512000 of 2048000 bytes gives 25.
                            total += count;


                            if (lengthOfFile > 0) {
                                publishProgress("" + (int) ((total * 100) / lengthOfFile));
                            }
                            outputStream.write(data, 0, count);
                        }

                        // Flushing before close writes the last buffered bytes.
                        outputStream.flush();
                    } finally {
                        // The nested finally closes the input stream even if closing the output
                        // throws.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                    // and keeps no part of the file
                    if (isCancelled()) {
                        outputFile.delete();
                    }

                    // The path is returned even after a cancel, but a cancelled task delivers its
                    // result to onCancelled, not onPostExecute.
                    return locpath;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    // Any URL or I/O error is logged and returns null, which onPostExecute turns
                    // into the retry state.
                    return null;
                }

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                circleProgressBar.setVisibility(View.GONE);
                downloadimagecancel.setVisibility(View.GONE);
                cancel(true);
                downloadstatus = false;
                image_downloadicon.setVisibility(View.VISIBLE);
                image_downloadicon.setImageResource(R.drawable.ic_retry);
                databaseHandler.updatestatuscanceldownload(Msg.IsDownload.CANCEL_RETRY,
                        message.getmMessageid());
                messageListFiltered.set(position, new MessageParcelable.Builder(MessageParcelable.TYPE_MESSAGE).
                        status(message.getmStatus()).
                        username(message.getmUsername()).
                        medialocalpath(message.getmMedialocalpath()).
                        mediathumbpath(message.getmMediathumbpath())
                        .isdownload(Msg.IsDownload.CANCEL_RETRY)
                        .mediapath(message.getmMediapath())
                        .time(message.getmTime())
                        .messageid(message.getmMessageid())
                        .istype(Msg.IsType.VIDEO)
                        .image(message.getmImage())
                        .mediaLocalThumbPath(message.getmLocalMediaThumbPath())
                        .message(message.getMessage()).build());
                refreshAdapter(position);

            }

            /**
             * Runs on the main thread; the percent travels as a string and is parsed back for the
             * ring.
             */
            protected void onProgressUpdate(String... progress) {

                circleProgressBar.setProgress(Integer.parseInt(progress[0]));


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                int downloadState = Msg.IsDownload.DOWNLOADSUCCESS;
                if (s != null) {
                    circleProgressBar.setVisibility(View.GONE);
                    image_downloadicon.setVisibility(View.GONE);
                    downloadimagecancel.setVisibility(View.GONE);
                    databaseHandler.updatestatusandlocatpath(Msg.IsDownload.DOWNLOADSUCCESS,
                            message.getmMessageid(), s);
                } else {
                    circleProgressBar.setVisibility(View.GONE);
                    downloadimagecancel.setVisibility(View.GONE);
                    cancel(true);
                    downloadstatus = false;
                    image_downloadicon.setVisibility(View.VISIBLE);
                    image_downloadicon.setImageResource(R.drawable.ic_retry);
                    databaseHandler.updatestatuscanceldownload(Msg.IsDownload.CANCEL_RETRY,
                            message.getmMessageid());
                    downloadState = Msg.IsDownload.CANCEL_RETRY;

                }


                // The entry is rebuilt in both cases; its local path becomes the new file path, or
                // null after a failure. Writing into the shown list also changes the full list
                // while both are the same object.
                messageListFiltered.set(position, new MessageParcelable.Builder(MessageParcelable.TYPE_MESSAGE).
                        status(message.getmStatus()).
                        username(message.getmUsername()).
                        medialocalpath(s).
                        mediathumbpath(message.getmMediathumbpath())
                        .isdownload(downloadState)
                        .mediapath(message.getmMediapath())
                        .time(message.getmTime())
                        .messageid(message.getmMessageid())
                        .istype(Msg.IsType.VIDEO)
                        .image(message.getmImage())
                        .mediaLocalThumbPath(message.getmLocalMediaThumbPath())
                        .message(message.getMessage()).build());
                refreshAdapter(position);
            }

            /**
             * Gives the task's listener a handle on the holder that started it.
             */
            final VideoOtherHolder outerHolder() {
                return VideoOtherHolder.this;
            }
        }


    }


    /**
     * Row for a video the user sent: thumbnail, size, upload progress, cancel and retry, delivery
     * ticks, the issch mark and time, where times may come in either form.
     */
    private class VideoMeHolder extends RecyclerView.ViewHolder {
        DonutProgress progressBar;
        ImageView checkmarkSchdual;
        ImageView idcheckmarkdeliver;
        TextView datetext, timetext, sizetext;
        RelativeLayout select_layout;
        ImageView videothumnail;
        ImageView retry;
        private ImageView uploadcancel;
        View.OnClickListener _retryclick;

        public VideoMeHolder(View itemView) {
            super(itemView);
            videothumnail = itemView.findViewById(R.id.image_group_chat_file_thumbnail);
            idcheckmarkdeliver = itemView.findViewById(R.id.idcheckmarkdeliver);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            progressBar = itemView.findViewById(R.id.progressbar);
            checkmarkSchdual=(ImageView)itemView.findViewById(R.id.idcheckmarkSchdual);
            select_layout = itemView.findViewById(R.id.select_layout);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // Upload cancel, retry and header start hidden until bind reads the status.
            uploadcancel.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            datetext.setVisibility(View.GONE);
        }


        public void bind(final Context mcontext, final MessageParcelable message, final int position, final boolean showdate, final String currentDatemessage) {
            // The unsent icon is the default; read, delivered and sent replace it below, so any
            // other status keeps it.
            idcheckmarkdeliver.setImageResource(R.drawable.ic_unsend_message);
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }

            // An issch value of 1 shows the extra mark.
            if(message.getmIssch()==1)
            {
                checkmarkSchdual.setVisibility(View.VISIBLE);
            }
            else
            {
                checkmarkSchdual.setVisibility(View.GONE);
            }

            // Cancel sends the message id to the upload callback.
            if (uploadcancel != null && message.getmStatus() == -1) {
                uploadcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        _uploadcancel.canceltask(message.getmMessageid());
                    }
                });
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            if (message.getmStatus() == 0) {
                // Retry shows the ring, hides itself and asks for the upload to run again as
                // VIDEO.
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.VIDEO);

                    }
                };

            }
            // The listener is attached whenever the retry view exists; at status 0 it is the one
            // built just above.
            if (retry != null) {
                retry.setOnClickListener(_retryclick);

            }
            // Status -1 shows upload cancel and the ring, status 0 shows retry.
            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_blue);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_black);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_black);

            }

            // During upload the ring shows the stored progress.
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }
            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            if (message.getmTime() != null) {
                String millis = message.getmTime();
                // The time label picks its converter by form: a string with "T" goes through
                // UtcConvertDateAndTime, anything else is parsed as epoch milliseconds.
                if (millis.contains("T")) {
                    millis = Functioncall.UtcConvertDateAndTime(millis);
                } else {
                    millis = Functioncall.TimeStempConvertDateAndTime(Long.parseLong(millis));
                }
                // The header date is always read with UtcConvertDate, whatever form the time has.
                String date1 = Functioncall.UtcConvertDate(message.getmTime());
                timetext.setText(millis);
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date1)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date1);
                    }

                } else {
                    datetext.setText(date1);
                }
            }
            // Thumbnail from ImageUtil.getThumbFromMessage, nopreview as placeholder.
            Functioncall.PicassoImageView(mcontext, ImageUtil.getThumbFromMessage(mcontext, message, TaskSection.DataType.VIDEO, true), videothumnail, R.drawable.nopreview, 100, 90, false);


        }


    }

    /**
     * Row for an image someone else sent: caption, thumbnail, size, time and an on-demand download
     * of the full image run by DownloadOriginalImageReceive.
     */
    private class ImageOtherHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView fileThumbnailImage, image_downloadicon;
        ImageView profileImage;
        TextView dateText, sizetext;
        EmojiconTextView txtcaptiontext;
        DonutProgress circleProgressBar;
        ImageView downloadimagecancel;
        RelativeLayout select_layout;

        ImageOtherHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_group_chat_time);
            fileThumbnailImage = (ImageView) itemView.findViewById(R.id.image_group_chat_file_thumbnail);
            dateText = itemView.findViewById(R.id.text_group_chat_date);
            txtcaptiontext = itemView.findViewById(R.id.txtcaptiontext);
            image_downloadicon = itemView.findViewById(R.id.image_downloadicon);
            downloadimagecancel = itemView.findViewById(R.id.downloadimagecancel);
            circleProgressBar = (DonutProgress) itemView.findViewById(R.id.circle_progress);
            select_layout = itemView.findViewById(R.id.select_layout);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // Header, ring, download icon and cancel start hidden.
            dateText.setVisibility(View.GONE);
            circleProgressBar.setVisibility(View.GONE);
            image_downloadicon.setVisibility(View.GONE);
            downloadimagecancel.setVisibility(View.GONE);

        }


        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            String msgId = message.getmMessageid();
            // The caption is shown unless the text is null or the literal word "null"; an empty
            // caption still shows.
            if (message.getMessage() != null && !message.getMessage().equals("null")) {
                txtcaptiontext.setVisibility(View.VISIBLE);
                txtcaptiontext.setText(message.getMessage());
            } else {
                txtcaptiontext.setVisibility(View.GONE);
            }
            // Size label written only for a non-zero size.
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            if (showdate) {

                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            // A thumbnail load error is logged and leaves the row otherwise bound.
            try {

                Functioncall.PicassoImageView(mcontext, ImageUtil.getThumbFromMessage(mcontext, message, TaskSection.DataType.IMAGE, true), fileThumbnailImage, R.drawable.nopreview, 100, 90);


            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Others' image times go through the Utc converters, with "Today" for today's date.
            if (message.getmTime() != null) {

                String time = Functioncall.UtcConvertDateAndTime(message.getmTime());
                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        dateText.setText("Today");
                    } else {
                        dateText.setText(date);
                    }

                } else {
                    dateText.setText(date);
                }
                timeText.setText(time);

            } else {
                // Without a time the header is hidden even when the flag asked for it.
                dateText.setVisibility(View.GONE);
            }

            // NOT_DOWNLOAD and CANCEL_RETRY show the download icon, the latter with the retry
            // image; any other state hides the icon, ring and cancel.
            if (message.getmIsdownload() == Msg.IsDownload.NOT_DOWNLOAD) {
                image_downloadicon.setVisibility(View.VISIBLE);

            } else if (message.getmIsdownload() == Msg.IsDownload.CANCEL_RETRY) {
                image_downloadicon.setVisibility(View.VISIBLE);
                image_downloadicon.setImageResource(R.drawable.ic_retry);
            } else {


                image_downloadicon.setVisibility(View.GONE);
                circleProgressBar.setVisibility(View.GONE);
                downloadimagecancel.setVisibility(View.GONE);
            }
            image_downloadicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click hides the icon, builds the address from the "imageurl" server base
                    // plus the media path and starts a new task; an error is logged and leaves the
                    // icon hidden.
                    image_downloadicon.setVisibility(View.GONE);
                    try {
                        String url = "";
                        url = Functioncall.getServerURL("imageurl", mcontext);
                        new DownloadOriginalImageReceive(message, position).execute(url + message.getmMediapath());
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                }
            });


        }

        /**
         * Same flow as the video task, for images, except that an error inside the copy loop
         * cancels the task instead of failing it, and a path is returned only if the file still
         * exists afterwards.
         */
        class DownloadOriginalImageReceive extends AsyncTask<String, String, String> {
            boolean downloadstatus = true;
            DatabaseHandler databaseHandler = new DatabaseHandler(mcontext);
            MessageParcelable message;
            int position;

            public DownloadOriginalImageReceive(MessageParcelable message, int position) {
                this.message = message;
                this.position = position;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                image_downloadicon.setVisibility(View.GONE);
                circleProgressBar.setVisibility(View.VISIBLE);
                downloadimagecancel.setVisibility(View.VISIBLE);
                downloadimagecancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Cancel interrupts the task, resets the views to retry, stores
                        // CANCEL_RETRY and replaces the list entry with a copy in that state
                        // before redrawing the row; onCancelled then repeats the same state.
                        cancel(true);
                        downloadstatus = false;
                        outerHolder().image_downloadicon.setVisibility(View.VISIBLE);
                        downloadimagecancel.setVisibility(View.GONE);
                        circleProgressBar.setVisibility(View.GONE);
                        image_downloadicon.setImageResource(R.drawable.ic_retry);
                        databaseHandler.updatestatuscanceldownload(Msg.IsDownload.CANCEL_RETRY,
                                message.getmMessageid());
                        messageListFiltered.set(position, new MessageParcelable.Builder(MessageParcelable.TYPE_MESSAGE).
                                status(message.getmStatus()).
                                username(message.getmUsername()).
                                medialocalpath(message.getmMedialocalpath()).
                                mediathumbpath(message.getmMediathumbpath())
                                .isdownload(Msg.IsDownload.CANCEL_RETRY)
                                .mediapath(message.getmMediapath())
                                .time(message.getmTime())
                                .messageid(message.getmMessageid())
                                .istype(Msg.IsType.IMAGE)
                                .mediaLocalThumbPath(message.getmLocalMediaThumbPath())
                                .image(message.getmImage())
                                .message(message.getMessage()).build());
                        refreshAdapter(position);


                    }
                });

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                cancel(true);
                downloadstatus = false;
                image_downloadicon.setVisibility(View.VISIBLE);
                downloadimagecancel.setVisibility(View.GONE);
                circleProgressBar.setVisibility(View.GONE);
                image_downloadicon.setImageResource(R.drawable.ic_retry);
                databaseHandler.updatestatuscanceldownload(Msg.IsDownload.CANCEL_RETRY,
                        message.getmMessageid());
                messageListFiltered.set(position, new MessageParcelable.Builder(MessageParcelable.TYPE_MESSAGE).
                        status(message.getmStatus()).
                        username(message.getmUsername()).
                        medialocalpath(message.getmMedialocalpath()).
                        mediathumbpath(message.getmMediathumbpath())
                        .isdownload(Msg.IsDownload.CANCEL_RETRY)
                        .mediapath(message.getmMediapath())
                        .time(message.getmTime())
                        .messageid(message.getmMessageid())
                        .istype(Msg.IsType.IMAGE)
                        .mediaLocalThumbPath(message.getmLocalMediaThumbPath())
                        .image(message.getmImage())
                        .message(message.getMessage()).build());
                refreshAdapter(position);

            }

            @Override
            protected String doInBackground(String... f_url) {
                int count;
                String locpath = null;
                // The file name is the part after the last "/".
                String fileName = f_url[0].substring(f_url[0].lastIndexOf("/") + 1);
                try {
                    // Images go to their own folder, created on first use.
                    File folder = new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Images");
                    if (!folder.exists())

                    {
                        folder.mkdirs();
                    }
                    // An earlier file with the same name is deleted so the download replaces it.
                    locpath = folder + "/" + fileName;
                    File file1 = new File(locpath);
                    if (file1.exists()) {
                        file1.delete();
                    }


                    File outputFile = new File(folder, fileName);
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    // Length -1 means unknown; progress is then not published.
                    int lengthOfFile = connection.getContentLength();

                    connection.connect();
                    InputStream inputStream = new BufferedInputStream(url.openStream());

                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(outputFile);
                        byte data[] = new byte[1024];
                        long total = 0;
                        // A read or write error in the loop cancels the task, so the partial file
                        // is deleted below and the task ends in onCancelled rather than
                        // onPostExecute.
                        try {
                            // a cancelled download stops at the next read (the interrupt does not end a blocked read)
                            while ((count = inputStream.read(data)) != -1 && !isCancelled()) {
                                // Percent in long arithmetic: 300000 of 1200000 bytes gives 25.
                                total += count;

                                if (lengthOfFile > 0) {
                                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                                }
                                outputStream.write(data, 0, count);
                            }
                        } catch (Exception e) {
                            cancel(true);
                        }
                        outputStream.flush();
                    } finally {
                        // The input stream is closed even if closing the output throws.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                    // and keeps no part of the file
                    if (isCancelled()) {
                        outputFile.delete();
                    }
                    // file1 and outputFile name the same path, so this reports whether the
                    // downloaded file is still there after a possible delete.
                    if (file1.exists()) {
                        return locpath;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    // URL, folder or stream errors are logged and fall through to null.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                return null;
            }

            /**
             * Main thread; the percent string is parsed back for the ring.
             */
            protected void onProgressUpdate(String... progress) {

                circleProgressBar.setProgress(Integer.parseInt(progress[0]));


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                int downloadState = Msg.IsDownload.DOWNLOADSUCCESS;
                if (s != null) {
                    circleProgressBar.setVisibility(View.GONE);
                    image_downloadicon.setVisibility(View.GONE);
                    downloadimagecancel.setVisibility(View.GONE);
                    databaseHandler.updatestatusandlocatpath(Msg.IsDownload.DOWNLOADSUCCESS,
                            message.getmMessageid(), s);
                } else {
                    downloadState = Msg.IsDownload.CANCEL_RETRY;
                    cancel(true);
                    downloadstatus = false;
                    image_downloadicon.setVisibility(View.VISIBLE);
                    downloadimagecancel.setVisibility(View.GONE);
                    circleProgressBar.setVisibility(View.GONE);
                    image_downloadicon.setImageResource(R.drawable.ic_retry);
                    databaseHandler.updatestatuscanceldownload(Msg.IsDownload.CANCEL_RETRY,
                            message.getmMessageid());


                }
                // The entry is rebuilt either way, with the new path or null as its local path,
                // and only that row is redrawn.
                messageListFiltered.set(position, new MessageParcelable.Builder(MessageParcelable.TYPE_MESSAGE).
                        status(message.getmStatus()).
                        username(message.getmUsername()).
                        medialocalpath(s).
                        mediathumbpath(message.getmMediathumbpath())
                        .isdownload(downloadState)
                        .mediapath(message.getmMediapath())
                        .time(message.getmTime())
                        .messageid(message.getmMessageid())
                        .istype(Msg.IsType.IMAGE).mediaLocalThumbPath(message.getmLocalMediaThumbPath()).image(message.getmImage())
                        .message(message.getMessage()).build());
                refreshAdapter(position);


            }

            /**
             * Lets the task's listener reach the holder that started it.
             */
            final ImageOtherHolder outerHolder() {
                return ImageOtherHolder.this;
            }
        }
    }

    /**
     * Row for an image the user sent: upload progress, cancel and retry, delivery ticks, the issch
     * mark, caption, size, time and a thumbnail.
     */
    private class ImagemeHolder extends RecyclerView.ViewHolder {

        TextView timeText, dateText, sizetext;
        ImageView fileThumbnailImage, checkmark, checkmarkSchdual;
        EmojiconTextView txtcaptiontext;
        View.OnClickListener _retryclick;
        DonutProgress progressBar;
        RelativeLayout select_layout;
        ImageView uploadcancel;
        ImageView retry;

        public ImageView getImageView() {
            return fileThumbnailImage;
        }

        ImagemeHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_group_chat_time);
            fileThumbnailImage = itemView.findViewById(R.id.image_group_chat_file_thumbnail);
            dateText = itemView.findViewById(R.id.text_group_chat_date);
            txtcaptiontext = itemView.findViewById(R.id.txtcaptiontext);
            checkmark = itemView.findViewById(R.id.idcheckmarkdeliver);
            progressBar = itemView.findViewById(R.id.progressbar);
            checkmarkSchdual=itemView.findViewById(R.id.idcheckmarkSchdual);
            uploadcancel = (ImageView) itemView.findViewById(R.id.uploadcancel);
            retry = (ImageView) itemView.findViewById(R.id.retry);
            select_layout = itemView.findViewById(R.id.select_layout);
            // Retry, header and upload cancel start hidden until bind reads the status.
            retry.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            uploadcancel.setVisibility(View.GONE);
            sizetext = itemView.findViewById(R.id.text_sizefile);
            // The ring's max is 100, so stored progress is drawn on a 0 to 100 scale: a value of
            // 40 fills two fifths.
            progressBar.setMax(100);
        }


        /**
         * Takes no context; selection colour and thumbnail use the adapter's mcontext.
         */
        public void bind(final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }

            // An issch value of 1 shows the extra mark.
            if(message.getmIssch()==1)
            {
                checkmarkSchdual.setVisibility(View.VISIBLE);
            }
            else
            {
                checkmarkSchdual.setVisibility(View.GONE);
            }

            // Cancel sends the message id to the upload callback.
            if (uploadcancel != null && message.getmStatus() == -1) {
                uploadcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        _uploadcancel.canceltask(message.getmMessageid());
                    }
                });
            }
            if (message.getmImagesize() != 0) {
                sizetext.setText(FileUtils.getStringSizeLengthFile(message.getmImagesize()));
            }
            if (message.getmStatus() == 0) {

                // Retry shows the ring, hides itself and asks for the upload to run again as
                // IMAGE.
                _retryclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressBar.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        _uploadcancel.RetryUpload(message.getmMessageid(), TaskSection.DataType.IMAGE);
                    }
                };

            }
            if (retry != null && message.getmStatus() == 0) {
                retry.setOnClickListener(_retryclick);
            }
            // Status -1 shows upload cancel and the ring, status 0 shows retry.
            uploadcancel.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(message.getmStatus() == -1 ? View.VISIBLE : View.GONE);
            retry.setVisibility(message.getmStatus() == 0 ? View.VISIBLE : View.GONE);
            if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                checkmark.setImageResource(R.drawable.ic_done_all_blue);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                checkmark.setImageResource(R.drawable.ic_done_all_black);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                checkmark.setImageResource(R.drawable.ic_done_black);

            }

            // During upload the ring shows the stored progress.
            if (message.getmStatus() == -1) {
                progressBar.setProgress(message.getProgress());
            }
            if (showdate) {

                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            // Own image times must be epoch-millisecond strings; the header reads "Today" when the
            // date equals today's string.
            if (message.getmTime() != null) {
                String datetime = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(datetime)) {
                        dateText.setText("Today");
                    } else {
                        dateText.setText(Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime())));
                    }

                } else {
                    dateText.setText(Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime())));
                }

                timeText.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
            }

            // The caption is hidden when null, the literal word "null", or empty.
            if (message.getMessage() != null && !message.getMessage().equals("null") && !message.getMessage().isEmpty()) {
                txtcaptiontext.setVisibility(View.VISIBLE);
                txtcaptiontext.setText(message.getMessage());
            } else {
                txtcaptiontext.setVisibility(View.GONE);
            }
            try {
                // Thumbnail load errors are logged without stopping the bind.
                Functioncall.PicassoImageView(mcontext, ImageUtil.getThumbFromMessage(mcontext, message, TaskSection.DataType.IMAGE, false), fileThumbnailImage, R.drawable.nopreview, 100, 90, false);


            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }


    }

    /**
     * Row for a talking smiley someone else sent: a remote video over its thumbnail, with a play
     * and pause button; the video loops until paused.
     */
    private class TalkingSmileyotherHolder extends RecyclerView.ViewHolder {
        VideoView img_talkingsmiley;
        ImageView img_thumb_talkingsmiley;
        ProgressBar progressbar;
        ImageView play_button;
        TextView datetext;
        RelativeLayout select_layout;


        public TalkingSmileyotherHolder(View itemView) {
            super(itemView);
            img_talkingsmiley = itemView.findViewById(R.id.img_talkingsmiley);
            img_thumb_talkingsmiley = itemView.findViewById(R.id.img_thumb_talkingsmiley);
            play_button = itemView.findViewById(R.id.play_button);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            select_layout = itemView.findViewById(R.id.select_layout);
            progressbar = itemView.findViewById(R.id.progressbar_cht_ther);
            // The header starts hidden.
            datetext.setVisibility(View.GONE);
        }

        public void bind(Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            // The whole bind is wrapped, so any exception is logged and leaves the row partly
            // bound.
            try {

                if (selected_usersList.contains(messageListFiltered.get(position))) {
                    select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
                } else {
                    select_layout.setBackground(null);
                }
                if (showdate) {

                    datetext.setVisibility(View.VISIBLE);
                } else {
                    datetext.setVisibility(View.GONE);
                }
                // Others' times go through UtcConvertDate for the header.
                if (message.getmTime() != null) {

                    String date1 = Functioncall.UtcConvertDate(message.getmTime());

                    if (currentDatemessage != null) {
                        if (currentDatemessage.equalsIgnoreCase(date1)) {
                            datetext.setText("Today");
                        } else {
                            datetext.setText(date1);
                        }

                    } else {
                        datetext.setText(date1);
                    }
                }
                // Thumbnail and video addresses are a fixed base followed by the thumb path and
                // the media path.
                final String url = "http://media.example/" + message.getmMediathumbpath();
                final Uri videoURI = Uri.parse("http://media.example/" + message.getmMediapath());

                // Setting the URI prepares the video; playback starts only on a tap.
                img_talkingsmiley.setVideoURI(videoURI);

                play_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping while playing pauses, brings the thumbnail back and shows the
                        // play icon; otherwise playback starts, the thumbnail hides and the pause
                        // icon shows.
                        if (img_talkingsmiley.isPlaying()) {
                            img_talkingsmiley.pause();
                            img_thumb_talkingsmiley.setVisibility(View.VISIBLE);
                            play_button.setImageResource(R.drawable.ic_play_circle_outline);
                        } else {
                            if (!img_talkingsmiley.isPlaying()) {
                                img_talkingsmiley.start();
                                img_thumb_talkingsmiley.setVisibility(View.GONE);
                                play_button.setImageResource(R.drawable.ic_pause_circle_outline_black);
                                // The completion listener restarts playback, so the video loops
                                // until the user pauses it.
                                img_talkingsmiley.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        img_talkingsmiley.start();
                                    }
                                });
                            }
                        }
                    }
                });

                // The thumbnail covers the video until playback starts.
                Functioncall.PicassoImageView(mcontext, url, img_thumb_talkingsmiley, R.drawable.nopreview);


            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }
    }

    /**
     * Row for a talking smiley the user sent: same looping video and thumbnail as the other side,
     * with the header date read as epoch milliseconds.
     */
    private class TalkingSmileymeHolder extends RecyclerView.ViewHolder {
        VideoView img_talkingsmiley;
        ImageView img_thumb_talkingsmiley;
        ProgressBar progressbar;
        ImageView play_button;
        TextView datetext;
        RelativeLayout select_layout;


        public TalkingSmileymeHolder(View itemView) {
            super(itemView);
            img_talkingsmiley = itemView.findViewById(R.id.img_talkingsmiley);
            img_thumb_talkingsmiley = itemView.findViewById(R.id.img_thumb_talkingsmiley);
            play_button = itemView.findViewById(R.id.play_button);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            select_layout = itemView.findViewById(R.id.select_layout);
            progressbar = itemView.findViewById(R.id.progressbar_chatme);
            // The header starts hidden.
            datetext.setVisibility(View.GONE);
        }

        public void bind(Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            // Any exception in bind is logged and leaves the row partly bound.
            try {
                if (selected_usersList.contains(messageListFiltered.get(position))) {
                    select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
                } else {
                    select_layout.setBackground(null);
                }
                if (showdate) {

                    datetext.setVisibility(View.VISIBLE);
                } else {
                    datetext.setVisibility(View.GONE);
                }
                // Own times must be numeric here; a parse error is caught by the surrounding try.
                if (message.getmTime() != null) {

                    String date = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                    if (currentDatemessage != null) {
                        if (currentDatemessage.equalsIgnoreCase(date)) {
                            datetext.setText("Today");
                        } else {
                            datetext.setText(date);
                        }

                    } else {
                        datetext.setText(date);
                    }
                }
                // Addresses are the fixed base plus the thumb and media paths.
                final String url = "http://media.example/" + message.getmMediathumbpath();
                final String url1 = "http://media.example/" + message.getmMediapath();
                Functioncall.PicassoImageView(mcontext, url, img_thumb_talkingsmiley, R.drawable.nopreview);
                final Uri videoURI = Uri.parse(url1);

                img_talkingsmiley.setVideoURI(videoURI);


                play_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Play and pause toggle with the thumbnail; completion restarts playback
                        // so the video loops.
                        if (img_talkingsmiley.isPlaying()) {
                            img_talkingsmiley.pause();
                            img_thumb_talkingsmiley.setVisibility(View.VISIBLE);
                            play_button.setImageResource(R.drawable.ic_play_circle_outline);
                        } else {
                            if (!img_talkingsmiley.isPlaying()) {
                                img_talkingsmiley.start();
                                img_thumb_talkingsmiley.setVisibility(View.GONE);
                                play_button.setImageResource(R.drawable.ic_pause_circle_outline_black);
                                img_talkingsmiley.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        img_talkingsmiley.start();
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }
    }


    /**
     * Row for text someone else sent, with a speaker button that reads it aloud through the shared
     * engine.
     */
    private class TextotherHolder extends RecyclerView.ViewHolder {
        EmojiconTextView messageText;
        TextView timeText;

        TextView dateText;
        RelativeLayout select_layout;
        ImageView speak_text;


        TextotherHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.text_group_chat_messageother);
            timeText = itemView.findViewById(R.id.text_group_chat_timeother);
            dateText = itemView.findViewById(R.id.text_group_chat_dateother);
            speak_text = itemView.findViewById(R.id.speak_text);

            select_layout = itemView.findViewById(R.id.select_layout);
            // The header starts hidden.
            dateText.setVisibility(View.GONE);
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {

                select_layout.setBackground(null);
            }
            // The speaker icon is reset on every bind so a recycled row does not keep the muted
            // icon.
            speak_text.setImageResource(R.drawable.ic_volume_up_black);
            speak_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The engine is shared, so if anything is speaking a tap on any row stops it
                    // instead of starting this message.
                    if (tts.isSpeaking()) {
                        tts.stop();
                        speak_text.setImageResource(R.drawable.ic_volume_up_black);

                    } else {
                        // The parameter map sends speech to the music stream and sets an utterance
                        // id, which the completion listener needs before it reports anything.
                        HashMap<String, String> params1 = new HashMap<String, String>();
                        params1.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                                String.valueOf(AudioManager.STREAM_MUSIC));
                        params1.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                                "SOME MESSAGE");
                        // QUEUE_FLUSH drops whatever was queued before this message.
                        tts.speak(message.getMessage(), TextToSpeech.QUEUE_FLUSH, params1);
                        speak_text.setImageResource(R.drawable.ic_volume_off_black);
                        // The listener is replaced on each speak, so only the last tapped row gets
                        // its icon back. Completion is reported off the main thread, so the icon
                        // change is posted to the view.
                        tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                            @Override
                            public void onUtteranceCompleted(String utteranceId) {

                                speak_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        speak_text.setImageResource(R.drawable.ic_volume_up_black);
                                    }
                                });

                            }
                        });
                    }

                }

            });
            if (showdate) {

                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            // Others' times go through the Utc converters, with "Today" for today's date.
            if (message.getmTime() != null) {
                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        dateText.setText("Today");
                    } else {
                        dateText.setText(Functioncall.UtcConvertDate(message.getmTime()));
                    }

                } else {
                    dateText.setText(Functioncall.UtcConvertDate(message.getmTime()));
                }


                timeText.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));
            }
            messageText.setText(message.getMessage());

        }


    }

    /**
     * Row for text the user sent. The tick icon is set in onBindViewHolder; this bind handles
     * selection, the issch mark, the speaker button and dates.
     */
    private class TextmeHolderr extends RecyclerView.ViewHolder {
        EmojiconTextView messageText;
        TextView timeText;
        TextView dateText;
        ImageView checkmark,checkmarkSchdual;
        RelativeLayout select_layout;
        ImageView speak_text;


        TextmeHolderr(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.text_group_chat_messageme);
            timeText = itemView.findViewById(R.id.text_group_chat_timeme);
            dateText = itemView.findViewById(R.id.text_group_chat_dateme);
            checkmark = itemView.findViewById(R.id.idcheckmarkdeliver);
            checkmarkSchdual=itemView.findViewById(R.id.idcheckmarkSchdual);
            speak_text = itemView.findViewById(R.id.speak_text);
            select_layout = itemView.findViewById(R.id.select_layout);
            // The header starts hidden.
            dateText.setVisibility(View.GONE);
            try {
                checkmark.setImageResource(-1);
            } catch (Exception e) {
            }
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage, RecyclerView.ViewHolder holder) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {

                select_layout.setBackground(null);
            }

            // An issch value of 1 shows the extra mark.
            if(message.getmIssch()==1)
            {
                checkmarkSchdual.setVisibility(View.VISIBLE);
            }
            else
            {
                checkmarkSchdual.setVisibility(View.GONE);
            }

            // The white speaker icon is reset on every bind.
            speak_text.setImageResource(R.drawable.ic_volume_up_white);
            speak_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap while any row is speaking stops the shared engine rather than starting
                    // this message.
                    if (tts.isSpeaking()) {
                        speak_text.setImageResource(R.drawable.ic_volume_up_white);
                        tts.stop();
                    } else {

                        // Music stream plus an utterance id, which the completion listener needs
                        // before it fires.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                                String.valueOf(AudioManager.STREAM_MUSIC));
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                                "SOME MESSAGE");
                        // QUEUE_FLUSH replaces anything queued.
                        tts.speak(message.getMessage(), TextToSpeech.QUEUE_FLUSH, params);
                        speak_text.setImageResource(R.drawable.ic_volume_off_white);
                        // Only the last tapped row's listener is kept; the icon change is posted
                        // because completion arrives off the main thread.
                        tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                            @Override
                            public void onUtteranceCompleted(String utteranceId) {

                                speak_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        speak_text.setImageResource(R.drawable.ic_volume_up_white);
                                    }
                                });

                            }
                        });
                    }
                }
            });

            if (showdate) {

                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            if (message.getmTime() != null) {
                String date;
                // Own text times may be "T"-style or epoch milliseconds; both the header date and
                // the time label pick their converter by that test.
                if (message.getmTime().contains("T")) {
                    date = Functioncall.UtcConvertDate(message.getmTime());
                } else {
                    date = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                }
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        dateText.setText("Today");
                    } else {

                        dateText.setText(date);
                    }

                } else {
                    dateText.setText(date);
                }

                timeText.setText(message.getmTime().contains("T") ? Functioncall.UtcConvertDateAndTime(message.getmTime())
                        : Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
            }
            messageText.setText(message.getMessage());

        }


    }

    /**
     * Row for a contact the user sent; the message text is JSON whose displayName is shown, with
     * delivery ticks and time.
     */
    private class ContactmeHolder extends RecyclerView.ViewHolder {
        TextView contactname;
        TextView datetext, timetext;
        ImageView idcheckmarkdeliver;
        RelativeLayout select_layout;

        public ContactmeHolder(View itemView) {
            super(itemView);
            contactname = itemView.findViewById(R.id.txtcontactname);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            idcheckmarkdeliver = itemView.findViewById(R.id.idcheckmarkdeliver);
            select_layout = itemView.findViewById(R.id.select_layout);
            // The header starts hidden.
            datetext.setVisibility(View.GONE);

        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {
            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }

            // Sent, delivered and read have tick icons; other statuses leave the icon as it was.
            if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_black);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_blue);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_black);
            }


            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            // Own contact times must be epoch-millisecond strings; a non-numeric time throws here.
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
                String date = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date);
                    }

                } else {
                    datetext.setText(date);
                }

            }
            // Text that is not JSON or lacks displayName is logged and leaves the name view's
            // earlier text.
            try {
                JSONObject json = new JSONObject(message.getMessage());
                contactname.setText(json.getString("displayName"));

            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }


    }

    /**
     * Row for a contact someone else sent: shows displayName from the message JSON and opens the
     * contact on tap.
     */
    private class ContactotherHolder extends RecyclerView.ViewHolder {

        TextView contactname;
        TextView datetext, timetext;
        RelativeLayout select_layout;
        LinearLayout click_layout;

        public ContactotherHolder(View itemView) {
            super(itemView);
            contactname = itemView.findViewById(R.id.txtcontactname);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            select_layout = itemView.findViewById(R.id.select_layout);
            click_layout = itemView.findViewById(R.id.group_chat_message_container);
            // The header starts hidden.
            datetext.setVisibility(View.GONE);

        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            // Others' times go through the Utc converters, with "Today" for today's date.
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.UtcConvertDateAndTime(message.getmTime()));

                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date);
                    }

                } else {
                    datetext.setText(date);
                }
            }
            // A JSON error is logged and leaves the earlier name text.
            try {
                JSONObject json = new JSONObject(message.getMessage());
                contactname.setText(json.getString("displayName"));

            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            // The tap passes the raw JSON text to Functioncall.clickOpenContact.
            click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Functioncall.clickOpenContact(message.getMessage(), mcontext);
                }
            });
        }

    }

    /**
     * Row for a location the user sent: a snapshot from a local file, delivery ticks and time;
     * tapping opens the stored location URI in the maps app.
     */
    private class LocationMeHolder extends RecyclerView.ViewHolder {
        ImageView idcheckmarkdeliver,image_chat_Location;
        TextView datetext, timetext;
        RelativeLayout select_layout;


        public LocationMeHolder(View itemView) {
            super(itemView);
            datetext = itemView.findViewById(R.id.text_group_chat_date);
            timetext = itemView.findViewById(R.id.text_group_chat_time);
            select_layout = itemView.findViewById(R.id.select_layout);
            image_chat_Location = itemView.findViewById(R.id.image_chat_Location);
            idcheckmarkdeliver = itemView.findViewById(R.id.idcheckmarkdeliver);
            // The header starts hidden.
            datetext.setVisibility(View.GONE);
        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }

            // Sent, delivered and read have tick icons; other statuses leave the icon as it was.
            if (message.getmStatus() == Msg.IsStatus.MSG_DELIVERED) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_black);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_READ) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_all_blue);
            } else if (message.getmStatus() == Msg.IsStatus.MSG_SENT) {
                idcheckmarkdeliver.setImageResource(R.drawable.ic_done_black);
            }



            if (showdate) {

                datetext.setVisibility(View.VISIBLE);
            } else {
                datetext.setVisibility(View.GONE);
            }
            // Own location times must be epoch-millisecond strings; a non-numeric time throws
            // here.
            if (message.getmTime() != null) {
                timetext.setText(Functioncall.TimeStempConvertDateAndTime(Long.parseLong(message.getmTime())));
                String date = Functioncall.TimeStempConvertDate(Long.parseLong(message.getmTime()));
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        datetext.setText("Today");
                    } else {
                        datetext.setText(date);
                    }

                } else {
                    datetext.setText(date);
                }

            }
            // mediathumbpath is a local file path, turned into a file URI for the image loader;
            // with no path the image is left unchanged.
            if (message.getmMediathumbpath() != null) {
                Functioncall.PicassoImageView(mcontext,
                         Uri.fromFile(new File(message.getmMediathumbpath())).toString(), image_chat_Location,
                        R.drawable.nopreview);
            }

            image_chat_Location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mediapath holds the location URI; the view intent is limited to the maps
                    // app's package name, and a message without it does nothing on tap.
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
     * Row for a location someone else sent: snapshot, time, and a tap that opens the stored
     * location URI in the maps app.
     */
    private class LocationOtherHolder extends RecyclerView.ViewHolder {
        TextView dateText, timeText;
        RelativeLayout select_layout;
        ImageView chat_location_thumbnail;

        public LocationOtherHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_group_chat_time);
            chat_location_thumbnail = itemView.findViewById(R.id.chat_location_thumbnail);
            dateText = itemView.findViewById(R.id.text_group_chat_date);
            select_layout = itemView.findViewById(R.id.select_layout);
            // The header starts hidden.
            dateText.setVisibility(View.GONE);

        }

        public void bind(final Context mcontext, final MessageParcelable message, final int position, boolean showdate, String currentDatemessage) {

            if (selected_usersList.contains(messageListFiltered.get(position))) {
                select_layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.list_item_selected_state));
            } else {
                select_layout.setBackground(null);
            }
            if (showdate) {

                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            // Others' times go through the Utc converters; without a time the header is hidden.
            if (message.getmTime() != null) {
                String time = Functioncall.UtcConvertDateAndTime(message.getmTime());

                String date = Functioncall.UtcConvertDate(message.getmTime());
                if (currentDatemessage != null) {
                    if (currentDatemessage.equalsIgnoreCase(date)) {
                        dateText.setText("Today");
                    } else {
                        dateText.setText(date);
                    }

                } else {
                    dateText.setText(date);
                }
                timeText.setText(time);
            } else {
                dateText.setVisibility(View.GONE);
            }
            // The snapshot is loaded from the getmImage file when it exists on disk, otherwise
            // from mediathumbpath; any exception while checking or loading is ignored.
            if (message.getmImage() != null) {
                try {
                    if (new File(message.getmImage()).exists()) {
                        Functioncall.PicassoImageView(mcontext,
                                Uri.fromFile(new File(message.getmImage())).toString(), chat_location_thumbnail,
                                R.drawable.nopreview);
                    } else if (message.getmMediathumbpath() != null) {
                        Functioncall.PicassoImageView(mcontext,
                                Uri.fromFile(new File(message.getmMediathumbpath())).toString(), chat_location_thumbnail,
                                R.drawable.nopreview);
                    }
                } catch (Exception e) {
                }
            } else {
                if (message.getmMediathumbpath() != null) {
                    Functioncall.PicassoImageView(mcontext,
                            Uri.fromFile(new File(message.getmMediathumbpath())).toString(), chat_location_thumbnail,
                            R.drawable.nopreview);
                }
            }
            chat_location_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing without a media path; otherwise the URI opens through a
                    // view intent limited to the maps app's package.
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
     * Rebinds a single row. The download tasks call it after replacing the entry at pos, so the
     * row picks up the new download state and local path.
     */
    final void refreshAdapter(int pos) {
        notifyItemChanged(pos);
    }

}
