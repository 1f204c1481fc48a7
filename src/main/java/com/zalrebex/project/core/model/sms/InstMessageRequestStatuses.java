/*
 * Wraps a list of sender ids, reduced to numbers when the object is built.
 */
package com.zalrebex.project.core.model.sms;

import android.text.TextUtils;

import com.zalrebex.project.core.utils.ZangiEngineUtils;

import java.util.ArrayList;
import java.util.List;

public class InstMessageRequestStatuses {

    private List<String> froms = new ArrayList<String>();

    /**
     * Each entry goes through ZangiEngineUtils.getNumberFromJid and is kept only if the result is
     * neither null nor empty; three ids where one yields "" leave two. The caller's list is not
     * changed.
     */
    public InstMessageRequestStatuses(List<String> from) {
        for (String item : from) {
            item = ZangiEngineUtils.getNumberFromJid(item);
            if (!TextUtils.isEmpty(item)) {
                froms.add(item);
            }
        }
    }

    public List<String> getFroms() {
        return froms;
    }

    public void setFroms(List<String> froms) {
        this.froms = froms;
    }
}
