// Stand-in for ASNE's AccessToken: a network's token and secret.
package com.github.gorbin.asne.core;

public class AccessToken {

    public final String token;
    public final String secret;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
