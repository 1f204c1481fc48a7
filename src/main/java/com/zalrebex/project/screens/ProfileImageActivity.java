/*
 * Shows a profile or group avatar full screen and lets the user swipe it away, share it, or pick a
 * replacement. onCreate resolves the image file from intent extras and wires the toolbar, bottom
 * bar and image listeners. It also registers a receiver that reloads the avatar when an update
 * broadcast names the same number. A replacement goes from a button or menu item through a
 * camera-or-gallery chooser and a permission check to a started activity; onActivityResult hands
 * the chosen path back to the caller as this screen's result and finishes. Vertical drags in
 * onTouch move the image and fade the background, then either close the screen past a threshold or
 * spring back.
 */
package com.zalrebex.project.screens;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.contactutils.Utils;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.screens.sms.TouchImageView;
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own touch and click listener; onClick tells the image, delete and camera views apart
 * by id.
 */
public class ProfileImageActivity extends AppModeNotifierActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Black background whose alpha enterAnimation raises from 0 to 255 and exitAnimation lowers
     * back to 0.
     */
    private ColorDrawable colorDrawable;
    private Toolbar toolbar;
    /**
     * Thumbnail bounds, read from the launching intent's extras in onCreate.
     */
    private int thumbnailLeft;
    private int thumbnailTop;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private static final int ANIM_DURATION = 600;
    /**
     * Start scale and offset for enterAnimation and end state for exitAnimation; with the pivot at
     * the top-left, the image is drawn scaled by these factors and shifted by these deltas.
     */
    private float mWidthScale;
    private float mHeightScale;
    private int mLeftDelta;
    private int mTopDelta;
    public TouchImageView fullScreenImageView;
    private View rootView;
    private ImageView deleteButton;
    private ImageView cameraButton;
    private FrameLayout bottomBar;

    private MenuItem cameraMenu;
    private MenuItem deleteMenu;
    private MenuItem shareMenu;

    /**
     * Set to true by the end action of the hide animation and to false by the show one, so the
     * toggle in onClick alternates between hiding and showing the bars.
     */
    private boolean isBarsIsShow;
    private int toolbarHeight;

    private BroadcastReceiver profileBroadcastReceiver;

    /**
     * Holds the profile_image extra; onPrepareOptionsMenu checks it for null.
     */
    private String profileImage;
    /**
     * These request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    private final int PROFILE_PICKER_REQUEST_CODE = 1945;
    private final int PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA = 1954;

    /**
     * Absolute path the camera app was told to write to. It is saved in onSaveInstanceState and
     * restored in onCreate, so the capture can still be reported if the activity is recreated
     * while the camera is open.
     */
    private String mCurrentPhotoPath;
    private String TAG = ProfileImageActivity.class.getCanonicalName();

    /**
     * Used as the toolbar's top margin, because the layout flags set in onCreate let content draw
     * under the status bar.
     */
    private int statusBarHeight = Utils.statusBarHeight();


    /**
     * Drag state for onTouch: the raw Y that the current drag is measured from and the view's Y at
     * that moment; both are -1 until the first ACTION_DOWN.
     */
    private float startY = -1;
    private float viewY = -1;
    /**
     * Pixel thresholds: releasing beyond deltaCheck closes the screen, moving beyond deltaStart
     * starts a vertical drag, and deltaTransparent is the distance over which the background
     * fades.
     */
    private float deltaCheck = ProjectUtils.dpToPx(120);
    private float deltaStart = ProjectUtils.dpToPx(20);
    private float deltaTransparent = ProjectUtils.dpToPx(50);
    private boolean isMoveVertical = false;
    /**
     * Background alpha during a drag, from 255 down to 100; ACTION_UP animates it back to 255 from
     * this value.
     */
    private int alpha = 255;


    private void _openCamera() {
        dispatchTakePictureIntent(PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA);
    }

    /**
     * Opens the in-app gallery picker; its result arrives in onActivityResult under
     * PROFILE_PICKER_REQUEST_CODE.
     */
    private void _openGallery() {
        getScreenService().openZangiFileGalleryActivityForResult(this, DestinationType.SELECT_IMAGE_FOR_PROFILE, PROFILE_PICKER_REQUEST_CODE, null);
    }

    /**
     * Asks for consent before a replacement; only Agree leads on to the camera-or-gallery chooser.
     * Returns early when finishing so no dialog is shown on a closing activity.
     */
    private void askEditPhoto() {
        if (isFinishing()) return;
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> openGalleryOnClickListener();
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();

        AlertDialogUtils.showAlertWithMessage(this, StringResourceIds.app_name, StringResourceIds.your_avatar_will_be_shared_with_other_users, StringResourceIds.agree, StringResourceIds.decline, positiveListener, negativeListener, true);
    }

    /**
     * Sends the capture request to a camera app with a fixed output file, so each capture
     * overwrites the same avatar.png in the profile temp directory.
     */
    private void dispatchTakePictureIntent(int requestCode) {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imagePath = new File(ZangiProfileServiceImpl.getInstance().getProfileTempDir());
        // The directory must exist before the camera app tries to write the output file into it.
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        File image = new File(imagePath.getPath() + "/avatar.png");
        mCurrentPhotoPath = image.getAbsolutePath();
        Uri uri;
        // Up to Android 6.0 a plain file URI is passed. Later versions get a content URI from the
        // FileProvider whose authority is the application id plus ".provider", since file URIs
        // handed to other apps throw from Android 7 on.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            uri = Uri.fromFile(image);
        } else {
            uri = FileProvider.getUriForFile(this, MainApplication.Companion.getSharedInstance().getApplicationId() + ".provider", image);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 3568813L);
        takePictureIntent.putExtra("return-data", true);

        // A failure to start, such as no app handling the capture intent, is only printed, and the
        // screen stays open.
        try {
            startActivityForResult(takePictureIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the toolbar up and the bottom bar down by toolbarHeight while fading both, or returns
     * them to place; the flag changes only when the bottom bar's animation ends.
     */
    private void hideShowBars(boolean isHide) {
        if (isHide) {
            toolbar.animate().translationY(-toolbarHeight).alpha(0).start();
            bottomBar.animate().translationY(toolbarHeight).withEndAction(() -> isBarsIsShow = true).alpha(0).start();
        } else {
            toolbar.animate().translationY(0).alpha(1).start();
            bottomBar.animate().translationY(0).alpha(1).withEndAction(() -> isBarsIsShow = false).start();
        }
    }


    /**
     * If the permission is already held, hasPermission returns true and the camera opens at once;
     * otherwise the callback opens it when the request's result flag is true.
     */
    private void openCamera() {
        if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true, (permissions, grantResults) -> {
            if (grantResults) {
                _openCamera();
            }
        })) {
            _openCamera();
        }
    }

    /**
     * Same flow as openCamera, using the storage permission and the gallery picker.
     */
    private void openGallery() {
        if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissions, grantResults) -> {
            if (grantResults) {
                _openGallery();
            }
        })) {
            _openGallery();
        }
    }

    /**
     * For a group avatar, the FiledUid extra carries a file path rather than a number; nothing is
     * shown if that file does not exist.
     */
    private void setGroupProfilePhoto(ImageView fullScreenImage) {
        String path = getIntent().getStringExtra("FiledUid");
        File f = new File(path);
        if (f.exists()) {
            Uri path1 = Uri.fromFile(f);
            fullScreenImage.setImageURI(path1);
        }
    }

    /**
     * For a user avatar, the FiledUid extra overrides the signed-in user's number. The full image
     * path is tried first and the avatar path is the fallback. Example: with no extra and no full
     * image on disk, the current user's avatar file is loaded if it exists; otherwise no image is
     * set.
     */
    private void setUserFullPhoto(ImageView fullScreenImage) {
        if (getIntent().getBooleanExtra("GROUP_PROFILE_PICTURE", false)) {
            setGroupProfilePhoto(fullScreenImage);
        } else {
        String number = AppUserManager.INSTANCE.getUserNumber();
        if (getIntent().getStringExtra("FiledUid") != null) {
            number = getIntent().getStringExtra("FiledUid");
        }
        final String imagePath = ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(number);
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            imageFile = new File(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(number));
        }

        if (imageFile.exists()) {
            Uri path1 = Uri.fromFile(imageFile);
            fullScreenImage.setImageURI(path1);
        }
        }
    }

    /**
     * With the pivot at the top-left, the image starts at the given scale and offset, then
     * animates to full size and no offset over 600 ms.
     */
    public void enterAnimation() {
        fullScreenImageView.setPivotX(0);
        fullScreenImageView.setPivotY(0);
        fullScreenImageView.setScaleX(mWidthScale);
        fullScreenImageView.setScaleY(mHeightScale);
        fullScreenImageView.setTranslationX(mLeftDelta);
        fullScreenImageView.setTranslationY(mTopDelta);

        TimeInterpolator sDecelerator = new AccelerateInterpolator();
        fullScreenImageView.animate().setDuration(ANIM_DURATION).scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .setInterpolator(sDecelerator);

        // The background fades in over the same 600 ms as the image.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(colorDrawable, "alpha", 0, 255);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
    }

    /**
     * Reverse of enterAnimation: endAction runs once the image is back at the start scale and
     * offset. The background fades out in 300 ms, half the image's time.
     */
    public void exitAnimation(final Runnable endAction) {
        TimeInterpolator sInterpolator = new AccelerateInterpolator();

        fullScreenImageView.animate().setDuration(ANIM_DURATION).scaleX(mWidthScale).scaleY(mHeightScale)
                .translationX(mLeftDelta).translationY(mTopDelta)
                .setInterpolator(sInterpolator).withEndAction(endAction);

        ObjectAnimator bgAnim = ObjectAnimator.ofInt(colorDrawable, "alpha", 0);
        bgAnim.setDuration(300);
        bgAnim.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A gallery pick is forwarded unchanged to the caller under the same extra key, and
            // the screen closes; a cancelled pick leaves it open.
            case PROFILE_PICKER_REQUEST_CODE: {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        String imagePath = data.getStringExtra("com.brilliant.connect.com.bd.PHOTO_URI");
                        Intent intent = new Intent();
                        intent.putExtra("com.brilliant.connect.com.bd.PHOTO_URI", imagePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Error during capture from camera e = " + ex.getMessage());
                    Toast.makeText(MainApplication.Companion.getMainContext(), StringResourceIds.camera_error, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // The returned data is not read; the path remembered in mCurrentPhotoPath is returned
            // under "take_photo".
            case PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA: {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        Intent intent = new Intent();
                        intent.putExtra("take_photo", mCurrentPhotoPath);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Error during capture from camera e = " + ex.getMessage());
                    Toast.makeText(MainApplication.Companion.getMainContext(), StringResourceIds.camera_error, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Leaves only when setNormalizedScale returns true; otherwise the press is consumed and the
     * screen stays. The corner radius is reset to 70 dp before the base back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (fullScreenImageView.setNormalizedScale()) {
            fullScreenImageView.setCornerRadius((float)ProjectUtils.dpToPx(70));
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete only reports a "delete" extra to the caller and closes; no file is removed here.
        if (id == ResourceIds.delete_button) {
            Intent intent = new Intent();
            intent.putExtra("delete", "delete");
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == ResourceIds.camera_button) {
            // The camera button goes through the consent dialog first, unlike the take_photo menu
            // item.
            askEditPhoto();
        } else if (id == ResourceIds.full_screen_image) {
            hideShowBars(!isBarsIsShow);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }
        setContentView(LayoutIds.profile_full_screen_image_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            profileImage = bundle.getString("profile_image");
        }
        View decorView = getWindow().getDecorView();

        // Lays content out behind the status bar; the toolbar's top margin set below keeps the
        // toolbar clear of it.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setTitle("");
        }

        rootView = findViewById(ResourceIds.root_view);
        bottomBar = findViewById(ResourceIds.bottom_bar);
        deleteButton = findViewById(ResourceIds.delete_button);
        cameraButton = findViewById(ResourceIds.camera_button);

        deleteButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        // When this extra is true, both buttons are hidden; otherwise both are shown.
        if(getIntent().getBooleanExtra("HAS_DELETE_BUTTON_AND_TAKE_PHOTO_BUTTON", false)) {
                deleteButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
        }
        else{
                deleteButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
        }

        fullScreenImageView = findViewById(ResourceIds.full_screen_image);
        fullScreenImageView.setCornerRadius((float)ProjectUtils.dpToPx(70));
        fullScreenImageView.setRadius((float)ProjectUtils.dpToPx(70));

        Bundle bundle1 = getIntent().getExtras();

        // These getInt calls return 0 for any missing key.
        thumbnailTop = bundle1.getInt("top");
        thumbnailLeft = bundle1.getInt("left");
        thumbnailWidth = bundle1.getInt("width");
        thumbnailHeight = bundle1.getInt("height");

        colorDrawable = new ColorDrawable(Color.BLACK);

        // Number that update broadcasts are matched against; the receiver below captures it.
        final String finalNumber = getIntent().getStringExtra("com.brilliant.connect.com.bd.PROFILE_IMAGE_KEY");
        setUserFullPhoto(fullScreenImageView);

        // On an update broadcast for the same number, reloads the full image scaled to the view's
        // measured width. If reading it fails, the error is printed and the previous image stays.
        profileBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String number = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_FULL_IMAGE_KEY");
                if (number.equals(finalNumber)) {
                    final String path = ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(number);
                    Uri path1 = Uri.fromFile(new File(path));
                    Bitmap bitmap;
                    try {
                        bitmap = ZangiFileUtils.scaleImageMinimum(path1.getPath(), fullScreenImageView.getMeasuredWidth());
                        fullScreenImageView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("com.brilliant.connect.com.bd.UPDATE_PROFILE_FULL_IMAGE");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(profileBroadcastReceiver, filter);

        FrameLayout.LayoutParams toolbarparams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarparams.topMargin = statusBarHeight;

        fullScreenImageView.setOnTouchListener(this);
        fullScreenImageView.setOnClickListener(this);

        // onTouch and onClick use this height as the slide distance for both bars.
        toolbarHeight = UiUtilKt.getToolbarHeight(this);
        bottomBar.setVisibility(View.VISIBLE);
        // The transition name comes from a string resource, so activity transitions can match this
        // view.
        fullScreenImageView.setTransitionName(getResources().getString(StringResourceIds.profile_image_transition_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.profile_image_activity_menu, menu);
        // These items are kept so onPrepareOptionsMenu can set their visibility.
        cameraMenu = menu.findItem(ResourceIds.take_photo);
        deleteMenu = menu.findItem(ResourceIds.delete_photo);
        shareMenu = menu.findItem(ResourceIds.share_photo);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(profileBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The home arrow takes the same path as the back key, including the setNormalizedScale
        // check.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == ResourceIds.take_photo) {
            // The take_photo item opens the chooser directly, without the consent dialog.
            openGalleryOnClickListener();
        } else if (itemId == ResourceIds.share_photo) {
            shareProfileImage();
        } else {
            if (itemId == ResourceIds.delete_photo) {
                Intent intent = new Intent();
                intent.putExtra("delete", "delete");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // Returns the base class result even for items handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the share item ends up visible; camera and delete are hidden whether or not
        // profileImage is null.
        deleteMenu.setVisible(false);
        cameraMenu.setVisible(false);
        shareMenu.setVisible(true);

        if (profileImage == null) {
            cameraMenu.setVisible(false);
            deleteMenu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Drag-to-dismiss applies only while the image is not zoomed, and the method returns true
        // in every case.
        if(!fullScreenImageView.isImageZoomed()){
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    viewY = view.getY();
                    startY = motionEvent.getRawY();
                    alpha = 255;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A drag becomes vertical once the finger moves more than deltaStart. The
                    // reference points reset at that moment so the image does not jump by those 20
                    // dp, and the bars are shown.
                    if (!isMoveVertical && Math.abs(motionEvent.getRawY() - startY) > deltaStart) {
                        viewY = view.getY();
                        startY = motionEvent.getRawY();
                        isMoveVertical = true;
                        ((TouchImageView) view).setViewMoveVertical(true);
                        hideShowBars(false);
                    }
                    if (isMoveVertical) {
                        // Alpha falls linearly from 255 to 100 over deltaTransparent. Example: a
                        // 25 dp drag gives 155 × 0.5 = 77.5, truncated to 77, plus 100 = 177;
                        // beyond 50 dp it stays at 100.
                        if (deltaTransparent < Math.abs(motionEvent.getRawY() - startY)) {
                            alpha = 100;
                        } else {
                            alpha = (int) (155 * (1 - (Math.abs(motionEvent.getRawY() - startY) / deltaTransparent))) + 100;
                        }
                        rootView.setBackgroundColor(Color.HSVToColor(alpha, new float[]{0.0f, 0.0f, 0.0f}));
                        // The image follows the finger by the full vertical distance from the
                        // reference point.
                        view.setY(viewY + (motionEvent.getRawY() - startY));
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A release farther than deltaCheck (120 dp) from the reference point closes
                    // the screen through onBackPressed; otherwise the image springs back.
                    if (Math.abs(motionEvent.getRawY() - startY) > deltaCheck) {
                        onBackPressed();
                    } else {
                        // The background returns to opaque in step with the slide back. Example:
                        // from 177 the delta is 78, so at half the animation alpha is 177 + 39 =
                        // 216.
                        final int currentTransparent = alpha;
                        final int delta = 255 - currentTransparent;
                        view.animate().cancel();
                        view.animate()
                                .translationY(0)
                                .withLayer()
                                .setUpdateListener(animation -> {
                                    if (currentTransparent < 255) {
                                        int newAlpha = currentTransparent + (int) (delta * (float) animation.getAnimatedValue());
                                        rootView.setBackgroundColor(Color.HSVToColor(newAlpha, new float[]{0.0f, 0.0f, 0.0f}));
                                    }
                                })
                                .withEndAction(() -> ((TouchImageView) view).setViewMoveVertical(false))
                                .start();
                    }
                    // Runs after every release, so the next touch must cross deltaStart again, and
                    // the bars are hidden.
                    isMoveVertical = false;

                    hideShowBars(true);
                    break;
                }
            }
        }
        return true;
    }

    public void openGalleryOnClickListener() {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(this);

        builder.setTitle(StringResourceIds.profile_photo_alert_titile);
        CharSequence[] items = new CharSequence[]{
                getString(StringResourceIds.take_photo), getString(StringResourceIds.choose_photo)};
        // Item 0 is the camera and item 1 is the gallery, matching the order of items above.
        builder.setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    openCamera();
                    break;
                case 1:
                    openGallery();
                    break;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The width is applied after show(), once the dialog's window is set up.
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(dialog);
    }

    /**
     * Routes the back key through onBackPressed and reports it handled; every other key returns
     * false.
     */
    @Override
    public boolean processKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Resolves the image file the same way setUserFullPhoto does and does nothing if the file is
     * missing.
     */
    public void shareProfileImage() {

        String number = AppUserManager.INSTANCE.getUserNumber();
        if (getIntent().getStringExtra("FiledUid") != null) {
            number = getIntent().getStringExtra("FiledUid");
        }
        final String imagePath;
        final String path;
        File imageFile;
        if (getIntent().getBooleanExtra("GROUP_PROFILE_PICTURE", false)) {
            String path1 = getIntent().getStringExtra("FiledUid");
            imageFile = new File(path1);
        } else {
            imagePath = ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(number);
            path = ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(number);
            imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                imageFile = new File(path);
            }
        }

        if (imageFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // From Android 7 on, the file is shared as a content URI with a read grant. If
            // getUriForFile throws, for example for a path outside the provider's roots, a plain
            // file URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Uri uri = FileProvider.getUriForFile(this, MainApplication.Companion.getSharedInstance().getApplicationId() + ".provider", imageFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception ex) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                }
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            }
            this.startActivity(Intent.createChooser(intent, "Share images to.."));
        }
    }
}
