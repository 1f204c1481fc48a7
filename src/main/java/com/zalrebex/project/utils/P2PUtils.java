/*
 * Converts messages and conversations to and from the P2P transfer models, and reads or writes
 * attached files as Base64. Outgoing messages go through convertZMToZMPP2P, which inlines file
 * bytes through convertFileToByteArray and convertByteArrayBase64String; received Base64 goes back
 * to disk through write, guarded by isInsideDir. Group conversations are flattened to comma-joined
 * member numbers, and the Jackson helpers turn JSON text into JsonModel or ZangiMessageP2P with a
 * lenient parser, returning null on any failure. getNumberFromRemotePeer reads the peer list
 * shared through AdapterForDataTransfer.
 */
package com.zalrebex.project.utils;

import android.util.Base64;

import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.P2PConnection.AdapterForDataTransfer;
import com.zalrebex.project.screens.P2PConnection.ConversationP2P;
import com.zalrebex.project.screens.P2PConnection.JsonModel;
import com.zalrebex.project.screens.P2PConnection.Model;
import com.zalrebex.project.screens.P2PConnection.ZangiMessageP2P;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import transfer.Peer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PUtils {

    /**
     * Strips every ",[," sequence from the input, then every "{}" from that result; for example
     * "a,[,b{}" becomes "ab".
     */
    public static String getClearedString(String string) {

        String str1 = string.replaceAll(",\\[\\,", "");
        String str2 = string.replaceAll(",\\,\\]", "");
        String str3 = string.replaceAll(",\\{\\}", "");
        String str4 = str1.replaceAll("\\{\\}", "");

        return str4;

    }

    /**
     * Builds one ZangiMessageP2P per message, in input order, and inlines each message's file read
     * from getFilePath() as Base64 in data.
     */
    public static List<ZangiMessageP2P> convertZMToZMPP2P(List<ZangiMessage> zangiMessage) {
        List<ZangiMessageP2P> listZMP2P = new ArrayList<>();
        for (int i = 0; i < zangiMessage.size(); i++) {
            ZangiMessageP2P zmzmpp2p = new ZangiMessageP2P();
            ZangiMessage zm = zangiMessage.get(i);

            zmzmpp2p.setChat(zm.getChat());


            // For group chats (the chat id contains "gid"), from becomes "sender/chat"; otherwise
            // it is the sender when incoming and the recipient when outgoing, so it always names
            // the other side.
            if (zm.getChat().contains("gid")) zmzmpp2p.setFrom(getFromForGroup(zm.getChat(), zm.getFrom()));
            else zmzmpp2p.setFrom(zm.isIncoming() ? zm.getFrom() : zm.getTo());

            zmzmpp2p.setIsRecived(zm.isIncoming() ? 1 : 0);
            zmzmpp2p.setMsg(zm.getMsg());
            zmzmpp2p.setMsgId(zm.getMsgId());
            zmzmpp2p.setMsgInfo(zm.getMsgInfo() != null ? zm.getMsgInfo() : "");
            zmzmpp2p.setMsgType(zm.getMsgType());
            zmzmpp2p.setSeen(String.valueOf(zm.isSeen() ? 1 : 0));
            zmzmpp2p.setTime(zm.getTime());
            // Data starts empty so a message without a file, or one whose read fails below, still
            // serializes with data = "".
            zmzmpp2p.setData("");
            zmzmpp2p.setFileSize(zm.getFileSize());
            zmzmpp2p.setTo(zm.getTo() != null ? zm.getTo() : "");
            String convertByteArray = "";
            if (zm.getFilePath() != null) {

                try {
                    convertByteArray = convertByteArrayBase64String(convertFileToByteArray(new File(zm.getFilePath())));
                    zmzmpp2p.setData(convertByteArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            Log.i("P2PLog", "Preparing ZMP2P for parse json " + zmzmpp2p.toString());

            listZMP2P.add(zmzmpp2p);
        }
        return listZMP2P;
    }

    /**
     * Single-message form of the list conversion; for file messages it reads the file from the
     * incoming directory instead of getFilePath().
     */
    public static ZangiMessageP2P convertZMToZMPP2P(ZangiMessage zangiMessage) {
        ZangiMessageP2P zmzmpp2p = new ZangiMessageP2P();

        zmzmpp2p.setChat(zangiMessage.getChat());


        if (zangiMessage.getChat().contains("gid")) zmzmpp2p.setFrom(getFromForGroup(zangiMessage.getChat(), zangiMessage.getFrom()));
        else zmzmpp2p.setFrom(zangiMessage.isIncoming() ? zangiMessage.getFrom() : zangiMessage.getTo());

        zmzmpp2p.setIsRecived(zangiMessage.isIncoming() ? 1 : 0);
        zmzmpp2p.setMsg(zangiMessage.getMsg());
        zmzmpp2p.setMsgId(zangiMessage.getMsgId());
        zmzmpp2p.setMsgInfo(zangiMessage.getMsgInfo() != null ? zangiMessage.getMsgInfo() : "");
        zmzmpp2p.setMsgType(zangiMessage.getMsgType());
        zmzmpp2p.setSeen(String.valueOf(zangiMessage.isSeen() ? 1 : 0));
        zmzmpp2p.setTime(zangiMessage.getTime());
        zmzmpp2p.setFileSize(zangiMessage.getFileSize());
        zmzmpp2p.setTo(zangiMessage.getTo() != null ? zangiMessage.getTo() : "");
        String convertByteArray = "";
        if (zangiMessage.getFilePath() != null) {

            try {

                String path = "";

                // For file messages the path is the incoming directory plus "name.type"; for
                // example name "doc" and type "pdf" give "<incoming>doc.pdf". Other types leave
                // path empty and fall back to getFilePath().
                if (zangiMessage.getMessageType() == MessageType.file) {
                    path = PathManager.INSTANCE.getINCOMING_DIR() + zangiMessage.getZangiFileInfo().getFileName() + "." + zangiMessage.getZangiFileInfo().getFileType();
                } else path = "";
                Log.i("P2PLog", "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH " + path);


                String encoded = convertByteArrayBase64String(convertFileToByteArray(new File(path.isEmpty() ? zangiMessage.getFilePath() : path)));
                zmzmpp2p.setData(encoded != null ? encoded : convertByteArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Log.i("P2PLog", "Preparing ZMP2P for parse json " + zmzmpp2p.toString());

        return zmzmpp2p;
    }

    /**
     * Example: from "123" and chat "gid42" give "123/gid42".
     */
    private static String getFromForGroup(String gid, String from) {
        return from + '/' + gid;
    }


    /**
     * Decodes Base64 data into a file in the incoming directory, named by message type, and
     * returns the same message, updated with paths only for file messages.
     */
    public static ZangiMessage write(String data, String name, int messageType, ZangiMessage zangiMessage) {
        String format = "";
        if (messageType == MessageType.image.getValue()) {
            format = name + ".jpg";
        } else if (messageType == MessageType.video.getValue()) {
            format = name + ".mp4";
        } else if (messageType == MessageType.voice.getValue()) {
            format = name + ".m4a";
        } else if (messageType == MessageType.file.getValue()) {
            // For file messages the name comes from the ZangiFileInfo JSON in msgInfo, and file
            // path, extra and remote path "from/msgId" are set only once that name passes the
            // directory check.
            ObjectMapper Obj = new ObjectMapper();
            try {
                ZangiFileInfo zfi = Obj.readValue(zangiMessage.getMsgInfo(),
                    new TypeReference<ZangiFileInfo>() {
                    });
                format = zfi.getFullFileName();
                if (!isInsideDir(PathManager.INSTANCE.getINCOMING_DIR(), format)) {
                    Log.i("P2PLog", "Rejected incoming file name " + format);
                    return zangiMessage;
                }
                zangiMessage.setFilePath(PathManager.INSTANCE.getINCOMING_DIR() + format);
                zangiMessage.setExtra(PathManager.INSTANCE.getINCOMING_DIR() + format);
                zangiMessage.setFileRemotePath(zangiMessage.getFrom() + "/" + zangiMessage.getMsgId());

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // An unknown type, or a failed msgInfo parse, leaves format empty; the target is then the
        // incoming directory itself, whose canonical path lacks the trailing separator, so it is
        // rejected and nothing is written.
        if (!isInsideDir(PathManager.INSTANCE.getINCOMING_DIR(), format)) {
            Log.i("P2PLog", "Rejected incoming file name " + format);
            return zangiMessage;
        }

        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(PathManager.INSTANCE.getINCOMING_DIR() + format)));

            bos.write(Base64.decode(data, Base64.DEFAULT));
            bos.flush();
            bos.close();
        } catch (Exception w) {
            w.printStackTrace();
        }
        return zangiMessage;
    }

    /**
     * True only when dir + name resolves inside dir. Canonical paths collapse "..", so with dir
     * "/data/in/" the name "../a.txt" resolves to "/data/a.txt" and is rejected. Appending the
     * separator keeps a sibling such as "/data/inbox" from matching "/data/in".
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(dir + name).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public static String convertByteArrayBase64String(byte[] data) {


        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks; returns null if opening or reading
     * throws IOException.
     */
    public static byte[] convertFileToByteArray(File filePath) {
        byte[] returnValue = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(filePath);
            baos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int readNum; (readNum = is.read(b)) != -1; ) {
                baos.write(b, 0, readNum);
            }
            returnValue = baos.toByteArray();
            is.close();
            baos.close();

        } catch (java.io.IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    /**
     * Keeps only entries whose isGroup() is true, in their original order.
     */
    public static List<Conversation> getGroupConversations(List<Conversation> conversationList) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation model : conversationList) {
            if (model.isGroup()) list.add(model);
        }
        return list;
    }

    /**
     * getGroup() is called on every entry, so the input is expected to hold group conversations
     * such as those from getGroupConversations.
     */
    public static List<ConversationP2P> convertZCtoZCP2P(List<Conversation> allConversations) {
        List<ConversationP2P> list = new ArrayList<>();
        for (Conversation model : allConversations) {
            ConversationP2P cp2p = new ConversationP2P();
            cp2p.setName(model.getName());
            cp2p.setUid(model.getConversationJid());
            cp2p.setMembers(getGroupMemberNumbersEncode(model.getGroup().getAllMembers()));
            list.add(cp2p);
        }
        return list;
    }

    /**
     * Keeps the part of each member jid before "@" and joins them with commas; for example "111@s"
     * and "222@s" give "111,222". An empty list gives "".
     */
    public static String getGroupMemberNumbersEncode(List<GroupMember> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            str += list.get(i).getMemberJid().split("@")[0];
            if (i < list.size() - 1) {
                str += ",";
            }
        }

        return str;
    }

    /**
     * Splits the encoded string on commas; an empty string yields a list holding one empty string,
     * not an empty list.
     */
    public static List<String> getGroupMemberNumbersDecode(String members) {
        List<String> list = new ArrayList<>();
        String[] memDec = members.split(",");
        for (int i = 0; i < memDec.length; i++) {
            list.add(memDec[i]);
        }
        return list;
    }

    /**
     * Integer percentage rounded down: 50 of 200 gives 25. A zero max throws ArithmeticException,
     * which is logged and yields 1. current * 100 must fit in an int.
     */
    public static int getPercent(int current, int max) {
        int percent = 1;
        try {
            percent = (current * 100) / max;
        } catch (ArithmeticException e) {
            Log.i("P2PLog", "get Percent method " + e.getMessage());
        }
        return percent;
    }


    //here start json parser

    public static String toJson(Object object) {
        // Serializes the object with Jackson; returns null if writing fails.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        String jsonInString = null;
        try {
            jsonInString = mapper.writeValueAsString(object);
            Log.i("P2PLog", "Parsing json  " + jsonInString);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonInString;
    }

    /**
     * Same as toJson, typed for maps.
     */
    public static String hashMaptoJsonString(Map<String, Object> map) {
        return toJson(map);
    }

    public static JsonModel reverseParserJsontoHashMap(String data) {
        // The parser accepts any backslash escape and raw control characters inside strings, and
        // ignores unknown properties, so extra fields sent by the peer do not fail parsing.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        JsonModel jsonModel = null;
        try {
            // Any exception, including malformed JSON, is swallowed and the method returns null,
            // so callers must check for null.
            jsonModel = mapper.readValue(data,
                new TypeReference<JsonModel>() {
                });
            Log.i("P2PLog", "Reverse json  " + data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonModel;
    }

    /**
     * Same lenient settings as reverseParserJsontoHashMap, but targets ZangiMessageP2P; also
     * returns null on failure.
     */
    public static ZangiMessageP2P reverseParserJsontoZangiMessageP2P(String data) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        ZangiMessageP2P jsonModel = null;
        try {
            jsonModel = mapper.readValue(data,
                new TypeReference<ZangiMessageP2P>() {
                });
            Log.i("devlog", "Reverse json ZangiMessageP2P " + jsonModel);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonModel;
    }


    /**
     * Valid means the text parses as either a JSON object or a JSON array; other JSON values such
     * as bare strings count as invalid.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // not an object, it may still be a valid array
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                Log.i("P2PLog", "invalid Json invalid invalid invalid " + test + " " + ex1.getMessage());

                return false;
            }
        }
        return true;
    }

    /**
     * Scans every known remote peer; if several match, the last one's data wins, and "" is
     * returned when none match.
     */
    public static String getNumberFromRemotePeer(Peer peer) {
        List<Model> list = AdapterForDataTransfer.getInstance().getRemotePeer();
        String number = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRemotePeer().equals(peer)) {
                number = list.get(i).getData();
            }
        }
        return number;
    }

}
