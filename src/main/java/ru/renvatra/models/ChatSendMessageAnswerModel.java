/*
 * Carries the server's answer to a sent chat message: a success flag, an error code, a message
 * text, an action, a new mode and that mode's message.
 */
package ru.renvatra.models;

public class ChatSendMessageAnswerModel {
    private boolean success;
    private int error;
    private String msg;
    private String action;
    /**
     * Read and written by two accessor pairs, getMode/setMode and getSetMode/setSetMode, which
     * behave the same way.
     */
    private String setMode;
    private String modeMsg;



    public ChatSendMessageAnswerModel(boolean success, int error, String msg,
                                      String action, String setMode, String modeMsg) {
        this.success = success;
        this.error = error;
        this.msg = msg;
        this.action = action;
        this.setMode = setMode;
        this.modeMsg = modeMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // setMode is left out of this string, although every other field is included.
        return "ChatSendMessageAnswerModel{" +
                "success=" + success +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                ", action='" + action + '\'' +
                ", modeMsg='" + modeMsg + '\'' +
                '}';
    }

    public String getMode() {
        return setMode;
    }

    public void setMode(String setMode) {
        this.setMode = setMode;
    }

    public String getModeMsg() {
        return modeMsg;
    }

    public void setModeMsg(String modeMsg) {
        this.modeMsg = modeMsg;
    }

    public String getSetMode() {
        return setMode;
    }

    public void setSetMode(String setMode) {
        this.setMode = setMode;
    }
}
