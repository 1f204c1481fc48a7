/*
 * Holds the fields of a document upload response, each nullable and null until set.
 */
package com.zalrebex.zangi.core.model.http

class AddDocument {
    var Status: Int? = null
    var DocumentStatus: String? = null
    var url: String? = null
    var DocumentStatusFlag: Int? = null
}
