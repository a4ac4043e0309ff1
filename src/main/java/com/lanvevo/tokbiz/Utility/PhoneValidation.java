package com.lanvevo.tokbiz.Utility;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Brings a phone number from the address book into the one form the app and its server use:
 * E.164, "+" country code and national number, no spaces.
 */
public class PhoneValidation {
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * @param number      the number as typed or stored, with or without its country code
     * @param countrycode the user's own country code, such as "+91"; numbers without a country
     *                    code are taken to be from that country
     * @return the number in E.164 form; a number that can't be parsed comes back with everything
     * but digits and a leading "+" removed
     */
    public String validatePhone(String number, String countrycode) {
        if (number == null) {
            return null;
        }
        String region = "ZZ";
        if (countrycode != null) {
            String digits = countrycode.replaceAll("[^0-9]", "");
            if (!digits.isEmpty()) {
                try {
                    region = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(digits));
                } catch (NumberFormatException e) {
                    region = "ZZ";
                }
            }
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, region);
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            String trimmed = number.trim();
            String digits = trimmed.replaceAll("[^0-9]", "");
            return trimmed.startsWith("+") ? "+" + digits : digits;
        }
    }
}
