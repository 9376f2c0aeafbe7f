// Stand-in for ASNE's VK person, with the fields the VK retriever reads.
package com.github.gorbin.asne.vk;

import com.github.gorbin.asne.core.persons.SocialPerson;

public class VKPerson extends SocialPerson {
    public String firstName;
    /** 1 female, 2 male, 0 not given */
    public int sex;
    /** day.month.year, e.g. "12.5.1990", or day.month */
    public String birthday;
    public String photoMaxOrig;
}
