/*
 * Shows one photo row. Each bind starts an asynchronous Picasso load of the model's src and shows
 * progress until it ends. Success marks the model accessible and shows the image; failure marks it
 * inaccessible and shows an error text. Either outcome then queues updateButtons on the main
 * thread. Selection is drawn as a white or black background, and taps reach the listener only for
 * accessible photos.
 */
package ru.renvatra.chat.photos.holders;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.chat.photos.adapter.OnPhotoClickListener;
import ru.renvatra.chat.photos.adapter.UpdateButtonsCallback;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.utils.NetworkDetector;

public class ChatPhotoViewHolder extends RecyclerView.ViewHolder {

    private ImageView photoView;
    private TextView errorText;
    private View progress;
    /**
     * Used to queue updateButtons as a later main-thread task instead of calling it inside the
     * Picasso callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UpdateButtonsCallback updateButtonsCallback;

    public ChatPhotoViewHolder(View itemView, UpdateButtonsCallback updateButtonsCallback) {
        super(itemView);
        photoView = (ImageView) itemView.findViewById(R.id.photo_item);
        errorText = (TextView) itemView.findViewById(R.id.photo_error);
        progress = itemView.findViewById(R.id.photo_item_loader);
        this.updateButtonsCallback = updateButtonsCallback;
    }

    public void bindModel(final ChatPhotoModel photoModel, final OnPhotoClickListener listener) {
        // Progress is shown and the error hidden on every bind because a recycled holder may
        // still show the previous photo's state.
        progress.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        String src = photoModel.getSrc();

        // The callback captures this photoModel and these views, so its result writes into
        // whatever this holder shows when it fires.
        Picasso.with(photoView.getContext()).load(src).into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                // Accessible becomes true only here, so until a load succeeds taps are ignored and
                // the adapter will not select the photo.
                photoModel.setAccessible(true);
                photoView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonsCallback.updateButtons();
                    }
                });
            }

            @Override
            public void onError() {
                // Painting black here overrides a white selected background set below whenever the
                // error arrives after bindModel returns.
                photoView.setBackgroundColor(ContextCompat.getColor(photoView.getContext(), R.color.black));
                photoModel.setAccessible(false);
                // The text depends on the network check at failure time: with a network the photo
                // is shown as deleted, without one as no network.
                if (NetworkDetector.hasNetwork()) {
                    errorText.setText("Фото удалено");
                    errorText.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else {
                    errorText.setText("Нет сети");
                    errorText.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonsCallback.updateButtons();
                    }
                });
            }
        });
        // Runs right after the load is started, so it sets the background before a later
        // asynchronous result arrives.
        if (photoModel.isSelected()) {
            photoView.setBackgroundColor(ContextCompat.getColor(photoView.getContext(), R.color.white));
        } else {
            photoView.setBackgroundColor(ContextCompat.getColor(photoView.getContext(), R.color.black));
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on photos that have not loaded or failed to load are dropped here before
                // reaching the adapter.
                if (photoModel.isAccessible()) {
                    listener.onPhotoClick(photoModel.getId());
                }
            }
        });
    }
}
