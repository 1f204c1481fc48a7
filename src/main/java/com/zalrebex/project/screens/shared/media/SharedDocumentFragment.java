/*
 * Shows the document files shared in one or more conversations as a list with date header rows,
 * opens a file on tap, toggles selection on long tap and filters the list by search text.
 * onCreateView reads the conversation numbers from the host activity's intent and starts
 * GetSharedDocumentTask, which gathers each conversation's files off the UI thread, stores the
 * combined list in SharedMediaManager and then calls setAndNotifyDataChange to rebuild the adapter
 * rows. Search, removeAllSelects and notifyAllDataChanged all rebuild from that stored list and do
 * not query storage again. The selected messages live in the adapter's selected list, and after
 * each toggle they are copied to SharedMediaActivity.
 */
package com.zalrebex.project.screens.shared.media;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.enums.SharedMediaTypes;
import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.managers.StealthManager;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.interfaces.BaseClickListeners;
import com.zalrebex.project.interfaces.SharedMediaDelegate;
import com.zalrebex.project.interfaces.SharedMediaTabsSearchListener;
import com.zalrebex.project.items.ILoadingView;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.contacts.CustomLayoutManager;
import com.zalrebex.project.screens.shared.media.adapter.SharedDocumentAdapter;
import com.zalrebex.project.screens.shared.media.utils.SharedMediaManager;
import com.zalrebex.project.utils.DateTimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resources2.ColorResources;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.StringResourceIds;

public class SharedDocumentFragment extends BaseScreen implements SharedMediaDelegate {

    /**
     * The initializer runs before the constructor body, so setScreenId receives the class name and
     * not null.
     */
    private final String TAG = SharedDocumentFragment.class.getCanonicalName();

    private LinearLayout noDocumentLayout;
    private CustomLayoutManager layoutManager;

    private SharedDocumentAdapter sharedDocumentAdapter;

    /**
     * Holds one identifier per conversation, and each one is queried separately in doInBackground.
     */
    private String[] numbersArray;
    private SharedMediaTypes anEnum = SharedMediaTypes.FILE;
    private SharedMediaTabsSearchListener delegate;
    /**
     * Holds only the latest task so onDestroy can cancel it; each getSharedMedia call replaces the
     * reference.
     */
    private GetSharedDocumentTask getSharedDocumentTask;


