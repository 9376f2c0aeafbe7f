// Stand-in for ASNE's listener of a person's details request.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.persons.SocialPerson;

public interface OnRequestDetailedSocialPersonCompleteListener extends SocialNetworkListener {
    void onRequestDetailedSocialPersonSuccess(int socialNetworkID, SocialPerson socialPerson);
}
