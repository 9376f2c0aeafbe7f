/*
 * Holds one page of a chat conversation: the messages, paging counters (total, offset), the read
 * date, flags, mode strings, avatars, title and status. The copy constructor builds a separate
 * list, so messages can be added to or removed from the copy without changing the source list. The
 * message objects themselves stay shared. getCorrName derives a display name from the title.
 */
package ru.renvatra.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageListModel implements Serializable{
    private int total;
    private int offset;
    private long readDate;
    private boolean isFavorite;
    private boolean isMine;
    private String mode;
    private String corrAvatarBig;
    /**
     * The message list for this page; the copy constructor requires it to be non-null.
     */
    private List<ChatMessageModel> chatMessageModels;
    private String title; // Заголовок чата.
    private String avatar; // аватар собеседников (небольшая аватарка).
    private String corrAvatar; // аватар собеседника, если это собеседник (большая аватарка).
    private StatusModel status;
    private String modeMsg;

    /**
     * readDate arrives as an int and is widened into the long field.
     */
    public ChatMessageListModel(int total, int offset, int readDate, boolean isFavorite, boolean isMine,
                                String mode, String corrAvatarBig, List<ChatMessageModel> chatMessageModels,
                                String title, String avatar, String corrAvatar, StatusModel status,String modeMsg) {
        this.total = total;
        this.offset = offset;
        this.readDate = readDate;
        this.isFavorite = isFavorite;
        this.isMine = isMine;
        this.mode = mode;
        this.corrAvatarBig = corrAvatarBig;
        this.chatMessageModels = chatMessageModels;
        this.title = title;
        this.avatar = avatar;
        this.corrAvatar = corrAvatar;
        this.status = status;
        this.modeMsg = modeMsg;
    }

    /**
     * Copies every field by reference except two. The message list becomes a new ArrayList holding
     * the same ChatMessageModel objects, and status becomes a new StatusModel built from the
     * source's status. A null message list in the source makes the ArrayList constructor throw
     * NullPointerException.
     */
    public ChatMessageListModel(ChatMessageListModel chatMessageListModel) {
        this.total  = chatMessageListModel.getTotal();
        this.offset = chatMessageListModel.getOffset();
        this.readDate = chatMessageListModel.getReadDate();
        this.isFavorite = chatMessageListModel.isFavorite();
        this.isMine = chatMessageListModel.isMine();
        this.mode = chatMessageListModel.getMode();
        this.corrAvatarBig = chatMessageListModel.getCorrAvatarBig();
        // A new list is needed so that adding or removing messages on one model does not change
        // the other.
        this.chatMessageModels = new ArrayList<ChatMessageModel>(chatMessageListModel.getChatMessageModels());
        this.title = chatMessageListModel.getTitle();
        this.avatar = chatMessageListModel.getAvatar();
        this.corrAvatar = chatMessageListModel.getCorrAvatar();
        this.modeMsg = chatMessageListModel.getModeMsg();
        this.status = new StatusModel(chatMessageListModel.getStatus());
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getReadDate() {
        return readDate;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public List<ChatMessageModel> getChatMessageModels() {
        return chatMessageModels;
    }

    public void setChatMessageModels(List<ChatMessageModel> chatMessageModels) {
        this.chatMessageModels = chatMessageModels;
    }

    @Override
    public String toString() {
        // corrAvatarBig is not included in this string.
        return "ChatMessageListModel{" +
                "total=" + total +
                ", offset=" + offset +
                ", readDate=" + readDate +
                ", isFavorite=" + isFavorite +
                ", isMine=" + isMine +
                ", mode=" + mode +
                ", modeMsg=" + modeMsg +
                ", chatMessageModels=" + chatMessageModels +
                ", title=" + title +
                ", avatar=" + avatar +
                ", corrAvatar=" + corrAvatar +
                ", status=" + status +
                '}';
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCorrAvatarBig() {
        return corrAvatarBig;
    }

    public void setCorrAvatarBig(String corrAvatarBig) {
        this.corrAvatarBig = corrAvatarBig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCorrAvatar() {
        return corrAvatar;
    }

    public void setCorrAvatar(String corrAvatar) {
        this.corrAvatar = corrAvatar;
    }

    public StatusModel getStatus() {
        return status;
    }

    public void setStatus(StatusModel status) {
        this.status = status;
    }

    public String getModeMsg() {
        return modeMsg;
    }

    public void setModeMsg(String modeMsg) {
        this.modeMsg = modeMsg;
    }

    /**
     * Takes the part of the title before the first comma, as it stands and with no trimming. For
     * example, "x,y" and "x, y" both give "x", ",y" gives "", a title with no comma is returned
     * whole, and null gives "".
     */
    public String getCorrName() {
        String corrName = title;
        // isEmpty covers both null and "", so split never runs on a null title.
        if (!TextUtils.isEmpty(corrName)) {
            if (title.contains(",")) {
                corrName = title.split(",")[0];
            }
        }

        // Only a null title arrives here as null; an empty title is returned as "".
        return corrName != null ? corrName : "";
    }
}
