/*
 * Shared storage contract for the country list and registration info. Countries can be read all at
 * once, by numeric code, filtered by a code string, or found by ISO code, id or title. One active
 * country can be set and read back, and registration info is stored and then read by user id.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.registr.RegistrationInfo;

import java.util.List;

public interface ZangiCommonStorageService extends IBaseService{
	List<Country> getCountryList();
	/**
	 * Returns a list, so one numeric code can match several countries.
	 */
	List<Country> getCountriesByCode(int code);
	List<Country> getFilteredCountryList(String ccode);
	Country getActiveCountry();
	void setActiveCountry(Country land);
	RegistrationInfo getRegistrationInfoByUserId(String userId);
	void setRegistrationInfo(RegistrationInfo registrationInfo);
	Country getCountryByISO(String iso);
	Country getCountryById(int countryId);
	Country getCountryByTitle(String text);
}
