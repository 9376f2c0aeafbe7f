/*
 * Value object for the menu's rate block, a visibility flag and a step number, compared and hashed
 * by both.
 */
package ru.renvatra.models;

public class MenuRateModel {
    boolean visible;
    int step;

    public MenuRateModel() {
    }

    public MenuRateModel(boolean visible, int step) {
        this.visible = visible;
        this.step = step;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuRateModel that = (MenuRateModel) o;

        if (visible != that.visible) return false;
        return step == that.step;

    }

    @Override
    public int hashCode() {
        // Example: visible true with step 2 gives 31 * 1 + 2 = 33; with visible false the hash
        // equals the step.
        int result = (visible ? 1 : 0);
        result = 31 * result + step;
        return result;
    }

    @Override
    public String toString() {
        return "MenuRateModel{" +
                "visible=" + visible +
                ", step=" + step +
                '}';
    }

    public boolean isVisible() {
        return visible;
    }

    public int getStep() {
        return step;
    }

}
