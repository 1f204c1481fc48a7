/*
 * Turns plain message text into HTML in which recognised smile codes become img tags and newlines
 * become br tags, with all other text HTML-encoded, and supplies the drawables for those img tags.
 * The companion's pattern finds each code, and parseEmojisResult lowercases the match and replaces
 * it with its value from the emojis table. getDrawable later resolves each tag's src name to a
 * drawable resource of the same name, sized by whether the instance was built for the history
 * page. setCentredSpan works on an already parsed Spanned and swaps each ImageSpan for a
 * CenteredImageSpan over the same range. The table and the pattern are built once in the companion
 * and shared by all callers, and a code becomes an image only when the pattern matches it and its
 * lowercase form is a key.
 */
package com.zalrebex.project.core.model.sms

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.utils.contactutils.Utils
import com.zalrebex.project.core.wrapper.ProjectWrapper

import java.util.HashMap
import java.util.regex.Pattern

/**
 * Html.ImageGetter whose only per-instance state is the Resources used for the name lookup and the
 * flag that picks the smaller of the two sizes. When Resources is null, every lookup returns null.
 */
class SmileGetterItem(private val resources: Resources?, private val isFromHistoryPage: Boolean) : Html.ImageGetter {

    /**
     * Called with the src value of an img tag, such as "wow_smile" from the emojis table. That
     * value is looked up as a drawable name in the package ProjectWrapper returns for
     * BASE_PACKAGE, and the drawable is loaded through MainApplication.mainContext rather than
     * through resources.
     */
    override fun getDrawable(source: String): Drawable? {
        var drawable: Drawable? = null
        if (resources != null) {
            try {
                // getIdentifier returns 0 when no drawable of that name exists in that package,
                // and ContextCompat.getDrawable then throws Resources.NotFoundException, which the
                // catch below turns into a null result.
                drawable = ContextCompat.getDrawable(MainApplication.mainContext, resources.getIdentifier(source, "drawable", ProjectWrapper.getUrlByType(UrlConfigType.BASE_PACKAGE.ordinal)))

            } catch (nfe: Resources.NotFoundException) {
                // drawable is still null at this point, so an unknown name yields null and no
                // bounds are set.
                return drawable
            }

            // Bounds are set before returning because an image span sizes and draws the drawable
            // by its bounds. A history item gets a square of side smallSize and any other item a
            // square of side largeSize, both anchored at the top-left corner.
            if (isFromHistoryPage) {
                if(drawable != null) {
                    drawable.setBounds(0, 0, smallSize, smallSize)
                }
            } else {
                if(drawable != null) {
                    drawable.setBounds(0, 0, largeSize, largeSize)
                }
            }

        }
        // null when resources is null or the name lookup failed; otherwise a drawable whose bounds
        // are already set.
        return drawable
    }

