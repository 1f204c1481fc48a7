/*
 * Builds a fixed, ordered table of 136 drawable ids and hands the entries out by index. The
 * constructor copies each id from DrawableIds into a local, puts the locals into mThumbIds in one
 * fixed order, and then sizes mDescriptions to match. getItem pairs the id and description at one
 * index into a new SmileItem. getSize gives the table length, so the positions callers can pass
 * run from 0 to getSize() - 1. The third field, chatItems, is returned by getItems and takes no
 * part in the index lookup.
 */
package com.zalrebex.project.utils;

import com.zalrebex.project.items.ChatItem;

import java.util.ArrayList;

import smiles.SmileItem;

import app.resources2.DrawableIds;

public class SmileItemList {
    /**
     * Drawable ids indexed by position. The array index is the only key, so the order of the array
     * literal in the constructor decides which image each position yields. It holds 136 entries
     * once the constructor finishes.
     */
    private Integer[] mThumbIds;
    /**
     * Parallel to mThumbIds and created with the same length, so any position that is valid for
     * one array is valid for the other. Its slots start as null and nothing in this class writes
     * to them, so every SmileItem from getItem carries a null description.
     */
    private String[] mDescriptions;
    /**
     * Private and never assigned in this class, so it keeps its default null, and getItems returns
     * that null.
     */
    private ArrayList<ChatItem> chatItems;

