/*
 * A singleton service that holds the selected country in memory and forwards country and
 * registration lookups to CountryDAO and UsersDao. start does nothing, and stop releases the
 * common database references through DatabaseHelper. setRegistrationInfo stores a record by
 * checking for an existing user first, then inserting or updating.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.core.dataaccess.dao.CountryDAO
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.dao.UsersDao
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.model.registr.RegistrationInfo
import com.zalrebex.project.core.services.ZangiCommonStorageService

object CommonStorageServiceImpl : BaseService(), ZangiCommonStorageService {
    private var activeCountry: Country? = null

    override fun stop(): Boolean {
        DatabaseHelper.clearCommonDBReferences()
        return true
    }

    override fun start(): Boolean {
        return true
    }

    override fun getActiveCountry(): Country {
        // Throws NullPointerException if called before setActiveCountry. stop does not reset this
        // field.
        return activeCountry!!
    }

    override fun setActiveCountry(country: Country) {
        this.activeCountry = country
    }

    override fun getCountriesByCode(code: Int): List<Country> {
        return CountryDAO.getCountriesByCode(code)
    }

    override fun getCountryByISO(iso: String?): Country? {
        return CountryDAO.getCountryByISO(iso)
    }

    override fun getCountryById(id: Int): Country? {
        return CountryDAO.getCountryById(id)
    }

    override fun getCountryByTitle(title: String?): Country? {
        return CountryDAO.getCountryByTitle(title)
    }

    override fun getCountryList(): List<Country> {
        return CountryDAO.countryList
    }

    override fun getFilteredCountryList(searchKey: String): List<Country> {
        return CountryDAO.getFilteredCountryList(searchKey)
    }

    override fun getRegistrationInfoByUserId(userId: String?): RegistrationInfo? {
        return UsersDao.INSTANCE.getRegistrationInfoByUserId(userId)
    }

    /**
     * Synchronized on this object so that two callers cannot both see no record and both insert.
     * This holds only for writes made through this method.
     */
    @Synchronized
    override fun setRegistrationInfo(userInfo: RegistrationInfo?) {
        // A null userInfo is looked up with a null user ID, and the result picks insert or update.
        val info = getRegistrationInfoByUserId(userInfo?.userId)

        if (info == null) {
            UsersDao.INSTANCE.insertRegistrationInfo(userInfo)
        } else {
            UsersDao.INSTANCE.update(userInfo)
        }
    }
}
