package com.zalrebex.project.core.services.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.UserProfileObject;
import com.zalrebex.project.core.services.IZangiProfileService;
import com.zalrebex.project.core.services.ProfileUpdatedListener;
import com.zalrebex.project.core.services.aws.ProfileTransferServiceImpl;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Profiles of users (name and avatar), the user's own one included. A profile row is kept per
 * number in storage, with a state: 1 its avatar still has to be downloaded, 2 complete, 3 the
 * user's new photo still has to be uploaded, 4 the user's new name still has to be sent, 6 the
 * user's photo still has to be removed. Avatars live under PathManager.PROFILE_IMAGE_DIR as
 * "number/avatar.png" (small) and "number/image.png" (full size), and are moved through the profile
 * bucket by ProfileTransferServiceImpl. Profiles already read are kept in a map by number.
 */
public class ZangiProfileServiceImpl implements IZangiProfileService {
    private static final String TAG = ZangiProfileServiceImpl.class.getCanonicalName();

    private static final int STATE_DOWNLOAD_NEEDED = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_UPLOAD_NEEDED = 3;
    private static final int STATE_EDIT_NEEDED = 4;
    private static final int STATE_DELETE_NEEDED = 6;

    private static final int AVATAR_SIZE = 200;

    public static final ZangiProfileServiceImpl instance = new ZangiProfileServiceImpl();

    private final Map<String, Profile> profileMap = new HashMap<>();
    private final Map<String, Integer> uploads = new HashMap<>();
    private final ProfileTransferServiceImpl transferService = new ProfileTransferServiceImpl();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Profile myProfile;
    private boolean editOrAddProfileInProgress;
    private String editOrAddProfileKey;

    public static ZangiProfileServiceImpl getInstance() {
        return instance;
    }

    private ZangiProfileServiceImpl() {
    }

