/*
 * Shows the images already picked in the gallery in two linked views: a swipeable pager of full
 * previews, each with a close button and a caption box, and below it a thumbnail grid that mirrors
 * the pager. The grid ends with an add-more cell while the selection limit is not reached.
 * onCreateView builds both adapters from the screen manager's selected images, so a grid position
 * and a pager page stand for the same image. Swiping highlights and scrolls to the matching
 * thumbnail, and tapping a thumbnail moves the pager. While resumed, the fragment listens for
 * selection changes to drop removed images, or to close the activity once none remain; the send
 * item sends every selected image in the background and closes the activity at once.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel;
import com.zalrebex.project.core.utils.ObjectType;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.sms.gallery.enums.WorkType;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.screens.sms.gallery.interfaces.SelectionChangeListener;
import com.zalrebex.project.screens.sms.gallery.model.MultySizeImageObj;
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry;
import com.zalrebex.project.screens.utils.AlbumsThumbnailsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;

/**
 * setScreenManager must be called before the view is created, since onCreateView, onResume and
 * onPause call the manager without a null check.
 */
public class ImageFileSendFragment extends Fragment {
    private final String TAG = ImageFileSendFragment.class.getCanonicalName();

    private GalleryScreenManager mScreenManager;

    private ViewPager mViewPager;
    private GridView mGridView;

    private ThumbnailGridAdapter mGridAdapter;
    /**
     * Pager adapter over the selected-image list; its pages must stay index-aligned with the grid
     * cells.
     */
    private MyPagerAdapter mTabsAdapter;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu only appears because onCreateView calls setHasOptionsMenu(true); it supplies
        // the send item handled in onOptionsItemSelected.
        inflater.inflate(MenuIds.gallery_send_file_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.image_file_send_fragment, container, false);
        setHasOptionsMenu(true);
        // Hides the gallery screen's bottom selection bar while this preview is shown.
        getScreenManager().setBottomSelectionViewVisibility(false);
        mViewPager = (ViewPager) view.findViewById(ResourceIds.view_pager);
        mGridView = (GridView) view.findViewById(ResourceIds.grid_view);

        List<ImageVideoTransferModel> selectedImages = getScreenManager().getSelectedImages();
        // The pager takes the returned list as is, while the grid gets its own copy on the next
        // lines.
        mTabsAdapter = new MyPagerAdapter((ArrayList) selectedImages, getContext());
        mGridAdapter = new ThumbnailGridAdapter(getContext());
        // The copy matters because setItems may append the add-new placeholder to the list it
        // receives, which must never become a pager page.
        mGridAdapter.setItems(new ArrayList((List) selectedImages));

