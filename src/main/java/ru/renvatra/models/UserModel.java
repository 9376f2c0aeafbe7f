/*
 * Mutable holder for a user's avatar string, nick and integer popularity, all set by its one
 * constructor.
 */
package ru.renvatra.models;

public class UserModel {
    String avatar;
    String nick;
    int popularity;

    public UserModel(String avatar, String nick, int popularity) {
        this.avatar = avatar;
        this.nick = nick;
        this.popularity = popularity;
    }

    @Override
    public String toString() {
        // Popularity is printed in single quotes like the string fields, so 42 appears as
        // popularity='42'.
        return "UserModel{" +
                "avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", popularity='" + popularity + '\'' +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}
