/*
 * Holds a country name and its ISO code, both initially empty.
 */
package com.zalrebex.project.items

class CountryNameItem {
    var country: String = ""

    var iSO_code: String = ""

}
