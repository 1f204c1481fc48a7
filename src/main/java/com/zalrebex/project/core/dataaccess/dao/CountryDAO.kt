/*
 * Reads rows of the "countries" table in the shared common database and turns each one into a
 * Country. Every lookup first takes a handle from DatabaseHelper.commonReadableDb and returns an
 * empty list or null when that handle is null. It then runs a query and maps the rows through
 * cursorToCountry, closing the cursor in a finally block. Single-row lookups go through one of two
 * getCountryWithQuery overloads, chosen by whether the value is a String or an Int. List lookups
 * share fillCountriesWithQuery.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.model.country.Country

object CountryDAO {
    /**
     * The order here must match the indexes that cursorToCountry reads. getFilteredCountryList
     * selects c.* instead, so it depends on the table's own columns coming in the same order.
     */
    val columns: Array<String> = arrayOf(
        "id",
        "iso",
        "title",
        "code"
    )

    private val TAG = CountryDAO::class.java.simpleName
    private const val orderBy = "title ASC"

    private const val SQL_WILDCARD_ALL = "%"
    private const val SQL_WILDCARD_ONE = "_"

    /**
     * Reads by position 0 to 3, so it is correct only for cursors whose columns come in the order
     * of columns.
     */
    private fun cursorToCountry(cursor: ZCursor): Country {
        val country = Country()
        country.id = cursor.getInt(0)
        country.iso = cursor.getString(1)
        country.title = cursor.getString(2)
        country.code = cursor.getInt(3)
        return country
    }

    /**
     * Walks from the first row until past the last, appending to the caller's list and returning
     * that same list. An empty result leaves the list unchanged.
     */
    private fun fillCountriesWithQuery(
        list: MutableList<Country>,
        cursor: ZCursor?
    ): MutableList<Country> {
        if (cursor!!.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                list.add(cursorToCountry(cursor))
                cursor.moveToNext()
            }
        }
        return list
    }

    private fun getContext(): Context? {
        return MainApplication.getMainContext()
    }

    /**
     * Doubles single quotes so that O'Brien becomes 'O''Brien' inside the literal. A null value is
     * interpolated as the text null, giving field='null'. Only the first matching row is mapped.
     */
    private fun getCountryWithQuery(field: String, value: String?): Country? {
        var country: Country? = null
        val db: ZSQLiteDatabase? = DatabaseHelper.commonReadableDb
        if (db == null) {
            return country
        }
        var c: ZCursor? = null
        try {
            // Single quotes are doubled so the value stays inside the SQL string literal
            c = db.query(
                "countries",
                columns,
                "$field='${value?.replace("'", "''")}'",
                null,
                null,
                null,
                null
            )
            if (c != null && c.moveToFirst()) {
                country = cursorToCountry(c)
            }
        } finally {
            c?.close()
        }
        return country
    }

    fun getCountriesByCode(code: Int): List<Country> {
        val list = ArrayList<Country>()
        // Returns the empty list when no common database handle is available.
        val db = DatabaseHelper.commonReadableDb ?: return list
        var cursor: ZCursor? = null
        try {
            // code is an Int, so it goes into the clause unquoted. Every row with that code is
            // returned, so several countries can come back for one code.
            cursor = db.query("countries", columns, "code=$code", null, null, null, null)
            return fillCountriesWithQuery(list, cursor)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Queries the table on every read, sorted by title ascending; nothing is cached between reads.
     */
    val countryList: List<Country>
        get() {
            val list = mutableListOf<Country>()
            var cursor: ZCursor? = null
            val db = DatabaseHelper.commonReadableDb
            if (db == null) {
                return list
            }
            try {
                cursor = db.query("countries", columns, null, null, null, null, orderBy)
                return fillCountriesWithQuery(list, cursor)
            } finally {
                cursor?.close()
            }
        }

    /**
     * Finds countries whose title or code starts with searchKey, ordered by title. The key is
     * bound twice as a parameter, so only the LIKE wildcards need escaping.
     */
    fun getFilteredCountryList(searchKey: String): List<Country> {
        var findKKey = searchKey
        val results: MutableList<Country> = ArrayList()
        val sqLiteDatabase: ZSQLiteDatabase? = DatabaseHelper.commonReadableDb ?: return results
        var cursor: ZCursor? = null

        var likeArgument = " like ? "

        // LIKE wildcards in the search key are escaped with '!'
        if (findKKey.contains(SQL_WILDCARD_ALL) || findKKey.contains(SQL_WILDCARD_ONE)) {
            // '!' is doubled first so that existing '!' characters are not read as escapes. For
            // "5%!", the steps give "5!%!!", and the final pattern is "5!%!!%". toRegex has no
            // effect on these three characters because none of them is special in a regex.
            likeArgument += " escape '!' "
            findKKey = findKKey.replace("!".toRegex(), "!!")
            findKKey = findKKey.replace(SQL_WILDCARD_ALL.toRegex(), "!%")
            findKKey = findKKey.replace(SQL_WILDCARD_ONE.toRegex(), "!_")
        }

        // The trailing % makes this a prefix match, so "Ar" matches "Armenia". The code column is
        // compared as text, so "37" matches a code of 374.
        val key = "$findKKey$SQL_WILDCARD_ALL"
        val querySql =
            "select c.* from countries c  where (c.title$likeArgument OR c.code$likeArgument) ORDER BY c.title ASC ;"

        try {
            cursor = sqLiteDatabase!!.rawQuery(querySql, arrayOf(key, key))
            return fillCountriesWithQuery(results, cursor)
        } finally {
            cursor?.close()
        }
    }

    /**
     * The lock is held on the CountryDAO object, and this is the only method here that takes it.
     */
    @Synchronized
    fun getCountryByISO(iso: String?): Country? {
        return getCountryWithQuery("iso", iso)
    }

    /**
     * The Int argument selects the Int overload of getCountryWithQuery, which writes the number
     * into the clause without quotes.
     */
    fun getCountryById(id: Int): Country? {
        return getCountryWithQuery("id", id)
    }

    fun getCountryByTitle(title: String?): Country? {
        // A null title returns null before any query runs, whereas getCountryByISO passes null on
        // to the query.
        if (title == null) return null
        "'".toRegex().replace(title, "''")
        return getCountryWithQuery("title", title)
    }

    /**
     * Works like the String overload, but the value is written without quotes.
     */
    private fun getCountryWithQuery(field: String, value: Int): Country? {
        var country: Country? = null
        val db = DatabaseHelper.commonReadableDb ?: return country

        var c: ZCursor? = null
        try {
            c = db.query("countries", columns, "$field=$value", null, null, null, null)
            if (c!!.moveToFirst()) {
                country = cursorToCountry(c)
            }
        } finally {
            c?.close()
        }
        return country
    }
}
