/*
 * Declares what a gallery screen host offers: a destination number and type, a running selection
 * of photos and videos with counts and a limit, a size check on that selection, navigation back
 * through screens, and the action bar title. Photos are added as PhotoEntry but removed as the
 * wider ObjectType, while videos use VideoEntry both ways. The selection is read back as
 * ImageVideoTransferModel lists, and registered SelectionChangeListener objects take a sender and
 * whether an item was added.
 */
package com.zalrebex.project.screens.sms.gallery.interfaces;

import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel;
import com.zalrebex.project.core.utils.ObjectType;
import com.zalrebex.project.screens.sms.gallery.enums.AdditionalSettingsKeys;
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType;
import com.zalrebex.project.screens.sms.gallery.enums.WorkType;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry;

import java.util.HashMap;
import java.util.List;

public interface GalleryScreenManager {

    void setDestinationNumber(String num);
    void setDestinationType(DestinationType type);

    String getDestinationNumber();
    DestinationType getDestinationType();

    void setBottomSelectionViewVisibility(boolean isShow);

    int getSelectedImagesCount();
    int getSelectedVideosCount();

    int getAllSelectedItemsCount();

    List<ImageVideoTransferModel> getSelectedImages();
    List<ImageVideoTransferModel> getSelectedVideos();

    boolean addSelectedImage(PhotoEntry entry);
    void removeSelectedImage(ObjectType entry);

    boolean addSelectedVideo(VideoEntry entry);
    void removeSelectedVideo(VideoEntry entry);

    void clearAllSelectedItems();

    void show(WorkType activityType, HashMap<AdditionalSettingsKeys, Object> additionalSettings);
    void goBackFirstScreen();
    void back();

    int getMaxSelectionCount();
    boolean isContainsGalleryObject(ObjectType object);

    void registerUpdateEvent(SelectionChangeListener listener);
    void unregisterUpdateEvent(SelectionChangeListener listener);
    void setForGroup(boolean isBool);

    boolean isForGroup();

    void setActionBarTitle(int resId);
    void setActionBarTitle(CharSequence title);

    boolean hasSelectedItemsMaxFileSize();
}