        mViewPager.setAdapter(mTabsAdapter);
        // Keeps two pages on each side of the current one alive, so neighbouring previews are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid and pager share indexes because the placeholder sits after all photos; with
                // three photos the add-new cell is position 3, past the last page, 2.
                ImageVideoTransferModel mImageVideoTransferModel = mGridAdapter.getItem(position);
                switch (mImageVideoTransferModel.getGalleryObject().getType()) {
                    case PHOTO_ENTRY:
                        // Detach the listener while moving the pager so the grid is not updated twice
                        mViewPager.removeOnPageChangeListener(onPageChangeListener);
                        mViewPager.setCurrentItem(position);
                        mGridAdapter.setSelectedItemPosition(position);
                        mViewPager.addOnPageChangeListener(onPageChangeListener);
                        break;
                    case ADD_NEW_ITEM:
                        // Goes back to the image and video tabs to pick more; no extra settings
                        // are passed.
                        getScreenManager().show(WorkType.IMAGE_AND_VIDEO_TABS, null);
                        break;
                    default:
                        break;
                }

            }
        });


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Queues the upload loop on the application's executor and finishes the activity right
        // after, without waiting for the loop; the task reads the selected images from the screen
        // manager only when it runs.
        if (item.getItemId() == ResourceIds.send_item) {
            AsyncTask<String, String, Void> mAsyncTask = new AsyncTask<String, String, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(String... params) {
                    // Each model writes its message to the database and starts its own file
                    // transfer, one per selected image, in list order.
                    for (ImageVideoTransferModel model : getScreenManager().getSelectedImages()) {
                        model.createMessageToDBAndSendFile();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            };
            mAsyncTask.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), getScreenManager().getDestinationNumber());
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the grid in step with swipes: the new page becomes the highlighted thumbnail and the
     * grid scrolls it into view.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mGridAdapter.setSelectedItemPosition(position);
            mGridView.setSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Called by the screen manager while this fragment is resumed; when the selection count
     * reaches zero the activity closes instead of showing an empty pager.
     */
    private SelectionChangeListener mSelectionChangeListener = new SelectionChangeListener() {
        @Override
        public void onSelectionChange(Object object, boolean isRemoveEvent) {
            if (getScreenManager() != null) {
                if (getScreenManager().getSelectedImagesCount() == 0) {
                    getActivity().finish();
                    return;
                }
            }
            // The grid calls remove() on the model and drops it; the pager then rebuilds every
            // page because getItemPosition returns POSITION_NONE.
            mGridAdapter.removeItem((ImageVideoTransferModel) object);
            mTabsAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so selection changes are only delivered while the fragment is in
        // the foreground.
        getScreenManager().unregisterUpdateEvent(mSelectionChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        getScreenManager().registerUpdateEvent(mSelectionChangeListener);
    }

    public GalleryScreenManager getScreenManager() {
        return mScreenManager;
    }


    public void setScreenManager(GalleryScreenManager mScreenManager) {
        this.mScreenManager = mScreenManager;
    }


    /**
     * Grid of thumbnails for the selected images plus an optional trailing add-new cell;
     * current_position holds the highlighted cell.
     */
    public class ThumbnailGridAdapter extends BaseAdapter {

        final String TAG = ThumbnailGridAdapter.class.getCanonicalName();

        private ArrayList<ImageVideoTransferModel> items;
        private Context mContext;
        AlbumsThumbnailsLoader mImageLoader;


        /**
         * Gallery object whose only role is to mark the add-new placeholder through its
         * ADD_NEW_ITEM type.
         */
        private ObjectType mAddNewPhoto = new ObjectType() {
            @Override
            public ObjTypesEnum getType() {
                return ObjTypesEnum.ADD_NEW_ITEM;
            }
        };


        public void addItem(ImageVideoTransferModel item) {
            int maxSelectionCount = getScreenManager().getMaxSelectionCount();
            if (items.size() == maxSelectionCount) {
                items.remove(mAddNewPhoto);
            }

            items.add(item);
            notifyDataSetChanged();
        }

        /**
         * Calls remove() on the model itself before dropping it from the list and redrawing.
         */
        public void removeItem(ImageVideoTransferModel object) {
            object.remove();
            items.remove(object);
            notifyDataSetChanged();
        }

        /**
         * Null input becomes an empty list. With a limit of 5, four selected images give five
         * cells, the last being add-new; five selected give five photo cells and no placeholder.
         */
        public void setItems(ArrayList<ImageVideoTransferModel> items) {
            if (items == null) this.items = new ArrayList<>();
            else this.items = items;
            // Append the "add new" placeholder while more items can still be selected
            if (this.items.size() < getScreenManager().getMaxSelectionCount()) {
                ImageVideoTransferModel mImageVideoTransferModel = new ImageVideoTransferModel();
                mImageVideoTransferModel.setGalleryObject(mAddNewPhoto);
                this.items.add(mImageVideoTransferModel);
            }
        }

        class BaseHolder {
            protected ImageView thumbnailImageView;
        }

        /**
         * Holder for photo cells, which add the mask image shown over the highlighted thumbnail.
         */
        class ViewHolder extends BaseHolder {
            private ImageView thumbnailImageViewMasc;
        }

        public ThumbnailGridAdapter(Context context) {
            this.mContext = context;
            mImageLoader = new AlbumsThumbnailsLoader();
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts are recycled separately, so getItemViewType may only return 0 or 1.
            return 2;
        }


        private final int TYPE_ADD_NEW = 0;
        private final int TYPE_PHOTO = 1;

        @Override
        public int getItemViewType(int position) {
            ImageVideoTransferModel item = getItem(position);
            // Any type other than PHOTO_ENTRY falls back to the add-new layout id.
            int type = TYPE_ADD_NEW;
            switch (item.getGalleryObject().getType()) {
                case ADD_NEW_ITEM:
                    break;
                case PHOTO_ENTRY:
                    type = TYPE_PHOTO;
                    break;
            }
            return type;
        }

        @Override
        public ImageVideoTransferModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Loads the thumbnail, or shows the fallback drawable when the entry has no path, then
         * shows the mask only on the highlighted cell; callers must pass a photo entry, since the
         * object is cast to PhotoEntry.
         */
        private void updateViewItem(ObjectType item, ViewHolder holder, int position) {
            if (item == null) return;
            PhotoEntry object = (PhotoEntry) item;
            if (object.path != null) {
                mImageLoader.loadImage(object, holder.thumbnailImageView, DrawableIds.deletet_file);
            } else {
                holder.thumbnailImageView.setImageResource(DrawableIds.deletet_file);
            }

            // Only the currently selected thumbnail shows the mask overlay
            if (current_position == position) {
                holder.thumbnailImageViewMasc.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnailImageViewMasc.setVisibility(View.GONE);
            }

        }

        /**
         * Index of the highlighted cell; it starts at 0, so the first image is highlighted before
         * any page change.
         */
        int current_position;

        /**
         * Redraws one cell in place instead of the whole grid. The child index is relative to the
         * first visible cell: position 7 with first visible 4 reads child 3, and an off-screen
         * cell gives null and is skipped. Any exception falls back to a full notifyDataSetChanged.
         */
        public void updateItem(int position) {
            ImageVideoTransferModel f = getItem(position);
            if (f == null) return;
            switch (f.getGalleryObject().getType()) {
                case ADD_NEW_ITEM:
                    break;
                case PHOTO_ENTRY:
                    PhotoEntry p = (PhotoEntry) f.getGalleryObject();
                    if (p.path != null && p.path.equals(((PhotoEntry) f.getGalleryObject()).path)) {
                        try {
                            View view = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
                            if (view != null) {
                                ViewHolder holder = (ViewHolder) view.getTag();
                                updateViewItem(p, holder, position);
                            }
                        } catch (Exception e) {
                            notifyDataSetChanged();
                        }
                    }
                    break;
            }

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageVideoTransferModel f = getItem(position);
            switch (f.getGalleryObject().getType()) {
                // Placeholder cells need no binding, and a recycled view of this type is returned
                // as it is.
                case ADD_NEW_ITEM:
                    BaseHolder holder0 = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(LayoutIds.add_new_photo_item, parent, false);
                        holder0 = new BaseHolder();
                        holder0.thumbnailImageView = (ImageView) convertView.findViewById(ResourceIds.tumb_image_view);
                        convertView.setTag(holder0);
                    }
                    break;
                case PHOTO_ENTRY:
                    ViewHolder holder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(LayoutIds.tumbnail_grid_item, parent, false);
                        holder = new ViewHolder();
                        holder.thumbnailImageView = (ImageView) convertView.findViewById(ResourceIds.tumb_image_view);
                        holder.thumbnailImageViewMasc = (ImageView) convertView.findViewById(ResourceIds.tumb_image_view_masc);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    updateViewItem(f.getGalleryObject(), holder, position);
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Nothing happens if the position is already highlighted; otherwise both the old and the
         * new cell are redrawn. The old index is checked against getCount because its item may
         * since have been removed: old 4 with a count of 4 is skipped.
         */
        public void setSelectedItemPosition(int position) {

            if (current_position != position) {
                int oh = current_position;

                current_position = position;
                if (oh < getCount()) updateItem(oh);
                updateItem(current_position);
            }

        }
    }


    /**
     * Builds one full-size preview page per selected image, each with a close button and a caption
     * that is stored on the model.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private ArrayList<ImageVideoTransferModel> list;
        private Context mContext;
        private MultiSizeImageLoader mImageLoader;
        /**
         * Keyed by file URL, so a page that is destroyed and rebuilt gets the same image object
         * back instead of a new one.
         */
        private Map<String, MultySizeImageObj> imageObjMap = new HashMap<>();

        public MyPagerAdapter(ArrayList<ImageVideoTransferModel> list, Context context) {
            this.list = list;
            mContext = context;
            mImageLoader = new MultiSizeImageLoader(false);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public ImageVideoTransferModel getItem(int position) {
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are keyed by their own root view, which is what instantiateItem returns.
            return obj == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(mContext).inflate(LayoutIds.gallery_selected_image_layout, container, false);
            ImageView mCloseButton = (ImageView) view.findViewById(ResourceIds.close_button);
            ImageView mImageView = (ImageView) view.findViewById(ResourceIds.image_view);
            final EditText mEditText = (EditText) view.findViewById(ResourceIds.description_edit_text);

            final ImageVideoTransferModel item = getItem(position);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only asks the screen manager to drop the image; this page does not touch its
                    // adapters here.
                    getScreenManager().removeSelectedImage(item.getGalleryObject());
                }
            });
            // Filled before the watcher is added, so restoring the stored caption does not write
            // it back.
            mEditText.setText(item.getCaption());
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is stored on the model at once, so the caption survives the pager
                    // destroying and rebuilding the page.
                    item.setCaption(s.toString());
                }
            });
            MultySizeImageObj imageObj = imageObjMap.get(item.getFileUrl(null));
            if (imageObj == null) {
                // Width and height both use the thumbnail size, so the loader scales the image to
                // that size on its longer side.
                int height = ZangiFileUtils.getThumbnailSize();
                int width = ZangiFileUtils.getThumbnailSize();
                imageObj = new MultySizeImageObj(item.getFileUrl(null), width, height);
                imageObjMap.put(item.getFileUrl(null), imageObj);
            }

            mImageLoader.loadImage(imageObj, mImageView, DrawableIds.deletet_file);
            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page layout's root must be a RelativeLayout, otherwise this cast throws.
            container.removeView((RelativeLayout) object);
        }

        // Forces the pager to recreate its pages whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
