/*
 * Integer codes for a chat message's delivery state: delivered, sent, not delivered.
 */
package ru.renvatra.chat;

public class ChatConstants {
    public final static int MESSAGE_DELIVERED_STATUS = 0;
    public final static int MESSAGE_SENT_STATUS = -1;
    public final static int MESSAGE_NOT_DELIVERED_STATUS = -2;
}
