/*
 * Takes content that other apps share into this app and turns it into ZangiMessage objects that
 * ForwardMessageActivity then lets the user send. onCreate saves the intent's ClipData and runs
 * handleIntent, either at once when storage permission is already held or later from the
 * permission callback; if permission is refused, the activity finishes. handleIntent sorts each
 * shared item by the intent MIME type, the resolver's MIME type and the URI text, copies streams
 * into app storage, and hands vCards to shareVcard, which parses contacts line by line. A single
 * message goes through share and the newZangiMessage field, while lists go through
 * sendFileMessagesListAfterShare, and every sender marks ConversationManager as coming from share
 * before it starts the next screen.
 */
package com.zalrebex.project.screens;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.R;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.screens.sms.ForwardMessageActivity;
import com.zalrebex.project.screens.sms.ForwardMessageAndBalanceTransferFragment;
import com.zalrebex.project.utils.ProjectUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields carry state between handleIntent, checkGif and the senders for one ACTION_SEND, so
 * they have to be assigned in the order handleIntent uses.
 */
public class ShareActivity extends AppModeNotifierActivity {

  public static final String TAG = ShareActivity.class.getCanonicalName();
  /**
   * Holds the MIME type the ContentResolver reports for the single shared stream. It is normalized
   * to "" so that the later contains checks never run on null.
   */
  private String fileType = null;
  /**
   * Holds the text after the last dot of filePath. It stays "" unless an ACTION_SEND carries a
   * stream, and it is used to accept audio only when it contains "m4a".
   */
  private String extension = "";
  /**
   * Holds the local path of the single shared file. checkGif may replace it with the copy in the
   * incoming directory, and copyInputStreamToOutputStream can overwrite it.
   */
  private String filePath;
  /**
   * Holds the message built for ACTION_SEND. checkGif changes it and sendFileMessageAfterShare
   * reads it, so it must be assigned before either of them runs.
   */
  private ZangiMessage newZangiMessage;
  /**
   * Taken from the intent in onCreate. share uses it only when there is no stream URI, to decide
   * whether a message without a stream is forwarded at all.
   */
  ClipData clipData;

  /**
   * Collects one vCard between its BEGIN:VCARD and END:VCARD lines; name stays null until an FN or
   * ORG line is read.
   */
  private class ContactData {
    String name;
    ArrayList<String> numbers = new ArrayList<String>();
    ArrayList<String> emails = new ArrayList<String>();
  }

  public static boolean containsEndsWidthUri(String uri) {
    return uri.endsWith(".jpg") || uri.endsWith(".png") || uri.endsWith(".jpeg") || uri.endsWith(".bmp") || uri.endsWith(".gif");
  }

