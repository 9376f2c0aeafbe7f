package ru.renvatra.utils.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.renvatra.SinglePhotoFragment;
import ru.renvatra.models.PhotoModel;

/**
 * Pager adapter of the photo slider: one SinglePhotoFragment per photo, tagged with its position.
 */
public class PhotosSlideAdapter extends FragmentStatePagerAdapter {
    private List<PhotoModel> photoList;

    public PhotosSlideAdapter(FragmentManager fm, List<PhotoModel> photoList) {
        super(fm);
        this.photoList = photoList;
    }

    @Override
    public Fragment getItem(int position) {
        return SinglePhotoFragment.getInstance(photoList.get(position), position);
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    /**
     * Every page is rebuilt after a change, so a new list never shows old photos.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setPhotoList(List<PhotoModel> photoList) {
        this.photoList = photoList;
        notifyDataSetChanged();
    }
}