    /**
     * Does all setup in one pass: read the ids, build mThumbIds, then size mDescriptions.
     * mDescriptions has to be created after mThumbIds because it takes its length from that array.
     */
    public SmileItemList() {
        // Each local only captures one DrawableIds value for the array literal below, and the
        // order of the locals has no effect. Adding an image needs a local here and an entry in
        // the array, and only the entry's place in the array sets its index.
        Integer smile_smile =  DrawableIds.smile_smile;
        Integer sad_smile =  DrawableIds.sad_smile;
        Integer wink2_smile =  DrawableIds.wink2_smile;
        Integer hand_like_smile = DrawableIds.hand_like_smile;
        Integer cheeky_smile =  DrawableIds.cheeky_smile;
        Integer kissing_heart_smile =  DrawableIds.kissing_heart_smile;
        Integer sun_smile =  DrawableIds.sun_smile;
        Integer smile_blue_smile =  DrawableIds.smile_blue_smile;
        Integer slightly_smile = DrawableIds.slightly_smile;
        Integer hahaha_smile =  DrawableIds.hahaha_smile;
        Integer hehe_smile =  DrawableIds.hehe_smile;
        Integer happy_smile =  DrawableIds.happy_smile;
        Integer happytear_smile = DrawableIds.happytear_smile;
        Integer wink_smile =  DrawableIds.wink_smile;
        Integer wink_blue_smile =  DrawableIds.wink_blue_smile;
        Integer yum_smile = DrawableIds.yum_smile;
        Integer angree_blue_smile =  DrawableIds.angree_blue_smile;
        Integer angree_blue_green_smile =  DrawableIds.angree_blue_green_smile;
        Integer cheky_wink_smile = DrawableIds.cheky_wink_smile;
        Integer cheky_wink_green_smile =  DrawableIds.cheky_wink_green_smile;
        Integer smirk_smile =  DrawableIds.smirk_smile;
        Integer blush_smile =  DrawableIds.blush_smile;
        Integer shy_smile =  DrawableIds.shy_smile;

        // Blank lines only group the locals visually. Indexing carries on without a gap, so
        // bigeye_smile lands at index 23, right after shy_smile at index 22.
        Integer bigeye_smile =  DrawableIds.bigeye_smile;
        Integer bigeye_pink_smile =  DrawableIds.bigeye_pink_smile;
        Integer stareye_smile =  DrawableIds.stareye_smile;
        Integer inlove_smile =  DrawableIds.inlove_smile;
        Integer bliss_smile =  DrawableIds.bliss_smile;
        Integer bliss_pink_smile =  DrawableIds.bliss_pink_smile;
        Integer kiss_smile =  DrawableIds.kiss_smile;
        Integer angel_smile = DrawableIds.angel_smile;
        Integer girl_smile = DrawableIds.girl_smile;
        Integer whistle_smile =  DrawableIds.whistle_smile;
        Integer cowboy_smile =  DrawableIds.cowboy_smile;
        Integer zorro_smile =  DrawableIds.zorro_smile;
        Integer dracula_smile =  DrawableIds.dracula_smile;
        Integer clown_smile =  DrawableIds.clown_smile;
        Integer ninja_smile =  DrawableIds.ninja_smile;
        Integer ghost_smile =  DrawableIds.ghost_smile;
        Integer devil_smile =  DrawableIds.devil_smile;
        Integer frozen_smile =  DrawableIds.frozen_smile;
        Integer smart_smile =  DrawableIds.smart_smile;
        Integer cool_smile = DrawableIds.cool_smile;
        Integer money_smile =  DrawableIds.money_smile;
        Integer sleep_smile =  DrawableIds.sleep_smile;
        Integer evil_smile =  DrawableIds.evil_smile;
        Integer laugh_smile =  DrawableIds.laugh_smile;
        Integer clawn_smile = DrawableIds.clawn_smile;
        Integer cry_smile =  DrawableIds.cry_smile;
        Integer cry_blue_smile =  DrawableIds.cry_blue_smile;
        Integer worried_smile = DrawableIds.worried_smile;
        Integer sob_smile = DrawableIds.sob_smile;
        Integer underblack_smile = DrawableIds.underblack_smile;
        Integer surprised_smile =  DrawableIds.surprised_smile;
        Integer hendtrail_smile = DrawableIds.hendtrail_smile;
        Integer fear_smile =  DrawableIds.fear_smile;
        Integer boom_smile = DrawableIds.boom_smile;
        Integer boom_violet_smile = DrawableIds.boom_violet_smile;
        Integer hmm_smile =  DrawableIds.hmm_smile;
        Integer grumpy_smile =  DrawableIds.grumpy_smile;
        Integer wondering_smile =  DrawableIds.wondering_smile;
        Integer wondering_violet_smile =  DrawableIds.wondering_violet_smile;
        Integer intro_smile =  DrawableIds.intro_smile;
        Integer angree_smile =  DrawableIds.angree_smile;
        Integer angre_sik_smile =  DrawableIds.angre_sik_smile;
        Integer dull_smile =  DrawableIds.dull_smile;
        Integer speechless_smile =  DrawableIds.speechless_smile;
        Integer yawn_smile =  DrawableIds.yawn_smile;
        Integer sweat_smile =  DrawableIds.sweat_smile;
        Integer cant_talk_smile =  DrawableIds.cant_talk_smile;
        Integer dizziness_smile =  DrawableIds.dizziness_smile;
        Integer puke_smile =  DrawableIds.puke_smile;
        Integer hand_dislike_smile =  DrawableIds.hand_dislike_smile;
        Integer hand_deal_smile =  DrawableIds.hand_deal_smile;
        Integer hand_ok_smile =  DrawableIds.hand_ok_smile;
        Integer hand_stop_smile =  DrawableIds.hand_stop_smile;
        Integer hand_victory_smile =  DrawableIds.hand_victory_smile;
        Integer hand_power_smile =  DrawableIds.hand_power_smile;
        Integer kiss2_smile =  DrawableIds.kiss2_smile;
        Integer heart_smile =  DrawableIds.heart_smile;
        Integer broken_heart_smile =  DrawableIds.broken_heart_smile;
        Integer monkey_smile =  DrawableIds.monkey_smile;
        Integer monkey2_smile =  DrawableIds.monkey2_smile;
        Integer monkey3_smile =  DrawableIds.monkey3_smile;

        // alien_smile through snail_smile take indexes 84 to 87.
        Integer alien_smile =  DrawableIds.alien_smile;
        Integer dog_smile =  DrawableIds.dog_smile;
        Integer cat_smile =  DrawableIds.cat_smile;
        Integer snail_smile =  DrawableIds.snail_smile;

        // bug_smile starts this run at index 88 and earth_smile ends it at 92.
        Integer bug_smile =  DrawableIds.bug_smile;
        Integer moon_smile =  DrawableIds.moon_smile;
        Integer rainbow_smile =  DrawableIds.rainbow_smile;
        Integer rain_smile =  DrawableIds.rain_smile;
        Integer earth_smile =  DrawableIds.earth_smile;

        // football_smile is index 93 and family_smile is index 97.
        Integer football_smile =  DrawableIds.football_smile;
        Integer basketball_smile =  DrawableIds.basketball_smile;
        Integer ball_smile =  DrawableIds.ball_smile;
        Integer together_smile =  DrawableIds.together_smile;
        Integer family_smile =  DrawableIds.family_smile;

        // This run covers index 98 (hamburger_smile) to index 109 (wine_smile).
        Integer hamburger_smile =  DrawableIds.hamburger_smile;
        Integer pizza_smile =  DrawableIds.pizza_smile;
        Integer fries_smile =  DrawableIds.fries_smile;
        Integer birthday_cake_smile =  DrawableIds.birthday_cake_smile;
        Integer donut_smile =  DrawableIds.donut_smile;
        Integer ice_cream_smile =  DrawableIds.ice_cream_smile;
        Integer ice_cream2_smile =  DrawableIds.ice_cream2_smile;
        Integer cup_smile =  DrawableIds.cup_smile;
        Integer cola_smile =  DrawableIds.cola_smile;
        Integer juice_smile =  DrawableIds.juice_smile;
        Integer martini_smile =  DrawableIds.martini_smile;
        Integer wine_smile =  DrawableIds.wine_smile;

        // bear_smile is index 110 and wow_smile is index 121.
        Integer bear_smile =  DrawableIds.bear_smile;
        Integer beach_smile =  DrawableIds.beach_smile;
        Integer cactus_smile =  DrawableIds.cactus_smile;
        Integer rose_smile =  DrawableIds.rose_smile;
        Integer clover_smile =  DrawableIds.clover_smile;
        Integer plant2_smile =  DrawableIds.plant2_smile;
        Integer flower_smile =  DrawableIds.flower_smile;
        Integer apple_smile =  DrawableIds.apple_smile;
        Integer pear_smile =  DrawableIds.pear_smile;
        Integer cherry_smile =  DrawableIds.cherry_smile;
        Integer lemon_smile =  DrawableIds.lemon_smile;
        Integer wow_smile =  DrawableIds.wow_smile;

        // question_smile is index 122 and shit_smile is index 135, the last valid position.
        Integer question_smile =  DrawableIds.question_smile;
        Integer stop_smile =  DrawableIds.stop_smile;
        Integer music_smile =  DrawableIds.music_smile;
        Integer bell_smile =  DrawableIds.bell_smile;
        Integer drum_smile =  DrawableIds.drum_smile;
        Integer guitar_smile =  DrawableIds.guitar_smile;
        Integer palette_smile =  DrawableIds.palette_smile;
        Integer mail_smile =  DrawableIds.mail_smile;
        Integer card_smile =  DrawableIds.card_smile;
        Integer lamp_smile =  DrawableIds.lamp_smile;
        Integer car2_smile =  DrawableIds.car2_smile;
        Integer car_smile =  DrawableIds.car_smile;
        Integer bike_smile =  DrawableIds.bike_smile;
        Integer shit_smile =  DrawableIds.shit_smile;

        // This array order is the index order getItem uses: position 0 is smile_smile and position
        // 135 is shit_smile, 136 entries in all. Inserting an entry in the middle shifts every
        // later position up by one, so a position a caller kept from before would then map to a
        // different image.
        this.mThumbIds = new Integer[]{
                smile_smile,
                sad_smile,
                wink2_smile,
                hand_like_smile,
                cheeky_smile,
                kissing_heart_smile,
                sun_smile,
                smile_blue_smile,
                slightly_smile,
                hahaha_smile,
                hehe_smile,
                happy_smile,
                happytear_smile,
                wink_smile,
                wink_blue_smile,
                yum_smile,
                angree_blue_smile,
                angree_blue_green_smile,
                cheky_wink_smile,
                cheky_wink_green_smile,
                smirk_smile,
                blush_smile,
                shy_smile,

                bigeye_smile,
                bigeye_pink_smile,
                stareye_smile,
                inlove_smile,
                bliss_smile,
                bliss_pink_smile,
                kiss_smile,
                angel_smile,
                girl_smile,
                whistle_smile,
                cowboy_smile,
                zorro_smile,
                dracula_smile,
                clown_smile,
                ninja_smile,
                ghost_smile,
                devil_smile,
                frozen_smile,
                smart_smile,
                cool_smile,
                money_smile,
                sleep_smile,
                evil_smile,
                laugh_smile,
                clawn_smile,
                cry_smile,
                cry_blue_smile,
                worried_smile,
                sob_smile,
                underblack_smile,
                surprised_smile,
                hendtrail_smile,
                fear_smile,
                boom_smile,
                boom_violet_smile,
                hmm_smile,
                grumpy_smile,
                wondering_smile,
                wondering_violet_smile,
                intro_smile,
                angree_smile,
                angre_sik_smile,
                dull_smile,
                speechless_smile,
                yawn_smile,
                sweat_smile,
                cant_talk_smile,
                dizziness_smile,
                puke_smile,
                hand_dislike_smile,
                hand_deal_smile,
                hand_ok_smile,
                hand_stop_smile,
                hand_victory_smile,
                hand_power_smile,
                kiss2_smile,
                heart_smile,
                broken_heart_smile,
                monkey_smile,
                monkey2_smile,
                monkey3_smile,
                alien_smile,
                dog_smile,
                cat_smile,
                snail_smile,
                bug_smile,
                moon_smile,
                rainbow_smile,
                rain_smile,
                earth_smile,
                football_smile,
                basketball_smile,
                ball_smile,
                together_smile,
                family_smile,
                hamburger_smile,
                pizza_smile,
                fries_smile,
                birthday_cake_smile,
                donut_smile,
                ice_cream_smile,
                ice_cream2_smile,
                cup_smile,
                cola_smile,
                juice_smile,
                martini_smile,
                wine_smile,
                bear_smile,
                beach_smile,
                cactus_smile,
                rose_smile,
                clover_smile,
                plant2_smile,
                flower_smile,
                apple_smile,
                pear_smile,
                cherry_smile,
                lemon_smile,
                wow_smile,
                question_smile,
                stop_smile,
                music_smile,
                bell_smile,
                drum_smile,
                guitar_smile,
                palette_smile,
                mail_smile,
                card_smile,
                lamp_smile,
                car2_smile,
                car_smile,
                bike_smile,
                shit_smile

        };
        // new String[n] fills every slot with null. Taking the length from mThumbIds keeps the two
        // arrays parallel, so getItem cannot pass the bounds check on one array and fail it on the
        // other.
        this.mDescriptions = new String[this.mThumbIds.length];
    }

    /**
     * Reads both arrays at position. An index outside either array throws
     * ArrayIndexOutOfBoundsException.
     */
    public SmileItem getItem(int position) {
        // A fresh SmileItem is built on every call, so two calls with the same position give
        // distinct objects holding the same id and description. For example, getItem(0) pairs
        // smile_smile's id with a null description.
        return new SmileItem(this.mThumbIds[position],
                this.mDescriptions[position]);
    }

    /**
     * Hands back the chatItems field itself. It has no tie to mThumbIds or getSize.
     */
    public ArrayList<ChatItem> getItems() {
        return chatItems;
    }

    /**
     * Length of mThumbIds, 136 here, and the exclusive upper bound for positions passed to
     * getItem.
     */
    public int getSize() {
        return this.mThumbIds.length;
    }

}
