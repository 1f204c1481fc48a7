/*
 * Service contract for a blocked-number store holding ZangiBlockNumber entries, looked up or
 * removed by number string, plus batch block and unblock calls for a user id. start and stop come
 * from IBaseService.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.model.block.number.ZangiBlockNumber;

import java.util.List;

public interface BlockContactService extends IBaseService {
    ZangiBlockNumber getZangiBlockNumber(String number);
    void deletAllBlockedNumbers();
    void addNewBlockNumber(ZangiBlockNumber zangiBlockNumber);
    /**
     * Takes a whole list, in contrast to addNewBlockNumber, which adds one entry.
     */
    void updateAllNumbers(List<ZangiBlockNumber> blockNumberArrayList);
    void removeBlockNumber(String number);
    List<ZangiBlockNumber> getAllBlockNumbers();
    void blockContactNumber(List<String> numbersArrayList, String userId);
    void unBlockContactNumber(List<String> numbersArrayList, String userId);

}
