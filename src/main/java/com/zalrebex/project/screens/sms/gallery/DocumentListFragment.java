/*
 * Lets the user pick a file with one of a fixed set of extensions from shared external storage and
 * send it into the current chat. loadGalleryPhotosAlbums runs getPlayList on a worker thread.
 * getPlayList walks the storage root with scanDirectory and collects matching files through
 * addSongToList into the shared fileList field. The result is posted to the main thread as
 * listAdapter while a cancellable progress dialog is shown. A click either asks a non-premium user
 * to upgrade for an oversize file, or hands the entry to sendFile, which queues it for the chat
 * held by the messaging service, and then closes the screen.
 */
package com.zalrebex.project.screens.sms.gallery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrebex.project.adapter.DocumentListAdapter;
import com.zalrebex.project.core.fileWorker.FileTransferModel;
import com.zalrebex.project.core.fileWorker.FileTransferModelParametrs;
import com.zalrebex.project.core.managers.PremiumManager;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager;
import com.zalrebex.project.utils.ProgressDialogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class DocumentListFragment extends BaseScreen {

	private static final String TAG = DocumentListFragment.class.getCanonicalName();

	private WeakReference<GalleryScreenManager> mScreenManager;
	private ListView fileThumbGrid;
	/**
	 * Root of shared external storage with a trailing slash, so getPlayList starts its walk from
	 * the top level.
	 */
	final String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
	/**
	 * Filled by addSongToList during a scan and returned as is by getPlayList, so the adapter
	 * receives this same list object.
	 */
	private ArrayList<ZangiFileInfo> fileList = new ArrayList<ZangiFileInfo>();
	private DocumentListAdapter listAdapter;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Matched as name suffixes in array order; the first match adds the file and returns, so each
	 * file is added at most once.
	 */
	private String[] filePatterns = new String[]{ ".docx", ".doc", ".rtf", ".pdf", ".csv", ".txt", ".pptx", ".ppt", ".xls", ".xlsx", ".apk", ".dmg", ".exe", ".zip", "rar"}; // place any file extensions you want to include here
	
	public DocumentListFragment() {}
	
	public GalleryScreenManager getScreenManager() {
		if (mScreenManager == null) {
			return null;
		}

		return mScreenManager.get();
	}
	
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			back();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.block_contact_list_fragment, null);
		fileThumbGrid = (ListView) rootView.findViewById(ResourceIds.blocked_contact_list);
		
		fileThumbGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				ZangiFileInfo item = DocumentListFragment.this.listAdapter.getItem(pos);
				PremiumManager premiumManager = PremiumManager.INSTANCE;
				// Premium users may send a file of any size; for others, a size at or above
				// Constants.MAX_FILE_SIZE_FOR_SENDING opens the premium dialog, and the screen
				// stays open.
				if (!premiumManager.isPremium() && item.getFileSize() >= Constants.MAX_FILE_SIZE_FOR_SENDING) {
					 premiumManager.showDialogForPremium(DocumentListFragment.this.getActivity(),
                             StringResourceIds.file_size_should_not_exceed_400mb_text,
                             null);
				} else {
					sendFile(item);
					back();
				}
			}
		});
		
		loadGalleryPhotosAlbums();
		
		if (getScreenManager() != null) {
			getScreenManager().setActionBarTitle(StringResourceIds.file_title);
			getScreenManager().setBottomSelectionViewVisibility(false);
		}
		return rootView;
	}
	
	public void loadGalleryPhotosAlbums() {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {	
				// Posted because the worker thread cannot show a dialog itself.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ProgressDialogUtils.showDialog(DocumentListFragment.this.getActivity(),
								"",
								"Loading...",
								true,
								true,
								cancelListener);
						
					}
				});
				
				// The whole directory walk runs here on the worker thread, keeping file I/O off
				// the UI thread.
				final ArrayList<ZangiFileInfo> filesList = getPlayList();
				// Skips posting the result when the fragment was detached while the scan ran.
				if (getActivity() != null && DocumentListFragment.this != null) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ListView listView = DocumentListFragment.this.fileThumbGrid;
							DocumentListAdapter adapter = new DocumentListAdapter(DocumentListFragment.this.getActivity(), filesList);
							DocumentListFragment.this.listAdapter = adapter;
							listView.setAdapter(adapter);
							// The dialog is dismissed only after the adapter is attached.
							ProgressDialogUtils.dismissCurrentDialog();
						}
					});
				}
			}
		});
		thread.start();
	}
	
	public ArrayList<ZangiFileInfo> getPlayList(){
		System.out.println(MEDIA_PATH);

		if(MEDIA_PATH != null){
			File home = new File(MEDIA_PATH);

			// File.listFiles returns null for a missing or unreadable directory; the null check
			// then skips the scan and returns fileList as it stands.
			File[] listFiles = home.listFiles();
			if(listFiles != null && listFiles.length > 0){
				for(File file : listFiles){
					System.out.println(file.getAbsolutePath());

					// Only top-level directories are checked for a leading dot; scanDirectory
					// descends into every subdirectory below them.
					if(file.isDirectory()){
						// hidden directories are skipped
						if(!file.getName().startsWith(".")) {
							scanDirectory(file);
						}
					}else{
						addSongToList(file);
					}
				}
			}
		}
		return fileList;
	}
	
	/**
	 * Depth-first walk: each subdirectory is fully visited before its later siblings, and
	 * recursion depth grows with nesting depth. A null or unreadable directory adds nothing.
	 */
	private void scanDirectory(File directory)
	{
	    if(directory != null)
	    {
	        File[] listFiles = directory.listFiles();
	        if (listFiles != null && listFiles.length > 0) {
	        	for (File file : listFiles) {
	        		if (file.isDirectory()) {
	                    scanDirectory(file);
	                }
	                else {
	                    addSongToList(file);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Splits at the last dot: "q3.report.pdf" becomes name "q3.report" and type "pdf", while a dot
	 * at index 0 keeps the full name with an empty type. The size comes from File.length(), so no
	 * string parsing is needed.
	 */
	private void addSongToList(File song){

        for (String pattern : filePatterns) {
            if (!song.getName().endsWith(pattern)) {
                continue;
            }
            ZangiFileInfo fileObj = new ZangiFileInfo();
            String tmp = song.getName();
            int idx = tmp.lastIndexOf(".");
            if(idx > 0){
                String fileName = tmp.substring(0, idx);
                String fileType = tmp.substring(idx + 1);
                fileObj.setFileName(fileName);
                fileObj.setFilePath(song.getPath());
                fileObj.setFileSize(song.length());
                fileObj.setFileType(fileType);
            }
            else{
                fileObj.setFileName(tmp);
                fileObj.setFilePath(song.getPath());
                fileObj.setFileSize(song.length());
                fileObj.setFileType("");
            }
            fileList.add(fileObj);
            return;
        }
	}
	
	private List<File> listFiles(String strPath) {
		
		List<File> list = new ArrayList<File>(100);  
		
		try {
            Process p = Runtime.getRuntime().exec("ls -a " + strPath);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
            	list.add(new File(strPath + "/" + line));
            }
            p.waitFor();
        } 
        catch (Exception e) {  
            e.printStackTrace();  
        }
		
		return list;
	}
	
	private void sendFile(ZangiFileInfo file) {
		// With no current chat, nothing is sent and only an error is logged; the click handler
		// still calls back() afterwards.
		Conversation chatData = ZangiMessagingService.getInstance().getCurrChat();
		if(chatData == null){
			Log.e(TAG, "chatData is null !!!!!!!!!!!!!!!!!");
			return;
		}
		
		// Copies the entry field by field, keeping the name without its extension and the
		// extension as the file type.
		FileTransferModelParametrs params = new FileTransferModelParametrs();
		params.setFileType(file.getFileType());
		params.setFileUrl(file.getFilePath());
		params.setFileName(file.getFileName());
		params.setFileSize(file.getFileSize());
				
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
