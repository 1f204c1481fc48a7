/*
 * Feeds a RecyclerView with recent stickers, one ImageView per item, sized and loaded at bind
 * time. Each bound image is a third of the configured screen width wide and its item's yCount
 * times 40dp tall. Its bitmap comes from a shared ImageLoader that tries the app assets first and
 * the downloaded stickers folder second. Taps report the bound position to the OnItemClicked
 * listener, and setData swaps the list without notifying, so the caller must refresh the adapter.
 */
package com.zalrebex.project.screens.stikers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.sticker.RecentStickersItem;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerRecentStickersGridAdapter extends RecyclerView.Adapter {


    private Context context;
    ArrayList<RecentStickersItem> data;
    private OnItemClicked listener;
    private int rowWidth;
    private int[] sizes;
    private int minWidth;
    private int maxWidth;

    public static interface OnItemClicked {
        public void onRecentItemClick(int position);
    }

    ImageLoader stickerLoader;
    public StickerRecentStickersGridAdapter(final OnItemClicked listener, ArrayList<RecentStickersItem> arrayList, Context context) {
        super();
        ArrayList<ArrayList<StickerGridItem>> imageRows = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.data = arrayList;

        // Loads a sticker by file name, first from the asset "<assets density>/<name>.png". If
        // opening that throws IOException, it reads from the stickers directory instead, under a
        // subfolder named by the first four characters of the name and then the backgrounds bucket
        // folder. For example, "abcd12" falls back to the stickers directory plus "abcd/<bucket
        // folder>/abcd12.png"; a name already ending in .png gets no second suffix.
        this.stickerLoader = new ImageLoader(true) {
            @Override
            protected Bitmap processBitmap(Object data) {

                String fileNameNew = ZangiFileUtils.getAssetsDensityName(MainApplication.Companion.getMainContext()) + "/" + data.toString() + ".png";
                Bitmap map = null;
                try {
                    InputStream is = MainApplication.Companion.getMainContext().getAssets().open(fileNameNew);
                    map = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    String subPath = data.toString().substring(0, 4)+"/";
                    if(data.toString().endsWith(".png")) {
                        map = BitmapFactory.decodeFile(PathManager.INSTANCE.getSTICKERS_DIR() + subPath + ZangiFileUtils.getBackgroundsBucketDestination() + "/" + data.toString());
                    } else {
                        map = BitmapFactory.decodeFile(PathManager.INSTANCE.getSTICKERS_DIR() + subPath + ZangiFileUtils.getBackgroundsBucketDestination() + "/" + data.toString()+".png");
                    }
                    e.printStackTrace();
                }
                return map;
            }
        };

        // Real screen size, read once and used only by getStickerCountOnScreen.
        sizes = ProjectUtils.getRealSize(MainApplication.Companion.getMainContext());
    }



    private void loadSticker(RecentStickersItem item, ImageView image) {
        this.stickerLoader.loadImage(item.getFileName(), image, 0);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * With byScreen set, counts how many stickers a third of the short side wide fit along the
     * long side, using integer division: for 1080x1920, 1920 / (1080 / 3) = 1920 / 360 = 5.
     * Without it, the result is always 3.
     */
    public int getStickerCountOnScreen(boolean byScreen) {
        minWidth = Math.min(sizes[0], sizes[1]);
        maxWidth = Math.max(sizes[0], sizes[1]);

        if(byScreen) {
            return maxWidth / (minWidth / 3);
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final RecordHolder holder = (RecordHolder) viewHolder;

        final RecentStickersItem item = data.get(i);
        holder.fileName = item.getFileName();
        // Width is recomputed on each bind from the stored screen width, so three items fit across
        // it.
        rowWidth = ZangiConfigurationService.INSTANCE.getScreenWidth() / 3;
        RelativeLayout.LayoutParams imageItemLayoutParams = new RelativeLayout.LayoutParams(rowWidth, item.getyCount()*ProjectUtils.dpToPx(40));
        imageItemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        holder.imageItem.setLayoutParams(imageItemLayoutParams);
        loadSticker(item, holder.imageItem);
        // The listener gets the position as it was at this bind.
        holder.imageItem.setOnClickListener(v -> {
            listener.onRecentItemClick(i);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder's root view is the ImageView itself; its layout params are set on each bind.
        ImageView imageView = new ImageView(context);
        return new RecordHolder(imageView);
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;
        String fileName ;
        public RecordHolder(View itemView) {
            super(itemView);
            this.imageItem = (ImageView)itemView ;
        }
    }


    public void setData(ArrayList<RecentStickersItem> arrayList) {
        this.data = arrayList;
    }
}
