// Stand-in for ASNE's base listener: every request reports its failure here.
package com.github.gorbin.asne.core.listener;

public interface SocialNetworkListener {
    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
