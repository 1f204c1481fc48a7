/*
 * Mutable model of a sticker bucket: an int key and a path, the BucketImage list and BucketBox
 * list it holds, a sort id, and flags for download, display and seen state. Title handling comes
 * from BaseTitledObject. Both lists start as Collections.emptyList(), which is immutable, so a
 * caller must install its own list with setImages or setBoxes before adding elements. The setters
 * store the given reference as is, so later changes to that list show through the getters.
 */
package com.zalrebex.project.core.model.sticker;

import java.util.Collections;
import java.util.List;

public class Bucket extends BaseTitledObject
{
    private int key;
    private String path;
    /**
     * Starts as an immutable empty list, so getImages returns a non-null list until setImages is
     * given null.
     */
    private List<BucketImage> images = Collections.emptyList();
    private List<BucketBox> boxes = Collections.emptyList();
    private boolean fake;
    private boolean isForInfoOnly = false;
    private boolean downloaded;
    /**
     * Boxed Long, null until setSortId runs, so unboxing it in a comparison before then throws
     * NullPointerException.
     */
    private Long sortId;
    /**
     * Defaults to true, unlike the other boolean flags, which start false.
     */
    private boolean stickerSeen = true;
    private boolean show;


    public List<BucketBox> getBoxes()
    {
        return boxes;
    }

    public List<BucketImage> getImages()
    {
        return images;
    }

    public int getKey()
    {
        return key;
    }

    public String getPath()
    {
        return path;
    }

    public Long getSortId()
    {
        return sortId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isFake() {
        return fake;
    }

    public boolean isForInfoOnly() {
        return isForInfoOnly;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isStickerSeen() {
        return stickerSeen;
    }

    /**
     * Stores the caller's list itself; the same holds for setImages.
     */
    public void setBoxes(final List<BucketBox> pBoxes)
    {
        boxes = pBoxes;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public void setForInfoOnly(boolean forInfoOnly) {
        isForInfoOnly = forInfoOnly;
    }

    public void setImages(final List<BucketImage> pImages)
    {
        images = pImages;
    }

    public void setKey(final int pKey)
    {
        key = pKey;
    }

    public void setPath(final String pPath)
    {
        path = pPath;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setSortId(final Long pSortId)
    {
        sortId = pSortId;
    }

    public void setStickerSeen(boolean stickerSeen) {
        this.stickerSeen = stickerSeen;
    }
}
