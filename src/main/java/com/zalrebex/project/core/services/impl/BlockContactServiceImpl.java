/*
 * Keeps a local store of blocked phone numbers in step with a server. Block and unblock each send
 * the whole number list to ZangiHTTPServices on the shared request executor. Back on the main
 * thread, they change the local store only when the server reply is ok, and they post a
 * BLOCK_AND_UNBLOCK_CONTACT notification in every case. The plain add, get, delete and remove
 * methods go straight to the one BlockNumberDAO that the constructor creates.
 */
package com.zalrebex.project.core.services.impl;

import android.content.Intent;
import android.os.AsyncTask;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.dao.BlockNumberDAO;
import com.zalrebex.project.core.model.block.number.ZangiBlockNumber;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.BlockContactService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;

import java.io.IOException;
import java.util.List;

public class BlockContactServiceImpl extends BaseService implements BlockContactService {
    /**
     * Created by the constructor, and every storage method delegates to it.
     */
    BlockNumberDAO blockNumberDAO = null;

    /**
     * The JVM builds the single instance lazily, the first time getInstance touches this holder
     * class, and class initialization makes that step thread-safe.
     */
    private static class InstanceHolder {
        private static final BlockContactServiceImpl instance = new BlockContactServiceImpl();

        static BlockContactServiceImpl getInstance() {
            return instance;
        }
    }

    public static BlockContactServiceImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    public BlockContactServiceImpl() {
        blockNumberDAO = new BlockNumberDAO();
    }

    @Override
    public void addNewBlockNumber(ZangiBlockNumber zangiBlockNumber) {
        blockNumberDAO.saveZangiBlockNumber(zangiBlockNumber);
    }

    @Override
    public void blockContactNumber(final List<String> numbersList, final String countryCode) {
        Log.i("BC ->", "blockContactNumber START");
        // The network call runs in doInBackground, off the main thread, and onPostExecute receives
        // its result on the main thread.
        new AsyncTask<Void, Void, ServiceResult<Boolean>>() {

            @Override
            protected ServiceResult<Boolean> doInBackground(Void... voids) {
                for (String str : numbersList) {
                    Log.i("blockContactNumber", "blockContactNumber -> " + str);
                }
                // Stays null when the request throws IOException, and onPostExecute treats null as
                // failure, so nothing is saved.
                ServiceResult<Boolean> result = null;
                try {
                    // Sends all the numbers in one request with the "add" action.
                    result = ZangiHTTPServices.getInstance().blockOrRemoveBlockContact(numbersList,
                            "add", true);
                    Log.i("BC ->", "result = " + result);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.e("BC ->", ex.getLocalizedMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<Boolean> result) {
                super.onPostExecute(result);
                // Each number is stored exactly as given, with an empty extra field, so an ok
                // reply for two numbers saves two records.
                if (result != null && result.isOk()) {
                    for (int i = 0; i < numbersList.size(); i++) {
                        ZangiBlockNumber zangiBlockNumber = new ZangiBlockNumber();
                        zangiBlockNumber.setBlockedNumber(numbersList.get(i));
                        zangiBlockNumber.setBlockedExField("");
                        addNewBlockNumber(zangiBlockNumber);
                    }
                }
                // Runs even when the request fails, so listeners are told to refresh whether or
                // not anything changed.
                notifyBlockChanged(BlockContactServiceImpl.this);
            }

        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Static helper that lets the anonymous tasks post through the outer instance.
     */
    static void notifyBlockChanged(BlockContactServiceImpl service) {
        service.broadcastBlockEvent();
    }

    /**
     * Posts to NotificationCenter an Intent whose only extra holds an empty string, so listeners
     * get no list of the changed numbers.
     */
    private void broadcastBlockEvent() {
        Intent intent = new Intent();
        intent.putExtra("com.brilliant.connect.com.bd.BLOCK_CONTACT_NUMBER", "");
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.BLOCK_AND_UNBLOCK_CONTACT, intent);
    }

    @Override
    public void deletAllBlockedNumbers() {
        blockNumberDAO.deleteAll();
    }

    @Override
    public List<ZangiBlockNumber> getAllBlockNumbers() {
        return blockNumberDAO.getAllBlockContacts();
    }

    @Override
    public ZangiBlockNumber getZangiBlockNumber(String normalisedNumber) {
        return blockNumberDAO.getGetBlockNumber(normalisedNumber);
    }

    @Override
    public void removeBlockNumber(String normalisedNumber) {
        blockNumberDAO.delete(normalisedNumber);
    }

    @Override
    public void unBlockContactNumber(final List<String> numbersList, final String countryCode) {
        new AsyncTask<Void, Void, ServiceResult<Boolean>>() {

            @Override
            protected ServiceResult<Boolean> doInBackground(Void... voids) {
                ServiceResult<Boolean> result = null;
                try {
                    // Uses the same endpoint as blocking, but with the "remove" action.
                    result = ZangiHTTPServices.getInstance().blockOrRemoveBlockContact(numbersList,
                            "remove", true);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<Boolean> result) {
                super.onPostExecute(result);
                // Local records are removed only when the server reports success, and a null or
                // not-ok result leaves the store unchanged.
                if (result != null && result.isOk()) {
                    for (int i = 0; i < numbersList.size(); i++) {
                        ZangiBlockNumber zangiBlockNumber = new ZangiBlockNumber();
                        zangiBlockNumber.setBlockedNumber(numbersList.get(i));
                        zangiBlockNumber.setBlockedExField("");
                        // Removal deletes the raw string, as blocking stores it, and also the
                        // number normalized with countryCode to a long, when it normalizes.
                        removeBlockNumber(numbersList.get(i));
                        // A null result means the number could not be normalized, and the second
                        // delete is skipped.
                        Long normalizedContact = ZangiEngineUtils.getLongFromString(numbersList.get(i), countryCode);
                        if (normalizedContact != null) {
                            removeBlockNumber(String.valueOf(normalizedContact));
                        }
                        getAllBlockNumbers();
                    }
                }
                notifyBlockChanged(BlockContactServiceImpl.this);
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Needs no setup or teardown, so start and stop just report success.
     */
    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void updateAllNumbers(List<ZangiBlockNumber> numbers) {
    }
}
