/*
 * Opens the shared database at schema version 3, with encryption set by
 * AppUserManager.isEncrypted, and builds its countries and users tables. onCreate builds both
 * tables from scratch and fills countries from CountryListConstants. onUpgrade replays only the
 * steps that are newer than the stored version.
 */
package com.zalrebex.project.core.dataaccess

import android.content.Context

import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.dataaccess.openHelper.ZSQLiteOpenHelper
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.utils.AppUserManager

class CommonDbConnector(
	context: Context,
	dataBaseName: String?
) : ZSQLiteOpenHelper(context, dataBaseName, 3, AppUserManager.isEncrypted) {

	override fun onCreate(db: ZSQLiteDatabase?) {
		// The table must exist before initCountryTableData inserts into it.
		createCountryTable(db)
		initCountryTableData(db)
		createUsersDB(db)
	}

	/**
	 * Steps are cumulative. From version 1 both blocks run: countries is rebuilt and users is
	 * created. From version 2 only users is created. At version 3 nothing runs.
	 */
	override fun onUpgrade(db: ZSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
		if (oldVersion < 2) {
			// Dropping first lets the plain CREATE TABLE succeed and discards the old country rows
			// before the list is reinserted.
			deleteCountryTable(db)
			this.createCountryTable(db)
			this.initCountryTableData(db)
		}
		if (oldVersion < 3) {
			this.createUsersDB(db)
		}
	}

	private fun createCountryTable(db: ZSQLiteDatabase?) {

		db?.execSQL("CREATE TABLE countries ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "iso TEXT, "
				+ "title TEXT, "
				+ "code INT);")
	}

	private fun createUsersDB(db: ZSQLiteDatabase?) {

		db?.execSQL("CREATE TABLE users ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_id TEXT, "
				+ "user_password TEXT, "
				+ "user_country TEXT, "
				+ "is_generated_password INT);")
	}

	private fun deleteCountryTable(db: ZSQLiteDatabase?) {
		db?.execSQL("DROP TABLE IF EXISTS countries")
	}

	/**
	 * One INSERT per country, with values spliced into the SQL text; each element is cast to
	 * Country, so any other type throws ClassCastException.
	 */
	private fun initCountryTableData(db: ZSQLiteDatabase?) {
		for (o in CountryListConstants.countries) {
			val c: Country = o as Country
			db?.execSQL("Insert into countries ("
					+ "iso, "
					+ "title, "
					+ "code"
					+ ") Values ('"
					+ c.getIso() + "' , '"
					+ c.getTitle() + "',"
					+ c.getCode() + " );")
		}
	}
}
