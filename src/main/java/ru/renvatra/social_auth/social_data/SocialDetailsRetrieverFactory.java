/*
 * Picks the retriever for a SocialPerson by its runtime type. The checks run in order, and the
 * first match wins.
 */
package ru.renvatra.social_auth.social_data;

import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookPerson;
import com.github.gorbin.asne.odnoklassniki.OkPerson;
import com.github.gorbin.asne.vk.VKPerson;

import ru.renvatra.social_auth.social_networks.mail.MailRuPerson;
import ru.renvatra.social_auth.social_networks.ya.YaPerson;

public class SocialDetailsRetrieverFactory {
  /**
   * Each retriever builds its URL in its constructor, so the object returned here is ready to use.
   * A person that matches none of the five types goes to the Google retriever, whose cast to
   * GooglePlusPerson throws ClassCastException if the person is not one.
   */
  public static ISocialDetailsRetriever getPersonDetailsRetriever(SocialPerson socialPerson) {
    if(socialPerson instanceof VKPerson){
        return new VkDetailsRetriever(socialPerson);
    }else if(socialPerson instanceof OkPerson) {
      return new OkDetailsRetriever(socialPerson);
    }else if(socialPerson instanceof FacebookPerson) {
      return new FbDetailsRetriever(socialPerson);
    }else if (socialPerson instanceof YaPerson) {
      return new YaDetailsRetriever(socialPerson);
    }else if(socialPerson instanceof MailRuPerson){
      return new MailRuRetriever(socialPerson);
    } else {
      return new GoogleDetailsRetriever(socialPerson);
    }
  }
}
