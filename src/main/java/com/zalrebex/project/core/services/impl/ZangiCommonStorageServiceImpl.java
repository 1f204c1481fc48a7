/*
 * Serves country lookups through CountryDAO and registration records through UsersDao, both built
 * once with the application's main context. start and stop bracket use of the common database
 * connector. The active country lives only in memory on this instance.
 */
package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.CommonDbConnector;
import com.zalrebex.project.core.dataaccess.dao.CountryDAO;
import com.zalrebex.project.core.dataaccess.dao.GetDBHelper;
import com.zalrebex.project.core.dataaccess.dao.UsersDao;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.registr.RegistrationInfo;
import com.zalrebex.project.core.services.ZangiCommonStorageService;

import java.util.List;

public class ZangiCommonStorageServiceImpl extends BaseService implements ZangiCommonStorageService {

    private CountryDAO countryDAO;
    private UsersDao usersDao;
    /**
     * Null until setActiveCountry is called; it is never read from or written to the database.
     */
    private Country activeCountry = null;

    public ZangiCommonStorageServiceImpl() {
        countryDAO = new CountryDAO(MainApplication.Companion.getMainContext());
        usersDao = new UsersDao(MainApplication.Companion.getMainContext());
    }

    @Override
    public boolean stop() {
        // Closes the connector first, then drops GetDBHelper's cached common handles, so a later
        // getter fetches a fresh handle instead of reusing one tied to the closed connector.
        CommonDbConnector.getDbConnector(MainApplication.Companion.getMainContext()).close();
        GetDBHelper.clearCommonDBReferences();
        return true;
    }

    @Override
    public boolean start() {
        // Only obtains the connector; the returned value is discarded.
        CommonDbConnector.getDbConnector(MainApplication.Companion.getMainContext());
        return true;
    }

    @Override
    public Country getActiveCountry() {
        return this.activeCountry;
    }

    @Override
    public List<Country> getCountriesByCode(int code) {
        return countryDAO.getCountriesByCode(code);
    }

    @Override
    public Country getCountryByISO(String code) {
        return countryDAO.getCountryByISO(code);
    }

    @Override
    public Country getCountryById(int id) {
        return countryDAO.getCountryById(id);
    }

    @Override
    public Country getCountryByTitle(String title) {
        return countryDAO.getCountryByTitle(title);
    }

    @Override
    public List<Country> getCountryList() {
        return countryDAO.getCountryList();
    }

    @Override
    public List<Country> getFilteredCountryList(String filter) {
        return countryDAO.getFilteredCountryList(filter);
    }

    @Override
    public RegistrationInfo getRegistrationInfoByUserId(String userId) {
        return usersDao.getRegistrationInfoByUserId(userId);
    }

    @Override
    public void setActiveCountry(Country country) {
        this.activeCountry = country;
    }

    @Override
    public synchronized void setRegistrationInfo(RegistrationInfo info) {
        // Looks up by user id to choose between insert and update, so repeated calls for one user
        // go to update after the first insert. synchronized keeps two calls on this instance from
        // both seeing null and both inserting.
        RegistrationInfo dbInfo = getRegistrationInfoByUserId(info.getUserId());
        if (dbInfo == null) {
            usersDao.insertRegistrationInfo(info);
        } else {
            usersDao.update(info);
        }
    }
}
