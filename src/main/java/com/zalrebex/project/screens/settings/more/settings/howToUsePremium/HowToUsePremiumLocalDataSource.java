/*
 * Supplies a fixed, in-memory list of seven models for the how-to-use-premium screen: a title,
 * three text entries, a second title and two more text entries. readData hands this list straight
 * back, and the order of the adds is the order the caller receives.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium;

import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumDataSource;
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemModel;
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemType;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import app.resources2.DrawableIds;
import app.resources2.StringResourceIds;

public final class HowToUsePremiumLocalDataSource implements HowToUsePremiumDataSource {
    @Override
    public Object readData(Continuation continuation) {
        return createModelsList();
    }

    private final List<HowToUsePremiumItemModel> createModelsList() {
        HowToUsePremiumItemType titleType = HowToUsePremiumItemType.TITLE_TYPE;
        HowToUsePremiumItemType textType = HowToUsePremiumItemType.TEXT_TYPE;
        ArrayList<HowToUsePremiumItemModel> list = new ArrayList<HowToUsePremiumItemModel>();
        // Title models fill only the second and third arguments, and the second title leaves the
        // third null as well. The remaining string slots are null and the drawable slot is 0.
        list.add(new HowToUsePremiumItemModel(
                titleType, StringResourceIds.secret_communication_futures, StringResourceIds.want_to_try_secret_communication_futures, null, null, 0, null
                ));
        // Text models leave both title slots null. They carry a title, a description, an icon
        // drawable and a how-to string in the remaining four arguments.
        list.add(new HowToUsePremiumItemModel(
                textType, null, null, StringResourceIds.wipe_pass_code_with_capital_letter, StringResourceIds.wipe_pass_code_description,
                DrawableIds.ic_wipe_passcode_incogito, StringResourceIds.how_to_use_wipe_pass_code
        ));
        list.add(new HowToUsePremiumItemModel(
                textType, null, null, StringResourceIds.stealth_mode_title, StringResourceIds.stealth_mode_description,
                DrawableIds.ic_self_destruct_mess_13, StringResourceIds.how_to_use_stealth_mode
        ));
        list.add(new HowToUsePremiumItemModel(
                textType, null, null, StringResourceIds.hide_conversation_with_pin, StringResourceIds.hide_conversation_with_pin_description,
                DrawableIds.ic_hide_convs, StringResourceIds.how_to_hide_conversation_with_pin
        ));
        list.add(new HowToUsePremiumItemModel(
                titleType, StringResourceIds.more_premium_futures, null, null, null, 0, null
        ));
        list.add(new HowToUsePremiumItemModel(
                textType, null, null, StringResourceIds.full_quality_file_transfer, StringResourceIds.full_quality_file_transfer_description,
                DrawableIds.ic_filetransfer_2, StringResourceIds.how_to_use_full_quality_file_transfer
        ));
        list.add(new HowToUsePremiumItemModel(
                textType, null, null, StringResourceIds.one_thousand_person_conferencing, StringResourceIds.one_thousand_person_conferencing_description,
                DrawableIds.ic_1000_person_conferencing_1, StringResourceIds.how_to_use_1000_person_conferencing
        ));
        return list;
    }
}
