/*
 * A single chat message that formats its timestamp once into a "dd.MM.yyyy HH:mm" string. It then
 * splits that string to answer the IChatItem date and time queries. The timestamp is held in
 * seconds, and setMessageDate reformats the string so that it stays in step with messageDate.
 */
package ru.renvatra.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import timber.log.Timber;

public class ChatMessageModel implements IChatItem, Serializable{

    private final static String DATE_FORMAT = "dd.MM.yyyy HH:mm";
    /**
     * These are indexes into fullDateString.split(" "). The pattern has one space, so index 0 is
     * the day part and index 1 is the hour:minute part.
     */
    private final static int DATE_PART = 0;
    private final static int TIME_PART = 1;

    private boolean isMineMessage;
    private String messageText;
    private long messageDate;
    private String avatarUrl;
    private String fullDateString;
    private SimpleDateFormat dateFormatter;
    private Calendar calendar;
    /**
     * Starts at 0 and changes only through setReadDate; the constructor does not set it.
     */
    private long readDate = 0;
    private boolean isTimeVisible = false;

    public ChatMessageModel(boolean isMineMessage, String messageText, long messageDate, String avatarUrl) {
        this.isMineMessage = isMineMessage;
        this.messageText = messageText;
        this.messageDate = messageDate;
        this.avatarUrl = avatarUrl;
        initTimeData(messageDate);
    }

    private void initTimeData(long seconds) {
        dateFormatter = new SimpleDateFormat(DATE_FORMAT);
        calendar = Calendar.getInstance();
        // messageDate is in seconds, so 90 becomes 90000 milliseconds. The Calendar and the
        // formatter both use the device's default time zone.
        calendar.setTimeInMillis(seconds * 1000L);
        fullDateString = dateFormatter.format(calendar.getTime());
    }

    public boolean isMineMessage() {
        return isMineMessage;
    }

    public void setMineMessage(boolean mineMessage) {
        isMineMessage = mineMessage;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(long messageDate) {
        this.messageDate = messageDate;
        // The string must be reformatted here, otherwise getDateAsString and the other date
        // getters would still describe the old timestamp.
        initTimeData(messageDate);
    }

    @Override
    public String getDateAsString() {
        return fullDateString.split(" ")[DATE_PART];
    }

    @Override
    public String getTimeAsString() { return  fullDateString.split(" ")[TIME_PART];}

    @Override
    public long getDateAsLong() {
        // Parses only the day part back, with pattern "dd.MM.yyyy", so the result is the start of
        // that day in milliseconds in the default time zone. As a result, every message from the
        // same day returns the same value.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT.split(" ")[DATE_PART]);
        try {
            return dateFormatter.parse(fullDateString.split(" ")[DATE_PART]).getTime();
        } catch (ParseException e) {
            Timber.e("Can`t parse date string: %s", fullDateString.split(" ")[DATE_PART]);
            e.printStackTrace();
        }

        // Reached only when parsing fails, which gives -1.
        return -1;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getReadDate() {
        return readDate;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public boolean isTimeVisible() {
        return isTimeVisible;
    }

    public void setTimeVisible(boolean timeVisible) {
        isTimeVisible = timeVisible;
    }

    @Override
    public String toString() {
        return "ChatMessageModel{" +
                "isMineMessage=" + isMineMessage +
                ", messageText='" + messageText + '\'' +
                ", messageDate=" + messageDate +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", fullDateString='" + fullDateString + '\'' +
                ", dateFormatter=" + dateFormatter +
                ", calendar=" + calendar +
                ", readDate=" + readDate +
                ", isTimeVisible=" + isTimeVisible +
                '}';
    }
}
