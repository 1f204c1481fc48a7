package com.zalrebex.project.core.model.country;

import com.zalrebex.project.core.dataaccess.CountryListConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Looks up the two-letter code of a country by its English name (case ignored), e.g. for its flag;
 * built once from the country table in CountryListConstants.
 */
public class CountryCodes {

    private static CountryCodes instance;

    private final Map<String, String> codesByName = new HashMap<>();

    private CountryCodes() {
        for (Country country : CountryListConstants.countries) {
            if (country.getTitle() != null) {
                codesByName.put(country.getTitle().toLowerCase(Locale.ENGLISH), country.getIso());
            }
        }
    }

    public static synchronized CountryCodes getInstance() {
        if (instance == null) {
            instance = new CountryCodes();
        }
        return instance;
    }

    /**
     * null for a null or unknown name.
     */
    public String getCode(String countryName) {
        if (countryName == null) return null;
        return codesByName.get(countryName.trim().toLowerCase(Locale.ENGLISH));
    }
}
