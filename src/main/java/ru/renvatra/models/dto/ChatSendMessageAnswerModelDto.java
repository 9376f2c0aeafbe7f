/*
 * Maps the send response, as Gson fills it, into the app's answer model.
 */
package ru.renvatra.models.dto;

import ru.renvatra.models.ChatSendMessageAnswerModel;

/**
 * Body of POST messeger/send. success is 0/1 on the wire.
 */
public class ChatSendMessageAnswerModelDto {
    private int success;
    private int error;
    private String msg;
    private String action;
    private String setMode;
    private String modeMsg;

    public ChatSendMessageAnswerModel asMessageAnswerModel() {
        // Any positive success value counts as success; 0 or a missing field gives false.
        return new ChatSendMessageAnswerModel(success > 0, error, msg, action, setMode, modeMsg);
    }
}
