// Stand-in for ASNE's SocialPerson: the fields every network's person has.
package com.github.gorbin.asne.core.persons;

public class SocialPerson {
    public String id;
    public String name;
    public String avatarURL;
    public String email;
}
