/*
 * Holds menu state parsed from JSON: eleven MenuEntity sections and a MenuRateModel, plus a list
 * of the sections used for totals. parseMenuModel deserializes with the shared Gson from Parser
 * and then calls prepareList, which copies the eleven section fields into menuEntities in a fixed
 * order; getNewEventsCount and getList read that list. The list is derived state: a later setter
 * call on a section field does not update it. equals, hashCode and toString look only at the
 * twelve fields, never at the list.
 */
package ru.renvatra.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import ru.renvatra.io.Parser;

public class MenuModel {
    /**
     * Gson fills the section fields by reflection, and any section missing from the JSON stays
     * null.
     */
    MenuEntity search;
    MenuEntity meets;
    MenuEntity messages;
    MenuEntity guests;
    MenuEntity wantMeet;
    MenuEntity youMeets;
    MenuEntity mutualMeets;
    MenuEntity favorites;
    MenuEntity inFavorites;
    MenuEntity rates;
    MenuEntity comments;
    /**
     * Not in menuEntities, so it never counts toward getNewEventsCount; it has a getter but no
     * setter.
     */
    MenuRateModel rateMe;
    /**
     * Initialized here because Gson calls the implicit no-arg constructor, so the list starts
     * empty before prepareList appends to it.
     */
    List<MenuEntity> menuEntities = new ArrayList<>();

    public static MenuModel parseMenuModel(String json) throws Exception {
        Gson gson = Parser.getInstance().getGson();
        JsonReader reader = new JsonReader(new StringReader(json));
        // Lenient mode lets the reader accept JSON that strict parsing would reject, such as
        // unquoted names or single-quoted strings.
        reader.setLenient(true);
        MenuModel menuModel = gson.fromJson(reader, MenuModel.class);
        // Must run after deserialization: without it menuEntities stays empty and
        // getNewEventsCount returns 0.
        menuModel.prepareList();
        return menuModel;
    }

    /**
     * Appends rather than replaces, so a second call lists every section twice and doubles the
     * count; null sections go in as null entries.
     */
    public void prepareList() {
        menuEntities.add(search);
        menuEntities.add(meets);
        menuEntities.add(messages);
        menuEntities.add(guests);
        menuEntities.add(wantMeet);
        menuEntities.add(youMeets);
        menuEntities.add(mutualMeets);
        menuEntities.add(favorites);
        menuEntities.add(inFavorites);
        menuEntities.add(rates);
        menuEntities.add(comments);
    }

