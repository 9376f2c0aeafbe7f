/*
 * Shows short, long or positioned toasts through the application instance from App.getInstance(),
 * first passing each text to LogServerUtil.logMessage so it is recorded in the crash log.
 */
package ru.renvatra.utils;

import android.widget.Toast;

import ru.renvatra.App;

public class MessageDisplayer {
    public static void showToast(String text) {
        LogServerUtil.logMessage(text);
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastAtPosition(String text, int gravity, int x, int y) {
        LogServerUtil.logMessage(text);
        Toast toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    public static void showLongToast(String text) {
        LogServerUtil.logMessage(text);
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
