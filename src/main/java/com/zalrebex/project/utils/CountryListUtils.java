package com.zalrebex.project.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Country calling codes of phone numbers.
 */
public final class CountryListUtils {
    private static CountryListUtils instance;

    private CountryListUtils() {
    }

    public static synchronized CountryListUtils getInstance() {
        if (instance == null) {
            instance = new CountryListUtils();
        }
        return instance;
    }

    /** The calling code of an international number ("374" for "+37499..."), or "-1" when none. */
    public String getCountryCodeFromNumber(String number) {
        if (number == null || number.isEmpty()) {
            return "-1";
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, "ZZ");
            return String.valueOf(phoneNumber.getCountryCode());
        } catch (Exception e) {
            return "-1";
        }
    }
}