    /**
     * The profile's name, or the fallback when there is no profile or it has no name.
     */
    public static String setNameByProfile(Profile profile, String fallback) {
        if (profile == null) {
            return fallback;
        }
        String name = profile.getDisplayName();
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    /**
     * Like setNameByProfile, but an empty name is returned as it is.
     */
    public static String getNameByProfileWithoutChecking(Profile profile, String fallback) {
        if (profile == null) {
            return fallback;
        }
        return profile.getDisplayName();
    }

    public static int getImageOrientation(String path) {
        return ZangiFileUtils.getExifOrientation(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        return ZangiFileUtils.rotateBitmap(bitmap, orientation);
    }

    /**
     * Fetches one user's profile from the server off the main thread, then tells the listener.
     */
    public static class GetUserProfileFromServerAsync extends AsyncTask<Void, Void, Void> {
        private final String number;
        private final ProfileUpdatedListener listener;

        public GetUserProfileFromServerAsync(String number, ProfileUpdatedListener listener) {
            this.number = number;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (number != null) {
                getInstance().loadUserProfileFromServer(number);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                listener.update();
            }
        }
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        synchronized (profileMap) {
            profileMap.clear();
        }
        myProfile = null;
        return true;
    }

    /**
     * Profiles are keyed by the bare number, as storage keeps them: a jid or a "+" is dropped.
     */
    private static String keyOf(String number) {
        if (number == null) {
            return "";
        }
        String key = ZangiEngineUtils.getNumberFromJidWithoutPlus(number);
        return key == null ? number : key;
    }

    @Override
    public String getProfileTempDir() {
        return PathManager.INSTANCE.getTEMP_DIR() + "profile/";
    }

    @Override
    public String getProfileImageTempDir() {
        return getProfileTempDir() + "image.png";
    }

    @Override
    public String getProfileAvatarTempDir() {
        return getProfileTempDir() + "avatar.png";
    }

    @Override
    public String getProfileAvatarDir(String number) {
        return PathManager.INSTANCE.getPROFILE_IMAGE_DIR() + keyOf(number) + "/avatar.png";
    }

    @Override
    public String getProfileAvatarImageDir(String number) {
        return PathManager.INSTANCE.getPROFILE_IMAGE_DIR() + keyOf(number) + "/image.png";
    }

    @Override
    public void putProfileInMap(String identifier, Profile profile) {
        synchronized (profileMap) {
            if (profile == null) {
                profileMap.remove(keyOf(identifier));
            } else {
                profileMap.put(keyOf(identifier), profile);
            }
        }
    }

    @Override
    public Profile getProfileFromMap(String identifier) {
        synchronized (profileMap) {
            return profileMap.get(keyOf(identifier));
        }
    }

    @Override
    public void removeProfileFromMap(String number) {
        putProfileInMap(number, null);
    }

    @Override
    public void clearProfileMap() {
        synchronized (profileMap) {
            profileMap.clear();
        }
    }

    @Override
    public boolean setMyProfile(Profile profile) {
        if (profile == null) {
            myProfile = null;
            return false;
        }
        String number = AppUserManager.INSTANCE.getUserNumber();
        if (profile.getKey() == null) {
            profile.setKey(keyOf(number));
        }
        myProfile = profile;
        saveUserProfileValues(profile, profile.getKey());
        return true;
    }

    /**
     * The signed-in user's profile, read from storage the first time; a user without a stored
     * profile gets an empty one keyed by the user's number.
     */
    @Override
    public Profile getMyProfile() {
        if (myProfile == null) {
            String number = AppUserManager.INSTANCE.getUserNumber();
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            Profile stored = StorageService.INSTANCE.getUserProfile(keyOf(number));
            myProfile = stored != null ? stored : new Profile(keyOf(number));
        }
        return myProfile;
    }

    @Override
    public Profile getUserProfile(String number) {
        if (number == null) {
            return null;
        }
        Profile profile = getProfileFromMap(number);
        if (profile == null) {
            profile = StorageService.INSTANCE.getUserProfile(keyOf(number));
            if (profile != null) {
                putProfileInMap(number, profile);
            }
        }
        return profile;
    }

    @Override
    public void saveUserProfileValues(Profile profile, String identifier) {
        if (profile == null || identifier == null) {
            return;
        }
        profile.setKey(keyOf(identifier));
        StorageService.INSTANCE.saveUserProfileValues(profile, keyOf(identifier));
        putProfileInMap(identifier, profile);
    }

    @Override
    public void updateProfile(Profile profile, String number) {
        if (profile == null || number == null) {
            return;
        }
        profile.setKey(keyOf(number));
        StorageService.INSTANCE.updateProfile(profile, keyOf(number));
        putProfileInMap(number, profile);
        notifyProfileChanged(number);
    }

    @Override
    public void saveProfileName(String number, String name) {
        if (number == null || name == null) {
            return;
        }
        Profile profile = getUserProfile(number);
        boolean isNew = profile == null;
        if (isNew) {
            profile = new Profile(keyOf(number));
            profile.setState(STATE_DONE);
        }
        String[] parts = name.trim().split(" ", 2);
        profile.setFirstName(parts[0]);
        profile.setLastName(parts.length > 1 ? parts[1] : "");
        if (isNew) {
            saveUserProfileValues(profile, number);
            notifyProfileChanged(number);
        } else {
            updateProfile(profile, number);
        }
    }

    @Override
    public void profileFromServer(List<Contact> contacts) {
        if (contacts == null) {
            return;
        }
        for (Contact contact : contacts) {
            List<ContactNumber> numbers = contact.getOnlyZangiNumbersList();
            if (numbers == null) {
                continue;
            }
            for (ContactNumber number : numbers) {
                profileFromServer(number, number.getFullNumber());
            }
        }
    }

    @Override
    public void profileFromServer(ContactNumber cNumber, String identifier) {
        if (identifier == null) {
            return;
        }
        getUserProfileFromServer(identifier);
    }

    @Override
    public void getUserProfileFromServer(final String identifier) {
        if (identifier == null) {
            return;
        }
        executor.execute(() -> loadUserProfileFromServer(identifier));
    }

    /**
     * Asks the server for the user's name and photo hash and stores what changed; a new photo
     * hash marks the avatar for download and starts it.
     */
    private void loadUserProfileFromServer(String identifier) {
        String key = keyOf(identifier);
        ServiceResult<UserProfileObject> result = ZangiHTTPServices.getInstance().getUserProfile(key, false);
        if (result == null || !result.isOk() || result.getBody() == null) {
            Log.i(TAG, "getUserProfileFromServer no profile for " + key);
            return;
        }
        UserProfileObject body = result.getBody();
        Profile profile = getUserProfile(key);
        boolean isNew = profile == null;
        if (isNew) {
            profile = new Profile(key);
        }
        boolean changed = isNew
                || !TextUtils.equals(profile.getFirstName(), body.getFirstName())
                || !TextUtils.equals(profile.getLastName(), body.getLastName());
        profile.setFirstName(body.getFirstName());
        profile.setLastName(body.getLastName());
        String img = body.getImg() == null ? "" : body.getImg();
        String oldImg = profile.getImg() == null ? "" : profile.getImg();
        if (!img.equals(oldImg)) {
            changed = true;
            profile.setImg(img);
            if (img.isEmpty()) {
                deleteFileIfExist(key, true);
                deleteFileIfExist(key, false);
                profile.setState(STATE_DONE);
            } else {
                profile.setState(STATE_DOWNLOAD_NEEDED);
            }
        } else if (profile.getState() == 0) {
            profile.setState(STATE_DONE);
        }
        if (changed) {
            if (isNew) {
                saveUserProfileValues(profile, key);
            } else {
                StorageService.INSTANCE.updateProfile(profile, key);
                putProfileInMap(key, profile);
            }
            notifyProfileChanged(key);
        }
        if (profile.getState() == STATE_DOWNLOAD_NEEDED) {
            downloadProfilesBucketFromAmazon(profile, key, "avatar");
        }
    }

    @Override
    public boolean isFileExist(String number, boolean avatar) {
        if (number == null) {
            return false;
        }
        return new File(avatar ? getProfileAvatarDir(number) : getProfileAvatarImageDir(number)).exists();
    }

    @Override
    public boolean deleteFileIfExist(String number, boolean avatar) {
        if (number == null) {
            return false;
        }
        File file = new File(avatar ? getProfileAvatarDir(number) : getProfileAvatarImageDir(number));
        return file.exists() && file.delete();
    }

    @Override
    public void getUserProfileFullSizeImage(String number) {
        Profile profile = getUserProfile(number);
        if (profile == null || TextUtils.isEmpty(profile.getImg())) {
            return;
        }
        downloadProfilesBucketFromAmazon(profile, number, "image");
    }

    @Override
    public void deleteProfileAvatarDir(String number) {
        File dir = new File(PathManager.INSTANCE.getPROFILE_IMAGE_DIR() + keyOf(number));
        ZangiFileUtils.deleteDirectory(dir);
    }

    @Override
    public void deleteProfileAvatarDirByIdentifier(String identifier) {
        deleteProfileAvatarDir(identifier);
    }

    @Override
    public void setEditOrAddProfileInProgress(boolean inProgress, String value) {
        editOrAddProfileInProgress = inProgress;
        editOrAddProfileKey = value;
    }

    /**
     * Sends the user's name and photo hash to the server; state 2 once it accepted them, else the
     * profile keeps its pending state and checkProfileFromServer sends it again.
     */
    @Override
    public void editOrAddProfile(final String firstName, final String lastName, final String img, final boolean profileEditor) {
        executor.execute(() -> {
            ServiceResult<Boolean> result = ZangiHTTPServices.getInstance().editUserProfile(firstName, lastName, img, false);
            boolean ok = result != null && result.isOk() && Boolean.TRUE.equals(result.getBody());
            Profile profile = getMyProfile();
            if (ok && profile != null) {
                profile.setState(STATE_DONE);
                saveUserProfileValues(profile, profile.getKey());
                updateProfile(profile, profile.getKey());
            }
            setEditOrAddProfileInProgress(false, null);
        });
    }

    @Override
    public void downloadProfilesBucketFromAmazon(Profile profile, String number, String imageType) {
        if (profile == null || number == null) {
            return;
        }
        boolean avatar = !"image".equals(imageType);
        profile.setKey(keyOf(number));
        profile.setSmallImageAwsRemotePath(avatar ? keyOf(number) + "/avatar" : null);
        profile.setOriginalImageAwsRemotePath(avatar ? null : keyOf(number) + "/image");
        download(profile, number, avatar);
    }

    /**
     * For profiles kept in another bucket (system messages): bucket and key name the image, and
     * the file name is the image's hash.
     */
    public void downloadProfilesBucketFromAmazon(Profile profile, String number, String imageType, String bucket, String key, String fileName) {
        if (profile == null || number == null) {
            return;
        }
        profile.setPath(bucket + "*" + key);
        profile.setImg(fileName);
        downloadProfilesBucketFromAmazon(profile, number, imageType);
    }

    private void download(final Profile profile, final String number, final boolean avatar) {
        transferService.downloadFile(profile, new AwsEventCallback() {
            @Override
            public void onComplete(int id, String object) {
                if (avatar) {
                    profile.setState(STATE_DONE);
                    StorageService.INSTANCE.updateProfile(profile, keyOf(number));
                    putProfileInMap(number, profile);
                }
                notifyProfileChanged(number);
            }

            @Override
            public void onError(int id, Object message) {
                Log.e(TAG, "profile download error " + number + " " + message);
            }

            @Override
            public void onProgress(int id, long progress) {
            }

            @Override
            public void onFailed(int id) {
                Log.e(TAG, "profile download failed " + number);
            }

            @Override
            public void onFetchFailed() {
                Log.e(TAG, "profile download fetch failed " + number);
            }

            @Override
            public void onCreateId(int id) {
            }

            @Override
            public void onLowMemory(int id) {
            }
        });
    }

    /**
     * Uploads the user's new photo (imagePath) as the full-size image and a small avatar made from
     * it; when both are in the bucket the photo hash and name are sent with editOrAddProfile.
     */
    @Override
    public void uploadProfileImage(final Profile profile, final String imagePath, final String identifier, String imageType) {
        if (profile == null || imagePath == null || identifier == null) {
            return;
        }
        final String key = keyOf(identifier);
        executor.execute(() -> {
            String imageDir = getProfileAvatarImageDir(key);
            String avatarDir = getProfileAvatarDir(key);
            try {
                new File(imageDir).getParentFile().mkdirs();
                copyFile(new File(imagePath), new File(imageDir));
                Bitmap bitmap = BitmapFactory.decodeFile(imageDir);
                if (bitmap != null) {
                    Bitmap small = Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true);
                    try (OutputStream out = new FileOutputStream(avatarDir)) {
                        small.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "uploadProfileImage " + e.getMessage());
                return;
            }
            profile.setKey(key);
            profile.setSmallFilePathInStorage(avatarDir);
            profile.setOriginalFilePathInStorage(imageDir);
            profile.setSmallImageAwsRemotePath(key + "/avatar");
            profile.setOriginalImageAwsRemotePath(key + "/image");
            int transferId = (int) (System.currentTimeMillis() & 0x7fffffff);
            synchronized (uploads) {
                uploads.put(key, transferId);
            }
            transferService.uploadFile(profile, new AwsEventCallback() {
                private int done;

                @Override
                public void onComplete(int id, String object) {
                    done++;
                    if (done < 2) {
                        return;
                    }
                    synchronized (uploads) {
                        uploads.remove(key);
                    }
                    editOrAddProfile(profile.getFirstName(), profile.getLastName(), profile.getImg(), true);
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE, null);
                }

                @Override
                public void onError(int id, Object message) {
                    Log.e(TAG, "profile upload error " + message);
                }

                @Override
                public void onProgress(int id, long progress) {
                }

                @Override
                public void onFailed(int id) {
                    Log.e(TAG, "profile upload failed");
                }

                @Override
                public void onFetchFailed() {
                    Log.e(TAG, "profile upload fetch failed");
                }

                @Override
                public void onCreateId(int id) {
                }

                @Override
                public void onLowMemory(int id) {
                }
            }, transferId);
        });
    }

    @Override
    public void stopupload(String ident) {
        Integer id;
        synchronized (uploads) {
            id = uploads.remove(keyOf(ident));
        }
        if (id != null) {
            transferService.cancel(id);
        }
    }

    /**
     * Removes the user's photo: the local files go, and the server gets an empty photo hash.
     */
    @Override
    public void deleteProfileImage(Profile profile, String key, String imageType) {
        if (profile == null || key == null) {
            return;
        }
        deleteFileIfExist(key, true);
        deleteFileIfExist(key, false);
        profile.setImg("");
        profile.setState(STATE_DELETE_NEEDED);
        saveUserProfileValues(profile, key);
        StorageService.INSTANCE.updateProfile(profile, keyOf(key));
        editOrAddProfile(profile.getFirstName(), profile.getLastName(), "", true);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE, null);
    }