  /**
   * Runs only when the first nine characters of type are "image/gif", so type must be at least
   * nine characters long and newZangiMessage must already exist. It returns the path the message
   * should use: unchanged when an "id" extra names a GIF or the file is already in the incoming
   * directory, or the path of the copy placed there.
   */
  private String checkGif(String thumbPath, String type) {
    if (type.substring(0, 9).equals("image/gif")) {
      // When the sender supplies an "id" extra, that id becomes both the remote path and the extra
      // of the message, and no file work is done.
      String zangiGifId = getIntent().getStringExtra("id");
      if (zangiGifId != null) {
        newZangiMessage.setExt("gif");
        newZangiMessage.setFileRemotePath(zangiGifId);
        newZangiMessage.setExtra(zangiGifId);
      } else if (thumbPath.contains(PathManager.INSTANCE.getINCOMING_DIR())) {
        File file = new File(thumbPath);
        if (file.exists()) {
          // Drops the last four characters to get the base name: "cat.gif" becomes "cat". That
          // base name serves as both the remote path and the extra.
          String fileNamem = file.getName().substring(0, file.getName().length() - 4);
          newZangiMessage.setExt("gif");
          newZangiMessage.setFileRemotePath(fileNamem);
          newZangiMessage.setExtra(fileNamem);
          // The thumbnail check looks for TEMP_DIR plus the base name plus ".jpg". The message
          // thumbnail is written to the temp directory only when that file is missing, and a write
          // error is only printed.
          String path = PathManager.INSTANCE.getTEMP_DIR() + fileNamem + ".jpg";
          File imgFile = new File(path);
          if (!imgFile.exists()) {
            Bitmap bitmap1 = newZangiMessage.getThumbnail();
            if (bitmap1 != null) {
              try {
                ZangiFileUtils.writeBitmapToFile(PathManager.INSTANCE.getTEMP_DIR(), bitmap1);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        }
      } else {
        // copyFileInOtherDirectory swallows its errors, so the exists check below decides the
        // outcome; if the copy is missing, the original path is returned and no GIF fields are
        // set.
        copyFileInOtherDirectory(thumbPath, PathManager.INSTANCE.getINCOMING_DIR());
        File file = new File(thumbPath);
        File zrgGif = new File(PathManager.INSTANCE.getINCOMING_DIR() + file.getName());
        if (zrgGif.exists()) {
          thumbPath = zrgGif.getAbsolutePath();
          String fileNamem = zrgGif.getName().substring(0, zrgGif.getName().length() - 4);
          newZangiMessage.setExt("gif");
          newZangiMessage.setFileRemotePath(fileNamem);
          newZangiMessage.setExtra(fileNamem);
          String path = PathManager.INSTANCE.getTEMP_DIR() + fileNamem + ".jpg";
          File imgFile = new File(path);
          if (!imgFile.exists()) {
            Bitmap bitmap1 = newZangiMessage.getThumbnail();
            if (bitmap1 != null) {
              try {
                ZangiFileUtils.writeBitmapToFile(PathManager.INSTANCE.getTEMP_DIR(), bitmap1);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
    return thumbPath;
  }

  /**
   * Creates the parent directories and the target file, then moves the whole source through
   * FileChannel.transferFrom starting at position 0. Both channels are closed in finally, and
   * IOExceptions reach the caller.
   */
  private void copyFile(File sourceFile, File destFile) throws IOException {
    if (!destFile.getParentFile().exists()) {
      destFile.getParentFile().mkdirs();
    }
    if (!destFile.exists()) {
      destFile.createNewFile();
    }
    FileChannel source = null;
    FileChannel destination = null;
    try {
      source = new FileInputStream(sourceFile).getChannel();
      destination = new FileOutputStream(destFile).getChannel();
      destination.transferFrom(source, 0, source.size());
    } finally {
      if (source != null) {
        source.close();
      }
      if (destination != null) {
        destination.close();
      }
    }
  }

  /**
   * Copies only when the target directory has no file of the same name yet, so an existing file
   * there is kept unchanged. Every exception is caught and printed, so callers must check for the
   * copy themselves.
   */
  private void copyFileInOtherDirectory(String fromFile, String toDir) {
    try {
      File fromF = new File(fromFile);
      File toF = new File(toDir, fromF.getName());
      if (!toF.exists()) {
        copyFile(fromF, toF);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Streams the content URI into the app files directory in 1024-byte chunks, naming the file
   * after the last path segment of the URI. filePath is assigned before the stream is opened, so
   * it holds the target path even if the copy then fails, and every error is only printed.
   */
  private void copyInputStreamToOutputStream(Uri uri) {
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;
    try {

      String fileName = new File(uri.getLastPathSegment()).getName();
      filePath = MainApplication.Companion.getMainContext().getFilesDir().getPath() + fileName;
      inputStream = (FileInputStream) getContentResolver().openInputStream(uri);
      outputStream = new FileOutputStream(filePath);
      int read = 0;
      byte[] bytes = new byte[1024];
      while ((read = inputStream.read(bytes)) != -1) {
        outputStream.write(bytes, 0, read);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.flush();
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * First reads EXTRA_STREAM as a single Uri. If that throws, for example when there are no extras
   * or the extra is a list, it falls back to the parcelable list. When both fail the list is
   * empty, and the single read can add a null, which shareVcard skips.
   */
  private ArrayList<Uri> getUriListFromIntent(Intent intent) {
    ArrayList<Uri> uriList = new ArrayList<Uri>();

    try {
      Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
      uriList.add(uri);
    } catch (Exception e) {
      try {
        ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Parcelable element : list) {
          // Elements that are not Uri instances are parsed from their string form.
          Uri uri = element instanceof Uri ? (Uri) element : Uri.parse(element.toString());
          uriList.add(uri);
        }
      } catch (Exception e1) {
      }
    }

    return uriList;
  }

  /**
   * Does nothing unless the intent has an action. ACTION_SEND_MULTIPLE builds a list of messages,
   * and ACTION_SEND builds one message into the fields and sends it through share.
   */
  private void handleIntent() {
    final Intent intent = getIntent();
    if (intent != null && intent.getAction() != null) {
      String type = intent.getType();
      // Every stream is copied into app storage first; items whose copy path is null are skipped.
      if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
        ArrayList<ZangiMessage> messages = new ArrayList<ZangiMessage>();
        try {
          ArrayList<Parcelable> sharedFiles = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
          if (sharedFiles != null && !sharedFiles.isEmpty()) {
            for (int i = 0; i < sharedFiles.size(); i++) {
              Parcelable element = sharedFiles.get(i);
              Uri uri = element instanceof Uri ? (Uri) element : Uri.parse(element.toString());
              String filePath = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(uri);

              if (filePath != null) {
                ZangiMessage message = new ZangiMessage();
                ContentResolver contentResolver = getContentResolver();
                String mimeType = contentResolver.getType(uri);
                String shareFileType = mimeType == null ? "" : mimeType;
                if (type != null && type.startsWith("image/") || uri.toString().contains("image") || shareFileType.contains("image") || containsEndsWidthUri(uri.toString())) {
                  message.setMessageType(MessageType.image);
                } else if ((type != null && type.startsWith("video/")) || uri.toString().contains("video") || shareFileType.contains("video")) {
                  message.setMessageType(MessageType.video);
                } else if (type.startsWith("text/x-vcard")) {
                  shareVcard(intent);
                  return;
                } else if (!TextUtils.isEmpty(filePath)) {
                  message.setMessageType(MessageType.file);
                  ZangiFileInfo fileInfo = ZangiFileUtils.generateZangiFileInfo(new File(filePath));
                  ObjectMapper mapper = new ObjectMapper();
                  String str = null;
                  try {
                    str = mapper.writeValueAsString(fileInfo);
                  } catch (JsonProcessingException e) {
                    Log.e(TAG, "cant serialize fileInfo !!!!");
                    e.printStackTrace();
                    // A serialization failure returns without sending anything and without
                    // finishing the activity.
                    return;
                  }
                  message.setMsg(fileInfo.getFileName());
                  message.setExt(fileInfo.getFileType());
                  message.setFileSize(fileInfo.getFileSize());
                  message.setMsgInfo(str);
                  message.setZangiFileInfo(fileInfo);
                }
                message.setFilePath(filePath);
                messages.add(message);
              }
            }
          }
          // The list is forwarded even when it is empty.
          sendFileMessagesListAfterShare(messages);
        } catch (Exception e) {
          Log.e(TAG, e.getMessage());
          MainApplication.Companion.getMainHandler().postDelayed(new Runnable() {
            public void run() {
              finish();
            }
          }, 2000);
        }
      } else if (intent.getAction().equals(Intent.ACTION_SEND)) {
        Uri contentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        // The whole single-item branch needs a non-empty type; without one, nothing is sent and
        // the activity stays open.
        if (type != null && !TextUtils.isEmpty(type)) {// do the following only if type is present
          if (getContentResolver() != null && contentUri != null) {
            ContentResolver resolver = getContentResolver();
            fileType = resolver.getType(contentUri);
          }
          fileType = fileType == null ? "" : fileType;

          if (contentUri != null) {
            filePath = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(contentUri);

            // When the app-storage copy gives no path, the stream is saved to the temp directory
            // under the last segment of the URI path; for example, "/external/file/42" is saved as
            // "42".
            if (filePath == null || filePath.isEmpty()) {
              String[] pathSegments = contentUri.getPath().split("/");
              if (pathSegments.length > 0) {
                String lastPathSement = pathSegments[pathSegments.length - 1];
                filePath = ZangiFileUtils.saveFile(contentUri, PathManager.INSTANCE.getTEMP_DIR(), lastPathSement);
              }
            }
            // For example, "clip.m4a" gives "m4a"; a null path gives "".
            extension = getFileExt(filePath);
          }
          // The branches are checked in this order: image, m4a audio, video, vCard, plain text
          // without a stream, then any other stream.
          if ((type.startsWith("image/") || fileType.contains("image"))) {
            newZangiMessage = new ZangiMessage();
            newZangiMessage.setMessageType(MessageType.image);
            // The GIF test uses the intent type first and then the resolver type; the length
            // checks keep substring within range.
            if (type.length() >= 9 && type.substring(0, 9).equals("image/gif")) {
              filePath = checkGif(filePath, type);
            } else if (fileType.length() >= 9 && fileType.substring(0, 9).equals("image/gif")) {
              filePath = checkGif(filePath, fileType);
            }
            newZangiMessage.setFilePath(filePath);
            share(contentUri, newZangiMessage, clipData);
          } else if ((type.startsWith("audio/") || fileType.contains("audio")) && extension.contains("m4a")) {
            newZangiMessage = new ZangiMessage();
            newZangiMessage.setMessageType(MessageType.voice);
            filePath = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(contentUri);
            newZangiMessage.setFilePath(filePath);
            // The duration comes from preparing a MediaPlayer on the copy. If that fails, the
            // duration stays 0 and the message text is the rounded 0.
            MediaPlayer mp = new MediaPlayer();
            long duration = 0;
            try {
              mp.setDataSource(filePath);
              mp.prepare();
              duration = mp.getDuration();
              mp.release();
            } catch (Exception e) {
              Log.d(TAG, e.getMessage());
            }
            String roundedDuration = String.valueOf(ProjectUtils.roundDuration(duration));
            newZangiMessage.setMsg(roundedDuration);
            share(contentUri, newZangiMessage, clipData);

          } else if (type.startsWith("video/") || fileType.contains("video")) {
            newZangiMessage = new ZangiMessage();
            newZangiMessage.setMessageType(MessageType.video);
            filePath = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(contentUri);
            // When the copied path does not exist on disk, the raw URI path is used instead, but
            // only if it names a real file.
            if (!TextUtils.isEmpty(filePath)) {
              if (!new File(filePath).exists()) {
                if (contentUri != null && contentUri.getPath() != null) {
                  File file = new File(contentUri.getPath());
                  if (file.exists()) {
                    filePath = contentUri.getPath();
                  }
                }
              }
            }
            // copyInputStreamToOutputStream assigns the filePath field, so the next line stores
            // the path of that fallback copy.
            if (filePath == null) {
              copyInputStreamToOutputStream(contentUri);
            }
            newZangiMessage.setFilePath(filePath);
            share(contentUri, newZangiMessage, clipData);
          } else if (type.startsWith("text/x-vcard")) {
            shareVcard(intent);
          } else if (contentUri == null && type.startsWith("text/plain")) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);

            newZangiMessage = new ZangiMessage();
            if (text == null) {
              newZangiMessage.setMessageType(MessageType.file);
            } else if (text.contains("Mobile:")) {
              String name = null, mobile = null;
              String[] splittedMessage = text.split("\n");
              for (String str : splittedMessage) {
                if (str.contains("Name:")) {
                  name = str.replace("Name:", "");
                } else if (str.contains("Mobile:")) {
                  mobile = str.replace("Mobile:", "");
                }
              }
              newZangiMessage.setMessageType(MessageType.contact);
              if (name != null) {
                newZangiMessage.setMsg(name);
              } else {
                newZangiMessage.setMsg("");
              }
              // The mobile number is normalized to E.164 without the plus, using the device zip
              // code. The contact's zangi flag comes from isInternal of a matching local contact,
              // and is false when none matches.
              String e164 = ZangiEngineUtils.getE164WithoutPlus(mobile, ZangiEngineUtils.getZipCode(), false);
              Contact contact = ContactsManager.INSTANCE.getContactByNumber(e164);
              boolean zangi = contact != null ? contact.isInternal() : false;
              ContactMessageInfo contactMessageInfo = new ContactMessageInfo(e164, mobile, "", "mobile", zangi);
              ObjectMapper mapper = new ObjectMapper();
              ArrayList<ContactMessageInfo> msgInfo = new ArrayList<ContactMessageInfo>();
              msgInfo.add(contactMessageInfo);
              String str = null;
              try {
                str = mapper.writeValueAsString(msgInfo);
                newZangiMessage.setMsgInfo(str);
              } catch (JsonProcessingException e) {
                newZangiMessage = new ZangiMessage();
                newZangiMessage.setMessageType(MessageType.text);
                newZangiMessage.setMsg(text);
              }
            } else {
              newZangiMessage = new ZangiMessage();
              newZangiMessage.setMessageType(MessageType.text);
              newZangiMessage.setMsg(text);
            }
            // contentUri is null here, so share sends the message only when the intent carried
            // ClipData.
            share(contentUri, newZangiMessage, clipData);
          } else if (contentUri != null) {
            newZangiMessage = new ZangiMessage();
            newZangiMessage.setMessageType(MessageType.file);
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
              ZangiFileInfo fileInfo = ZangiFileUtils.generateZangiFileInfo(new File(filePath));
              newZangiMessage.setFilePath(filePath);
              ObjectMapper mapper = new ObjectMapper();
              String str = null;
              try {
                str = mapper.writeValueAsString(fileInfo);
              } catch (JsonProcessingException e) {
                Log.e(TAG, "cant serialize fileInfo !!!!");
                e.printStackTrace();
                // Finishes two seconds later, the same way the other failure paths do.
                MainApplication.Companion.getMainHandler().postDelayed(new Runnable() {
                  public void run() {
                    finish();
                  }
                }, 2000);
                return;
              }
              newZangiMessage.setFileSize(fileInfo.getFileSize());
              newZangiMessage.setMsg(fileInfo.getFileName());
              newZangiMessage.setExt(fileInfo.getFileType());
              newZangiMessage.setMsgInfo(str);
              newZangiMessage.setZangiFileInfo(fileInfo);
              share(contentUri, newZangiMessage, clipData);
            }
          }
        }
      }
    }
  }

  /**
   * Reads every stream URI of the intent as vCard text and builds one contact message per distinct
   * name, then forwards them all as a single list.
   */
  private void shareVcard(Intent intent) {
    ArrayList<ZangiMessage> messages = new ArrayList<ZangiMessage>();
    ArrayList<Uri> uriList = getUriListFromIntent(intent);
    for (Uri uri : uriList) {
      if (uri == null) {
        continue;
      }

      try {
        InputStream stream = getContentResolver().openInputStream(uri);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        String line;
        ContactData contactData = null;
        while ((line = bufferedReader.readLine()) != null) {
          String[] params = line.split(":");
          if (params.length != 2) {
            continue;
          }
          // BEGIN:VCARD starts a fresh ContactData and END:VCARD drops it, so lines outside a card
          // never reach the field checks below.
          if (params[0].equals("BEGIN") && params[1].equals("VCARD")) {
            contactData = new ContactData();
          } else if (params[0].equals("END") && params[1].equals("VCARD")) {
            contactData = null;
          }
          if (contactData == null) {
            continue;
          }

          // Because && binds first, an FN line always sets the name, while an ORG line sets it
          // only when no name is set yet. A key such as
          // "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE" gives the charset and the encoding.
          if (params[0].startsWith("FN") || params[0].startsWith("ORG") && TextUtils.isEmpty(contactData.name)) {
            String encoding = null, charset = null;
            String[] args = params[0].split(";");
            for (String param : args) {
              String[] args2 = param.split("=");
              if (args2.length == 2) {
                if (args2[0].equals("CHARSET")) {
                  charset = args2[1];
                } else if (args2[0].equals("ENCODING")) {
                  encoding = args2[1];
                }
              }
            }
            contactData.name = params[1];
            if (encoding != null && encoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
              // a trailing '=' means the quoted-printable value continues on the next line
              while (contactData.name.endsWith("=")) {
                contactData.name = contactData.name.substring(0, contactData.name.length() - 1);
                line = bufferedReader.readLine();
                if (line == null) {
                  break;
                }
                contactData.name += line;
              }
              // The joined quoted-printable text is decoded by ProjectUtils.decodeName and read in
              // the charset from the key. If decoding returns nothing, the raw text is kept.
              byte[] bytes = ProjectUtils.decodeName(contactData.name.getBytes());
              if (bytes != null && bytes.length != 0) {
                contactData.name = new String(bytes, charset);
              }
            }
          } else if (params[0].startsWith("TEL")) {
            // The TEL value is cleaned with stripExceptNumbers, and a value that ends up empty is
            // not stored.
            String phone = ProjectUtils.stripExceptNumbers(params[1], true);
            if (phone.length() > 0) {
              contactData.numbers.add(phone);
            }
          } else if (params[0].startsWith("EMAIL")) {
            contactData.emails.add(params[1]);
          }

          // This check runs after every line. A message is built as soon as a name and one number
          // are known, and later lines of the same card hit the same-name check, so a card's later
          // numbers do not go into it. A second card with an existing name is dropped.
          if (contactData.name != null && contactData.numbers != null && contactData.numbers.size() > 0) {
            boolean canAdded = true;
            if (messages.size() > 0) {
              for (int k = 0; k < messages.size(); ++k) {
                ZangiMessage checkedMessage = messages.get(k);
                if (checkedMessage.getMsg().equals(contactData.name)) {
                  canAdded = false;
                  break;
                }
              }
            }

            if (canAdded) {
              ZangiMessage message = new ZangiMessage();
              message.setMessageType(MessageType.contact);
              message.setMsg(contactData.name);
              ObjectMapper mapper = new ObjectMapper();
              ArrayList<ContactMessageInfo> infos = new ArrayList<ContactMessageInfo>();
              // The first vCard number is normalized and looked up locally. If a contact matches,
              // all of its stored numbers are used. Otherwise each vCard number goes in,
              // normalized where possible and raw if normalizing returns null.
              String e164 = ZangiEngineUtils.getE164WithoutPlus(contactData.numbers.get(0), ZangiEngineUtils.getZipCode(), true);
              Contact contact = ContactsManager.INSTANCE.getContactByNumber(e164);
              List<ContactNumber> numbers = contact != null ? contact.getContactNumbers() : null;
              if (numbers != null && numbers.size() > 0) {
                for (int j = 0; j < numbers.size(); ++j) {
                  ContactNumber number = numbers.get(j);
                  ContactMessageInfo info = new ContactMessageInfo();
                  info.setFullNumber(number.getFullNumber());
                  info.setNumber(number.getNumber());
                  info.setType(number.getLabel());
                  info.setEmail(number.getEmail());
                  info.setZangi(number.isZangi() == 1 ? true : false);
                  infos.add(info);
                }
              } else {
                for (String vcardNumber : contactData.numbers) {
                  String fullNumber = ZangiEngineUtils.getE164WithoutPlus(vcardNumber, ZangiEngineUtils.getZipCode(), true);
                  infos.add(new ContactMessageInfo(fullNumber != null ? fullNumber : vcardNumber, vcardNumber, "", "mobile", false));
                }
              }
              String str = mapper.writeValueAsString(infos);
              message.setMsgInfo(str);
              messages.add(message);
            }
          } else if (contactData.name != null && contactData.emails != null && contactData.emails.size() > 0) {
            boolean canAdded = true;
            if (messages.size() > 0) {
              for (int k = 0; k < messages.size(); ++k) {
                ZangiMessage checkedMessage = messages.get(k);
                if (checkedMessage.getMsg().equals(contactData.name)) {
                  canAdded = false;
                  break;
                }
              }
            }

            if (canAdded) {
              ZangiMessage message = new ZangiMessage();
              message.setMessageType(MessageType.contact);
              message.setMsg(contactData.name);
              ObjectMapper mapper = new ObjectMapper();
              ArrayList<ContactMessageInfo> infos = new ArrayList<ContactMessageInfo>();
              Contact contact = ContactsManager.INSTANCE.getContactByNumber(contactData.emails.get(0));
              List<ContactNumber> numbers = contact != null ? contact.getContactNumbers() : null;
              if (numbers != null && numbers.size() > 0) {
                for (int j = 0; j < numbers.size(); ++j) {
                  ContactNumber number = numbers.get(j);
                  ContactMessageInfo info = new ContactMessageInfo();
                  info.setFullNumber(number.getFullNumber());
                  info.setNumber(number.getNumber());
                  info.setType(number.getLabel());
                  info.setEmail(number.getEmail());
                  info.setZangi(number.isZangi() == 1 ? true : false);
                  infos.add(info);
                }
              }
              String str = mapper.writeValueAsString(infos);
              message.setMsgInfo(str);
              messages.add(message);
            }
          }
        }

        // The reader and stream are closed only after a full read. A failure here is logged and
        // the activity finishes two seconds later.
        try {
          bufferedReader.close();
          stream.close();
        } catch (Exception ee) {
          Log.e(TAG, "cant serialize contactInfo !!!!");
          ee.printStackTrace();
          MainApplication.Companion.getMainHandler().postDelayed(new Runnable() {
            public void run() {
              finish();
            }
          }, 2000);
        }
      } catch (Exception e) {
        Log.e(TAG, "cant serialize contactInfo !!!!");
        e.printStackTrace();
        MainApplication.Companion.getMainHandler().postDelayed(new Runnable() {
          public void run() {
            finish();
          }
        }, 2000);
      }
    }

    // Forwards whenever at least one URI was found, even if no contact was parsed.
    if (uriList.size() > 0) {
      sendFileMessagesListAfterShare(messages);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // ClipData is read before the permission check so that share can use it when handleIntent runs
    // later from the callback.
    clipData = this.getIntent().getClipData();

    // When hasPermission returns true, handleIntent runs right away. Otherwise the callback runs
    // it once the permission is granted, or finishes the activity when it is refused.
    if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissions, granted) -> {
      if (granted) {
        handleIntent();
      } else {
        finish();
      }
    })) {
      handleIntent();
    }
  }

  /**
   * With a stream URI, the newZangiMessage field is sent rather than the parameter. Without one,
   * the parameter is sent only when clipData is present; with neither, nothing happens.
   */
  private void share(Uri contentUri, ZangiMessage newZangiMessage, ClipData clipData) {
    if (contentUri != null) {
      sendFileMessageAfterShare();
    } else if (clipData != null) {
      ArrayList<ZangiMessage> messages = new ArrayList<>();
      messages.add(newZangiMessage);
      sendTextMessageAfterShare(messages);
    }
  }

  /**
   * After auto-login the list goes to ForwardMessageActivity through the static setter on
   * ForwardMessageAndBalanceTransferFragment. Otherwise MainActivity opens in a new task and the
   * messages are not passed on.
   */
  private void sendTextMessageAfterShare(ArrayList<ZangiMessage> messages) {
    ConversationManager.INSTANCE.setFromShareActivity(true);
    if (LoginManager.INSTANCE.getAutoLogin()) {
      Intent iii = new Intent(ShareActivity.this, ForwardMessageActivity.class);
      iii.putExtra(Constants.FORWARD_MESSAGE_TITLE, R.string.forward_title_send_file);
      ForwardMessageAndBalanceTransferFragment.Companion.setMessageList(messages);

      startActivity(iii);
    } else {
      Intent mainActivity = new Intent(this, MainActivity.class);
      mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(mainActivity);
    }
  }

  /**
   * Works like sendTextMessageAfterShare but wraps the newZangiMessage field, so that field must
   * already be built.
   */
  private void sendFileMessageAfterShare() {
    ConversationManager.INSTANCE.setFromShareActivity(true);
    if (LoginManager.INSTANCE.getAutoLogin()) {
      ArrayList<ZangiMessage> messages = new ArrayList<>();
      messages.add(newZangiMessage);
      Intent iii = new Intent(ShareActivity.this, ForwardMessageActivity.class);
      ForwardMessageAndBalanceTransferFragment.Companion.setMessageList(messages);
      iii.putExtra(Constants.FORWARD_MESSAGE_TITLE, R.string.forward_title_send_file);

      startActivity(iii);
    } else {
      Intent mainActivity = new Intent(this, MainActivity.class);
      mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(mainActivity);
    }
  }

  /**
   * Unlike the single-message senders, it skips the auto-login check and always opens
   * ForwardMessageActivity with the forward_title string.
   */
  private void sendFileMessagesListAfterShare(ArrayList<ZangiMessage> messages) {
    ConversationManager.INSTANCE.setFromShareActivity(true);
    Intent iii = new Intent(ShareActivity.this, ForwardMessageActivity.class);
    iii.putExtra(Constants.FORWARD_MESSAGE_TITLE, R.string.forward_title);
    ForwardMessageAndBalanceTransferFragment.Companion.setMessageList(messages);

    startActivity(iii);
  }

  /**
   * Returns the text after the last dot, or "" for null. With no dot, lastIndexOf gives -1, so
   * "README" returns "README", and "a/b.c/file" returns "c/file".
   */
  public static String getFileExt(String fileName) {
    if (fileName == null) {
      return "";
    }
    return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
  }
}
