/*
 * Loads number-pad drawables lazily and caches them for reuse. Each getter loads its drawable once
 * through AppCompatResources and keeps it in its own field. getAllNumbers builds the list in the
 * order one to nine, then zero, delete and, when fingerprint unlock is enabled, fingerprint. It
 * then caches that list. reset clears the list and every field, so the next calls load again with
 * the context they are given.
 */
package com.zalrebex.project.core.managers

import android.content.Context
import android.graphics.drawable.Drawable
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import androidx.appcompat.content.res.AppCompatResources
import app.resources2.DrawableIds

class NumPadDrawablesManager {

    private var one: Drawable? = null
    private var two: Drawable? = null
    private var three: Drawable? = null
    private var four: Drawable? = null
    private var five: Drawable? = null
    private var six: Drawable? = null
    private var seven: Drawable? = null
    private var eight: Drawable? = null
    private var nine: Drawable? = null
    private var zero: Drawable? = null
    private var delete: Drawable? = null
    private var fingerprint: Drawable? = null

    /**
     * The cached pad list. An empty list means it has not been built yet.
     */
    private var numbers: MutableList<Drawable> = mutableListOf()

    fun getAllNumbers(context: Context): List<Drawable> {
        // The cached list is returned even if the fingerprint setting has changed since it was
        // built. Only reset forces a rebuild.
        if (numbers.size > 0) return numbers

        val temp = mutableListOf<Drawable>()
        temp.add(getOne(context))
        temp.add(getTwo(context))
        temp.add(getThree(context))
        temp.add(getFour(context))
        temp.add(getFive(context))
        temp.add(getSix(context))
        temp.add(getSeven(context))
        temp.add(getEight(context))
        temp.add(getNine(context))
        temp.add(getZero(context))
        temp.add(getDelete(context))
        // With fingerprint unlock enabled the list has 12 entries, otherwise 11.
        if (ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false)) {
            DrawableManager.numPadDrawablesManager.getFingerprint(context)
            temp.add(getFingerprint(context))
        }
        this.numbers = temp
        return temp
    }

    /**
     * Any exception while loading yields null. A getter receiving null throws NullPointerException
     * at its !!, and because null is what gets stored, the next call tries to load again.
     */
    private fun getDrawable(id: Int, context: Context): Drawable? {
        return try {
            AppCompatResources.getDrawable(context, id)
        } catch (ex: Exception) {
            null
        }
    }

    fun getDelete(context: Context): Drawable {
        if (delete == null) {
            delete = getDrawable(DrawableIds.ic_num_pad_delete, context)
        }
        return delete!!
    }

    fun getEight(context: Context): Drawable {
        if (eight == null) {
            eight = getDrawable(DrawableIds.ic_eight, context)
        }
        return eight!!
    }

    fun getFingerprint(context: Context): Drawable {
        if (fingerprint == null) {
            fingerprint = getDrawable(DrawableIds.ic_fingerprint, context)
        }
        return fingerprint!!
    }

    fun getFive(context: Context): Drawable {
        if (five == null) {
            five = getDrawable(DrawableIds.ic_five, context)
        }
        return five!!
    }

    fun getFour(context: Context): Drawable {
        if (four == null) {
            four = getDrawable(DrawableIds.ic_four, context)
        }
        return four!!
    }

    fun getNine(context: Context): Drawable {
        if (nine == null) {
            nine = getDrawable(DrawableIds.ic_nine, context)
        }
        return nine!!
    }

    fun getOne(context: Context): Drawable {
        if (one == null) {
            one = getDrawable(DrawableIds.ic_one, context)
        }
        return one!!
    }

    fun getSeven(context: Context): Drawable {
        if (seven == null) {
            seven = getDrawable(DrawableIds.ic_seven, context)
        }
        return seven!!
    }

    fun getSix(context: Context): Drawable {
        if (six == null) {
            six = getDrawable(DrawableIds.ic_six, context)
        }
        return six!!
    }

    fun getThree(context: Context): Drawable {
        if (three == null) {
            three = getDrawable(DrawableIds.ic_three, context)
        }
        return three!!
    }

    fun getTwo(context: Context): Drawable {
        if (two == null) {
            two = getDrawable(DrawableIds.ic_two, context)
        }
        return two!!
    }

    fun getZero(context: Context): Drawable {
        if (zero == null) {
            zero = getDrawable(DrawableIds.ic_zero, context)
        }
        return zero!!
    }

    /**
     * Clears the cached list in place and nulls every drawable, so later getters reload from
     * resources.
     */
    fun reset() {
        this.numbers.clear()
        one = null
        two = null
        three = null
        four = null
        five = null
        six = null
        seven = null
        eight = null
        nine = null
        zero = null
        delete = null
        fingerprint = null
    }
}
