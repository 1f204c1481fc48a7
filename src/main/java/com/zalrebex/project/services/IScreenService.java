package com.zalrebex.project.services;

import com.zalrebex.project.core.services.IBaseService;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.zalrebex.project.screens.register.RegistrationActivity;
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType;

/**
 * Opens the app screens and keeps the arguments passed between them.
 */
public interface IScreenService extends IBaseService {
    String getCurrentScreen(int index);
    void removeLastScreen();
    void setCurrentScreen(String fragmentName);
    boolean showFragment(String fragmentType);
    boolean showFragment(Class<?> fragmentType, Bundle bundle);
    boolean showFragment(Class<?> fragmentType, String id);
    boolean showFragment(Class<?> fragmentType, Intent intent, Activity toActivity, int request);
    boolean showFragment(Class<?> fragmentType);
    boolean showFragmentFromSplash(Class<?> fragmentType, Intent intent, Activity toActivity);
    boolean showFragment(Class<?> fragmentType, Intent intent, Activity toActivity, Boolean quitConversation);
    boolean bringToFront(int action, String[]... params);
    void startRegistrationScreen(RegistrationActivity.StackEnum stackEnum);
    void startRegistrationScreenForToSignInToAnotherAccount();
    void setProgressInfoText(String text);
    Bundle getArguments();
    void setArguments(Bundle arguments);
    boolean isActionHandled();
    void setActionHandled(boolean actionHandled);
    void checkEmailIsSuccessAndShowHomeScreen();
    void openImageEditingActivity(Activity activity, Bundle bundle);
    void openZangiImageEditActivity(Activity activity, Bundle bundle, Boolean animation);
    void openZangiImageGalleryActivityForResult(Activity activity, Fragment fragment, int requestCode, Bundle bundle);
    void openZangiFileGalleryActivity(Activity activity, DestinationType destinationType, Bundle bundle);
    void openZangiFileGalleryActivityForResult(Activity activity, DestinationType destinationType, int requestCode, Bundle bundle);
    void openZangiFileGalleryActivityForResult(Fragment fragment, DestinationType destinationType, int requestCode, Bundle bundle);
    void openZangiImageEditActivityForResult(Activity activity, int requestCode, Bundle bundle);
    void runOnUiThread(Runnable runnable);
    boolean showCallScreen();
}
