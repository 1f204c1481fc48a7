/*
 * Supplies one pager page per ISmileItem in its list, choosing the fragment type from the item's
 * smile type, and passes every click or long press from those pages to a single outer delegate.
 * getCount and getItem both read the same list, and addItem and remove notify the pager after
 * changing it. Because getItemPosition always returns POSITION_NONE, each notify makes the pager
 * drop and rebuild its pages through getItem. A weak reference to the last GIF page built lets the
 * owner start and stop its animation without keeping that fragment alive.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrebex.project.core.gifs.GiphyResult;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.screens.gifs.GifLibraryFragment;
import com.zalrebex.project.screens.sms.SmileGridFragment;
import com.zalrebex.project.screens.sms.smile.interfaces.ISmileItem;
import com.zalrebex.project.screens.sms.smile.model.SmileItem;
import com.zalrebex.project.screens.stikers.RecentStickersFragment;
import com.zalrebex.project.screens.stikers.StickerExtendedView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConversationTabAdapter extends FragmentStatePagerAdapter implements SmileGridFragment.SmileGridFragmentDelegate {

    /**
     * Callbacks the owner implements: emoji clicks with the built text, sticker clicks with a
     * sticker key, and GIF long presses.
     */
    public interface ConversationTabAdapterDelegate {
        void onSmileItemClick(SpannableStringBuilder builder);

        void onStickerCilck(String key);

        void onGifLongPress(GiphyResult result);
    }

    private final Context mContext;
    private List<ISmileItem> items = new ArrayList<ISmileItem>();
    /**
     * May be null; every forwarding path checks it first, so events that arrive before it is set
     * are dropped.
     */
    public ConversationTabAdapterDelegate delegate;
    /**
     * Set only when getItem builds a GIF page; while it is null or its fragment has been
     * collected, startGifAnimation and stopGifAnimation do nothing.
     */
    WeakReference<GifLibraryFragment> gifLibraryFragment;

    public ConversationTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Notifying here makes the pager read the new count and rebuild its pages.
     */
    public void addItem(ISmileItem item) {
        items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Appends without notifying, so the pager sees the new pages only after notifyDataSetChanged
     * is called.
     */
    public void addItems(List<ISmileItem> items) {
        this.items.addAll(items);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null entry yields a null page rather than a fragment.
        final ISmileItem item = items.get(position);
        if (item != null) {
            switch (item.getSmileType()) {
                case EMOJI: {
                    // The emoji grid reports clicks to this adapter, and onSmileItemClick passes
                    // them on to the outer delegate.
                    SmileGridFragment sfgf = (SmileGridFragment) Fragment.instantiate(getContext(),
                            SmileGridFragment.class.getName());
                    sfgf.delegate = this;
                    return sfgf;
                }
                case GIF: {
                    Fragment fr = Fragment.instantiate(getContext(),
                            GifLibraryFragment.class.getName());
                    // Replaces any earlier reference, so only the most recently built GIF page is
                    // controlled.
                    gifLibraryFragment = new WeakReference<>((GifLibraryFragment) fr);
                    ((GifLibraryFragment) fr).setDelegate(new GifLibraryFragment.GifLibraryFragmentDelegate() {

                        @Override
                        public void onGifLongPress(GiphyResult result) {
                            if (delegate != null){
                                delegate.onGifLongPress(result);
                            }
                        }
                    });
                    return fr;
                }
                case RECENT: {
                    Fragment rsfr = Fragment.instantiate(getContext(),
                            RecentStickersFragment.class.getName());
                    ((RecentStickersFragment) rsfr).delegate = new RecentStickersFragment.RecentStickersFragmentDelegate() {
                        @Override
                        public void onStickerCilck(String emoji) {
                            if (delegate != null) {
                                delegate.onStickerCilck(emoji);
                            }
                        }
                    };
                    return rsfr;
                }
                case BUCKET: {
                    // BUCKET items are cast to SmileItem to reach the bucket, so an item of
                    // another ISmileItem class with this type throws ClassCastException.
                    Bucket bucket = ((SmileItem) item).getBucket();
                    // The Long key is unboxed and then narrowed to int, keeping only its low 32
                    // bits; for example 4294967297 becomes 1.
                    StickerExtendedView stickerView = StickerExtendedView.newInstance((int) (long) bucket.getKey(), bucket);
                    stickerView.delegate = new StickerExtendedView.StickerExtendedViewDelegate() {
                        @Override
                        public void onStickerCilck(String key) {
                            if (delegate != null) {
                                delegate.onStickerCilck(key);
                            }
                        }
                    };
                    return stickerView;

                }
                // Smile types with no case here produce a null page.
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it bypass the notify calls.
     */
    public List<ISmileItem> getItems() {
        return items;
    }

    /**
     * Entry point for the emoji grid pages; forwards to the outer delegate when one is set.
     */
    @Override
    public void onSmileItemClick(SpannableStringBuilder item) {
        if (delegate != null) {
            delegate.onSmileItemClick(item);
        }
    }

    public void remove(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Copies the given list, so later changes by the caller do not alter the pages; the pager is
     * not notified.
     */
    public void setItems(List<ISmileItem> items) {
        this.items = new ArrayList<ISmileItem>(items);
    }

    /**
     * POSITION_NONE marks every existing page as gone, so after a notify all fragments are
     * rebuilt; this keeps pages matched to positions after remove shifts the list.
     */
    public int getItemPosition(Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    /**
     * Does nothing if no GIF page was built or its fragment has been collected.
     */
    public void startGifAnimation() {
        if (gifLibraryFragment != null && gifLibraryFragment.get() != null) {
            gifLibraryFragment.get().startGifAnimation();
        }
    }

    public void stopGifAnimation() {
        if (gifLibraryFragment != null && gifLibraryFragment.get() != null) {
            gifLibraryFragment.get().stopGifAnimation();
        }
    }
}