    /**
     * The cropped photo the user picked becomes the pending profile image, a hash of its bytes its
     * photo hash; the account page (ScreenMyAccount, waiting on PROFILE_PICTURE_INTENT for the
     * user's own number) shows it and uploads it when the edit is done.
     */
    @Override
    public void downloadImageFromStorage(String imgPath) {
        if (imgPath == null) {
            return;
        }
        try {
            new File(getProfileTempDir()).mkdirs();
            copyFile(new File(imgPath), new File(getProfileImageTempDir()));
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE, null);
            Intent picked = new Intent();
            picked.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER", ZangiEngineUtils.getCurrentRegisteredUserId(""));
            picked.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_URI", android.net.Uri.fromFile(new File(getProfileImageTempDir())).toString());
            picked.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_HASH", String.valueOf(java.util.Arrays.hashCode(java.nio.file.Files.readAllBytes(new File(getProfileImageTempDir()).toPath()))));
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT, picked);
        } catch (IOException e) {
            Log.e(TAG, "downloadImageFromStorage " + e.getMessage());
        }
    }

    /**
     * Saves what the address serves into the file, making its folder first.
     */
    private static void download(String url, String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (InputStream in = new java.net.URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
            copy(in, out);
        }
    }

    /**
     * The Facebook account's picture (by id) becomes the pending profile image, with its name.
     */
    @Override
    public void downloadImageFromFB(final String fbId, final String firstName, final String lastName) {
        executor.execute(() -> {
            try {
                download("https://graph.facebook.com/" + fbId + "/picture?type=large", getProfileImageTempDir());
                Profile profile = getMyProfile();
                if (profile != null) {
                    profile.setFirstName(firstName);
                    profile.setLastName(lastName);
                }
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE, null);
            } catch (IOException e) {
                Log.e(TAG, "downloadImageFromFB " + e.getMessage());
            }
        });
    }

    @Override
    public void downloadImageFromGoogle(final Profile profile, final String url, final String dImgTempPath) {
        executor.execute(() -> {
            try {
                download(url, dImgTempPath);
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE, null);
            } catch (IOException e) {
                Log.e(TAG, "downloadImageFromGoogle " + e.getMessage());
            }
        });
    }

    /**
     * A signalling event carried the user's name and photo hash: stored when they changed, and a
     * new hash starts the avatar download.
     */
    @Override
    public void updateProfileFromSync(String firstName, String lastName, String avatarHash, String number) {
        if (number == null) {
            return;
        }
        Profile profile = getUserProfile(number);
        boolean isNew = profile == null;
        if (isNew) {
            profile = new Profile(keyOf(number));
            profile.setState(STATE_DONE);
        }
        String hash = avatarHash == null ? "" : avatarHash;
        boolean nameChanged = !TextUtils.equals(profile.getFirstName(), firstName) || !TextUtils.equals(profile.getLastName(), lastName);
        boolean imageChanged = !hash.equals(profile.getImg() == null ? "" : profile.getImg());
        if (!isNew && !nameChanged && !imageChanged) {
            return;
        }
        profile.setFirstName(firstName);
        profile.setLastName(lastName);
        profile.setImg(hash);
        if (imageChanged && hash.isEmpty()) {
            deleteFileIfExist(number, true);
            deleteFileIfExist(number, false);
            profile.setState(STATE_DONE);
        } else if (imageChanged) {
            profile.setState(STATE_DOWNLOAD_NEEDED);
        }
        if (isNew) {
            saveUserProfileValues(profile, number);
        } else {
            StorageService.INSTANCE.updateProfile(profile, keyOf(number));
            putProfileInMap(number, profile);
        }
        notifyProfileChanged(number);
        if (profile.getState() == STATE_DOWNLOAD_NEEDED) {
            downloadProfilesBucketFromAmazon(profile, number, "avatar");
        }
    }

    @Override
    public List<Profile> getUnfinishedProfiles() {
        return StorageService.INSTANCE.getUnfinishedProfiles();
    }

    /**
     * Finishes what earlier sessions left pending: avatars to download, and the user's own name,
     * photo upload or photo removal to send.
     */
    @Override
    public void checkProfileFromServer() {
        List<Profile> unfinished = getUnfinishedProfiles();
        if (unfinished == null) {
            return;
        }
        Profile mine = getMyProfile();
        for (Profile profile : unfinished) {
            boolean isMine = mine != null && TextUtils.equals(mine.getKey(), profile.getKey());
            switch (profile.getState()) {
                case STATE_DOWNLOAD_NEEDED:
                    downloadProfilesBucketFromAmazon(profile, profile.getKey(), "avatar");
                    break;
                case STATE_UPLOAD_NEEDED:
                    if (isMine && new File(getProfileImageTempDir()).exists()) {
                        uploadProfileImage(profile, getProfileImageTempDir(), profile.getKey(), "image");
                    }
                    break;
                case STATE_EDIT_NEEDED:
                    if (isMine) {
                        editOrAddProfile(profile.getFirstName(), profile.getLastName(), profile.getImg(), false);
                    }
                    break;
                case STATE_DELETE_NEEDED:
                    if (isMine) {
                        deleteProfileImage(profile, profile.getKey(), "avatar");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void notifyProfileChanged(String number) {
        Intent intent = new Intent();
        intent.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER", keyOf(number));
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.PROFILE_CHANGED, intent);
    }

    private static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
