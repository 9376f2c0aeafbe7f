/*
 * Shows a list of photos as swipeable pages, with one child fragment per photo provided by
 * PhotosSlideAdapter. The list arrives through the arguments bundle. onCreateView builds the
 * pager, opens it on the photo marked current, and on each selection tells the pager whether it is
 * on a single, first, last or middle page. setNewPhotoList later hands a replacement list to the
 * same adapter.
 */
package ru.renvatra;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.Serializable;
import java.util.List;

import ru.renvatra.models.PhotoModel;
import ru.renvatra.utils.adapters.PhotosSlideAdapter;
import ru.renvatra.views.ViewPagerWithEdgeEffect;

public class PhotosViewFragment extends Fragment {
    private static final String PHOTOS_LIST_ARG = "photo_list_arg";

    private List<PhotoModel> photosList;
    private PhotosSlideAdapter adapter;

    public static PhotosViewFragment getInstance(List<PhotoModel> photosList) {
        Bundle args = new Bundle();
        // The cast requires a Serializable list implementation such as ArrayList, and any other
        // list throws ClassCastException here.
        args.putSerializable(PHOTOS_LIST_ARG, (Serializable) photosList);
        PhotosViewFragment fragment = new PhotosViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unchecked cast back to the list that was passed to getInstance.
        photosList = (List<PhotoModel>) getArguments().getSerializable(PHOTOS_LIST_ARG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_pager_photos_fragment, container, false);
        final ViewPagerWithEdgeEffect pager = (ViewPagerWithEdgeEffect)
                view.findViewById(R.id.photos_view_pager);
        UnderlinePageIndicator pageIndicator =
                (UnderlinePageIndicator) view.findViewById(R.id.line_pager_indicator);
        // The indicator is hidden for zero or one photo but still takes up its space, since it is
        // INVISIBLE rather than GONE.
        if (photosList.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new PhotosSlideAdapter(getChildFragmentManager(), photosList);
        pager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyViewPagerAboutPosition(pager, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts at the first photo marked current. If none is marked, index ends equal to the
        // list size and the pager clamps it to the last page.
        int index = 0;
        for ( ; index < photosList.size() ; index++) {
            if (photosList.get(index).isCurrent()) {
                break;
            }
        }
        pager.setCurrentItem(index);
        // onPageSelected does not fire when the start page is 0, so the state is set explicitly
        // here. getCurrentItem gives the clamped index.
        notifyViewPagerAboutPosition(pager, pager.getCurrentItem());
        // The indicator is attached after the start page is set.
        pageIndicator.setViewPager(pager);
        return view;
    }

    private void notifyViewPagerAboutPosition(ViewPagerWithEdgeEffect pager, int position) {
        // The single-photo check comes first, so a one-page list is never reported as first or
        // last. For example, with 3 pages, positions 0, 1 and 2 map to first, intermediate and
        // last.
        if (adapter.getCount() == 1) {
            pager.singlePhoto();
        } else if (position == 0) {
            pager.firstPageSelected();
        } else if (position == adapter.getCount() - 1) {
            pager.lastPageSelected();
        } else {
            pager.intermediatePageSelected();
        }
    }

    public void setNewPhotoList(List<PhotoModel> photoList) {
        // Requires onCreateView to have run, because adapter is null before that.
        adapter.setPhotoList(photoList);
    }
}
