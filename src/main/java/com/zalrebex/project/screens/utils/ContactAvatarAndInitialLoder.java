/*
 * Builds circular avatar bitmaps for contacts and user profiles. processBitmap accepts a String
 * identifier, a Contact or a Uri. For a contact it tries the stored profile avatar file first,
 * then the device contact photo, then an initials tile. Without a contact it tries the profile's
 * avatar file, then initials from the profile name. loadImage stores avatarType in a field that
 * loadContactInitialsBitmap reads later, so tiles use the type from the most recent loadImage
 * call. Exceptions inside processBitmap are logged and turned into a null result.
 */
package com.zalrebex.project.screens.utils;

import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.utils.InitialsAvatarBitmap;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.contactutils.Utils;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;
import java.io.InputStream;

public class ContactAvatarAndInitialLoder extends ImageLoader {

    private final String TAG = ContactAvatarAndInitialLoder.class.getSimpleName();

    public ContactAvatarAndInitialLoder(int loadingImageResId) {
        super(true);
        setImageFadeIn(true);
        setLoadingImage(loadingImageResId);
        this.zipCode = ZangiEngineUtils.getZipCode();
    }

    /**
     * Tries the contact's image Uri first and falls back to the Contacts provider photo stream. It
     * returns null when neither yields a bitmap.
     */
    private Bitmap getContactPhoto(Contact contact) {
        Bitmap bitmap = null;
        Uri uri = contact.getImageUri();
        if (uri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(MainApplication.Companion.getMainContext().getContentResolver(), uri);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // A failed Uri decode only clears the result, so the provider photo lookup below
                // still runs.
                bitmap = null;
            }
        }
        if (bitmap == null) {
            // The identifier is parsed as a long contact id. A non-numeric identifier throws
            // NumberFormatException, which propagates to processBitmap's catch and yields null.
            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contact.getIdentifire()));
            // The false argument requests the regular thumbnail-size photo rather than the
            // high-resolution one.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(MainApplication.Companion.getMainContext().getContentResolver(), photoUri, false);
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.i(TAG, e.getMessage(), e);
                }
            }
        }
        // Only a decoded bitmap is cropped to a circle; null passes through unchanged.
        return bitmap != null ? ZangiFileUtils.CircleBitmap(bitmap, 0) : bitmap;
    }

    /**
     * Reads the avatarType field, so the tile's style depends on the last loadImage call, not on
     * the caller.
     */
    private Bitmap loadContactInitialsBitmap(String firstName, String lastName, String identifire) {
        InitialsAvatarBitmap tileProvider = new InitialsAvatarBitmap(MainApplication.Companion.getMainContext(), true, avatarType);
        return ProjectUtils.getCroppedBitmap(tileProvider.getLetterTile(firstName, lastName, identifire));
    }


    /**
     * Decodes the image scaled down to the given bounds and paints it as a circle onto an
     * ARGB_8888 bitmap. Pixels outside the circle stay transparent. Any exception, including a
     * missing file, returns null.
     */
    protected Bitmap getContactBitmapImage(Uri imageUri, int maxHeigth, int maxWith) {
        try (AssetFileDescriptor fd = MainApplication.Companion.getMainContext().getContentResolver().openAssetFileDescriptor(imageUri, "r")) {
            if (fd != null) {
                // Width is passed before height here, the reverse of this method's own parameter
                // order.
                Bitmap sourceBitmap = ImageLoader.Companion.decodeSampledBitmapFromDescriptor(fd.getFileDescriptor(), maxWith, maxHeigth);
                Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                Canvas c = new Canvas(targetBitmap);
                // Integer division sets the centre and radius. For a 101×80 source the centre is
                // (50, 40) and the radius is 50, so the circle follows the width.
                c.drawCircle(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, sourceBitmap.getWidth() / 2, paint);
                return targetBitmap;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public void loadImage(Object data, View imageView, int time, InitialsAvatarBitmap.AvatarType avatarType) {
        // Must be set before super.loadImage, because processBitmap reads it indirectly when it
        // draws initials.
        this.avatarType = avatarType;
        super.loadImage(data, imageView,time,null);
    }


    /**
     * Public and shared by every load on this instance; NONE until loadImage assigns a type.
     */
    public InitialsAvatarBitmap.AvatarType avatarType = InitialsAvatarBitmap.AvatarType.NONE;
    String zipCode;

    /**
     * Falls through three sources in order and returns at the first non-null result. A null result
     * means no avatar and no usable name.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        Bitmap bitmap = null;
        try {
            Contact contact = null;
            String identifier = null;
            if (data instanceof String) {
                identifier = (String) data;
                contact = StorageService.INSTANCE.getContactByIdentifire(identifier);
            } else if (data instanceof Contact) {
                contact = (Contact) data;
            }
            else if (data instanceof Uri) {
                Uri uri = (Uri) data;
                // A Uri is treated as a local file path and returned directly, skipping every
                // contact lookup.
                return ZangiFileUtils.CircleBitmap(BitmapFactory.decodeFile(uri.getPath(), new BitmapFactory.Options()),0);
            }

            if (contact != null) {
                // A non-empty suffix names the avatar file under the profile avatar directory.
                String path = contact.getPpUriSuffix();
                if (path == null || path.isEmpty()) {
                    bitmap = null;
                } else {
                    bitmap = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(path), new BitmapFactory.Options());
                }
                if (bitmap != null) {
                    bitmap = ZangiFileUtils.CircleBitmap(bitmap, 0);
                }
                if (bitmap != null) {
                    return bitmap;
                }
                bitmap = getContactPhoto(contact);
                if (bitmap != null) {
                    return bitmap;
                }

                // A first name that is only a phone number (with '+' removed, for example
                // "+37499..." → digits) is checked against the profile key. This decides whether
                // to stop before drawing initials.
                boolean isNumber = Utils.isNumber(contact.getFirstName().replace("+", ""));
                if (isNumber) {
                    // The number is normalized to E.164 without the plus, using the current zip
                    // code, before the containment test.
                    String e164WithoutPlus = ZangiEngineUtils.getE164WithoutPlus(contact.getFirstName(), ZangiEngineUtils.getZipCode(), false);
                    if (TextUtils.isEmpty(contact.getPpUriSuffix())) {
                        // This cast assumes data was a String identifier. For a Contact the cast
                        // throws, and processBitmap's catch returns null.
                        Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile((String) data);
                        if (profile != null && !TextUtils.isEmpty(e164WithoutPlus) && !TextUtils.isEmpty(profile.getKey()) && e164WithoutPlus.contains(profile.getKey())) {
                            return null;
                        }

                    } else {
                        if (!TextUtils.isEmpty(e164WithoutPlus) && !TextUtils.isEmpty(contact.getPpUriSuffix()) && e164WithoutPlus.contains(contact.getPpUriSuffix())) {
                            return null;
                        }
                    }
                }

                String firstname = "";
                String lastname = "";
                // Uses first and last name when both are present. Otherwise it splits a
                // non-numeric display name on single spaces and keeps the first two words: "Ann
                // Lee Smith" becomes "Ann" and "Lee".
                if (!TextUtils.isEmpty(contact.getFirstName()) && !TextUtils.isEmpty(contact.getLastName())) {
                    firstname = contact.getFirstName();
                    lastname = contact.getLastName();
                } else if (!TextUtils.isEmpty(contact.getName()) && !Utils.isNumber(contact.getName().replace("+", ""))) {
                    String[] names = contact.getName().split(" ");
                    firstname = names.length > 0 ? names[0] : "";
                    lastname = names.length > 1 ? names[1] : "";
                }

                // If neither name part is available, no tile is drawn and bitmap stays null.
                if (!TextUtils.isEmpty(firstname) || !TextUtils.isEmpty(lastname)) {
                    bitmap = loadContactInitialsBitmap(firstname, lastname, contact.getIdentifire());
                }
            } else {
                // Only a String identifier can reach a profile. An unmatched Contact or any other
                // type yields null.
                Profile profile = null;
                if (data instanceof String) {
                    profile = ZangiProfileServiceImpl.getInstance().getUserProfile((String) data);
                }
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.getImg())) {
                        // The avatar file is looked up by the profile key, but only when the
                        // profile reports a non-empty image.
                        bitmap = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(profile.getKey()), new BitmapFactory.Options());
                    } else {
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        String firstName = "";
                        String lastname = "";
                        if (!TextUtils.isEmpty(profile.getFirstName()) && !TextUtils.isEmpty(profile.getLastName())) {
                            firstName = profile.getFirstName();
                            lastname = profile.getLastName();
                        } else if (!TextUtils.isEmpty(profile.getFirstName())) {
                            // With no last name, the first name is split on spaces. For example
                            // "Mary Ann" becomes "Mary" and "Ann", and empty pieces are dropped.
                            String[] names = profile.getFirstName().split(" ");
                            firstName = names.length > 0 && !TextUtils.isEmpty(names[0]) ? names[0] : "";
                            lastname = names.length > 1 && !TextUtils.isEmpty(names[1]) ? names[1] : "";

                        }
                        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastname)) {
                            bitmap = loadContactInitialsBitmap(firstName, lastname, identifier);
                        }
                    }
                    if (bitmap != null) {
                        // Applies to both the decoded avatar file and the initials tile.
                        return ZangiFileUtils.CircleBitmap(bitmap, 0);
                    }

                } else {
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            bitmap = null;
            Log.e(TAG, e.getMessage());
        }
        return bitmap;
    }
}
