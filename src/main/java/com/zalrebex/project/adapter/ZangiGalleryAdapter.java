/*
 * Shows a list of image and video messages as ViewPager pages and plays a video inline on the page
 * where it is tapped. Image pages load a picture through the ImageLoader. Video pages show a
 * thumbnail and a play button. A play tap registers that page's surface and container by position,
 * builds a controller and a fresh media player, and hooks the adapter in as the surface callback.
 * When the surface is created, the player gets the display and prepares asynchronously. onPrepared
 * then shows the controller, resizes the surface and starts playback. One player, controller, play
 * button and thumbnail are shared across all pages.
 */
package com.zalrebex.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.fileWorker.MessageTransferStatus;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.extended.VideoControllerView;
import com.zalrebex.project.extended.ZangiMediaPlayer;
import com.zalrebex.project.screens.sms.TouchImageView;
import com.zalrebex.project.screens.utils.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ZangiGalleryAdapter extends PagerAdapter implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, VideoControllerView.MediaPlayerControl{

	private static final String TAG = ZangiGalleryAdapter.class.getCanonicalName();

	private final ViewPager mPagerView;
	private VideoControllerView controller;
	private List<ZangiMessage> files;
	private LayoutInflater mInflater;
	private Activity activity;
	private ZangiMediaPlayer player;
	private Button playButton;
	/**
	 * Both maps are keyed by page position and are filled only when play is tapped.
	 * getCurrentLayout and getCurrentSurface look them up by the pager's current item, so they
	 * return null for a page that has not been played.
	 */
	private  HashMap<Integer, FrameLayout> layouts;
	private  HashMap<Integer, SurfaceView> surfaces;
	private ImageLoader imageLoader;
	private Matrix matrix;
    /**
     * These hold the views of the video page most recently inflated or tapped. onPrepared hides
     * whichever play button is stored here at that moment.
     */
    private ImageView videoThumbnail;

	/**
	 * msgId starts as a single space and is reset to it after getItemPosition finds a match.
	 */
	String updateJid  = " ";
	String msgId = " ";

	public ZangiGalleryAdapter(Activity activity, List<ZangiMessage> files, ViewPager pagerView) {
		this.files = files;
		this.activity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layouts = new HashMap<Integer, FrameLayout>();
		surfaces = new HashMap<Integer, SurfaceView>();
		this.mPagerView = pagerView;
	}

	private FrameLayout getCurrentLayout() {
		return layouts.get(mPagerView.getCurrentItem());
	}

	private SurfaceView getCurrentSurface() {
		return surfaces.get(mPagerView.getCurrentItem());
	}

	/**
	 * Returns the display width and the display height minus the status bar. For example, a
	 * 1080x1920 display with a 63 px bar gives {1080, 1857}.
	 */
	private int[] getSize() {
        Activity context = activity;
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y - statusBarHeight(context);
		return new int[]{width, height};
	}

	/**
	 * Resources come from the main application context. If the platform dimen is not found,
	 * getIdentifier returns 0 and the height stays 0.
	 */
	private static int statusBarHeight(Activity context) {
		int statusBarHeight = 0;
		Resources res = MainApplication.Companion.getMainContext().getResources();
		int resourceId = res.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			statusBarHeight = res.getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * The player is released before the maps and views are cleared, so no playback keeps drawing
	 * into a surface that is being removed.
	 */
	public void cleanAdapter() {
		if (player != null) {
			player.release();
			player = null;
		}
		layouts.clear();
		surfaces.clear();
		activity = null;
        mPagerView.clearDisappearingChildren();
		mPagerView.removeAllViews();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i(TAG, "!!!!!destroyItem position=" + position);
        Log.i(TAG, "Runtime.getRuntime().freeMemory()=" + Runtime.getRuntime().freeMemory());
        ViewGroup layout = (ViewGroup) object;
        ImageView imageViewChild = (ImageView) layout.getChildAt(0);

        if (imageViewChild != null) {
            imageViewChild.getDrawable();
            imageViewChild.destroyDrawingCache();
            imageViewChild.getDrawable().setCallback(null);
        }
        mPagerView.clearDisappearingChildren();
        View view = (View) object;
        view.destroyDrawingCache();
        if (imageViewChild != null) {
            layout.removeView(imageViewChild);
        }
        container.removeView(view);		
	}

	@Override
	public int getCount() {
		// The page count follows the current list, which update can replace.
		return files.size();
	}

	@Override
	public int getCurrentPosition() {
		// Called by the controller after onPrepared binds it, when player is set.
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public int getItemPosition(Object object) {
		for (int i = 0; i < files.size(); i++) {

			if (files.get(i).getMsgId().equals(msgId)) {
				files.get(i).setStatus(MessageStatus.delivery);

				msgId = " ";
				return POSITION_NONE;
			}
		}

		return POSITION_UNCHANGED;
	}

	@Override
	public boolean isPlaying() {
		// Stays null-safe because the controller may query it before any player exists.
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {
		final ZangiMessage file = files.get(position);
		View view = null;
		if (file.getMessageType() == MessageType.image) {
			view = mInflater.inflate(LayoutIds.image_zoom_layout, null);
			TouchImageView imageView = (TouchImageView) view.findViewById(ResourceIds.imageView);
			// An incoming file that is not fully transferred shows only its thumbnail.
			if (file.isIncoming() && file.getTransferStatus() != MessageTransferStatus.transferDone) {
				Log.i(TAG, "OPENED THUMBNAIL");
				imageLoader.loadImage(file.getThumbPath(), imageView, DrawableIds.deletet_file);
			} else {
				Log.i(TAG, "OPENED FULL image");
				imageLoader.loadImage(file.getFilePath(), imageView, DrawableIds.deletet_file);
			}
			// Building an image page resets a playing video.
			if (isPlaying()) {
				player.reset();
			}
			((ViewPager) collection).addView(view, 0);
		} else if (file.getMessageType() == MessageType.video) {
			final View videoView = mInflater.inflate(LayoutIds.activity_video_player, null);
			view = videoView;
			view.findViewById(ResourceIds.video_container);
            videoThumbnail = (ImageView)view.findViewById(ResourceIds.thumbnail_image);
			playButton = (Button) view.findViewById(ResourceIds.play_button);
            if (file.isIncoming() && file.getTransferStatus() != MessageTransferStatus.transferDone) {
                imageLoader.loadImage(file.getThumbPath(), videoThumbnail, DrawableIds.deletet_file);
            } else {
                imageLoader.loadImage(file.getThumbPath(), videoThumbnail, DrawableIds.deletet_file);
            }

			// Assumes the tapped page is the pager's current item, because the lookups below use
			// getCurrentItem.
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// the video can't be played until the incoming file is fully transferred
					if (file.isIncoming() && file.getTransferStatus() != MessageTransferStatus.transferDone) {

					} else {
                        final SurfaceView videoSurface = (SurfaceView) videoView.findViewById(ResourceIds.videoSurface);
                        FrameLayout frameLayout = (FrameLayout) videoView.findViewById(ResourceIds.videoSurfaceContainer);
                        // Registering by position lets getCurrentSurface and getCurrentLayout find
                        // this page's views.
                        layouts.put(position,frameLayout);
						surfaces.put(position, videoSurface);
						videoThumbnail = (ImageView) videoView.findViewById(ResourceIds.thumbnail_image);
						playButton = (Button) videoView.findViewById(ResourceIds.play_button);

						SurfaceHolder videoHolder = getCurrentSurface().getHolder();

						controller = new VideoControllerView(activity);
						controller.setAnchorView(getCurrentLayout());

						getCurrentSurface().setVisibility(View.VISIBLE);
						videoThumbnail.setVisibility(View.GONE);
						// The surface callback drives the rest: surfaceCreated attaches the
						// display and calls prepareAsync, and onPrepared starts playback.
						videoHolder.addCallback(ZangiGalleryAdapter.this);
						// Only one player exists at a time, so the previous one is released first.
						if (player != null) {
							player.release();
						}
						player = new ZangiMediaPlayer();
						try {
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(file.getFilePath());
							player.setOnPreparedListener(ZangiGalleryAdapter.this);

							player.setOnCompletionListener(ZangiGalleryAdapter.this);
							player.setOnErrorListener(ZangiGalleryAdapter.this);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Tapping the video surface shows the controller again.
						setOnViewClickListener(getCurrentSurface());
					}
				}
			});
			((ViewPager) collection).addView(view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key object for each position.
		return view == (View) object;
	}

	@Override
	public void notifyDataSetChanged() {
		View object = getCurrentSurface();
		if (object != null && player != null) {
			float layoutWidth = object.getWidth();
			float layoutHeight = object.getHeight();
			float videoWidth = player.getVideoWidth();
			float videoHeight = player.getVideoHeight();
			float widthRatio = layoutWidth / videoWidth;
			float heightRatio = layoutHeight / videoHeight;
			ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
			int[] size = getSize();
			float screenWidth = size[0];
			float screenHeight = size[1];
			float widthRatio2 = screenWidth / videoWidth;
			float heightRatio2 = screenHeight / videoHeight;
			// scale the video to fit the screen while keeping its aspect ratio
			double ratio = widthRatio2 < heightRatio2 ? widthRatio2 : heightRatio2;

			if (widthRatio > heightRatio) {
				layoutParams.width = (int) (videoWidth * ratio);
				layoutParams.height = (int) (videoHeight * ratio);
			} else {
                layoutParams.width = (int) (videoWidth * ratio);
				layoutParams.height = (int) (videoHeight * ratio);
			}
		}
		// The base call makes the pager refresh its pages, and that refresh queries
		// getItemPosition.
		super.notifyDataSetChanged();
	}


    @Override
	public Parcelable saveState() {
		return null;
	}

	@Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Buffering is reported as 0 and full screen is never used. Pause and seeking are always
     * allowed to the controller.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		controller.setMediaPlayer(this);
		playButton.setVisibility(View.GONE);
		controller.setAnchorView(getCurrentLayout());
		controller.show();
		notifyDataSetChanged();
		start();
	}

	@Override
	public void seekTo(int i) {
		player.seekTo(i);
	}

	@Override
	public void start() {
		player.start();
		controller.updatePausePlay();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
            player.setDisplay(holder);
            player.prepareAsync();
        }
		catch (Throwable e) {
            Log.e(TAG, "Can't play video!!!!!");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Must be called before the pager instantiates any page, because instantiateItem uses the
	 * loader directly.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Swaps in the new list and triggers both the surface resize and a pager refresh.
	 */
	public void update(List<ZangiMessage> files) {
		this.files = files;

		this.notifyDataSetChanged();
	}

	public void setOnViewClickListener(SurfaceView surface) {
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.show();
			}

		});
	}
}
