/*
 * Builds, shows and sizes the app's styled alert dialogs, and keeps at most one of them tracked as
 * the current dialog in a static field. Most show methods get a Builder from getAlertDialog, set
 * its title, message and buttons, and call create. They then pass the dialog to setCurrentDialog,
 * which dismisses whatever dialog was tracked before, then call show. Last, they set the window
 * width to getAlertSize. showRatesInfoDialog is the exception: it builds its own dialog and
 * registers it only after showing it. The tracked reference is plain static state with no locking,
 * cleared by dismissal, cancellation or a dismiss listener.
 */
package com.zalrebex.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.ExtensionsKt;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.settings.RatesInfoDialog;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;
import app.resources2.StyleIds;

public class AlertDialogUtils {

    /**
     * Log tag used when dismissing the tracked dialog throws.
     */
    private static final String TAG = AlertDialogUtils.class.getCanonicalName();
    /**
     * The one dialog this class treats as current; replaced by each show method and set to null by
     * dismissCurrentDialog, by the cancel listener and by the identity-checked dismiss listeners.
     */
    private static AlertDialog sCurrentDialog;

    /**
     * Dismisses the tracked dialog, if any, and forgets it. Any exception from dismiss() is only
     * logged, and the reference is cleared either way, so a failed dismissal never leaves a stale
     * dialog tracked.
     */
    public static void dismissCurrentDialog() {
        if (sCurrentDialog != null) {
            try {
                sCurrentDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "Can't dismiss dialog");
            }
            sCurrentDialog = null;
        }
    }

    /**
     * Common starting point for the show methods: a Builder with the custom dialog style,
     * cancelable by default. A null context falls back to the application's main context.
     */
    public static Builder getAlertDialog(Context ctx) {
        if (ctx == null) {
            ctx = MainApplication.Companion.getMainContext();
        }
        Builder builder = new Builder(ctx, StyleIds.CustomAlertDialog);
        builder.setCancelable(true);
        // Cancelling goes through setCurrentDialog(null), which dismisses whatever dialog is
        // tracked at that moment and then clears the field. A plain dismissal does not run this
        // listener.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AlertDialogUtils.setCurrentDialog(null);
            }
        });
        return builder;
    }

    /**
     * Dialog width in pixels: 90% of the smaller real screen dimension, so it is the same in
     * portrait and landscape. For a 1080 x 2340 screen: min is 1080, and 1080 * 90 / 100 = 972.
     * Multiplying before the integer division keeps the fractional part from being lost early.
     */
    public static int getAlertSize() {
        int[] size = ProjectUtils.getRealSize(MainApplication.Companion.getMainContext());
        return (Math.min(size[0], size[1])) * 90 / 100;
    }

    public static AlertDialog getCurrentDialog() {
        return sCurrentDialog;
    }

    /**
     * Registering a dialog always dismisses the previously tracked one first, so showing a new
     * dialog closes the old one. Passing null just dismisses and clears.
     */
    public static void setCurrentDialog(AlertDialog alertDialog) {
        dismissCurrentDialog();
        sCurrentDialog = alertDialog;
    }

    /**
     * One-button message dialog with the app's fixed title. Returns without showing anything when
     * the context is null.
     */
    public static void showAlertWithMessage(Context ctx, int messageId, boolean isCancelable) {
        if (ctx == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(ctx);

        builderAlertDialog.setTitle(StringResourceIds.titel_zangi);
        builderAlertDialog.setMessage(messageId);
        builderAlertDialog.setCancelable(isCancelable);

        // The empty listener is enough, because an AlertDialog button closes the dialog by itself
        // after its listener runs.
        builderAlertDialog.setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface thisDialog, int which) {
            }
        });

        AlertDialog alert = builderAlertDialog.create();

        // When this dialog is dismissed, the tracked reference is cleared as well. If a newer
        // dialog has replaced it by then, that newer one is left untouched.
        alert.setOnDismissListener(dialog -> {
            if (sCurrentDialog == dialog) {
                sCurrentDialog = null;
            }
        });

        // Registered before show(), so the previous dialog is dismissed before this one appears.
        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();

        // The width is applied once the dialog is showing and its window exists. The height wraps
        // the content.
        alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a dialog whose whole content is the copy layout: a message, an OK view and a tap area
     * that copies the message text. The String parameter is the message text itself, not a
     * resource id.
     */
    public static void showAlertWithMessageForCopy(Context ctx, String messageId, boolean isCancelable) {
        if (ctx == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(ctx);

        builderAlertDialog.setCancelable(isCancelable);

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();

        alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);

        // setContentView runs after show() and replaces the builder's default content. That is why
        // nothing but cancelability is set on the builder here.
        alert.setContentView(LayoutIds.copy_alert_dialog_view);
        final View copyContainerView = alert.findViewById(ResourceIds.copy_container);
        TextView messageTextView = (TextView) alert.findViewById(ResourceIds.mess_text_view_id);
        TextView okTextView = (TextView) alert.findViewById(ResourceIds.ok_text_view_id);

        // Dismissing through these views does not clear sCurrentDialog, because no dismiss
        // listener is set. The reference stays until it is replaced or dismissCurrentDialog runs.
        okTextView.setOnClickListener(v -> {
            alert.dismiss();
        });

        ExtensionsKt.setTextWithDividerIfNeeded(messageTextView, messageId);

        // Copying casts the context to Activity, so this tap needs an Activity context, or the
        // cast throws. The dialog is closed after the copy.
        copyContainerView.setOnClickListener(v -> {
            CallHelper.CopyToClipboard((Activity) ctx, "screen_tab_more_item_text", messageId);
            alert.dismiss();
        });

    }

    /**
     * Same as the one-button variant above, but the caller chooses the title. The window is sized
     * only if it exists.
     */
    public static void showAlertWithMessage(Context ctx, int titleId, int messageId, boolean isCancelable) {
        if (ctx == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(ctx);

        builderAlertDialog.setTitle(titleId);
        builderAlertDialog.setMessage(messageId);
        builderAlertDialog.setCancelable(isCancelable);

        builderAlertDialog.setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface thisDialog, int which) {
            }
        });

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();

        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Shows a list dialog whose body comes from AlertObject, built from a resource id or an array.
     * whichDialog picks the title, the optional message and the buttons. Item clicks and
     * selections reach the caller through the delegate.
     */
    public static void showDialogList(Context ctx, Object resIdOrArr, AlertObject.FOR_WHICH_DIALOG_ENUM whichDialog,
                                      final AlertObject.DialogListItemClickDelegate delegate) {
        final AlertObject alertObject = new AlertObject(ctx, resIdOrArr, delegate, whichDialog);
        LinearLayout linLay = alertObject.getMMainLayout();

        Builder builderAlertDialog = getAlertDialog(ctx);
        builderAlertDialog.setView(linLay);
        builderAlertDialog.setCancelable(true);

        switch (whichDialog) {
            case DELETE_USER_HISTORE:
                builderAlertDialog.setTitle(ctx.getResources().getString(StringResourceIds.sign_out));
                builderAlertDialog.setMessage(ctx.getResources().getString(StringResourceIds.delete_history_after_signing_out));
                break;
            case DELETE_MESSAGE:
                builderAlertDialog.setTitle(ctx.getResources().getString(StringResourceIds.delete));
                break;
            case NOTIFICATION_PREVIEW:
                builderAlertDialog.setTitle(ctx.getResources().getString(StringResourceIds.notification_preview_text));
                break;
            case DATA_STORAGE_TIME:
                builderAlertDialog.setTitle(ctx.getResources().getString(StringResourceIds.keep_media));
                break;
            case CACHE_USAGE_MEDIA_TYPE:
                builderAlertDialog.setTitle(ctx.getResources().getString(StringResourceIds.cache_usage));
                // Cancel dismisses through the tracked reference, which at that point is this
                // dialog, registered just before show().
                builderAlertDialog.setNegativeButton(ctx.getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface thisDialog, int which) {
                        dismissCurrentDialog();
                    }
                });
                // The clear-cache label starts with the readable size of 0 bytes in parentheses.
                // For example, "CLEAR CACHE (" + size + ")" in upper case.
                builderAlertDialog.setPositiveButton(ctx.getString(StringResourceIds.clear_cache).toUpperCase().concat(" (".concat(ZangiEngineUtils.fileSizeToReadableStr(0L)).concat(")")), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface thisDialog, int which) {
                        // The delegate gets the chosen selections only when AlertObject has a
                        // list. Either way the dialog is dismissed afterwards.
                        if (alertObject.getChoosedList() != null) {
                            delegate.choosedSelections(alertObject.getChoosedList());
                        }
                        dismissCurrentDialog();
                    }
                });
                break;
            case SAME_CONTACT:
                builderAlertDialog.setTitle(ctx.getResources().getString(StringResourceIds.alert_save_contact_title));
                builderAlertDialog.setMessage(ctx.getResources().getString(StringResourceIds.alert_save_contact_message));

                // Both contact buttons dismiss first and then report a fixed index to the
                // delegate: 0 for create new, 1 for add to existing.
                builderAlertDialog.setPositiveButton(ctx.getString(StringResourceIds.create_new_contact), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface thisDialog, int which) {
                        dismissCurrentDialog();
                        delegate.dialogItemClick(0);
                    }
                });

                builderAlertDialog.setNegativeButton(ctx.getString(StringResourceIds.add_to_existing_contact), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface thisDialog, int which) {
                        dismissCurrentDialog();
                        delegate.dialogItemClick(1);
                    }
                });
                break;

            default:
                break;
        }

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);
        alert.show();

        // The button views are taken after show(), because an AlertDialog creates its buttons when
        // it is first shown. Cases that set no such button pass null here.
        alertObject.setPositiveButton(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        alertObject.setNegativeButton(alert.getButton(DialogInterface.BUTTON_NEGATIVE));

        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows a two-button dialog whose body is a padded TextView rendered from an HTML string
     * resource. The context must be non-null, because it is used before any check. If the resolved
     * message is empty, nothing is shown.
     */
    public static void createContactPermissionDialog(final Context ctx, int titleId, int messageResID, int posId, int negId, final DialogInterface.OnClickListener posList,
                                                     final DialogInterface.OnClickListener negList, boolean isCancelable) {
        String message = ctx.getString(messageResID);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final TextView infoTextView = new TextView(ctx);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = ProjectUtils.dpToPx(25);
        infoTextView.setPadding(padding, padding, padding, padding);
        // The resource is parsed as HTML, and LinkMovementMethod makes any links in it tappable
        // inside the dialog.
        infoTextView.setText(Html.fromHtml(message));
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Builder builderAlertDialog = getAlertDialog(ctx);
        builderAlertDialog.setTitle(titleId);

        builderAlertDialog.setCancelable(isCancelable);

        // Button labels are upper-cased. The caller's listeners are used as they are, and a null
        // listener just lets the button close the dialog.
        builderAlertDialog.setPositiveButton(ctx.getString(posId).toUpperCase(), posList);
        builderAlertDialog.setNegativeButton(ctx.getString(negId).toUpperCase(), negList);
        builderAlertDialog.setView(infoTextView);
        AlertDialog alert = builderAlertDialog.create();
        AlertDialogUtils.setCurrentDialog(alert);
        alert.show();
        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Two-button dialog with a styled Spannable message whose links are made clickable once the
     * dialog is shown.
     */
    public static void showAlertWithMessage(Context context, int title, Spannable message, int positiveBtnId, int negativeBtnId, final DialogInterface.OnClickListener positiveOnClickListener, final DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        builderAlertDialog.setTitle(title);

        builderAlertDialog.setMessage(message);

        builderAlertDialog.setCancelable(isCancelable);

        builderAlertDialog.setPositiveButton(context.getString(positiveBtnId).toUpperCase(), positiveOnClickListener);
        builderAlertDialog.setNegativeButton(context.getString(negativeBtnId).toUpperCase(), negativeOnClickListener);
        AlertDialog alert = builderAlertDialog.create();
        setCurrentDialog(alert);

        alert.show();
        // The standard message TextView exists only after show(). Any failure here, such as the
        // view not being found, is ignored, and the dialog is still sized.
        try {
            TextView textView = (TextView) alert.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Message dialog with a caller-supplied view below the message and no buttons. Closing it is
     * left to cancelation, the view itself or code that dismisses the tracked dialog.
     */
    public static void showAlertWithMessageView(Context ctx, int titleID, CharSequence message, View view, boolean isCancelable) {
        if (ctx == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(ctx);
        builderAlertDialog.setTitle(titleID);
        builderAlertDialog.setMessage(message);
        builderAlertDialog.setCancelable(isCancelable);
        builderAlertDialog.setView(view);
        AlertDialog alert = builderAlertDialog.create();
        setCurrentDialog(alert);
        alert.show();
        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shorthand for the overload below with button labels in their original case.
     */
    public static void showAlertWithMessage(Context context, int titleId, int messageId, int posBtnTitleId, int negBtnTitleId, final DialogInterface.OnClickListener positiveOnClickListener, final DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable) {
        showAlertWithMessage(context, titleId, messageId, posBtnTitleId, negBtnTitleId, positiveOnClickListener, negativeOnClickListener, isCancelable, false);
    }

    /**
     * Two-button dialog from string resources. It does nothing when the context is null or
     * messageId is 0. A titleId of 0 means no title. isUpperText chooses whether the button labels
     * are upper-cased.
     */
    public static void showAlertWithMessage(Context context, int titleId, int messageId, int posBtnTitleId, int negBtnTitleId, final DialogInterface.OnClickListener positiveOnClickListener, final DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable, boolean isUpperText) {
        if (context == null || messageId == 0) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        if (titleId != 0) {
            builderAlertDialog.setTitle(titleId);
        }
        builderAlertDialog.setMessage(messageId);

        builderAlertDialog.setCancelable(isCancelable);

        if (isUpperText) {
            builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId).toUpperCase(), positiveOnClickListener);
            builderAlertDialog.setNegativeButton(context.getString(negBtnTitleId).toUpperCase(), negativeOnClickListener);
        } else {
            builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId), positiveOnClickListener);
            builderAlertDialog.setNegativeButton(context.getString(negBtnTitleId), negativeOnClickListener);
        }

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();

        alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Two-button warning dialog where only the positive action is supplied by the caller. The
     * negative button just cancels.
     */
    public static void showWarningDialogFromSms(Context context, int title, int messageId, int posBtnTitleId, int negBtnTitleId, final DialogInterface.OnClickListener positiveOnClickListener, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        builderAlertDialog.setTitle(title);
        builderAlertDialog.setMessage(messageId);
        builderAlertDialog.setCancelable(isCancelable);

        builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId).toUpperCase(), positiveOnClickListener);
        builderAlertDialog.setNegativeButton(context.getString(negBtnTitleId).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Unlike a plain dismissal, cancel() runs the cancel listener from getAlertDialog,
                // even when isCancelable is false, so the tracked reference is cleared.
                dialog.cancel();
            }
        });

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();
        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Two-button dialog with a literal message string. Passing -1 as a button's title id leaves
     * that button out, so with both at -1 the dialog has no buttons.
     */
    public static void showAlertWithMessage(Context context, int titleId, String msg, int posBtnTitleId, int negBtnTitleId, final DialogInterface.OnClickListener positiveOnClickListener, final DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        builderAlertDialog.setTitle(titleId);
        builderAlertDialog.setMessage(msg);
        builderAlertDialog.setCancelable(isCancelable);

        if (posBtnTitleId != -1) {
            builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId).toUpperCase(), positiveOnClickListener);
        }
        if (negBtnTitleId != -1) {
            builderAlertDialog.setNegativeButton(context.getString(negBtnTitleId).toUpperCase(), negativeOnClickListener);
        }

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();
        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One-button dialog with the fixed app title and a literal message string. Returns when the
     * context is null.
     */
    public static void showAlertWithMessage(Context context, String msg, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        builderAlertDialog.setTitle(StringResourceIds.titel_zangi);
        builderAlertDialog.setMessage(msg);
        builderAlertDialog.setCancelable(isCancelable);

        String okText = context.getString(StringResourceIds.ok);
        okText.toUpperCase();
        builderAlertDialog.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface thisDialog, int which) {
            }
        });

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();

        alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * One-button dialog from resources, with an optional title (0 means none). The context is cast
     * to Activity, so it must be one.
     */
    public static void showAlertWithMessage(Context context, int titleId, int messageId, int posBtnTitleId, DialogInterface.OnClickListener positiveOnClickListener, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        if (titleId != 0) {
            builderAlertDialog.setTitle(titleId);
        }
        builderAlertDialog.setMessage(messageId);

        builderAlertDialog.setCancelable(isCancelable);

        builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId).toUpperCase(), positiveOnClickListener);

        AlertDialog alert = builderAlertDialog.create();

        // Clears the tracked reference when this dialog closes, but only if it is still the
        // tracked one. A newer dialog registered since then is left untouched.
        alert.setOnDismissListener(dialog -> {
            if (sCurrentDialog == dialog) {
                sCurrentDialog = null;
            }
        });

        AlertDialogUtils.setCurrentDialog(alert);

        // Registration happens before this check, so when the activity is finishing the dialog
        // still replaces the previously tracked one, even though it is never shown.
        if (!((Activity) context).isFinishing()) {
            alert.show();
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One-button variant with a literal message and an optional title (0 means none). The window
     * is sized without a null check.
     */
    public static void showAlertWithMessage(Context context, int titleId, String message, int posBtnTitleId, DialogInterface.OnClickListener positiveOnClickListener, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        if (titleId != 0) {
            builderAlertDialog.setTitle(titleId);
        }
        builderAlertDialog.setMessage(message);

        builderAlertDialog.setCancelable(isCancelable);

        builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId).toUpperCase(), positiveOnClickListener);

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();

        alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Three-button dialog from resources, adding a neutral button between the positive and the
     * negative. A titleId of 0 means no title, and all labels are upper-cased.
     */
    public static void showAlertWithMessage(Context context, int titleId, int messageId, int posBtnTitleId, int negBtnTitleId, int neutralText, final DialogInterface.OnClickListener positiveOnClickListener, final DialogInterface.OnClickListener negativeOnClickListener, final DialogInterface.OnClickListener neutralOnClickListener, boolean isCancelable) {
        if (context == null) {
            return;
        }

        Builder builderAlertDialog = getAlertDialog(context);
        if (titleId != 0) {
            builderAlertDialog.setTitle(titleId);
        }
        builderAlertDialog.setMessage(messageId);

        builderAlertDialog.setCancelable(isCancelable);

        builderAlertDialog.setPositiveButton(context.getString(posBtnTitleId).toUpperCase(), positiveOnClickListener);
        builderAlertDialog.setNeutralButton(context.getString(neutralText).toUpperCase(), neutralOnClickListener);
        builderAlertDialog.setNegativeButton(context.getString(negBtnTitleId).toUpperCase(), negativeOnClickListener);

        AlertDialog alert = builderAlertDialog.create();

        AlertDialogUtils.setCurrentDialog(alert);

        alert.show();
        if(alert.getWindow() != null) {
            alert.getWindow().setLayout(getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the rates dialog only for a live activity and a non-empty title. The description may
     * be empty.
     */
    public static void showRatesInfoDialog(Activity activity, BaseScreen basicScreen, String title, String des) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(title)) {
            return;
        }

        RatesInfoDialog alertDialog = new RatesInfoDialog(activity, basicScreen, title, des,
                StyleIds.CustomAlertDialog);
        alertDialog.show();
        // Registered after show(), so the previously tracked dialog is dismissed only once this
        // one is already on screen.
        setCurrentDialog(alertDialog);
    }
}
