package com.lanvevo.tokbiz.sms;

/**
 * Gets the text of each SMS that SmsReceiver picks up.
 */
public interface SmsListener {
    void messageReceived(String messageText);
}
