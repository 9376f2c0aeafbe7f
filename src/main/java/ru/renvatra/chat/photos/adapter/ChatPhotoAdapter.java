/*
 * Shows a list of mixed items (photos, upload progress, send/remove/terms buttons, error text and
 * an add item) in a RecyclerView. getItemViewType maps each item's model class to one of the int
 * codes below. onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder casts the item back to the same model class to fill the holder. The list is
 * held by reference and shared with callers through getList/setList. Tapping a photo changes
 * selection flags on the models in that list and then redraws every row.
 */
package ru.renvatra.chat.photos.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.renvatra.R;
import ru.renvatra.chat.photos.holders.AddPhotoViewHolder;
import ru.renvatra.chat.photos.holders.ChatPhotoViewHolder;
import ru.renvatra.chat.photos.holders.LoadingPhotoViewHolder;
import ru.renvatra.chat.photos.holders.PhotoErrorViewHolder;
import ru.renvatra.chat.photos.holders.PhotoRemoveBtnViewHolder;
import ru.renvatra.chat.photos.holders.PhotoSendBtnViewHolder;
import ru.renvatra.chat.photos.holders.PhotoTermsBtnViewHolder;
import ru.renvatra.chat.photos.models.AddPhotoViewModel;
import ru.renvatra.chat.photos.models.ChatPhotoItem;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.chat.photos.models.LoadingViewModel;
import ru.renvatra.chat.photos.models.PhotoErrorViewModel;
import ru.renvatra.chat.photos.models.RemovePhotoBtnViewModel;
import ru.renvatra.chat.photos.models.SendPhotoBtnViewModel;
import ru.renvatra.chat.photos.models.TermsBtnViewModel;

public class ChatPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders, so each must stay distinct and mean the same model class in all three methods.
     */
    public static final int ADD_PHOTO = 0;
    public static final int PHOTO_LOADING = 1;
    public static final int PHOTO = 2;
    public static final int SEND_BTN = 3;
    public static final int REMOVE_BTN = 4;
    public static final int ERROR_ITEM = 5;
    public static final int TERMS_BTN = 6;


    /**
     * Held by reference, not copied, so changes callers make to this list show on the next redraw.
     */
    private List<ChatPhotoItem> list;
    /**
     * Passed to each photo holder so it can run when that photo's image load finishes.
     */
    private UpdateButtonsCallback updateButtonsCallback;


    public ChatPhotoAdapter(List<ChatPhotoItem> list, UpdateButtonsCallback updateButtonsCallback) {
        this.list = list;
        this.updateButtonsCallback = updateButtonsCallback;
    }


    public List<ChatPhotoItem> getList() {
        return list;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must call a
     * notify method afterwards or the shown rows will not match the new list.
     */
    public void setList(List<ChatPhotoItem> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        View itemView;

        // The default branch returns null, but getItemViewType only ever returns one of the seven
        // codes, so it is not reached from this adapter.
        switch (viewType) {
            case ADD_PHOTO:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_add_photo, viewGroup, false);
                vh = new AddPhotoViewHolder(itemView);
                break;
            case PHOTO_LOADING:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_loading, viewGroup, false);
                vh = new LoadingPhotoViewHolder(itemView);
                break;
            case PHOTO:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_photos, viewGroup, false);
                vh = new ChatPhotoViewHolder(itemView, updateButtonsCallback);
                break;
            case SEND_BTN:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_send_photo, viewGroup, false);
                vh = new PhotoSendBtnViewHolder(itemView);
                break;
            case REMOVE_BTN:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_remove_photo, viewGroup, false);
                vh = new PhotoRemoveBtnViewHolder(itemView);
                break;
            case ERROR_ITEM:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_photo_error, viewGroup, false);
                vh = new PhotoErrorViewHolder(itemView);
                break;
            case TERMS_BTN:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_photo_terms, viewGroup, false);
                vh = new PhotoTermsBtnViewHolder(itemView);
                break;
            default:
                vh = null;
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because getItemViewType classifies this same item; ADD_PHOTO has no
        // case, so its holder is created but never bound to a model.
        ChatPhotoItem item = list.get(position);

        switch (getItemViewType(position)) {
            case PHOTO_LOADING:
                ((LoadingPhotoViewHolder) holder).bindModel((LoadingViewModel) item);
                break;
            case PHOTO:
                ((ChatPhotoViewHolder) holder).bindModel((ChatPhotoModel) item, new OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(String photoId) {
                        // Keeps at most one id selected. Only an accessible photo whose id matches
                        // is selected, and every other photo model is unselected, so tapping an
                        // inaccessible photo clears all selection. Example: a is selected and b is
                        // accessible; tapping b unselects a and selects b. Photos sharing the
                        // tapped id are all selected.
                        for (ChatPhotoItem item : list) {
                            if (item instanceof ChatPhotoModel) {
                                ChatPhotoModel model = (ChatPhotoModel) item;
                                if (model.getId().equals(photoId) && model.isAccessible()) {
                                    model.select();
                                } else {
                                    model.unselect();
                                }
                            }
                        }
                        // A full refresh rebinds every row, which repaints each background from
                        // isSelected and starts each photo's image load again.
                        ChatPhotoAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case SEND_BTN:
                ((PhotoSendBtnViewHolder) holder).bindModel((SendPhotoBtnViewModel) item);
                break;
            case REMOVE_BTN:
                ((PhotoRemoveBtnViewHolder) holder).bindModel((RemovePhotoBtnViewModel) item);
                break;
            case ERROR_ITEM:
                ((PhotoErrorViewHolder) holder).bindModel((PhotoErrorViewModel) item);
                break;
            case TERMS_BTN:
                ((PhotoTermsBtnViewHolder) holder).bindModel((TermsBtnViewModel) item);
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Items are classified by model class; an item of any other class falls through to PHOTO,
        // so it gets a photo holder and is cast to ChatPhotoModel when bound.
        ChatPhotoItem item = list.get(position);
        if (item instanceof AddPhotoViewModel) {
            return ADD_PHOTO;
        } else if (item instanceof LoadingViewModel) {
            return PHOTO_LOADING;
        } else if (item instanceof ChatPhotoModel) {
            return PHOTO;
        } else if (item instanceof SendPhotoBtnViewModel) {
            return SEND_BTN;
        } else if (item instanceof RemovePhotoBtnViewModel) {
            return REMOVE_BTN;
        } else if (item instanceof PhotoErrorViewModel) {
            return ERROR_ITEM;
        } else if (item instanceof TermsBtnViewModel) {
            return TERMS_BTN;
        }
        return PHOTO;
    }

    @Override
    public int getItemCount() {
        // Counts every item, including buttons and error rows, not just photos.
        return list.size();
    }
}
