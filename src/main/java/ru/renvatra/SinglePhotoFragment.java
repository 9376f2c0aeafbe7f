/*
 * Shows one photo page. It reads a PhotoModel and its page position from the arguments, loads the
 * image with Picasso into an ImageView tagged with that position, and switches the progress bar
 * and error text by the load result. When the model is a claim, a tappable view asks
 * RenvatraFragmentController to close the photo and send the claim.
 */
package ru.renvatra;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.models.PhotoModel;
import ru.renvatra.utils.RenvatraFragmentController;

public class SinglePhotoFragment extends Fragment {
    private static final String IMAGE_SOURCE_ARG = "image_source";
    /**
     * The position is used only as the image view's tag.
     */
    private static final String FRAGMENT_POSITION_ARG = "position";

    private PhotoModel photoModel;
    private ProgressBar progressBar;

    public static SinglePhotoFragment getInstance(PhotoModel photoModel, int position) {
        SinglePhotoFragment fragment = new SinglePhotoFragment();

        Bundle args = new Bundle();
        args.putSerializable(IMAGE_SOURCE_ARG, photoModel);
        args.putInt(FRAGMENT_POSITION_ARG, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Read in onCreateView rather than onCreate, so the model is taken from the bundle again
        // each time the view is created.
        photoModel = (PhotoModel) getArguments().getSerializable(IMAGE_SOURCE_ARG);
        final View view = inflater.inflate(R.layout.single_photo_view, container, false);
        ImageView photoImageView = (ImageView) view.findViewById(R.id.photo_view);
        // The tag holds the page index as a boxed Integer.
        photoImageView.setTag(getArguments().getInt(FRAGMENT_POSITION_ARG));
        View claimView = view.findViewById(R.id.claim_view);
        // The claim view is changed only when isClaim() is true, and otherwise keeps the
        // visibility set by the layout.
        if (photoModel.isClaim()) {
            claimView.setVisibility(View.VISIBLE);
            claimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenvatraFragmentController.getInstance().closeSinglePhotoAndSendClaim(photoModel);
                }
            });
        }
        // Kept in a field because the Picasso callback runs after this method returns.
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        Picasso.with(getContext())
                .load(photoModel.getSrc())
                .into(photoImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // On error, the progress bar is hidden and the error text is shown in its
                        // place.
                        progressBar.setVisibility(View.GONE);
                        view.findViewById(R.id.error_loading_text_view).setVisibility(View.VISIBLE);
                    }
                });
        return view;
    }
}