    public SharedDocumentFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.SHARED_MEDIA_FRAGMENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.shared_media_document_fragment, container, false);

        noDocumentLayout = (LinearLayout) view.findViewById(ResourceIds.no_document_layout);

        // CustomLayoutManager can switch scrolling off; onQueryTextChange does this and
        // setAndNotifyDataChange turns it back on.
        layoutManager = new CustomLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        boolean rtl = OrientationManager.INSTANCE.isRtl();
        // Taps go to itemClickFunctionality and long taps go to itemLongClickFunctionality; the
        // invite callback has no use in this list.
        sharedDocumentAdapter = new SharedDocumentAdapter(getActivity(), new BaseClickListeners() {
            @Override
            public void OnClickListener(View view, int pos) {
                itemClickFunctionality(pos);
            }

            @Override
            public void OnLongClickListener(View view, int pos) {
                itemLongClickFunctionality(pos);
            }

            @Override
            public void inviteOnClick(Contact contact, ILoadingView view) {

            }
        }, rtl);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(sharedDocumentAdapter);
        recyclerView.setHasFixedSize(true);

        numbersArray = getActivity().getIntent().getStringArrayExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA);

        // Needed so the fragment's onCreateOptionsMenu is called and the search view gets built;
        // the first load then runs with no search key.
        setHasOptionsMenu(true);
        getSharedMedia(anEnum, numbersArray, null);
        return view;
    }


    private void getSharedMedia(SharedMediaTypes mediaType, String[] numbers, String searchKey) {
        getSharedDocumentTask = new GetSharedDocumentTask(mediaType, numbers, searchKey);
        getSharedDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class GetSharedDocumentTask extends AsyncTask<Void, Void, List<ZangiMessage>> {

        private final SharedMediaTypes anEnum;
        private final String[] numbersArray;
        private final String searchKey;

        GetSharedDocumentTask(SharedMediaTypes anEnum, String[] numbersArray, String searchKey) {
            this.anEnum = anEnum;
            this.numbersArray = numbersArray;
            this.searchKey = searchKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Results are appended in the order of numbersArray, with no sorting or duplicate removal
         * here, so the later date grouping depends on the order storage returns.
         */
        @Override
        protected List<ZangiMessage> doInBackground(Void... voids) {
            List<ZangiMessage> mediaMessageList = new ArrayList<>();

            // Cancellation is checked only once, before the loop, so a task cancelled during the
            // loop still finishes all its queries.
            if (isCancelled()) {
                return null;
            }

            for(String number : numbersArray){
                boolean isGroupChat = number.toLowerCase().startsWith("gid");
                mediaMessageList.addAll(StorageService.INSTANCE.getConversationFiles(number, searchKey, anEnum));
            }

            // The combined list is stored before it is returned, so the search and reset paths can
            // filter it later without running this task again.
            SharedMediaManager.INSTANCE.setSharedDocumentList(mediaMessageList);
            return  mediaMessageList;
        }

        @Override
        protected void onPostExecute(List<ZangiMessage> conversationFileList) {
            super.onPostExecute(conversationFileList);
            if (isCancelled()) {
                Log.d(TAG, "stopped");
                return;
            }

            // An empty key marks this as a full, unfiltered load for the adapter.
            setAndNotifyDataChange(conversationFileList, "");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(MenuIds.shared_media_menu, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(ResourceIds.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // The margins of the search edit frame are removed at the start and end, and its layout
        // params are then applied to the text field so the text lines up with the toolbar edge.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        LinearLayout searchLayout = (LinearLayout) searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        if (searchLayout != null) {
            LinearLayout.LayoutParams searchTextViewParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            searchTextViewParams.setMargins(0, searchTextViewParams.topMargin, 0, searchTextViewParams.bottomMargin);
            searchAutoComplete.setLayoutParams(searchTextViewParams);
        }

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are acted on only while the delegate reports the "Document" tab as
                // current, so this fragment's search view leaves the other tabs' search mode
                // alone.
                if (delegate != null && delegate.getCurrentFragmentTag().equals("Document")) {

                    if (!hasFocus) {
                        // Losing focus clears only the adapter's highlight key; the rows stay
                        // filtered until the text changes again or the list is rebuilt.
                        sharedDocumentAdapter.searchKey = "";
                        sharedDocumentAdapter.notifyDataSetChanged();
                        delegate.changeSearchMode(false);
                    } else {
                        delegate.changeSearchMode(true);
                    }
                }
            }
        });

        searchAutoComplete.setPadding(0, searchAutoComplete.getPaddingTop(), 0, searchAutoComplete.getPaddingBottom());
        searchAutoComplete.setTextColor(getResources().getColor(ColorResources.color_white));
        searchAutoComplete.setHintTextColor(getResources().getColor(ColorResources.search_view_text_color));
        searchAutoComplete.setHint(StringResourceIds.search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Scrolling stays off until setAndNotifyDataChange has swapped in the filtered
                // rows, so the list cannot scroll over data that is being replaced.
                layoutManager.setScrollEnabled(false);

                if (delegate != null && newText != null) {
                    delegate.setSearchText(newText);
                }
                SharedMediaManager sharedMediaManager = SharedMediaManager.INSTANCE;
                List<ZangiMessage> conversationFileList = sharedMediaManager.getSharedDocumentList();
                // Filtering always starts from the full list stored by the background task, not
                // from rows that were already filtered, so deleting characters widens the results
                // again.
                List<ZangiMessage> searchedList = sharedMediaManager.getSearchedListByKey(conversationFileList, newText);
                setAndNotifyDataChange(searchedList, newText);
                return false;
            }
        });

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        // Restores an active search after the menu is rebuilt; setQuery changes the text field,
        // which fires onQueryTextChange above and filters the list again.
        if (delegate != null && delegate.getSearchMode()) {
            searchView.setIconified(false);
            searchView.setQuery(delegate.getSearchText(), false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setDelegate(SharedMediaTabsSearchListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Toggles the message in the selected list, redraws only that row and pushes the whole
     * selection to the host, which must be a SharedMediaActivity for the cast to succeed.
     */
    private void updateSelect(int pos, ZangiMessage zangiMessage) {
        if (sharedDocumentAdapter.getSelectedMssagesList().contains(zangiMessage)) {
            removeSelectedMsgId(zangiMessage);
        } else {
            addSelectedMsgId(zangiMessage);
        }
        sharedDocumentAdapter.notifyItemChanged(pos);
        ((SharedMediaActivity) getActivity()).setDocumentMessagesList(sharedDocumentAdapter.getSelectedMssagesList());
    }

    /**
     * Builds the rows by putting a date header before each message whose formatted day differs
     * from the row before it. For example, messages from 3 Mar, 3 Mar and 5 Mar give header,
     * message, message, header, message. Days that are not in order, such as 3 Mar, 5 Mar, 3 Mar,
     * give three headers. Empty input gives no rows and shows the empty layout.
     */
    @Override
    public void setAndNotifyDataChange(List<ZangiMessage> conversationFileList, String newText) {

        List<ZangiMessage> modifiedList = new ArrayList<>();

        String lastDate = "";
        for (ZangiMessage chatMessage : conversationFileList) {
            if (!lastDate.equals(DateTimeUtils.getDateWithMonthNameForSharedItems(chatMessage.getTime()))) {
                ZangiMessage dateMessage = new ZangiMessage();
                dateMessage.setSharedMediaMessageTypeIsDate(true);
                lastDate = DateTimeUtils.getDateWithMonthNameForSharedItems(chatMessage.getTime());
                dateMessage.setTime(chatMessage.getTime());
                modifiedList.add(dateMessage);
            }

            // Date entries already in the input are left out, so they are not added twice, but
            // their day can still start a new header.
            if (!chatMessage.isSharedMediaMessageTypeIsDate()) {
                chatMessage.setSharedMediaMessageTypeIsDate(false);
                modifiedList.add(chatMessage);
            }
        }
        sharedDocumentAdapter.setData(modifiedList);
        sharedDocumentAdapter.searchKey = newText;
        // The item count includes header rows, yet a header exists only if a message follows it,
        // so zero means there are no messages.
        showOrHideNoMediaLayout(sharedDocumentAdapter.getItemCount() == 0);
        sharedDocumentAdapter.notifyDataSetChanged();
        layoutManager.setScrollEnabled(true);

    }

    /**
     * Clears the selection by swapping in a new empty list, then rebuilds from the full stored
     * list with an empty key, which also drops any active search filter.
     */
    @Override
    public void removeAllSelects() {
        List<ZangiMessage> selectedMssagesList = sharedDocumentAdapter.getSelectedMssagesList();
        sharedDocumentAdapter.setSelectedMssagesList(new ArrayList<>());
        notifyAllDataChanged();
        showOrHideNoMediaLayout(SharedMediaManager.INSTANCE.getSharedDocumentList().size() == 0);

    }

    @Override
    public void notifyAllDataChanged() {
        SharedMediaManager sharedMediaManager = SharedMediaManager.INSTANCE;
        List<ZangiMessage> conversationFileList = sharedMediaManager.getSharedDocumentList();
        setAndNotifyDataChange(conversationFileList, "");
    }

    /**
     * Removes the selected messages from both the adapter rows and the stored list. This method
     * neither notifies the adapter nor clears the selection.
     */
    @Override
    public void deleteAllSelectedItems() {
        List<ZangiMessage> selectedMssagesList = sharedDocumentAdapter.getSelectedMssagesList();
        sharedDocumentAdapter.getData().removeAll(selectedMssagesList);
        SharedMediaManager.INSTANCE.getSharedDocumentList().removeAll(selectedMssagesList);
    }


    /**
     * cancel(true) also interrupts the background thread. The catch covers the case where
     * getSharedDocumentTask is still null because onCreateView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getSharedDocumentTask.cancel(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void showOrHideNoMediaLayout(boolean noMessages) {
        if (noMessages) {
            noDocumentLayout.setVisibility(View.VISIBLE);
        } else {
            noDocumentLayout.setVisibility(View.GONE);
        }
    }

    public void addSelectedMsgId(ZangiMessage chatMessage) {
        sharedDocumentAdapter.getSelectedMssagesList().add(chatMessage);
    }

    public void removeSelectedMsgId(ZangiMessage chatMessage) {
        sharedDocumentAdapter.getSelectedMssagesList().remove(chatMessage);
    }

    /**
     * The host's selectedItemsCount decides the mode: when it is non-zero, a tap toggles selection
     * instead of opening the file.
     */
    public void itemClickFunctionality(int position) {
        ZangiMessage zangiMessageItem = sharedDocumentAdapter.getItem(position);
        boolean isMultiSelect = ((SharedMediaActivity) getActivity()).selectedItemsCount != 0;

        if (!isMultiSelect) {
            String fileType = zangiMessageItem.getZangiFileInfo().getFileType();
            String filePath = zangiMessageItem.getFilePath();
            // Adds the file type as an extension when the path lacks it: path "/d/report" with
            // type "pdf" gives "/d/report.pdf", while "/d/report.pdf" stays the same. An empty
            // type or path leaves the path unchanged.
            filePath = !TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(filePath) && !(filePath.endsWith(fileType)) ? filePath + "." + fileType : filePath;
            File file = new File(filePath);
            // Incoming messages are queued in StealthManager when they are opened.
            if(zangiMessageItem.isIncoming()){
                StealthManager.INSTANCE.addMsgToStealthQueue(zangiMessageItem);
            }
            // The existence check uses the path with the extension added, but openDocument
            // receives the stored path and type. When the file is missing, the document is opened
            // from its file info with a null path.
            if (file.exists()) {
                ZangiFileUtils.openDocument(zangiMessageItem.getFilePath(), zangiMessageItem.getZangiFileInfo().getFileType(), getActivity());
            } else {
                ZangiFileUtils.openDocumentByFileInfo(null,zangiMessageItem.getZangiFileInfo(), getActivity());
            }
        } else {
            updateSelect(position, zangiMessageItem);
        }
    }

    /**
     * A long tap always toggles selection, whatever the mode, which is how multi-select mode
     * begins.
     */
    public void itemLongClickFunctionality(int position) {
        ZangiMessage zangiMessageItem = sharedDocumentAdapter.getItem(position);
        updateSelect(position, zangiMessageItem);
    }
}
