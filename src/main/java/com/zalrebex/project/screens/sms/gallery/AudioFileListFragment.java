/*
 * Lets the user pick a music track from the device's media store and send it as a file into the
 * current chat. onCreateView sets up the click handler, starts getAudioFiles and sets the title
 * through the optional screen manager. getAudioFiles queries the media store on a worker thread
 * and posts the finished list back to the main thread, where it becomes listAdapter. A cancellable
 * progress dialog is shown during loading. A click checks the size, then sendFile builds
 * FileTransferModelParametrs through createTransferModelParametrs and queues the file for the chat
 * held by the messaging service before the screen closes.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrebex.project.adapter.AudioFileListAdapter;
import com.zalrebex.project.core.fileWorker.FileTransferModel;
import com.zalrebex.project.core.fileWorker.FileTransferModelParametrs;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.items.AudioItem;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.utils.ProgressDialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class AudioFileListFragment extends BaseScreen  {

	private static final String TAG = AudioFileListFragment.class.getCanonicalName();

	/**
	 * Held weakly so this screen does not keep its manager alive; it is set by setScreenManager
	 * and is null until then, which is why getScreenManager can return null.
	 */
	private WeakReference<GalleryScreenManager> mScreenManager;
	private ListView fileThumbGrid;
	
	private AudioFileListAdapter listAdapter;
	/**
	 * Bound to the main looper so the worker thread can post UI work, such as showing the dialog
	 * and setting the adapter.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public GalleryScreenManager getScreenManager() {
		if (mScreenManager == null) {
			return null;
		}

		return mScreenManager.get();
	}

	public AudioFileListFragment() {}
	
	/**
	 * Cancelling the loading dialog leaves the screen instead of staying on a list that is still
	 * empty.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			back();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.audio_file_list_fragment, null);
		fileThumbGrid = (ListView) rootView.findViewById(ResourceIds.audio_file_list);
		
		fileThumbGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// listAdapter is only set once loading finishes; before that the list has no
				// adapter and so no rows to click.
				AudioItem item = AudioFileListFragment.this.listAdapter.getItem(pos);
				// The size comes from the media store as a string, so a null or non-numeric value
				// is rejected here.
				Long fileSize;
				try {
					fileSize = Long.valueOf(item.getFileSize());
				} catch (NumberFormatException e) {
					return;
				}
				// 200 MB limit
				if (fileSize >= 209715200L) {
					showCustomAlertText("File is too big");
				} else {
					sendFile(item);
					back();
				}
			}
		});
		
		getAudioFiles();
		
		if (getScreenManager() != null) {
			getScreenManager().setActionBarTitle(StringResourceIds.audio_title);
			getScreenManager().setBottomSelectionViewVisibility(false);
		}
		return rootView;
	}

	private void getAudioFiles() {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Posted because only the main thread may show a dialog; the activity check skips
				// it if the fragment was detached by then.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (AudioFileListFragment.this.getActivity() == null) {
							return;
						}
						ProgressDialogUtils.showDialog(AudioFileListFragment.this.getActivity(),
								"",
								"Loading...",
								true,
								true,
								cancelListener);
					}
				});

				// The loop below reads columns by index, so these must stay in this order; index
				// 6, SIZE, for example, feeds setFileSize.
				final String projection[] = {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.SIZE
				};

				Cursor imageCursor = null;
				try {
					String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
					final android.app.Activity activity = AudioFileListFragment.this.getActivity();
					// A detached fragment has no resolver to query; the finally block still runs
					// and skips the close because the cursor is null.
					if (activity == null) {
						return;
					}
					imageCursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
					final List<AudioItem> list = new ArrayList<AudioItem>();
					while (imageCursor.moveToNext()) {
						AudioItem item = new AudioItem();
						item.setId(imageCursor.getString(0));
						item.setArtist(imageCursor.getString(1));
						item.setTitle(imageCursor.getString(2));
						item.setData(imageCursor.getString(3));
						item.setDisplayName(imageCursor.getString(4));
						item.setDuration(imageCursor.getString(5));
						item.setFileSize(imageCursor.getString(6));
						list.add(item);
					}
					
					// The new adapter replaces any earlier one, and the dialog is dismissed only
					// after the list is attached.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (AudioFileListFragment.this.getActivity() == null) {
								return;
							}
							ListView listView = AudioFileListFragment.this.fileThumbGrid;
							AudioFileListAdapter adapter = new AudioFileListAdapter(AudioFileListFragment.this.getActivity(), list);
							AudioFileListFragment.this.listAdapter = adapter;
							listView.setAdapter(adapter);
							ProgressDialogUtils.dismissCurrentDialog();
						}
					});
				} finally {
					if (imageCursor != null) {
						imageCursor.close();
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Splits the display name at its last dot: "live.set.mp3" gives name "live.set" and type
	 * "mp3", while "track" or ".mp3" (dot at index 0) keep the whole name with an empty type. The
	 * size string is parsed with Long.valueOf, which the click handler has already checked
	 * succeeds.
	 */
	private FileTransferModelParametrs createTransferModelParametrs(AudioItem item) {
		String displayName = item.getDisplayName();
		FileTransferModelParametrs params = new FileTransferModelParametrs();
		params.setFileName(displayName);
		int idx = displayName.lastIndexOf(".");
		if(idx > 0){
			String fileName = displayName.substring(0, idx);
			String fileType = displayName.substring(idx + 1);
			params.setFileName(fileName);
			params.setFileUrl(item.getData());
			params.setFileSize(Long.valueOf(item.getFileSize()));
			params.setFileType(fileType);
		} else {
			params.setFileName(displayName);
			params.setFileUrl(item.getData());
			params.setFileSize(Long.valueOf(item.getFileSize()));
			params.setFileType("");
		}
		
		return params;
	}
	
	private ZangiFileInfo addSongToList(AudioItem item) {
		ZangiFileInfo audioObj = new ZangiFileInfo();
		String displayName = item.getDisplayName();
		int idx = displayName.lastIndexOf(".");
		if(idx > 0){
			String fileName = displayName.substring(0, idx);
			String fileType = displayName.substring(idx + 1);
			audioObj.setFileName(fileName);
			audioObj.setFilePath(item.getData());
			audioObj.setFileSize(Long.valueOf(item.getFileSize()));
			audioObj.setFileType(fileType);
		} else {
			audioObj.setFileName(displayName);
			audioObj.setFilePath(item.getData());
			audioObj.setFileSize(Long.valueOf(item.getFileSize()));
			audioObj.setFileType("");
		}
		
		return audioObj;
	}
	
	private void sendFile(AudioItem item) {
		// The target is whatever chat the messaging service currently holds; with none, nothing is
		// sent and only an error is logged.
		Conversation chatData = ZangiMessagingService.getInstance().getCurrChat();
		if(chatData == null){
			Log.e(TAG, "chatData is null !!!!!!!!!!!!!!!!!");
			return;
		}
		
		FileTransferModelParametrs params = createTransferModelParametrs(item);
				
		FileTransferModel model = new FileTransferModel();
		model.setFileParametrs(params);
		model.setConversationId(chatData.getConversationId());
		model.createMessageToDBAndSendFile();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void setScreenManager(GalleryScreenManager screenManager) {
		mScreenManager = new WeakReference<GalleryScreenManager>(screenManager);
	}
}
