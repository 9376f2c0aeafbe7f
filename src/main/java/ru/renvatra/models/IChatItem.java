/*
 * Common date queries shared by chat list items, both messages and placeholders.
 */
package ru.renvatra.models;

public interface IChatItem {
     long getDateAsLong();
     String getDateAsString();
     String getTimeAsString();
}
