/*
 * Serializable value holding a gif's id, URLs, real size and display frame.
 */
package com.zalrebex.project.core.gifs

import java.io.Serializable

data class GiphyResult(var id:String?=null,var urlGif: String?=null, var urlThumb: String?=null, var realWidth :Float, var realHeight :Float, var frame:CGRect= CGRect.getRectZero())  : Serializable
