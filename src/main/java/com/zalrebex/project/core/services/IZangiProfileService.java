/*
 * Profile service contract for the user's own profile, an in-memory profile map keyed by
 * identifier, temp and avatar directory paths, and moving profile images. Images can be uploaded
 * with a thumbnail, deleted, or downloaded from storage, from a URL, or from a bucket by region.
 * Server sync runs through the profileFromServer overloads, getUserProfileFromServer and
 * checkProfileFromServer.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;

import java.util.List;

public interface IZangiProfileService extends IBaseService {
	String getProfileTempDir();
	String getProfileImageTempDir();
	String getProfileAvatarTempDir();
    String getProfileAvatarDir(String number);
	String getProfileAvatarImageDir(String number);
    /**
     * put and get take an identifier, while removeProfileFromMap takes a number; clearProfileMap
     * empties the whole map.
     */
    void putProfileInMap(String identifier, Profile profile);
    Profile getProfileFromMap(String identifier);
	void removeProfileFromMap(String number);
    void clearProfileMap();
	/**
	 * Returns a boolean so the caller can tell whether the profile was stored.
	 */
	boolean setMyProfile(Profile myProfile);
    Profile getMyProfile();
	void deleteProfileImage(Profile myProfile, String url, String value);
	void updateProfile(Profile profile, String number);
	/**
	 * One overload handles a whole contact list; the other handles one ContactNumber with an
	 * identifier.
	 */
	void profileFromServer(List<Contact> contacts);
	void profileFromServer(ContactNumber cNumber, String identifier);
	void uploadProfileImage(Profile profile, String imagePath, String thumbImagePath, String identifier);
    void getUserProfileFromServer(String identifier);
    /**
     * Both this method and deleteFileIfExist take an extra boolean flag next to the path and
     * return a boolean.
     */
    boolean isFileExist(String destinationImagePath, boolean flag);
	void getUserProfileFullSizeImage(String identifier);
    void saveProfileName(String name, String identifier);
    boolean deleteFileIfExist(String xmlImagePath, boolean flag);
    void deleteProfileAvatarDir(String number);
    void deleteProfileAvatarDirByIdentifier(String identifier);
    Profile getUserProfile(String number);
    void saveUserProfileValues(Profile profile, String identifier);
    /**
     * Pairs a progress flag with a string value, so callers set and clear it together with that
     * value.
     */
    void setEditOrAddProfileInProgress(boolean inProgress, String value);
    void editOrAddProfile(String from, String email, String number, boolean profileEditor);
	void downloadProfilesBucketFromAmazon(Profile profile, String region, String imagePath);
	void downloadImageFromStorage(String imgPath);
	void downloadImageFromFB(String fbUrl, String fbId, String dImgTempPath);
	void downloadImageFromGoogle(Profile profile, String url, String dImgTempPath);
	void stopupload(String ident);
	void updateProfileFromSync(String name, String lastName, String email, String number);
	List<Profile> getUnfinishedProfiles();
	void checkProfileFromServer();
}
