@file:JvmName("Getter_UtilsKt")

package com.zalrebex.project.core.Categories

import com.zalrebex.project.core.dp as coreDp
import com.zalrebex.project.core.sp as coreSp

// Getter forms of the properties of this package and of core's unit properties, as callers write
// them: getDp(8), 8.getDp(), 2.dp, getCount(list), bytes.getCount(), getMinuteSecond(ms).
val Int.dp: Int get() = coreDp

@JvmName("dpOf") fun getDp(value: Int) = value.coreDp
@JvmName("dpOf") fun getDp(value: Float) = value.coreDp
@JvmName("dpOfThis") fun Int.getDp() = coreDp
@JvmName("dpOfThis") fun Float.getDp() = coreDp
@JvmName("spOf") fun getSp(value: Float) = value.coreSp
@JvmName("spOfThis") fun Float.getSp() = coreSp

@JvmName("countOf") fun getCount(collection: Collection<*>) = collection.size
fun Collection<*>.getCount() = size
fun Map<*, *>.getCount() = size
fun ByteArray.getCount() = size

fun getString(data: ByteArray) = data.string

@JvmName("localizedDescriptionOf") fun getLocalizedDescription(error: Throwable?) = error?.message
fun Throwable.getLocalizedDescription() = message

@JvmName("minuteSecondOf") fun getMinuteSecond(millis: Long): String = Long_UtilsKt.getMinuteSecond(millis)
@JvmName("minuteSecondOf") fun getMinuteSecond(millis: Float): String = Float_UtilsKt.getMinuteSecond(millis)
fun Long.getMinuteSecond(): String = Long_UtilsKt.getMinuteSecond(this)
fun Float.getMinuteSecond(): String = Float_UtilsKt.getMinuteSecond(this)

fun getMillsToHourSecondAndMills(millis: Long): String = Long_UtilsKt.getMillsToHourSecondAndMills(millis)