    public int getNewEventsCount() {
        int newEvents = 0;
        // Sums over the list, not the fields, so the result reflects the sections as of the last
        // prepareList. Example: search with 2 new events, meets null, messages with 3 and all
        // others 0 gives 5.
        for (MenuEntity entity : menuEntities) {
            // Null entries come from sections absent in the JSON; skipping them avoids calling
            // getNewEvents on null.
            if (entity == null) continue;
            newEvents += entity.getNewEvents();
        }
        return newEvents;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuModel menuModel = (MenuModel) o;

        // Each check compares one field with null-safe equality: both null counts as equal, only
        // one null as different.
        if (search != null ? !search.equals(menuModel.search) : menuModel.search != null) return false;
        if (meets != null ? !meets.equals(menuModel.meets) : menuModel.meets != null) return false;
        if (messages != null ? !messages.equals(menuModel.messages) : menuModel.messages != null) return false;
        if (guests != null ? !guests.equals(menuModel.guests) : menuModel.guests != null) return false;
        if (wantMeet != null ? !wantMeet.equals(menuModel.wantMeet) : menuModel.wantMeet != null) return false;
        if (youMeets != null ? !youMeets.equals(menuModel.youMeets) : menuModel.youMeets != null) return false;
        if (mutualMeets != null ? !mutualMeets.equals(menuModel.mutualMeets) : menuModel.mutualMeets != null)
            return false;
        if (favorites != null ? !favorites.equals(menuModel.favorites) : menuModel.favorites != null) return false;
        if (inFavorites != null ? !inFavorites.equals(menuModel.inFavorites) : menuModel.inFavorites != null)
            return false;
        if (rates != null ? !rates.equals(menuModel.rates) : menuModel.rates != null) return false;
        if (rateMe != null ? !rateMe.equals(menuModel.rateMe) : menuModel.rateMe != null) return false;
        return comments != null ? comments.equals(menuModel.comments) : menuModel.comments == null;

    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields that equals compares, multiplying by 31 at each step and
        // using 0 for a null field, so equal models hash alike.
        int result = search != null ? search.hashCode() : 0;
        result = 31 * result + (meets != null ? meets.hashCode() : 0);
        result = 31 * result + (messages != null ? messages.hashCode() : 0);
        result = 31 * result + (guests != null ? guests.hashCode() : 0);
        result = 31 * result + (wantMeet != null ? wantMeet.hashCode() : 0);
        result = 31 * result + (youMeets != null ? youMeets.hashCode() : 0);
        result = 31 * result + (mutualMeets != null ? mutualMeets.hashCode() : 0);
        result = 31 * result + (favorites != null ? favorites.hashCode() : 0);
        result = 31 * result + (inFavorites != null ? inFavorites.hashCode() : 0);
        result = 31 * result + (rates != null ? rates.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (rateMe != null ? rateMe.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MenuModel{" +
                "search=" + search +
                ", meets=" + meets +
                ", messages=" + messages +
                ", guests=" + guests +
                ", wantMeet=" + wantMeet +
                ", youMeets=" + youMeets +
                ", mutualMeets=" + mutualMeets +
                ", favorites=" + favorites +
                ", inFavorites=" + inFavorites +
                ", rates=" + rates +
                ", comments=" + comments +
                ", rateMe=" + rateMe +
                '}';
    }

    /**
     * Returns the live list, so a caller that modifies it changes what getNewEventsCount sums.
     */
    public List<MenuEntity> getList() {
        return menuEntities;
    }

    /**
     * Replaces the list outright; a later prepareList appends the eleven sections onto whatever
     * list was passed in.
     */
    public void setMenuEntities(List<MenuEntity> menuEntities) {
        this.menuEntities = menuEntities;
    }

    public MenuEntity getSearch() {
        return search;
    }

    public void setSearch(MenuEntity search) {
        this.search = search;
    }

    public MenuEntity getMeets() {
        return meets;
    }

    public void setMeets(MenuEntity meets) {
        this.meets = meets;
    }

    public MenuEntity getMessages() {
        return messages;
    }

    public void setMessages(MenuEntity messages) {
        this.messages = messages;
    }

    public MenuEntity getGuests() {
        return guests;
    }

    public void setGuests(MenuEntity guests) {
        this.guests = guests;
    }

    public MenuEntity getWantMeet() {
        return wantMeet;
    }

    public void setWantMeet(MenuEntity wantMeet) {
        this.wantMeet = wantMeet;
    }

    public MenuEntity getYouMeets() {
        return youMeets;
    }

    public void setYouMeets(MenuEntity youMeets) {
        this.youMeets = youMeets;
    }

    public MenuEntity getMutualMeets() {
        return mutualMeets;
    }

    public void setMutualMeets(MenuEntity mutualMeets) {
        this.mutualMeets = mutualMeets;
    }

    public MenuEntity getFavorites() {
        return favorites;
    }

    public void setFavorites(MenuEntity favorites) {
        this.favorites = favorites;
    }

    public MenuEntity getInFavorites() {
        return inFavorites;
    }

    public void setInFavorites(MenuEntity inFavorites) {
        this.inFavorites = inFavorites;
    }

    public MenuEntity getRates() {
        return rates;
    }

    public void setRates(MenuEntity rates) {
        this.rates = rates;
    }

    public MenuEntity getComments() {
        return comments;
    }

    public void setComments(MenuEntity comments) {
        this.comments = comments;
    }

    public MenuRateModel getRateMe() {
        return rateMe;
    }
}
