/*
 * Runs the dialer tab: the keypad and long presses build a number in a non-editable field, and
 * every change to that field starts a background name lookup, refilters the suggestion list of
 * contacts and resizes the text to fit. The dial button calls short numbers at once; for other
 * numbers it opens a bottom sheet of actions while a number check runs in the background. The
 * sheet actions (audio, video, chat, out-call, callback) share dialNumber and mCheckNumberResult.
 * Most of them pass through showInfoResult, which shows an error or status message instead of
 * going on when the check result calls for it. showMenuDialogAfterPushCallButton must run first,
 * because it sets dialNumber and clears the old check result that the sheet handlers read.
 */
package com.zalrebex.project.screens.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.AbstractZangiActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.adapter.BottomSheetAdapter;
import com.zalrebex.project.adapter.KeyPadContactsAdapter;
import com.zalrebex.project.addcontact.AddContact;
import com.zalrebex.project.briliant.FontManager;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.ExtensionsKt;
import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.SoundService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.VirtualNetworkManager;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.utils.contactutils.ContactList;
import com.zalrebex.project.items.ContactInfoItem;
import com.zalrebex.project.managers.ContactsManagerHelper;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.contacts.BottomSheetMenu;
import com.zalrebex.project.screens.settings.more.settings.HowToUseAppFragment;
import com.zalrebex.project.screens.utils.KeyPadContactModel;
import com.zalrebex.project.services.PassCodeController;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.DialerUtils;
import com.zalrebex.project.utils.ProjectUtils;
import com.zalrebex.project.utils.ZProgressBar;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenTabDialer extends BaseScreen implements KeyPadContactsAdapter.KeyPadContactsAdapterDelegate {

    /**
     * Set in onCreateView to the newest instance; the weak reference lets other code reach the
     * screen without keeping a destroyed fragment alive.
     */
    public static WeakReference<ScreenTabDialer> sInstance;
    private final String TAG = ScreenTabDialer.class.getCanonicalName();
    /**
     * Text read from the field by the keypad click handler and by _callBack; setDisplayNumber
     * declares a local of the same name and does not update this field.
     */
    private String number;
    /**
     * Number the bottom sheet was opened for; every sheet action uses it instead of rereading the
     * field.
     */
    private String dialNumber;
    /**
     * Final and always Numbers, so the text watcher always switches the field's focusability with
     * its content.
     */
    private final PhoneInputType mInputType = PhoneInputType.Numbers;
    private EditText mEtNumber;
    private BottomSheetMenu myBottomSheet;
    private FragmentActivity mActivity;
    private ImageView infoImageView;
    private TextView findContactNameTextView;
    private FrameLayout deleteNumber;
    private View contactList_divider;
    private FrameLayout addToContactButton;
    private BottomSheetAdapter.BottomSheetAdapterItem zangiOutItem;
    private View mDialerButton;
    private View mainLayout;
    private RelativeLayout progressLalout;
    private View mProgressCheck;
    /**
     * Result of the number check for dialNumber; null while the check is still running and reset
     * each time the sheet opens.
     */
    private ZangiEngineUtils.NumberCheckResult mCheckNumberResult;
    /**
     * Set by openChat when chat is chosen before the check finishes, so the check callback can
     * start the conversation itself.
     */
    private boolean isSelectedChat;
    private LinearLayout placeZangiNumber;
    private View placeZangiNumberDeliver;
    /**
     * Set by the lookup thread when the typed number belongs to an internal contact;
     * checkNumberIsZangi then answers ZANGI without a remote check. It is reset on every text
     * change.
     */
    private boolean foundContact = false;
    /**
     * Keypad tags come from the DialerUtils setup in onCreateView: 0–9 are digits, 10 is '*', 11
     * is '#', 15 is delete and 12 is clear.
     */
    private final View.OnClickListener mOnDialerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be a numeric string, or parseInt throws.
            int tag = Integer.parseInt(v.getTag().toString());
            number = mEtNumber.getText().toString();
            // tag 12 clears the number, tag 15 deletes the character before the cursor, others are keys
            if (tag == 12) {
                // Clearing happens only while signalling is registered and the field has text.
                if ((SignalingService.INSTANCE.isRegistered()) && !ZangiStringUtils.isNullOrEmpty(number)) {
                    setDisplayNumber(ZangiStringUtils.emptyValue());
                }
            } else if (tag == 15) {
                // A cursor at position 0 counts as the end, so delete removes the last character.
                // For example, with "123" and the cursor at 0 the position becomes 3 and '3' is
                // removed.
                int cursorPosition = mEtNumber.getSelectionStart();
                if (cursorPosition == 0) {
                    cursorPosition = mEtNumber.length();
                }

                SoundService.INSTANCE.deleteSound();

                if (cursorPosition > 0) {
                    StringBuffer strBuff = new StringBuffer(number);

                    // If the character before the cursor is a space or line separator, only the
                    // selection moves back one and the buffer stays the same, so a separator is
                    // skipped over rather than deleted.
                    if (cursorPosition > 0 && ((strBuff.charAt(cursorPosition - 1) == ContactsManager.SPACE_STRING ||
                            (strBuff.charAt(cursorPosition - 1) == ContactsManager.LINE_STRING)))) {
                        mEtNumber.setSelection(cursorPosition - 1);
                    } else {
                        strBuff.delete(cursorPosition - 1, cursorPosition);
                    }

                    // The whole text is set again, which fires the text watcher and with it the
                    // lookup, filter and resize.
                    setDisplayNumber(strBuff.toString());
                }
            } else {
                String char_loc = "";
                // The DTMF tone is keyed by the same numeric tag before it is turned into the
                // character to insert.
                SoundService.INSTANCE.startDTMF(tag);
                if(tag == 10) {
                    char_loc = "*";
                } else if(tag == 11) {
                    char_loc = "#";
                } else {
                    char_loc = Integer.toString(tag);
                }
                appendText(char_loc);
            }
        }
    };

    private ZProgressBar progressBar;
    /**
     * Filtered rows shown by the adapter; filterContact clears and refills this same list in
     * place.
     */
    ArrayList<KeyPadContactModel> contactList = new ArrayList<>();
    private RecyclerView recyclerView;
    private KeyPadContactsAdapter adapter;
    private List<Contact> zContactList;
    /**
     * Source list for filtering: one row per contact number, followed by the create-contact row.
     */
    List<KeyPadContactModel> keyPadContactModelList;

    enum PhoneInputType {
        Numbers, Text
    }
    /**
     * Text size in pixels recorded after the view is built; setFontSizeByWidth never grows the
     * text past it.
     */
    private float textSize = 0;


    /**
     * Registers this screen's id and type with BaseScreen before the fragment is attached.
     */
    public ScreenTabDialer() {
        setScreenId(TAG);
        setScreenType(BaseScreen.SCREEN_TYPE.DIALER_T);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sInstance = new WeakReference<>(this);
        final View view = inflater.inflate(LayoutIds.screen_tab_dialer, container, false);
        contactList_divider = view.findViewById(ResourceIds.contact_list_divider);
        placeZangiNumberDeliver = view.findViewById(ResourceIds.number_zangi_divider_id);
        infoImageView = view.findViewById(ResourceIds.info_image_view_id);

        infoImageView.setOnClickListener(view1 -> getScreenService().showFragment(HowToUseAppFragment.class));
        mEtNumber = view.findViewById(ResourceIds.screen_tab_dialer_editText_number);
        if(Constants.IS_CONTACTS_SEND_TO_SERVER) {
            mEtNumber.setHint("");
        }
        findContactNameTextView = view.findViewById(ResourceIds.find_contact_name);

        Typeface tf = Typeface.create(FontManager.INSTANCE.fontHindVadodaraLight(), Typeface.NORMAL);
        mEtNumber.setTypeface(tf);

        // Each button gets its main label, secondary letters and the numeric tag that
        // mOnDialerClick switches on.
        DialerUtils.setDialerTextButton(view, ResourceIds.button0, "0", "+", 0, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button1, "1", "", 1, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button2, "2", "ABC", 2, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button3, "3", "DEF", 3, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button4, "4", "GHI", 4, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button5, "5", "JKL", 5, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button6, "6", "MNO", 6, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button7, "7", "PQRS", 7, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button8, "8", "TUV", 8, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button9, "9", "WXYZ", 9, mOnDialerClick);

        DialerUtils.setDialerTextButton(view, ResourceIds.button_shape, "#", "", 11, mOnDialerClick);
        DialerUtils.setDialerTextButton(view, ResourceIds.button_star, "*", "", 10, mOnDialerClick);

        // The delete key uses tag 15, and the dial button below uses tag 13 with its own listener
        // rather than the keypad handler.
        DialerUtils.setDialerImageButton(view, ResourceIds.screen_tab_dialer_button_del_layout, 15, mOnDialerClick);

        DialerUtils.setDialerImageButton(view, ResourceIds.dialler_button, 13, mOnItemListViewClickListener);

        addToContactButton = view.findViewById(ResourceIds.screen_tab_dialer_button_add);
        deleteNumber = view.findViewById(ResourceIds.screen_tab_dialer_button_del_layout);
        mainLayout = view.findViewById(ResourceIds.main_dialer_layout);
        mDialerButton = view.findViewById(ResourceIds.dialler_button);
        mProgressCheck = view.findViewById(ResourceIds.progress_bar_check_number);
        progressLalout = view.findViewById(ResourceIds.progress_layout);
        progressBar = view.findViewById(ResourceIds.progressBar1);

        progressBar.setProgress(0);

        recyclerView = view.findViewById(ResourceIds.recycler_contacts);
        // Contacts are loaded once here; the CONTACT_LIST_CHANGED observer in onViewCreated
        // rebuilds the list later.
        zContactList = StorageService.INSTANCE.getContactsList();
        keyPadContactModelList = getKeyPadContactModelList(zContactList);
        // This row has a null contact and a description; contactClick uses that description to
        // start adding or editing a contact, and filterContact always keeps it because rows with a
        // null contact are never filtered out.
        keyPadContactModelList.add(new KeyPadContactModel(null, getString(StringResourceIds.create_new_contact)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        Context c = getContext();
        if (c == null) {
            c = MainApplication.Companion.getMainContext();
        }


        boolean isRtl = OrientationManager.INSTANCE.isRtl();
        adapter = new KeyPadContactsAdapter(isRtl);
        // The adapter starts with the filtered list, which is empty until something is typed.
        adapter.setData(contactList);
        adapter.setDelegate(this);
        recyclerView.setAdapter(adapter);

        // The field is not focusable, so the soft keyboard stays hidden; the text watcher makes it
        // focusable again once text is inserted.
        mEtNumber.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mEtNumber.setShowSoftInputOnFocus(false);
        }

        mEtNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters the change inserted; the add, delete and
                // divider controls are shown only when it is above zero.
                if (count > 0) {
                    contactList_divider.setVisibility(View.VISIBLE);
                    addToContactButton.setVisibility(View.VISIBLE);
                    deleteNumber.setVisibility(View.VISIBLE);

                    if(Constants.IS_CONTACTS_SEND_TO_SERVER) {
                        placeZangiNumberDeliver.setVisibility(View.GONE);
                    } else {
                        placeZangiNumberDeliver.setVisibility(View.VISIBLE);
                    }

                } else {
                    placeZangiNumberDeliver.setVisibility(View.GONE);
                    contactList_divider.setVisibility(View.INVISIBLE);
                    addToContactButton.setVisibility(View.INVISIBLE);
                    deleteNumber.setVisibility(View.INVISIBLE);
                }

                if (mInputType == PhoneInputType.Numbers) {
                    mEtNumber.setFocusableInTouchMode(count > 0);
                    mEtNumber.setFocusable(count > 0);
                }

                // The watcher is detached while the text size changes and attached again right
                // after.
                mEtNumber.removeTextChangedListener(this);
                // count - before > 0 means the text grew. That value is passed as deleteChar, so
                // growing text takes the shrink path. For example, typing one digit gives 1 - 0 =
                // 1, which is true.
                setFontSizeByWidth(s.toString(), count - before > 0);
                mEtNumber.addTextChangedListener(this);
                onTextChangedAsync(s.toString());
                // Filtering uses the text with dividers removed, so formatting characters do not
                // stop a match.
                filterContact(ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Long pressing 0 inserts '+' at the cursor; returning true stops the normal click from
        // also adding '0'.
        view.findViewById(ResourceIds.button0).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                appendText("+");
                return true;
            }
        });
        // Long pressing delete clears the whole number.
        deleteNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setDisplayNumber("");
                return true;
            }
        });

        addToContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEtNumber.length() > 0) {
                    // Opens the add-contact screen with the plain number, and only when the field
                    // has text.
                    AbstractZangiActivity.startAddContactActivity(getActivity(), ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString(), "", "", 1);
                }
            }
        });

        // When the screen is reached from a call, the stored last call number is shown again.
        if (ZangiConfigurationService.INSTANCE.getBoolean("FROM_CALL_ACTIVITY", false)) {
            setDisplayNumber(ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", ""));
        }

        // Read after any restored number is shown, so the recorded maximum is the size the field
        // has at this point.
        textSize = mEtNumber.getTextSize();
        mActivity = getActivity();

        // The order of the added rows gives the positions that the AUDIO_CALL to CALLBACK
        // constants and onBottomSheetClick rely on.
        List<BottomSheetAdapter.BottomSheetAdapterItem> dataList = new ArrayList<>();

        dataList.add(new BottomSheetAdapter.BottomSheetAdapterItem(DrawableIds.ic_action_call, StringResourceIds.call_from_message));
        dataList.add(new BottomSheetAdapter.BottomSheetAdapterItem(DrawableIds.ic_action_video, StringResourceIds.video_call));
        dataList.add(new BottomSheetAdapter.BottomSheetAdapterItem(DrawableIds.ic_action_chat, StringResourceIds.message_from_message));

        // The out-call row is built only when the user has no email. It is added to the sheet only
        // when out-calling is enabled, and its label follows the network call name live.
        if (!AppUserManager.INSTANCE.isHaveEmail()) {
            VirtualNetworkManager virtualNetworkManager = VirtualNetworkManager.INSTANCE;
            String networkCallName = virtualNetworkManager.getNetworkCallName().getValue();
            if (!TextUtils.isEmpty(networkCallName)) {
                zangiOutItem = new BottomSheetAdapter.BottomSheetAdapterItem(DrawableIds.ic_action_out_call,networkCallName);
            }  else {
                zangiOutItem = new BottomSheetAdapter.BottomSheetAdapterItem(DrawableIds.ic_action_out_call, StringResourceIds.call_out);
            }
          if(Constants.IS_CALL_OUT_ENABLED) {
              dataList.add(zangiOutItem);
          }
            // The observer is tied to this fragment's lifecycle; an empty name switches the label
            // back to the string resource, and a non-empty one replaces it with the text.
            virtualNetworkManager.getNetworkCallName().observe(this, name -> {
                if(!TextUtils.isEmpty(name)) {
                    zangiOutItem.setText(name);
                    zangiOutItem.setTextResID(0);
                } else {
                    zangiOutItem.setTextResID(StringResourceIds.call_out);
                    zangiOutItem.setText("");
                }
            });
        }
        if(Constants.IS_CALL_BACK_ENABLED) {
            dataList.add(new BottomSheetAdapter.BottomSheetAdapterItem(DrawableIds.ic_action_callback, StringResourceIds.call_back_from_message));
        }
        BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter(getContext(), dataList);
        myBottomSheet = new BottomSheetMenu();
        // Sheet positions go through onBottomSheetClick, which maps them to actions.
        myBottomSheet.setOnItemClickListener(position -> onBottomSheetClick(position));
        myBottomSheet.setAdapter(bottomSheetAdapter);

        placeZangiNumber = view.findViewById(ResourceIds.place_zangi_number_id);
        LinearLayout number_input_layout_container = view.findViewById(ResourceIds.number_input_layout_container_id);
        // The input block is pinned to the bottom at 400dp, or at 424dp when the number row is
        // visible, which leaves 24dp more room for that row.
        if (number_input_layout_container != null) {
            int deviceHeight;
            if(Constants.IS_CONTACTS_SEND_TO_SERVER) {
                placeZangiNumber.setVisibility(View.GONE);
                deviceHeight = ProjectUtils.dpToPx(400);
            } else {
                placeZangiNumber.setVisibility(View.VISIBLE);
                deviceHeight = ProjectUtils.dpToPx(424);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, deviceHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            number_input_layout_container.setLayoutParams(params);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the CONTACT_LIST_CHANGED observer added in onViewCreated.
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "!!! onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyPad(mEtNumber);

        // The flag is used once and then reset, so later resumes do not fill in the last number
        // again.
        if (ZangiConfigurationService.INSTANCE.getBoolean("FROM_CALL_ACTIVITY", false)) {
            ZangiConfigurationService.INSTANCE.putBoolean("FROM_CALL_ACTIVITY", false);
            // Clears existing text longer than one character before the last call number is shown.
            if (ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).length() > 1) {
                ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).clear();
            }

            // Shows the number after a 10 ms delay on the main looper instead of inside onResume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDisplayNumber(ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", ""));
                }
            }, 10);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only signals the previous lookup thread before a new one starts.
     */
    private void cancelSearchTask() {
        if (searchThread != null && !searchThread.isInterrupted()) {
            searchThread.interrupt();
        }
    }

    private Thread searchThread;

    /**
     * The lookup order depends on the number. For short numbers a profile name is tried first,
     * then a contact name. For other numbers a contact is tried first, and an internal contact
     * also sets foundContact; if there is no contact, a profile name is used. An empty number
     * gives an empty name.
     */
    public void onTextChangedAsync(final String number) {
        cancelSearchTask();
        // Reset on the calling thread before the lookup starts, so a stale true does not carry
        // over to the new number.
        foundContact = false;
        searchThread = new Thread(() -> {
            String name = "";
            if (!TextUtils.isEmpty(number)) {
                if (ZangiEngineUtils.isShortNumber(number)) {
                    name = getProfileDysplayName(number);
                    if (TextUtils.isEmpty(name)) {
                        Contact contact = ContactsManager.INSTANCE.getContactByNumber(number);
                        if (contact == null) {
                            contact = ContactsManager.INSTANCE.getContactByNumber(number);
                        }
                        name = contact != null ? contact.getName() : "";
                    }
                } else {
                    Contact contact = ContactsManager.INSTANCE.getContactByNumber(number);
                    if (contact == null) {
                        contact = ContactsManager.INSTANCE.getContactByNumber(number);
                    }

                    if (contact != null) {
                        name = contact.getName();
                        if (contact.isInternal()) {
                            foundContact = true;
                        }
                    } else {
                        name = getProfileDysplayName(number);
                    }
                }
            }

            String finalName = name;

            // The name is set through post because the view must be changed on the UI thread; when
            // nothing matches it is set to an empty string.
            findContactNameTextView.post(() -> findContactNameTextView.setText(finalName));
        });
        // Priority 5 is the normal thread priority.
        searchThread.setPriority(5);
        searchThread.setName("SearchContactThread");
        searchThread.start();
    }

    /**
     * Builds the visible rows for a key. '+' is removed everywhere, and a leading zero is dropped
     * when the key is longer than one character. For example, "+0551" becomes "0551" and then
     * "551", while "0" stays as it is. An empty key clears the rows.
     */
    private void filterContact(String key) {
        if (!key.isEmpty()) {
            if (key.contains("+")) {
                key = key.replace("+", "");
            }

            if (key.length() > 1 && key.startsWith("0")) {
                key = key.substring(1);
            }
            contactList.clear();
            for (KeyPadContactModel model : keyPadContactModelList) {
                if (model.getZangiContact() != null) {
                    Contact contact = model.getZangiContact();
                    if (contact.getContactNumbers() != null) {
                        for (ContactNumber contactNumber : contact.getContactNumbers()) {
                            // Only the first number with an email stops the check of that
                            // contact's remaining numbers; the contact is then shown only if an
                            // earlier number matched.
                            if (contactNumber.getEmail() != null && !contactNumber.getEmail().isEmpty()) {
                                break;
                            } else if (contactNumber.getFullNumber() != null && contactNumber.getFullNumber().contains(key)) {
                                // Matches are put at index 0, so they appear in reverse source
                                // order and always ahead of the create-contact row.
                                contactList.add(0, model);
                                break;
                            } else if (contactNumber.getNumber() != null && contactNumber.getNumber().contains(key)) {
                                contactList.add(0, model);
                                break;
                            } else if (contactNumber.getE164Number() != null && contactNumber.getE164Number().contains(key)) {
                                contactList.add(0, model);
                                break;
                            }
                        }
                    }
                } else {
                    // Rows with a null contact are added in source order; the create-contact row
                    // comes last in the source, so it ends up at the bottom.
                    contactList.add(model);
                }
            }

            // The adapter gets the cleaned key, for example so that the matched part can be shown.
            adapter.setSearchKey(key);
            adapter.setData(contactList);
        } else {
            contactList.clear();
            adapter.setData(contactList);
        }

    }

    /**
     * Turns contacts into keypad rows. A contact with more than one number is split into one
     * temporary contact per number, each carrying the first and last name; for example, a contact
     * with 3 numbers gives 3 rows. Other contacts become one row each, and null entries are
     * skipped.
     */
    private List<KeyPadContactModel> getKeyPadContactModelList(List<Contact> contacts) {
        List<KeyPadContactModel> list = new ArrayList<>();

        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i) != null) {
                    Contact contact = contacts.get(i);
                    if (contact != null && contact.getContactNumbers() != null && contact.getContactNumbers().size() > 1) {
                        for (int j = 0; j < contact.getContactNumbers().size(); j++) {
                            Contact tempContact = new Contact();
                            List<ContactNumber> numberList = new ArrayList<>();
                            numberList.add(contact.getContactNumbers().get(j));
                            tempContact.addContactNumbers(numberList);
                            tempContact.setFirstName(contact.getFirstName());
                            tempContact.setLastName(contact.getLastName());
                            list.add(new KeyPadContactModel(tempContact, ""));
                        }
                    } else {
                        list.add(new KeyPadContactModel(contacts.get(i), ""));
                    }
                }

            }
        }

        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the contact list changes, the source rows and the create-contact row are rebuilt,
        // and the rows are filtered again if the field holds text. The lambda returns Unit because
        // the observer API expects a Kotlin function.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, o -> {
            zContactList = StorageService.INSTANCE.getContactsList();
            keyPadContactModelList = getKeyPadContactModelList(zContactList);
            keyPadContactModelList.add(new KeyPadContactModel(null, getString(StringResourceIds.create_new_contact)));
            adapter.setData(contactList);
            if (mEtNumber != null && !ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString().isEmpty()) {
                filterContact(ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Uses the first profile that matches the number, or an empty string when none does.
     */
    private String getProfileDysplayName(String number) {
        List<Profile> profiles = StorageService.INSTANCE.searchProfileByNumber(number);
        if (profiles != null && !profiles.isEmpty()) {
            return ZangiProfileServiceImpl.setNameByProfile(profiles.get(0), "");
        }
        return "";
    }

    private final View.OnClickListener mOnItemListViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dividers are removed so that the call helpers get the bare number.
            String nmb = ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString();
            dialerAndContactClick(nmb);
        }
    };

    /**
     * An empty number brings back the last called number and puts the cursor at its end. A short
     * number is turned into E.164 without plus using the zip code, checked against the block list,
     * and called directly, after the allow-list pop-up on API 23 and above. Any other number opens
     * the action sheet.
     */
    private void dialerAndContactClick(String nmb) {
        if (nmb.length() > 0) {
            if (ZangiEngineUtils.isShortNumber(nmb)) {
                final String zangiNumber = ZangiEngineUtils.getE164WithoutPlus(nmb, ZangiEngineUtils.getZipCode(), true);
                if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(zangiNumber) == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                        showWhiteListPopUpIfNeeded(() -> CallHelper.makeCall(getActivity(), nmb, zangiNumber, nmb, true));
                    } else {
                        CallHelper.makeCall(getActivity(), nmb, zangiNumber, nmb, true);
                    }
                } else {
                    CallHelper.blockedContactCallOrSendMessageAlert(getActivity(), zangiNumber, null);
                }
            } else {
                showMenuDialogAfterPushCallButton(nmb, getActivity());
            }
        } else {
            setDisplayNumber(ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", ""));
            mEtNumber.setSelection(mEtNumber.length());
        }
    }

    @Override
    public void contactClick(int position) {
        // Rejects -1 and positions that are out of range for the current filtered list.
        if (position == -1 || position >= contactList.size()) {
            return;
        }


        Contact contact = contactList.get(position).getZangiContact();
        if (contact != null) {
            String zangiNumber = "";
            // The first number gives the dial string, preferring the full number, then the number,
            // then the E.164 form, and staying empty if all three are null.
            if (contact.getContactNumbers() != null && contact.getContactNumbers().size() > 0) {
                ContactNumber number = contact.getContactNumbers().get(0);
                if(number.getFullNumber() != null) {
                    zangiNumber = number.getFullNumber();
                } else if(number.getNumber() != null) {
                    zangiNumber = number.getNumber();
                } else if (number.getE164Number() != null) {
                    zangiNumber = number.getE164Number();
                }
            }
            // The first tap puts the contact's number in the field; a second tap, once the field
            // already holds that number, dials it. For example, tapping a row with "5551234" while
            // "555" is typed fills in the number, and tapping again calls.
            if (!ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString().equals(zangiNumber)) {
                ExtensionsKt.setTextWithDividerIfNeeded(mEtNumber, zangiNumber);
            } else {
                dialerAndContactClick(zangiNumber);
            }
        } else {
            String description = contactList.get(position).getDescription();
            // The create-contact row opens editing if the typed number, in E.164 form without
            // plus, already belongs to a contact, and the add screen if it does not.
            if (description.equals(getString(StringResourceIds.create_new_contact))) {
                String number = ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString();
                String zangiNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true);
                Contact existingContact = ContactList.INSTANCE.getContactByFullNumberOrEmail(zangiNumber, null);
                if (existingContact == null) {
                    AbstractZangiActivity.startAddContactActivity(getActivity(), number, "","");
                } else {
                    editContact(existingContact);
                }
            }
        }


    }

    /**
     * Fills AddContact's shared contact info and current contact, then starts AddContact. The
     * fallback context keeps the intent valid when the fragment is detached. Starting the activity
     * is wrapped so that an error is only logged.
     */
    private void editContact(Contact contact) {
        Context c = getContext();
        if (c == null) {
            c = MainApplication.Companion.getMainContext();
        }

        ArrayList<String> numbersList = new ArrayList<>();
        if (contact != null) {
            for (ContactNumber number : contact.getContactNumbers()) {
                numbersList.add(number.getFullNumber());
            }
            String contactId = contact.getIdentifire();
            Long id = contact.getId();
            String name = contact.getName();
            String firstName = contact.getFirstName();
            String lastName = contact.getLastName();
            // When the display name starts with "+", contains the last name and equals one of the
            // contact's numbers, the name is only a phone number, so the first and last name
            // fields are cleared.
            if (name != null && lastName != null) {
                if (name.startsWith("+") && name.contains(lastName)) {
                    boolean foundNumberInList = false;
                    for (ContactNumber cn : contact.getContactNumbers()) {
                        if (cn.getNumber().equals(name)) {
                            foundNumberInList = true;
                            break;
                        }
                    }

                    if (foundNumberInList) {
                        firstName = null;
                        lastName = null;
                    }
                }
            }

            // The profile image is tried first, and the contact's own avatar is used when it gives
            // none.
            Bitmap avatar = ProjectUtils.getProfileImage(contact.getContactNumbers(), contactId, c, true);
            if (avatar == null) {
                avatar = contact.getAvatar(0);
            }
            ContactInfoItem contactInfoItem = new ContactInfoItem(
                    firstName,
                    lastName,
                    numbersList,
                    contactId,
                    id, contact.getContactNumbers(), null, avatar, true);

            AddContact.Companion.setContactInfoItem(contactInfoItem);
            ContactsManagerHelper.INSTANCE.setZangiCurrentContact(contact);
        }

        Intent intent = new Intent(c, AddContact.class);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
        }
    }

    /**
     * These values are positions in the action sheet list. The ZANGI_OUT and CALLBACK rows are
     * added only under their flags, so when out-calling is off the callback row sits at position 3
     * and is mapped to CALLBACK.
     */
    private final static int AUDIO_CALL = 0;
    private final static int VIDEO_CALL = 1;
    private final static int CHAT = 2;
    private final static int ZANGI_OUT = 3;
    private final static int CALLBACK = 4;

    /**
     * The check starts before the sheet is shown, so its result can be ready by the time an action
     * is picked; when foundContact is set, the callback runs at once with ZANGI. The callback
     * stores the result, finishes a chat that was waiting, and always shows the dial button again.
     */
    public void showMenuDialogAfterPushCallButton(final String identity, Context context) {
        isSelectedChat = false;
        mCheckNumberResult = null;
        dialNumber = identity;
        checkNumberIsZangi(identity, numberCheckResult -> {
            mCheckNumberResult = numberCheckResult;

            if (isSelectedChat) {
                if (!showInfoResult()) {
                    startConversation(dialNumber, false);
                }
            }

            switchToDialer();
        });
        // A sheet that is already showing is not shown again, but the check above has still been
        // started again for the new number.
        if (myBottomSheet.isAdded()) {
            return;
        }
        try {
            myBottomSheet.setTitle(identity);
            // Shows the sheet only while the activity exists and is not finishing; errors from
            // showing it are printed, not thrown.
            if (mActivity != null && !mActivity.isFinishing()) {
                myBottomSheet.show(mActivity.getSupportFragmentManager(), "asd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBottomSheetClick(int position) {
        // Maps position 3 to CALLBACK when the out-call row is not in the sheet. For example, with
        // out-calling off the rows are call, video, chat and callback, so a tap at 3 is a
        // callback; with out-calling on, 3 is out-call and 4 is callback.
        if (position == ZANGI_OUT && (zangiOutItem == null || !Constants.IS_CALL_OUT_ENABLED)) {
            position = CALLBACK;
        }
        switch (position) {
            case AUDIO_CALL: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                    showWhiteListPopUpIfNeeded(this::audioCall);
                } else {
                    audioCall();
                }

            }
            break;
            case VIDEO_CALL: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                    showWhiteListPopUpIfNeeded(this::videoCall);
                } else {
                    videoCall();
                }
            }
            break;
            case CHAT: {
                Conversation conversation = StorageService.INSTANCE.getConversationItemByChat(dialNumber);
                if (conversation != null) {
                    // A hidden conversation, when the hiding feature is enabled, first asks for
                    // the PIN. The first lambda passes the entered value to showKeyPad, and the
                    // second one goes on to chatClick.
                    if (conversation.getVisibilityStatus() == 1 && PassCodeController.INSTANCE.conversationHideFutureIsEnable()) {
                        String code = PassCodeController.INSTANCE.getPassCodeDataFacade().getConversationConfRepository().getCode();
                        ConversationManager.INSTANCE.showEnterHideConversationPinDialog(getContext(), code,
                                value -> {
                                    showKeyPad(value);
                                    return null;
                                },
                                () -> {
                                    chatClick();
                                    return null;
                                });
                    } else {
                        chatClick();
                    }
                } else {
                    chatClick();
                }
            }
            break;
            case ZANGI_OUT: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                    showWhiteListPopUpIfNeeded(this::outCall);
                } else {
                    outCall();
                }
            }
            break;
            case CALLBACK:
                callBack();
                break;
        }

    }

    /**
     * Shows the allow-list pop-up before opening chat on API 23 and above.
     */
    private void chatClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            showWhiteListPopUpIfNeeded(this::openChat);
        } else {
            openChat();
        }
    }

    /**
     * Returns true when it has shown a message and the caller must stop, and false when the caller
     * may go on. That covers a pending result (null) and any result other than INVALID,
     * NOT_CONNECTED and NOT_ZANGI.
     */
    private boolean showInfoResult() {
        if (mCheckNumberResult == null) {
            return false;
        }
        switch (mCheckNumberResult) {
            case INVALID:
                if(Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    showInfoMessage(StringResourceIds.invalid_number);
                } else {
                    showInfoMessage(StringResourceIds.please_enter_a_valid_number_text);
                }
                return true;
            case NOT_CONNECTED:
                showInfoMessage(StringResourceIds.not_connected_system_error);
                return true;
            case NOT_ZANGI:
                final String checkNumber = dialNumber;
                // For NOT_ZANGI the server is asked on a background thread, and true is returned
                // at once, before the answer comes back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the dialled number to its E.164 form for the server query.
                        String e164Number = ZangiEngineUtils.getE164(checkNumber, ZangiEngineUtils.getZipCode(), false);
                        final boolean isZangi = isZangi(e164Number);
                        // Leaves quietly if the fragment has been detached by the time the server
                        // answers.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            // When the flag is set, a number the server knows gets the offline
                            // message and an unknown one gets the not-a-user message; otherwise
                            // the invalid-number text is shown either way.
                            if(Constants.IS_CONTACTS_SEND_TO_SERVER) {
                                if (isZangi) {
                                    showInfoMessage(StringResourceIds.contact_offline);
                                } else {
                                    showInfoMessage(StringResourceIds.not_zangi_user);
                                }
                            } else {
                                showInfoMessage(StringResourceIds.please_enter_a_valid_number_text);
                            }

                        });
                    }
                }).start();
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true only when the service result and its body are non-null and the body is true; a
     * failed request counts as false.
     */
    private boolean isZangi(String number) {
        ServiceResult<Boolean> isAvailable = ZangiHTTPServices.getInstance().isZangiNumber(number, false);
        return isAvailable != null && isAvailable.getBody() != null && isAvailable.getBody();
    }

    /**
     * With no check result yet, the dial button is swapped for the progress view, and the check
     * callback in showMenuDialogAfterPushCallButton starts the chat later. A NOT_ZANGI number for
     * a user without email shows an SMS warning first, and confirming it starts the conversation
     * with true. Everything else goes through showInfoResult.
     */
    private void openChat() {
        isSelectedChat = true;
        if (mCheckNumberResult == null) {
            switchToProgress();
        } else {
            if (mCheckNumberResult == ZangiEngineUtils.NumberCheckResult.NOT_ZANGI && !AppUserManager.INSTANCE.isHaveEmail()) {
                AlertDialogUtils.showWarningDialogFromSms(getContext(), StringResourceIds.sms_warning, StringResourceIds.sms_warning_message, StringResourceIds.ok, StringResourceIds.cancel, (dialog, which) -> {
                    dialog.cancel();
                    startConversation(dialNumber, true);
                }, true);
            } else {
                if (!showInfoResult()) {
                    if (findContactNameTextView.getText() == null || findContactNameTextView.getText().equals("")) {
                        startConversation(dialNumber, false);
                    } else {
                        String name = findContactNameTextView.getText().toString();
                        startConversation(dialNumber, false);
                    }
                }
            }
        }
    }

    /**
     * hasPermission returns true when the permission is already granted; otherwise the lambda runs
     * after the request. On both paths showInfoResult must pass before the call starts.
     */
    private void audioCall() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true, (list, isGranted) -> {
            if (isGranted) {
                if (!showInfoResult()) {
                    _audioCall(dialNumber);
                }
            }
        })) {
            if (!showInfoResult()) {
                _audioCall(dialNumber);
            }
        }
    }

    /**
     * Same flow as audioCall, but it asks for camera and audio and starts a video call.
     */
    private void videoCall() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, true, (list, isGranted) -> {
            if (isGranted) {
                if (!showInfoResult()) {
                    _videoCall(dialNumber);
                }
            }
        })) {
            if (!showInfoResult()) {
                _videoCall(dialNumber);
            }
        }
    }

    /**
     * Unlike audio and video, out-calls do not wait for the number check result.
     */
    private void outCall() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true, (list, isGranted) -> {
            if (isGranted) {
                _outCall(dialNumber);
            }
        })) {
            _outCall(dialNumber);
        }
    }

    /**
     * Asks for the audio permission, then runs _callBack either at once or after the grant.
     */
    private void callBack() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true, (list, isGranted) -> {
            if (isGranted) {
                _callBack();
            }
        })) {
            _callBack();
        }
    }

    /**
     * Reads the field again instead of using dialNumber. A non-blocked number shows the callback
     * progress, which is hidden again if makeCallBack returns false.
     */
    private void _callBack() {
        number = ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString();
        if (number.length() > 0) {
            if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(number) == null) {
                showCallBackProgress(progressLalout, mainLayout, progressBar);
                if (!makeCallBack(number, progressLalout, mainLayout)) {
                    hideCallBackProgress(progressLalout, mainLayout);
                }
            } else {
                CallHelper.blockedContactCallOrSendMessageAlert(getActivity(), number, null);
            }
        } else if (mEtNumber.length() > 0) {
            if (ZangiEngineUtils.getE164WithoutPlus(ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString(), ZangiEngineUtils.getZipCode(), false) == null) {
                showInfoMessage(StringResourceIds.invalid_number);
            } else {
                ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString(), true);
                if (!SignalingService.INSTANCE.isRegistered()) {
                    showInfoMessage(StringResourceIds.not_connected_system_error);
                }
            }
        } else {
            // With an empty field, the last call number is restored if there is one; otherwise the
            // user is asked for a number.
            if (ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "").length() > 0) {
                setDisplayNumber(ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", ""));
            } else {
                showInfoMessage(StringResourceIds.please_enter_calling_number);
            }
        }
    }

    private void _audioCall(String identity) {
        // Sets audio-only mode before the call and then stores the number as the last call number.
        CallHelper.callVideo(false);
        CallHelper._makeCall(getActivity(), identity, "");
        ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", identity, true);
    }

    private void _videoCall(String identity) {
        boolean ret = CallHelper.callVideo(true);
        // A false result from switching to video mode cancels the call, and the number is not
        // stored.
        if (ret == false) {
            return;
        }
        CallHelper._makeCall(getActivity(), identity, "");
        ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", identity, true);
    }

    /**
     * Falls back to the field text when no identity is given. A number that cannot be turned into
     * E.164 shows the invalid-number message; otherwise it is stored and called unless blocked. An
     * empty value restores the last number or asks for one.
     */
    private void _outCall(String identity) {
        if (TextUtils.isEmpty(identity)) {
            identity = ExtensionsKt.getTextWithoutDividerIfNeeded(mEtNumber).toString();
        }
        if (identity.length() > 0) {
            String e164 = ZangiEngineUtils.getE164WithoutPlus(identity, ZangiEngineUtils.getZipCode(), true);
            if (e164 != null) {
                ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", identity, true);
                String zangiNumber = ZangiEngineUtils.getE164WithoutPlus(identity, ZangiEngineUtils.getZipCode(), true);
                if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(zangiNumber) == null) {
                    CallHelper.makeCall(getActivity(), identity, zangiNumber, identity, true);
                } else {
                    CallHelper.blockedContactCallOrSendMessageAlert(getActivity(), zangiNumber, null);
                }
            } else {
                showInfoMessage(StringResourceIds.invalid_number);
            }
        } else {
            if (ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "").length() > 0) {
                setDisplayNumber(ZangiConfigurationService.INSTANCE.getString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", ""));
            } else {
                showInfoMessage(StringResourceIds.please_enter_calling_number);
            }
        }
    }

    /**
     * Inserts at the cursor and only while the field is shorter than 23 characters. For example,
     * at length 22 one more key makes 23, and any further key is ignored.
     */
    private void appendText(String t) {
        int cursorPosition = mEtNumber.getSelectionStart();
        StringBuilder builder = new StringBuilder(mEtNumber.getText());
        if (mEtNumber.length() < 23) {
            builder.insert(cursorPosition, t);
            final String display = builder.toString();
            setDisplayNumber(display);
        }
    }

    /**
     * Text always goes through the divider-aware setter, which fires the text watcher.
     */
    private void setDisplayNumber(String temp_number) {
        String number = temp_number;
        Log.d(TAG, "LOCALE_ number = " + number + " temp_number = " + temp_number);
        ExtensionsKt.setTextWithDividerIfNeeded(mEtNumber, temp_number);
    }

    // Shrinks or grows the number's text size in 2px steps until it fits the field width
    private void setFontSizeByWidth(String string, boolean deleteChar) {
        final Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mEtNumber.getTextSize());
        paint.getTextBounds(string, 0, string.length(), bounds);
        int widthPixels = Math.abs(bounds.left + bounds.right);
        // One eighth of the field width is kept free; for example, a 800px field leaves 700px for
        // the text.
        int availableWidth = mEtNumber.getMeasuredWidth() - mEtNumber.getMeasuredWidth() / 8;
        if (availableWidth < 0) {
            return;
        }

        float currentSize = mEtNumber.getTextSize();
        // Sizes below 2px or above the recorded maximum stop the change, which also bounds the
        // recursion.
        if(currentSize < 2 || currentSize > textSize) {
            return;
        }

        if (deleteChar) {
            // Shrinks by 2px and measures again until the text fits or reaches 2px. For example,
            // text 750px wide in 700px at size 60 goes to 58, and then to 56 if it is still too
            // wide.
            if (widthPixels > availableWidth && currentSize > 2) {
                mEtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize - 2);
                setFontSizeByWidth(string, true);
            }
        } else {
            // Grows by 2px while below the maximum and narrower than the space; it stops once the
            // text is wide enough or reaches the maximum size.
            if (mEtNumber.getTextSize() < textSize) {
                if (widthPixels < availableWidth) {
                    mEtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize + 2);
                    setFontSizeByWidth(string, false);
                }
            }
        }
    }

    /**
     * A number that the lookup thread matched to an internal contact gets ZANGI at once through
     * the callback; any other number goes to ZangiEngineUtils for the check.
     */
    void checkNumberIsZangi(String number, ZangiEngineUtils.NumberCheckCallback callback) {
        if(foundContact) {
            callback.onComplete(ZangiEngineUtils.NumberCheckResult.ZANGI);
            return;
        }
        ZangiEngineUtils.checkNumbersIsZangi(number, callback, getActivity());
    }

    /**
     * Called from the check callback, which undoes switchToProgress.
     */
    private void switchToDialer() {
        mDialerButton.setVisibility(View.VISIBLE);
        mProgressCheck.setVisibility(View.GONE);
    }

    /**
     * Shown while a chat waits for the number check result.
     */
    private void switchToProgress() {
        mDialerButton.setVisibility(View.GONE);
        mProgressCheck.setVisibility(View.VISIBLE);
    }
}
