/*
 * Lets the user show or hide downloaded sticker packs and drag them in a list. initItems builds
 * one DragItem for each downloaded, non-fake bucket that has an avatar file, and a hidden bucket
 * starts with its item marked not shown. A tap flips and saves the bucket's show flag; a long
 * press starts a platform drag carrying a PassObject. A drop on the list panel removes the item
 * from its source list and appends it to the panel's list. Rows change on screen only after
 * notifyDataSetChanged is called on the adapters that own those lists.
 */
package com.zalrebex.project.screens.stikers;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.extended.dragview.DragItem;
import com.zalrebex.project.extended.dragview.LinearLayoutListView;
import com.zalrebex.project.extended.dragview.PassObject;
import com.zalrebex.project.screens.BaseScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickersSettingsFragment extends BaseScreen {
    private static String TAG = StickersSettingsFragment.class.getCanonicalName();

    private List<DragItem> itemsList;
    private ListView dragListView;
    private LinearLayoutListView listArea;
    private StickerSettingsListAdapter myItemsListAdapter;


    public StickersSettingsFragment() {
        setScreenType(SCREEN_TYPE.STICKERS_PREVIEW);
        setScreenId(TAG);
    }

    /**
     * Attached to the list panel. Returning true for every action, including ACTION_DRAG_STARTED,
     * keeps the panel receiving the events up to ACTION_DROP.
     */
    View.OnDragListener myOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {

            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:

                    // Move the dropped item from its source list into the target list
                    PassObject passObject = (PassObject) event.getLocalState();
                    // The source adapter is found through the dragged row's parent ListView and
                    // the target through the panel's ListView. Both are notified even when they
                    // are the same adapter. Dropping within one list moves the item to the end,
                    // for example [A, B, C] with A dropped becomes [B, C, A], and the list then
                    // scrolls to the last row.
                    View view = passObject.getView();
                    DragItem dragItem = passObject.getItem();
                    List<DragItem> oldList = passObject.getSrcList();
                    ListView oldListView = (ListView) view.getParent();
                    StickerSettingsListAdapter oldAdapter = (StickerSettingsListAdapter) oldListView.getAdapter();

                    LinearLayoutListView newParent = (LinearLayoutListView) v;
                    ListView newListView = newParent.getListView();
                    StickerSettingsListAdapter newAdapter = (StickerSettingsListAdapter) newListView.getAdapter();
                    List<DragItem> newList = newAdapter.getList();
                    // The item is added only if removal succeeded, so an item missing from the
                    // source list is never added to the target.
                    boolean result = removeItemToList(oldList, dragItem);
                    if (result) {
                        addItemToList(newList, dragItem);
                    }
                    oldAdapter.notifyDataSetChanged();
                    newAdapter.notifyDataSetChanged();
                    newListView.smoothScrollToPosition(newAdapter.getCount() - 1);

                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
            // pos indexes itemsList directly; the drop handler reorders that same list, so it
            // stays in step with the rows.
            DragItem dragItem = itemsList.get(pos);
            long bucketId = dragItem.getBucketId();
            Bucket bucket = ZangiStickerServiceImpl.getInstance().getBucketByKey((int) bucketId);
            // The tap flips the show flag of both the bucket and its row, then saves the bucket.
            boolean isShowBucket = bucket.isShow();
            bucket.setShow(!isShowBucket);
            dragItem.setIsShown(!isShowBucket);
            ZangiStickerServiceImpl.getInstance().saveBucketWithAllData(bucket);
            myItemsListAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            // The PassObject carries the row view, the item and the source list. The drop handler
            // reads it back as the event's local state, which is why the ClipData is just empty
            // plain text.
            DragItem dragItem = (DragItem) parent.getItemAtPosition(pos);
            StickerSettingsListAdapter adapter = (StickerSettingsListAdapter) parent.getAdapter();
            List<DragItem> list = adapter.getList();
            PassObject passObject = new PassObject(view, dragItem, list);

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            view.startDrag(data, shadowBuilder, passObject, 0);
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.stickers_settings_fragment, container, false);
        listArea = (LinearLayoutListView) view.findViewById(ResourceIds.list_panel);
        dragListView = (ListView) view.findViewById(ResourceIds.drag_list_view);
        listArea.setOnDragListener(myOnDragListener);
        listArea.setListView(dragListView);

        initItems();
        myItemsListAdapter = new StickerSettingsListAdapter(getActivity(), itemsList);
        dragListView.setAdapter(myItemsListAdapter);
        dragListView.setOnItemLongClickListener(myOnItemLongClickListener);
        dragListView.setOnItemClickListener(myOnItemClickListener);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Appends at the end of the list, which is why a dropped item always lands last.
     */
    private boolean addItemToList(List<DragItem> list, DragItem item) {
        return list.add(item);
    }

    /**
     * List.remove(Object) removes the first element equal to the item and returns false when there
     * is none.
     */
    private boolean removeItemToList(List<DragItem> list, DragItem item) {
        return list.remove(item);
    }

    /**
     * Builds the avatar path as the stickers directory, then the bucket key, the density name and
     * "/other/avatar.png". A bucket is skipped if it is fake, not downloaded, or has no such file.
     * Each item's text is the bucket id.
     */
    private void initItems() {
        itemsList = new ArrayList<>();

        List<Bucket> list = ZangiStickerServiceImpl.getInstance().getAllBuckets();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isFake() && list.get(i).isDownloaded()) {
                long bucketId = list.get(i).getKey();
                File file = new File(PathManager.INSTANCE.getSTICKERS_DIR() + bucketId + ZangiFileUtils.getDensityName(getActivity()) + "/other/avatar.png");
                if (file.exists()) {
                    // decodeFile returns null for an unreadable file, and the item is then still
                    // added with that null bitmap.
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    DragItem dragItem = new DragItem(bmp, bucketId + "");

                    // The shown flag is set explicitly only for hidden buckets; every other item
                    // keeps DragItem's own default.
                    if (!list.get(i).isShow()) {
                        dragItem.setIsShown(false);
                    }
                    dragItem.setBucketId(list.get(i).getKey());
                    itemsList.add(dragItem);
                }
            }
        }
    }
}
