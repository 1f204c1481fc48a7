/*
 * Builds the screen whose scan-code row opens CaptureCameraActivity once camera permission is
 * held. It also offers gzipIt, which compresses a user data text file in the app directory into a
 * .gz file beside it. Both paths are built from the same directory and URL prefix when the
 * fragment instance is created, so SOURCE_FILE and OUTPUT_GZIP_FILE differ only by the ".gz"
 * suffix. UserData groups lists of contacts, conversations, messages and recents.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.CaptureCameraActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class WebDeskFragment extends BaseScreen {
  /**
   * Evaluated once per instance at construction, so an existing fragment keeps the path it was
   * built with even if the prefix changes later.
   */
  public String OUTPUT_GZIP_FILE = PathManager.INSTANCE.getZANGI_DIR()
      + "/" + ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PREFIX.ordinal()) + "userdata.txt.gz";

  public String SOURCE_FILE = PathManager.INSTANCE.getZANGI_DIR()
      + "/" + ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PREFIX.ordinal()) + "userdata.txt";

  public class UserData {

    public UserData(List<Contact> contacts, List<Conversation> conversations, List<ZangiMessage> messages, List<ZangiRecent> recent) {
      this.contacts = contacts;
      this.conversations = conversations;
      this.messages = messages;
      this.recent = recent;
    }

    public List<Contact> contacts;
    public List<Conversation> conversations;
    public List<ZangiMessage> messages;
    public List<ZangiRecent> recent;
  }


  /**
   * Copies SOURCE_FILE into a GZIPOutputStream in chunks of up to 1024 bytes until read returns
   * -1. Any IOException is printed, including one for a missing source file.
   */
  public void gzipIt() {

    byte[] buffer = new byte[1024];

    try {

      BufferedInputStream in =
          new BufferedInputStream(new FileInputStream(SOURCE_FILE));

      GZIPOutputStream gzos =
          new GZIPOutputStream(new FileOutputStream(OUTPUT_GZIP_FILE));

      int len;
      while ((len = in.read(buffer)) > 0) {
        gzos.write(buffer, 0, len);
      }

      in.close();

      gzos.finish();
      gzos.close();

      // The source is deleted only after the compressed stream has been finished and closed, so an
      // exception while reading or writing leaves the original file in place.
      File file = new File(SOURCE_FILE);
      file.delete();

    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.web_desk_layout, container, false);

    RelativeLayout scan_code_container = view.findViewById(ResourceIds.scan_code_container);

    scan_code_container.setOnClickListener(v -> {
      // The camera screen is started on one of two paths: hasPermission returns true, or the
      // callback later reports that all requested permissions were granted.
      boolean permissionGranted = ZangiPermissionUtils.hasPermission(getContext(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA, true, (grantedPermissions, isAllGranted) -> {
        if (isAllGranted) {
          startActivity(new Intent(getActivity(), CaptureCameraActivity.class));
        }
      });
      if (permissionGranted) {
        startActivity(new Intent(getActivity(), CaptureCameraActivity.class));
      }
    });

    return view;
  }


  @Override
  public void onResume() {
    super.onResume();
  }
}
