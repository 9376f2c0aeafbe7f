// Stand-in for ASNE's Facebook person, with the fields the Facebook retriever reads.
package com.github.gorbin.asne.facebook;

import com.github.gorbin.asne.core.persons.SocialPerson;

public class FacebookPerson extends SocialPerson {
    public String firstName;
    /** "male" or "female" */
    public String gender;
    /** month/day/year */
    public String birthday;
}