    companion object {
        /**
         * Computed once when the companion is initialised, from Utils.dpToPx with 28 and 22, and
         * shared by every instance as the two square side lengths used in getDrawable.
         */
        private val largeSize = Utils.dpToPx(28)
        private val smallSize = Utils.dpToPx(22)


        /**
         * Maps a lowercase token to the HTML that replaces it in parseEmojisResult. A token
         * reaches this table only after emojiPattern has matched it, so a key with no alternative
         * in the pattern is never looked up. A repeated assignment to the same key overwrites the
         * earlier value.
         */
        private var emojis = HashMap<String, String>()

        /**
         * Runs once, in source order with the companion's property initialisers, so the table is
         * filled before any companion function can be called.
         */
        init {
            // Each value is an img tag whose src is the drawable name getDrawable later resolves.
            // Several keys can share one image, as "(rolf)" and "(rofi)" do.
            emojis["(!)"] = "<img src=\"wow_smile\"\\>"
            emojis["(devil)"] = "<img src=\"devil_smile\"\\>"
            emojis["(shit)"] = "<img src=\"shit_smile\"\\>"
            emojis["(bug)"] = "<img src=\"bug_smile\"\\>"
            emojis["(alien)"] = "<img src=\"alien2_smile\"\\>"
            emojis["(cards)"] = "<img src=\"card_smile\"\\>"
            emojis["(bike)"] = "<img src=\"bike_smile\"\\>"
            emojis["(car)"] = "<img src=\"car2_smile\"\\>"
            emojis["(van)"] = "<img src=\"car_smile\"\\>"
            emojis["(cocktail)"] = "<img src=\"martini_smile\"\\>"
            emojis["(ice_cream)"] = "<img src=\"ice_cream_smile\"\\>"
            emojis["(wine)"] = "<img src=\"wine_smile\"\\>"
            emojis["(rainbow)"] = "<img src=\"rainbow_smile\"\\>"
            emojis["(earth)"] = "<img src=\"earth_smile\"\\>"
            emojis["(cloudy)"] = "<img src=\"sun_cloud_smile\"\\>"
            emojis["(sunny)"] = "<img src=\"sun_smile\"\\>"
            emojis["(cactus)"] = "<img src=\"cactus_smile\"\\>"
            emojis["(palma)"] = "<img src=\"beach_smile\"\\>"
            emojis["(clover)"] = "<img src=\"clover_smile\"\\>"
            emojis["(leaf)"] = "<img src=\"plant2_smile\"\\>"
            emojis["(flower)"] = "<img src=\"flower_smile\"\\>"
            emojis["(rose)"] = "<img src=\"rose_smile\"\\>"
            emojis["(pizza)"] = "<img src=\"pizza_smile\"\\>"
            emojis["(fries)"] = "<img src=\"fries_smile\"\\>"
            emojis["(cake)"] = "<img src=\"birthday_cake_smile\"\\>"
            emojis["(cherry)"] = "<img src=\"cherry_smile\"\\>"
            emojis["(apple)"] = "<img src=\"apple_smile\"\\>"
            emojis["(gralien)"] = "<img src=\"alien_smile\"\\>"
            emojis["(ball)"] = "<img src=\"ball_smile\"\\>"
            emojis["(dog)"] = "<img src=\"dog_smile\"\\>"
            emojis["(cat)"] = "<img src=\"cat_smile\"\\>"
            emojis["(nolisten)"] = "<img src=\"monkey2_smile\"\\>"
            emojis["(notell)"] = "<img src=\"monkey3_smile\"\\>"
            emojis["(nosee)"] = "<img src=\"monkey_smile\"\\>"
            emojis["(together)"] = "<img src=\"together_smile\"\\>"
            emojis["(family)"] = "<img src=\"family_smile\"\\>"
            emojis["(beer)"] = "<img src=\"bear_smile\"\\>"
            emojis["(music)"] = "<img src=\"music_smile\"\\>"
            emojis["(snail)"] = "<img src=\"snail_smile\"\\>"
            emojis["(ham)"] = "<img src=\"hamburger_smile\"\\>"
            emojis["(ox)"] = "<img src=\"stop_smile\"\\>"
            emojis["(rein)"] = "<img src=\"rain_smile\"\\>"
            emojis["(lamp)"] = "<img src=\"lamp_smile\"\\>"
            emojis["(leter)"] = "<img src=\"mail_smile\"\\>"
            emojis["(coffee)"] = "<img src=\"cup_smile\"\\>"
            emojis["(cola)"] = "<img src=\"cola_smile\"\\>"
            emojis["(juice)"] = "<img src=\"juice_smile\"\\>"
            emojis["(phone)"] = "<img src=\"mobile_smile\"\\>"
            emojis["(lips)"] = "<img src=\"kiss2_smile\"\\>"
            emojis["(bheart)"] = "<img src=\"broken_heart_smile\"\\>"
            emojis["(heart)"] = "<img src=\"heart_smile\"\\>"
            emojis["(power)"] = "<img src=\"hand_power_smile\"\\>"
            emojis["(v)"] = "<img src=\"hand_victory_smile\"\\>"
            emojis["(stop)"] = "<img src=\"hand_stop_smile\"\\>"
            emojis["(ok)"] = "<img src=\"hand_ok_smile\"\\>"
            emojis["(handshake)"] = "<img src=\"hand_deal_smile\"\\>"
            emojis["(like)"] = "<img src=\"hand_like_smile\"\\>"
            emojis["(dislike)"] = "<img src=\"hand_dislike_smile\"\\>"
            emojis["(ghost_white)"] = "<img src=\"ghost_smile\"\\>"
            emojis["(cold)"] = "<img src=\"frozen_smile\"\\>"
            emojis["(angry_blue)"] = "<img src=\"angree_blue_smile\"\\>"
            emojis["(boom)"] = "<img src=\"boom_smile\"\\>"
            emojis["(angry_sik)"] = "<img src=\"angre_sik_smile\"\\>"
            emojis["(puke)"] = "<img src=\"puke_smile\"\\>"
            emojis["(ninja)"] = "<img src=\"ninja_smile\"\\>"
            emojis["(angry)"] = "<img src=\"angree_smile\"\\>"
            emojis["(stareye)"] = "<img src=\"stareye_smile\"\\>"
            emojis["(clown)"] = "<img src=\"clawn_smile\"\\>"
            emojis["(wow)"] = "<img src=\"bigeye_smile\"\\>"
            emojis["(headset)"] = "<img src=\"intro_smile\"\\>"
            emojis["(kissed)"] = "<img src=\"bliss_smile\"\\>"
            emojis["(hypnos)"] = "<img src=\"dizziness_smile\"\\>"
            emojis["(nerd)"] = "<img src=\"smart_smile\"\\>"
            emojis["(sweat)"] = "<img src=\"sweat_smile\"\\>"
            emojis["(sweat)"] = "<img src=\"sweat_smile\"\\>"
            emojis["(chrp)"] = "<img src=\"hendtrail_smile\"\\>"
            emojis["(sing)"] = "<img src=\"whistle_smile\"\\>"
            emojis["(yawn)"] = "<img src=\"yawn_smile\"\\>"
            emojis["(kiss)"] = "<img src=\"kiss_smile\"\\>"
            emojis["(zzz)"] = "<img src=\"sleep_smile\"\\>"
            emojis["(scream)"] = "<img src=\"fear_smile\"\\>"
            emojis["(evil)"] = "<img src=\"evil_smile\"\\>"
            emojis["(hmm)"] = "<img src=\"wondering_smile\"\\>"
            emojis["(toosad)"] = "<img src=\"sob_smile\"\\>"
            emojis["(sad)"] = "<img src=\"dull_smile\"\\>"
            emojis["(yum)"] = "<img src=\"wink2_smile\"\\>"
            emojis["(rolf)"] = "<img src=\"happytear_smile\"\\>"
            emojis["(rofi)"] = "<img src=\"happytear_smile\"\\>"
            emojis["(smile)"] = "<img src=\"hahaha_smile\"\\>"

            emojis["(angree_blue_green)"] = "<img src=\"angree_blue_green_smile\"\\>"
            emojis["(bigeye_pink)"] = "<img src=\"bigeye_pink_smile\"\\>"
            emojis["(bliss_pink)"] = "<img src=\"bliss_pink_smile\"\\>"
            emojis["(blush)"] = "<img src=\"blush_smile\"\\>"
            emojis["(boom_violet)"] = "<img src=\"boom_violet_smile\"\\>"
            emojis["(checky_wink_green)"] = "<img src=\"cheky_wink_green_smile\"\\>"
            emojis["(clawn)"] = "<img src=\"dracula_smile\"\\>"
            emojis["(cowboy)"] = "<img src=\"cowboy_smile\"\\>"
            emojis["(cry_blue)"] = "<img src=\"cry_blue_smile\"\\>"
            emojis["(dracula)"] = "<img src=\"clown_smile\"\\>"
            emojis["(girl)"] = "<img src=\"girl_smile\"\\>"
            emojis["(grumpy)"] = "<img src=\"grumpy_smile\"\\>"
            emojis["(ghost)"] = "<img src=\"kissing_heart_smile\"\\>"
            emojis["(slightly_smile)"] = "<img src=\"slightly_smile\"\\>"
            emojis["(smile_blue)"] = "<img src=\"smile_blue_smile\"\\>"
            emojis["(smirk)"] = "<img src=\"smirk_smile\"\\>"
            emojis["(wink_blue)"] = "<img src=\"wink_blue_smile\"\\>"
            emojis["(wondering_violet)"] = "<img src=\"wondering_violet_smile\"\\>"

            emojis["(dp)"] = "<img src=\"yum_smile\"\\>"

            emojis["(haha_smile)"] = "<img src=\"hahaha_smile\"\\>"

            emojis["(moon)"] = "<img src=\"moon_smile\"\\>"

            emojis["(foot_ball)"] = "<img src=\"football_smile\"\\>"
            emojis["(basket_ball)"] = "<img src=\"basketball_smile\"\\>"
            emojis["(donut)"] = "<img src=\"donut_smile\"\\>"
            emojis["(ice_cr)"] = "<img src=\"ice_cream2_smile\"\\>"
            emojis["(zorroz)"] = "<img src=\"zorro_smile\"\\>"
            emojis["(bell)"] = "<img src=\"bell_smile\"\\>"
            emojis["(drum)"] = "<img src=\"drum_smile\"\\>"
            emojis["(guitar)"] = "<img src=\"guitar_smile\"\\>"
            emojis["(palette)"] = "<img src=\"palette_smile\"\\>"
            emojis["(pear)"] = "<img src=\"pear_smile\"\\>"
            emojis["(lemon)"] = "<img src=\"lemon_smile\"\\>"

            // Keys without parentheses are short text faces. Matches are lowercased before lookup,
            // so input "|D" and "|d" both become "|d" and map to the same image.
            emojis["|D"] = "<img src=\"hehe_smile\"\\>"
            emojis[";|("] = "<img src=\"underblack_smile\"\\>"
            emojis["<?"] = "<img src=\"question_smile\"\\>"
            emojis["o)"] = "<img src=\"angel_smile\"\\>"
            emojis["|d"] = "<img src=\"hehe_smile\"\\>"
            emojis["<3"] = "<img src=\"inlove_smile\"\\>"
            emojis["$)"] = "<img src=\"money_smile\"\\>"
            emojis["b|"] = "<img src=\"cool_smile\"\\>"
            emojis[";|)"] = "<img src=\"happy_smile\"\\>"
            emojis[";)"] = "<img src=\"wink_smile\"\\>"
            emojis[";p"] = "<img src=\"cheky_wink_smile\"\\>"
            emojis[";("] = "<img src=\"hmm_smile\"\\>"
            // A newline becomes a br tag because HTML parsing would otherwise fold the line break
            // into ordinary whitespace.
            emojis["\n"] = "<br/>"
            emojis["(?:ht|f)tp://\\S+(?<![!.?])"] = "<a href=\"$0\">$0</a>"
            // Unlike the URL entry, this key is the literal text "#[freeminutes]*" that the
            // pattern matches, so the match is replaced with the link.
            emojis["#[freeminutes]*"] = "<a href=\"minutes\">GET MORE</a>"
            emojis[":p"] = "<img src=\"cheeky_smile\"\\>"
            emojis[":d"] = "<img src=\"laugh_smile\"\\>"
            emojis[":x"] = "<img src=\"cant_talk_smile\"\\>"
            emojis[":o"] = "<img src=\"surprised_smile\"\\>"
            emojis[":)"] = "<img src=\"smile_smile\"\\>"
            emojis[":$"] = "<img src=\"shy_smile\"\\>"
            emojis[":("] = "<img src=\"sad_smile\"\\>"
            emojis[":s"] = "<img src=\"worried_smile\"\\>"
            emojis[":'("] = "<img src=\"cry_smile\"\\>"
            emojis[":|"] = "<img src=\"speechless_smile\"\\>"
        }

        private val emojiPattern = Pattern.compile(
                "(\\(!\\))|"
                        + "(\\(devil\\))|"
                        + "(\\(shit\\))|"
                        + "(\\(bug\\))|"
                        + "(\\(alien\\))|"
                        + "(\\(cards\\))|"

                        + "(\\(bike\\))|"
                        + "(\\(car\\))|"
                        + "(\\(van\\))|"
                        + "(\\(cocktail\\))|"
                        + "(\\(ice_cream\\))|"

                        + "(\\(wine\\))|"
                        + "(\\(rainbow\\))|"
                        + "(\\(earth\\))|"
                        + "(\\(cloudy\\))|"
                        + "(\\(sunny\\))|"

                        + "(\\(cactus\\))|"
                        + "(\\(palma\\))|"
                        + "(\\(clover\\))|"
                        + "(\\(leaf\\))|"
                        + "(\\(flower\\))|"

                        + "(\\(rose\\))|"
                        + "(\\(pizza\\))|"
                        + "(\\(fries\\))|"
                        + "(\\(cake\\))|"
                        + "(\\(cherry\\))|"

                        + "(\\(apple\\))|"
                        + "(\\(gralien\\))|"
                        + "(\\(ball\\))|"
                        + "(\\(dog\\))|"
                        + "(\\(cat\\))|"

                        + "(\\(nolisten\\))|"
                        + "(\\(notell\\))|"
                        + "(\\(nosee\\))|"
                        + "(\\(together\\))|"
                        + "(\\(family\\))|"

                        + "(\\(beer\\))|"
                        + "(\\(music\\))|"
                        + "(\\(snail\\))|"
                        + "(\\(ham\\))|"
                        + "(\\(ox\\))|"

                        + "(\\(rein\\))|"
                        + "(\\(lamp\\))|"
                        + "(\\(leter\\))|"
                        + "(\\(coffee\\))|"
                        + "(\\(cola\\))|"

                        + "(\\(juice\\))|"
                        + "(\\(phone\\))|"
                        + "(\\(lips\\))|"
                        + "(\\(bheart\\))|"
                        + "(\\(heart\\))|"

                        + "(\\(power\\))|"
                        + "(\\(v\\))|"
                        + "(\\(stop\\))|"
                        + "(\\(ok\\))|"
                        + "(\\(handshake\\))|"

                        + "(\\(like\\))|"
                        + "(\\(dislike\\))|"
                        + "(\\(ghost_white\\))|"
                        + "(\\(cold\\))|"
                        + "(\\(angry_blue\\))|"

                        + "(\\(boom\\))|"
                        + "(\\(angry_sik\\))|"
                        + "(\\(puke\\))|"
                        + "(\\(ninja\\))|"
                        + "(\\(angry\\))|"

                        + "(\\(stareye\\))|"
                        + "(\\(clown\\))|"
                        + "(\\(wow\\))|"
                        + "(\\(headset\\))|"
                        + "(\\(kissed\\))|"
                        + "(\\(hypnos\\))|"

                        + "(\\(nerd\\))|"
                        + "(\\(sweat\\))|"
                        + "(\\(sweat\\))|"
                        + "(\\(chrp\\))|"
                        + "(\\(sing\\))|"

                        + "(\\(yawn\\))|"
                        + "(\\(kiss\\))|"
                        + "(\\(zzz\\))|"
                        + "(\\(scream\\))|"
                        + "(\\(evil\\))|"

                        + "(\\(hmm\\))|"
                        + "(\\(toosad\\))|"
                        + "(\\(sad\\))|"

                        + "(\\(dp\\))|"
                        + "(\\(rolf\\))|"
                        + "(\\(rofi\\))|"

                        + "(\\(smile\\))|"


                        + "(\\(angree_blue_green\\))|"
                        + "(\\(bigeye_pink\\))|"
                        + "(\\(bliss_pink\\))|"
                        + "(\\(blush\\))|"
                        + "(\\(boom_violet\\))|"
                        + "(\\(checky_wink_green\\))|"
                        + "(\\(clawn\\))|"
                        + "(\\(cowboy\\))|"
                        + "(\\(cry_blue\\))|"
                        + "(\\(dracula\\))|"
                        + "(\\(girl\\))|"
                        + "(\\(grumpy\\))|"
                        + "(\\(ghost\\))|"
                        + "(\\(slightly_smile\\))|"
                        + "(\\(smile_blue\\))|"
                        + "(\\(smirk\\))|"
                        + "(\\(wink_blue\\))|"
                        + "(\\(wondering_violet\\))|"
                        + "(\\(yum\\))|"
                        + "(\\(zorroz\\))|"

                        + "(\\(haha_smile\\))|"
                        + "(\\(moon\\))|"

                        + "(\\(foot_ball\\))|"
                        + "(\\(basket_ball\\))|"
                        + "(\\(donut\\))|"
                        + "(\\(ice_cr\\))|"
                        + "(\\(bell\\))|"
                        + "(\\(drum\\))|"
                        + "(\\(guitar\\))|"
                        + "(\\(palette\\))|"
                        + "(\\(pear\\))|"
                        + "(\\(lemon\\))|"

                        + "(\\|D)|"
                        + "(;\\|\\()|"
                        + "(\\<\\?)|"
                        + "(o\\))|"
                        + "(\\|d)|"
                        + "(\\<3)|"
                        + "(\\$\\))|"
                        + "(B\\|)|"
                        + "(b\\|)|"
                        + "(;\\|\\))|"
                        + "(;\\))|"
                        + "(;p)|"
                        + "(;\\()|"

                        + "(\n)|"
                        + "(?:ht|f)tp://\\S+(?<![!.?])|"
                        + "(\\#\\[freeminutes\\]\\*)|"
                        + "(:p)|"
                        + "(:d)|"
                        + "(:x)|"
                        + "(:o)|"
                        + "(:\\))|"
                        + "(:\\$)|"
                        + "(:\\()|"
                        + "(:s)|"
                        + "(:'\\()|"
                        + "(:\\|)", Pattern.CASE_INSENSITIVE)


        /**
         * Appends the HTML form of s to resultString, replacing each match of emojiPattern with
         * its table value and HTML-encoding every other character. Returns true when at least one
         * match was found, whether or not that match had a table entry. Returns false for
         * match-free input and for null, and null leaves resultString untouched. resultString is
         * appended to, not cleared, so any existing content stays in front.
         */
        fun parseEmojisResult(s: String?, resultString: StringBuilder): Boolean {
            if (s == null) {
                return false
            }

            // Matches are collected first and the message is rebuilt in a second pass. emDet holds
            // them in ascending, non-overlapping order because find resumes after the previous
            // match, and that order keeps substring(last, start) valid in the loop below.
            val emDet = ArrayList<MySimpleMatch>()
            val message = StringBuffer()

            var smilatoStrReplace: String? = null
            var hasSm = false

            val matcher = emojiPattern.matcher(s)
            // Codes match anywhere, even inside words. In "(zoo)" no parenthesised code matches,
            // but "o)" does, so the output is "(zo" as plain text followed by the angel image tag.
            while (matcher.find()) {
                smilatoStrReplace = matcher.group()
                if (smilatoStrReplace.length == 0) {
                    continue
                }
                // start and end are the match's char offsets in s, with end exclusive, so the text
                // between one match's end and the next match's start is exactly the plain text
                // between them.
                val det = MySimpleMatch(matcher.start(), matcher.end(), smilatoStrReplace)
                emDet.add(det)

                hasSm = true
            }
            // Rebuild the message in order, encoding the plain text between matches
            var last = 0
            for (emDetail in emDet) {
                // Plain text is encoded so that characters such as '<' or '&' in the message
                // cannot form markup. For "a<b :)", the slice "a<b " becomes "a&lt;b " before the
                // smile image tag is added.
                message.append(TextUtils.htmlEncode(s.substring(last, emDetail.start)))
                // Only the matched text is lowercased, and the map is then looked up with it, so
                // keys must be stored in lowercase. The pattern also matches "B|", which
                // lowercases to the "b|" key. A match with no key falls to the else branch and is
                // encoded as text.
                smilatoStrReplace = emojis[emDetail.match.lowercase()]
                if (smilatoStrReplace != null) {
                    message.append(smilatoStrReplace)
                } else {
                    message.append(TextUtils.htmlEncode(emDetail.match))
                }
                // Moving last past the match keeps the matched token out of the next plain-text
                // slice.
                last = emDetail.end
            }
            // The text after the final match is encoded as well; when nothing matched this is all
            // of s. For example, "a<b" with no smile becomes "a&lt;b" and the function returns
            // false.
            message.append(TextUtils.htmlEncode(s.substring(last)))

            resultString.append(message)
            return hasSm
        }


        /**
         * Replaces each ImageSpan in smsg with a CenteredImageSpan that has the same range,
         * drawable and source. Spans are collected only over 0 to sb.length, so an image in smsg
         * lying wholly beyond that length stays a plain ImageSpan. smsg must be a
         * SpannableStringBuilder or the cast throws ClassCastException. Each span needs a non-null
         * drawable and source, or the !! operators throw.
         */
        fun setCentredSpan(sb: StringBuilder, smsg: Spanned) {
            val images = smsg.getSpans(0, sb.length, ImageSpan::class.java)
            for (imageSpan in images) {
                val image = imageSpan.drawable
                val source = imageSpan.source
                // The tag's src name is carried over unchanged. The new span is set with
                // SPAN_INCLUSIVE_EXCLUSIVE, so text inserted at its start would fall inside it.
                val centeredImage = CenteredImageSpan(image!!, source!!)
                (smsg as SpannableStringBuilder).setSpan(centeredImage, smsg.getSpanStart(imageSpan), smsg.getSpanEnd(imageSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // The old span is removed only after its start and end have been read for the new
                // span; after removal, getSpanStart and getSpanEnd would return -1. Removing spans
                // inside the loop does not disturb it, because images is an array taken before the
                // loop began.
                smsg.removeSpan(imageSpan)
            }
        }

        /**
         * Overload for a SpannableStringBuilder that does not search for smiles at all. It appends
         * s unchanged, and a null s leaves resultString as it was.
         */
        fun parseEmojisResult(s: String?, resultString: SpannableStringBuilder): Boolean {
            if (s == null) {
                return false
            }
            resultString.append(s)

            // false even when s contains smile codes, because none are converted here.
            return false
        }
    }

}
