package com.lanvevo.tokbiz.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Reads incoming SMS text, either from the SMS retriever of Play services
 * (SmsRetriever.SMS_RETRIEVED_ACTION) or from a plain SMS broadcast, and hands it to the bound
 * SmsListener.
 */
public class SmsReceiver extends BroadcastReceiver {
    private SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null && mListener != null) {
                    mListener.messageReceived(message);
                }
            }
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
            StringBuilder body = new StringBuilder();
            for (SmsMessage smsMessage : messages) {
                if (smsMessage != null && smsMessage.getMessageBody() != null) {
                    body.append(smsMessage.getMessageBody());
                }
            }
            if (body.length() > 0 && mListener != null) {
                mListener.messageReceived(body.toString());
            }
        }
    }

    public void bindListener(SmsListener listener) {
        mListener = listener;
    }

    public void unbindListener() {
        mListener = null;
    }
}
