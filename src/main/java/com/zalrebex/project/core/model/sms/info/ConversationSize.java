/*
 * Keeps per-conversation byte totals for image, video, file and voice messages, with the rows
 * stored through StorageService. A total is built in one of two ways. A full recount sums the
 * messages that getMessages returns for a jid: create inserts a new row, and update overwrites an
 * existing one. Alternatively, recalculate changes one total when a single message is added or
 * removed. getList collects a total for every known jid, creating missing rows, and returns those
 * above zero, largest first. Every change to an instance must be written back with
 * updateConversationSize to reach storage.
 */
package com.zalrebex.project.core.model.sms.info;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationSize implements Serializable {
    private static final String TAG = ConversationSize.class.getSimpleName();
    /**
     * Row id; stays at the default 0 unless setId is called, as the cursor constructor does.
     */
    private long id;
    private String jid;
    private long filesSize;
    private long videosSize;
    private long imagesSize;
    private long voiceSize;

    /**
     * Used by create: sets the four totals and the jid, leaving id at 0.
     */
    private ConversationSize(long imagesSize, long videosSize, long filesSize, long voiceSize, String jid){
        this.imagesSize = imagesSize;
        this.videosSize = videosSize;
        this.filesSize = filesSize;
        this.voiceSize = voiceSize;
        this.jid = jid;
    }

    /**
     * Assigns the four values by position to the images, videos, files and voice totals, in that
     * order; jid stays null and id 0.
     */
    public ConversationSize(long img, long aud , long vid , long fil) {
        this.imagesSize = img;
        this.videosSize = aud;
        this.filesSize = vid;
        this.voiceSize = fil;
    }

    /**
     * Builds an instance from a stored row, looking columns up by name. The size totals are read
     * with getLong, so they keep their full long range.
     */
    public ConversationSize(ZCursor cursor){
        int idInd = cursor.getColumnIndex("t_c_size_field_id");
        int jidInd = cursor.getColumnIndex("t_c_size_jid");
        int imagesInd = cursor.getColumnIndex("t_c_images_size");
        int videosInd = cursor.getColumnIndex("t_c_videos_size");
        int filesInd = cursor.getColumnIndex("t_c_files_size");
        int voiceInd = cursor.getColumnIndex("t_c_voice_size");
        // The id column is read with getInt and widened to long.
        this.setId(cursor.getInt(idInd));
        this.setJid(cursor.getString(jidInd));
        this.setImagesSize(cursor.getLong(imagesInd));
        this.setVideosSize(cursor.getLong(videosInd));
        this.setFilesSize(cursor.getLong(filesInd));
        this.setVoiceSize(cursor.getLong(voiceInd));
    }

    /**
     * Full recount for one jid. If no stored row exists, create inserts one; otherwise update
     * rewrites the existing row. Runs on the calling thread, including the new thread that
     * recalculate starts.
     */
    private static void calculate(String jid){
        Log.i(TAG, "CALCULATE : " + jid);
        ConversationSize size = StorageService.INSTANCE.getConversationSizeByJid(jid);
        if(size == null) {
            create(jid);
        } else {
            update(size);
        }
    }

    /**
     * Sums getFileSize per media type over the messages from getMessages(jid, 0, 500); any other
     * message type adds nothing. The new totals are inserted, and the same object is returned so
     * getList can use it directly.
     */
    private static ConversationSize create(String jid){
        Log.i(TAG, "CREATE  : " + jid);
        long imagesSize = 0;
        long videosSize = 0;
        long voiceSize = 0;
        long filesSize = 0;
        List<ZangiMessage> messageList = StorageService.INSTANCE.getMessages(jid, 0, 500);
        for (ZangiMessage msg : messageList){
            switch (msg.getMessageType()){
                case image:{
                    imagesSize += msg.getFileSize();
                    break;
                }
                case video:{
                    videosSize += msg.getFileSize();
                    break;
                }
                case file:{
                    filesSize += msg.getFileSize();
                    break;
                }
                case voice:{
                    voiceSize += msg.getFileSize();
                    break;
                }
            }
        }
        ConversationSize size = new ConversationSize(imagesSize, videosSize, filesSize, voiceSize, jid);
        addConversationSize(size);
        return size;
    }

    /**
     * For every jid from getAllJids, loads the stored row or creates it by recount. The current
     * registered user's own jid is always recounted, even when a row exists. Only totals above
     * zero are kept: totals 0, 40 and 90 give a list of 90 then 40. An empty jid list gives an
     * empty result.
     */
    public static ArrayList<ConversationSize> getList(){
        List<String> jidsList = StorageService.INSTANCE.getAllJids();
        ArrayList<ConversationSize> result = new ArrayList<>();
        for (String jid : jidsList){
            ConversationSize size = StorageService.INSTANCE.getConversationSizeByJid(jid);
            if(size == null) {
                size = create(jid);
            }
            if(jid.equals(ZangiEngineUtils.getCurrentRegisteredUserId())){
                update(size);
            }
            if(size.getTotal() > 0) {
                result.add(size);
            }
        }
        Log.i(TAG, "GET LIST : " + result.toString());
        sort(result);
        return result;
    }

    /**
     * Adds up getTotal of each entry; an empty list gives 0, and totals 90 and 40 give 130.
     */
    public static long getTotalSize(List<ConversationSize> conversationSize){
        long totalSize = 0;
        for (int i = 0; i < conversationSize.size(); i++){
            totalSize = totalSize + conversationSize.get(i).getTotal();
        }
        Log.i(TAG, "GET TOTAL SIZE : " + totalSize);
        return totalSize;
    }

    /**
     * Adjusts the stored total for the message's media type by its file size instead of
     * recounting. With no chat jid nothing happens. With no stored row yet, a full calculate runs
     * on a new thread, so the row may not exist when this returns. isAdd is unboxed inside each
     * media case, so a null there throws NullPointerException.
     */
    public static void recalculate(final ZangiMessage zangiMessage, Boolean isAdd){
        if(zangiMessage.getChat() == null){
            return;
        }
        ConversationSize size = StorageService.INSTANCE.getConversationSizeByJid(zangiMessage.getChat());
        if(size == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    calculate(zangiMessage.getChat());
                }
            }).start();
        } else {
            // Adding first resets a negative total to 0, then adds: -5 plus 100 gives 100.
            // Removing subtracts and floors at 0: 300 minus 500 gives 0, not -200. Any other
            // message type changes no total, but the row is still written back below.
            switch (zangiMessage.getMessageType()){
                case image:{
                    if(isAdd) {
                        if(size.getImagesSize() < 0){
                            size.setImagesSize(0);
                        }
                        size.setImagesSize(size.getImagesSize() + zangiMessage.getFileSize());
                    } else {
                        long tempImageSize = size.getImagesSize();
                        tempImageSize = tempImageSize - zangiMessage.getFileSize();
                        if(tempImageSize < 0){
                            size.setImagesSize(0);
                        } else {
                            size.setImagesSize(tempImageSize);
                        }
                    }
                    break;
                }
                case video:{
                    if(isAdd) {
                        if(size.getVideosSize() < 0){
                            size.setVideosSize(0);
                        }
                        size.setVideosSize(size.getVideosSize() + zangiMessage.getFileSize());
                    } else {
                        long tempSize = size.getVideosSize();
                        tempSize = tempSize - zangiMessage.getFileSize();
                        if(tempSize < 0){
                            size.setVideosSize(0);
                        } else {
                            size.setVideosSize(tempSize);
                        }
                    }
                    break;
                }
                case file:{
                    if(isAdd) {
                        if(size.getFilesSize() < 0){
                            size.setFilesSize(0);
                        }
                        size.setFilesSize(size.getFilesSize() + zangiMessage.getFileSize());
                    } else {
                        long tempSize = size.getFilesSize();
                        tempSize = tempSize - zangiMessage.getFileSize();
                        if(tempSize < 0){
                            size.setFilesSize(0);
                        } else {
                            size.setFilesSize(tempSize);
                        }
                    }
                    break;
                }
                case voice:{
                    if(isAdd) {
                        if(size.getVoiceSize() < 0){
                            size.setVoiceSize(0);
                        }
                        size.setVoiceSize(size.getVoiceSize() + zangiMessage.getFileSize());
                    } else {
                        long tempSize = size.getVoiceSize();
                        tempSize = tempSize - zangiMessage.getFileSize();
                        if(tempSize < 0){
                            size.setVoiceSize(0);
                        } else {
                            size.setVoiceSize(tempSize);
                        }
                    }
                    break;
                }
            }
            // Without this call the adjusted totals never reach storage.
            updateConversationSize(size);
        }
    }

    /**
     * Sorts in place by total, largest first: totals 10, 50 and 30 become 50, 30, 10. Null entries
     * and equal totals both compare as 0, so their relative order is left to the sort.
     */
    private static void sort(final List<ConversationSize> conversationSize){
        Collections.sort(conversationSize, new Comparator<ConversationSize>() {
            @Override
            public int compare(ConversationSize f1, ConversationSize f2) {
            if(conversationSize != null && f1 != null && f2 != null) {
                long a = f1.getTotal();
                long b = f2.getTotal();
                if (a > b) {
                    return -1;
                } else if (a < b) {
                    return 1;
                }
            }
            return 0;
            }
        });
    }

    /**
     * Recounts the same way as create, but writes the new totals into the given object, keeping
     * its id and jid, and then updates its stored row.
     */
    private static void update(ConversationSize conversationSize){
        Log.i(TAG, "UPDATE : " + conversationSize);
        long filesSize = 0;
        long videosSize = 0;
        long imagesSize = 0;
        long voiceSize = 0;
        List<ZangiMessage> messageList = StorageService.INSTANCE.getMessages(conversationSize.getJid(), 0, 500);
        for (ZangiMessage msg : messageList){
            switch (msg.getMessageType()){
                case image:{
                    imagesSize += msg.getFileSize();
                    break;
                }
                case video:{
                    videosSize += msg.getFileSize();
                    break;
                }
                case file:{
                    filesSize += msg.getFileSize();
                    break;
                }
                case voice:{
                    voiceSize += msg.getFileSize();
                    break;
                }
            }
        }
        conversationSize.setFilesSize(filesSize);
        conversationSize.setVideosSize(videosSize);
        conversationSize.setImagesSize(imagesSize);
        conversationSize.setVoiceSize(voiceSize);
        updateConversationSize(conversationSize);
    }

    public long getFilesSize() {
        return filesSize;
    }

    public long getId() {
        return id;
    }

    public long getImagesSize() {
        return imagesSize;
    }

    /**
     * Sum of the four totals, e.g. 100 + 0 + 20 + 5 = 125; getList and sort both rank by this
     * value.
     */
    public long getTotal(){
        return this.imagesSize + this.videosSize + this.filesSize + this.voiceSize;
    }

    public long getVideosSize() {
        return videosSize;
    }

    public long getVoiceSize() {
        return voiceSize;
    }

    public void setFilesSize(long filesSize) {
        this.filesSize = filesSize;
    }

    public String getJid() {
        return jid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImagesSize(long imagesSize) {
        this.imagesSize = imagesSize;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setVideosSize(long videosSize) {
        this.videosSize = videosSize;
    }

    public void setVoiceSize(long voiceSize) {
        this.voiceSize = voiceSize;
    }

    /**
     * Inserts a new stored row; only create calls it, while existing rows go through
     * updateConversationSize.
     */
    private static void addConversationSize(ConversationSize cSize){
        StorageService.INSTANCE.addConversationSize(cSize);
    }

    /**
     * Variant where the chat jid comes from chatMessage, and the type and file size come from
     * message. With no chat jid nothing happens. With no row, calculate runs on a new thread.
     * Otherwise the matching total is increased, after resetting a negative value to 0, or reduced
     * with a floor of 0, then written back.
     */
    public static void recalculate(ZangiMessage chatMessage, final ZangiMessage message, Boolean isAdd){
        if(chatMessage.getChat() == null){
            return;
        }
        ConversationSize size = StorageService.INSTANCE.getConversationSizeByJid(chatMessage.getChat());
        if(size == null){
            new Thread(() -> calculate(chatMessage.getChat())).start();
        } else {
            switch (message.getMessageType()){
                case image:{
                    if(isAdd) {
                        if(size.getImagesSize() < 0){
                            size.setImagesSize(0);
                        }
                        size.setImagesSize(size.getImagesSize() + message.getFileSize());
                    } else {
                        long tempImageSize = size.getImagesSize();
                        tempImageSize = tempImageSize - message.getFileSize();
                        if(tempImageSize < 0){
                            size.setImagesSize(0);
                        } else {
                            size.setImagesSize(tempImageSize);
                        }
                    }
                    break;
                }
                case video:{
                    if(isAdd) {
                        if(size.getVideosSize() < 0){
                            size.setVideosSize(0);
                        }
                        size.setVideosSize(size.getVideosSize() + message.getFileSize());
                    } else {
                        long tempSize = size.getVideosSize();
                        tempSize = tempSize - message.getFileSize();
                        if(tempSize < 0){
                            size.setVideosSize(0);
                        } else {
                            size.setVideosSize(tempSize);
                        }
                    }
                    break;
                }

            }
            updateConversationSize(size);
        }
    }

    /**
     * Package-level entry to the full recount; runs calculate synchronously on the caller's
     * thread.
     */
    static void calculateChat(String jid) {
        calculate(jid);
    }

    @Override
    public String toString() {
        // Includes the computed total, and is what update and getList write to the log.
        return " ConversationSize { id = '" + id + "', jid = '" + jid + "', imagesSize = '" + imagesSize + "', voiceSize = '" + voiceSize + "', videosSize = '" + videosSize + "', filesSize = '" + filesSize
                    + "', total = " + getTotal() + "}";
    }

    /**
     * Writes the object's current totals through StorageService; both recalculate overloads and
     * update end here.
     */
    public static void updateConversationSize(ConversationSize conversationSizeForUpdate){
        StorageService.INSTANCE.updateConversationSize(conversationSizeForUpdate);
    }
}
