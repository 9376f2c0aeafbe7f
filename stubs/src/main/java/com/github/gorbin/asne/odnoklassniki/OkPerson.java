// Stand-in for ASNE's Odnoklassniki person, with the fields the OK retriever reads.
package com.github.gorbin.asne.odnoklassniki;

import com.github.gorbin.asne.core.persons.SocialPerson;

public class OkPerson extends SocialPerson {
    public String firstName;
    /** "male" or "female" */
    public String gender;
    /** year-month-day */
    public String birthday;
    public String country;
    public String city;
}
