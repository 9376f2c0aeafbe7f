/*
 * Shows a chat's photos in a grid fetched from the network, between a send button row and an
 * add-photo row at the top and remove and terms button rows at the bottom. Selection, deletion and
 * upload all work through one shared state: the chatPhotoModels list plus the adapter's item list.
 * Each change rebuilds that item list in the same order: send, add-photo, an optional loading or
 * error row, the photos, remove, then terms. Button visibility is then recomputed from the photos'
 * accessibility. showButtons and hideButtons depend on that order, because they address the send
 * row at position 0 and the remove row at size minus 2.
 */
package ru.renvatra.chat.photos;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.chat.photos.adapter.ChatPhotoAdapter;
import ru.renvatra.chat.photos.adapter.UpdateButtonsCallback;
import ru.renvatra.chat.photos.models.AddPhotoViewModel;
import ru.renvatra.chat.photos.models.ChatPhotoItem;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.chat.photos.models.LoadingViewModel;
import ru.renvatra.chat.photos.models.PhotoErrorViewModel;
import ru.renvatra.chat.photos.models.RemovePhotoBtnViewModel;
import ru.renvatra.chat.photos.models.SendPhotoBtnViewModel;
import ru.renvatra.chat.photos.models.TermsBtnViewModel;
import ru.renvatra.chat.photos.validators.PhotoValidatorUtil;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.ChatModel;
import ru.renvatra.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.models.dto.ChatPhotosListModelDto;
import ru.renvatra.models.dto.ChatUploadedPhotoDto;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.ImageUtils;
import ru.renvatra.utils.LogServerUtil;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.utils.PermissionManager;
import ru.renvatra.utils.ProgressRequestBody;

import timber.log.Timber;

public class ChatPhotosFragment extends Fragment {

    /**
     * Bundle key under which getInstance stores the ChatModel; onCreateView reads it back.
     */
    public static final String CHAT_MODEL = "chat_model";
    /**
     * Bound by ButterKnife in onCreateView, so it is null until the view has been created.
     */
    @BindView(R.id.chatPhotoRv)
    RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every initAdapter call; the other list updates reuse the
     * current one through setList.
     */
    private ChatPhotoAdapter adapter;
    /**
     * Starts empty and is replaced by the server list in requestChatPhotosAndShow. Deletion and
     * upload then change it in place.
     */
    private List<ChatPhotoModel> chatPhotoModels = new ArrayList<>();
    private SendPhotoBtnViewModel sendPhotoBtnViewModel;
    private RemovePhotoBtnViewModel removePhotoBtnViewModel;
    /**
     * Set only by addLoadingPhoto; the upload progress callback looks up its position in the
     * adapter list to refresh that one row.
     */
    private LoadingViewModel loadingViewModel;
    private TermsBtnViewModel termsBtnViewModel;
    private ChatModel chatModel;
    private MainActivity mainActivity;

    /**
     * Puts the ChatModel in the fragment arguments, which onCreateView reads back as the initial
     * chat.
     */
    public static ChatPhotosFragment getInstance(ChatModel chatModel) {
        ChatPhotosFragment fragment = new ChatPhotosFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(CHAT_MODEL, chatModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Casts the host to MainActivity and rethrows a failed cast with a clearer message. Permission
     * checks and string lookups here need that type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mainActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("ChatPhotosFragment can be used only with MainActivity class");
        }

        Timber.d("On attach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_photos, container, false);

        ButterKnife.bind(this, root);

        // The arguments come from getInstance. updateModel can later replace this value.
        chatModel = (ChatModel) getArguments().getSerializable(CHAT_MODEL);

        sendPhotoBtnViewModel = new SendPhotoBtnViewModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendBtnClick();
            }
        });
        removePhotoBtnViewModel = new RemovePhotoBtnViewModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveBtnClick();
            }
        });
        termsBtnViewModel = new TermsBtnViewModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTermsClick();
            }
        });
        // The terms row is always shown; only the send and remove rows change visibility.
        termsBtnViewModel.visible = true;
        // The span lookup reads the adapter field each time it is called. Because initAdapter runs
        // next, the grid gets an adapter before any span is asked for.
        initGridlayout(getMainActivity().getResources().getConfiguration());

        initAdapter();

        //fetch data from network
        requestChatPhotosAndShow();

        return root;
    }

    /**
     * Builds a new layout manager on every call, so the span count follows the given orientation.
     * Orientations other than portrait get 3 columns.
     */
    void initGridlayout(Configuration configuration) {
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        final int normalSpan = portrait ? 2 : 3;
        GridLayoutManager manager =
                new GridLayoutManager(getContext(), normalSpan, GridLayoutManager.VERTICAL,
                        false);
        // Button rows span the whole row and photo-like cells take one column. In landscape, for
        // example, the send row spans 3 while each photo fills 1 of 3 columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // these view types take the full row
                switch (adapter.getItemViewType(position)) {
                    case ChatPhotoAdapter.SEND_BTN:
                        return normalSpan;
                    case ChatPhotoAdapter.REMOVE_BTN:
                        return normalSpan;
                    case ChatPhotoAdapter.TERMS_BTN:
                        return normalSpan;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Rebuilds the grid with the new configuration's orientation without re-fetching photos.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initGridlayout(newConfig);
    }

    /**
     * Hands the first selected photo in the adapter list to the fragment controller. If nothing is
     * selected, the click does nothing.
     */
    public void onSendBtnClick() {
        ChatPhotoModel activePhoto = findSelectedPhotoModel();
        if (activePhoto != null) {
            RenvatraFragmentController.getInstance().closeChatPhotoFragmentAndSendPhotoToChat(
                    activePhoto);
        }
    }

    /**
     * Deletes the first selected photo on the server; with no selection the click is ignored.
     */
    public void onRemoveBtnClick() {
        ChatPhotoModel activePhoto = findSelectedPhotoModel();
        if (activePhoto != null) {
            sendRemovePhoto(activePhoto);
        }
    }

    /**
     * Opens the terms layout in a full-screen dialog. The OK button listener is set only if the
     * layout contains an ok_button view.
     */
    private void onTermsClick() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.layout_photo_terms_fullscreen);
        View okBtn = dialog.findViewById(R.id.ok_button);
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Asks the server to delete one photo using both the chat's and the photo's id and secret.
     * Only a body with error code 0 changes local state; any other code or a failed call shows a
     * toast, and a null body is ignored.
     */
    private void sendRemovePhoto(final ChatPhotoModel photoModel) {
        Callback<ChatPhotoDeleteDto> callback = new Callback<ChatPhotoDeleteDto>() {
            @Override
            public void onResponse(Call<ChatPhotoDeleteDto> call,
                                   Response<ChatPhotoDeleteDto> response) {
                if (response.body() != null) {
                    ChatPhotoDeleteDto chatPhotoDeleteDto = response.body();
                    if (chatPhotoDeleteDto.getError() == 0) {
                        try {
                            Timber.d("Photo has been removed: %s", photoModel);
                            List<ChatPhotoItem> currentList = adapter.getList();
                            // The index is read before removal so it can point at the photo that
                            // moves into the removed one's slot.
                            int prevSelectedIndex = chatPhotoModels.indexOf(photoModel);
                            chatPhotoModels.remove(photoModel);
                            // The adapter keeps its own list, so the photo must also be removed
                            // from it for the grid to change.
                            currentList.remove(photoModel);
                            if (chatPhotoModels.size() == 0) {
                                // The finally block still runs on this return, so the grid
                                // refreshes and the buttons hide even when the last photo is gone.
                                return;//then there are no more photos to select logically
                            }

                            ChatPhotoModel nextPhotoToSelect = null;
                            if (prevSelectedIndex
                                    == -1) {
                                Timber.d("Incorrect index, select first");
                                // With no valid index, the loop does not break, so it keeps the
                                // last photo that is already selected.
                                for (ChatPhotoModel currentModel : chatPhotoModels) {
                                    if (currentModel
                                            .isSelected()) {
                                        nextPhotoToSelect = currentModel;
                                    }
                                }
                            } else if (prevSelectedIndex
                                    == chatPhotoModels
                                    .size()) {//if it is last photo in the list then select last
                                // Removing the last photo leaves its index equal to the new size.
                                // With [A, B, C] and C removed at index 2, the size becomes 2 and
                                // index 1 picks B.
                                nextPhotoToSelect =
                                        chatPhotoModels.get(prevSelectedIndex - 1);
                            } else {
                                Timber.d("Correct index, select next");
                                // After removal the following photo moves into the same index.
                                // With [A, B, C] and B removed at index 1, get(1) returns C.
                                nextPhotoToSelect = chatPhotoModels.get(prevSelectedIndex);
                            }

                            if (nextPhotoToSelect != null) {
                                if (nextPhotoToSelect
                                        .isAccessible()) {
                                    nextPhotoToSelect.select();
                                }
                            }
                        } finally {
                            adapter.notifyDataSetChanged();
                            updateButtonsVisibility();
                        }
                    } else {
                        MessageDisplayer.showToast(
                                mainActivity.getString(R.string.chat_photo_delete_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatPhotoDeleteDto> call, Throwable t) {
                Timber.e("Can`t delete photo for userId: %d", chatModel.getUserId());
                MessageDisplayer.showToast(
                        mainActivity.getString(R.string.chat_photo_delete_error));
            }
        };
        NetworkManager.getInstance()
                .deletePhoto(chatModel.getUserId(), chatModel.getSecret(),
                        photoModel.getId(), photoModel.getSecret(), callback);
    }

    /**
     * Loads the chat's photo list and rebuilds the whole adapter from it. A null body leaves the
     * grid as it is, and a failure only logs and shows a toast.
     */
    public void requestChatPhotosAndShow() {
        Callback<ChatPhotosListModelDto> callback = new Callback<ChatPhotosListModelDto>() {
            @Override
            public void onResponse(Call<ChatPhotosListModelDto> call,
                                   Response<ChatPhotosListModelDto> response) {
                if (response.body() != null) {
                    // Replaces the shared list object rather than copying into it, so later
                    // in-place edits change the server's list instance.
                    chatPhotoModels = response.body().getList();
                    Timber.d("Photos list received: %s", chatPhotoModels.size());

                    initAdapter();
                }
            }

            @Override
            public void onFailure(Call<ChatPhotosListModelDto> call, Throwable t) {
                Timber.e("Can`t load chat messages for userId: %d", chatModel.getUserId());
                MessageDisplayer.showToast(
                        mainActivity.getString(R.string.chat_photo_load_error));
            }
        };

        NetworkManager.getInstance().requestChatPhotos(chatModel.getUserId(),
                chatModel.getSecret(), callback);
    }

    @Nullable
    private ChatPhotoModel findSelectedPhotoModel() {
        List<ChatPhotoItem> currentList = adapter.getList();
        ChatPhotoModel previouslySelected = null;
        for (ChatPhotoItem item : currentList) {
            if (item instanceof ChatPhotoModel) {
                ChatPhotoModel currentPhotoModel = (ChatPhotoModel) item;
                if (currentPhotoModel.isSelected()) {
                    previouslySelected = currentPhotoModel;
                    break;
                }
            }
        }
        return previouslySelected;
    }

    /**
     * Switches to another chat's credentials and re-fetches its photos. Whatever is shown stays
     * until the response arrives.
     */
    public void updateModel(ChatModel chatModel) {
        this.chatModel = chatModel;
        requestChatPhotosAndShow();
    }

    /**
     * Rebuilds the full item list and a new adapter. It selects the first photo without checking
     * accessibility, then recomputes button visibility. A null or empty photo list leaves only the
     * four fixed rows.
     */
    void initAdapter() {
        List<ChatPhotoItem> chatPhotoItems = new ArrayList<ChatPhotoItem>();
        chatPhotoItems.add(sendPhotoBtnViewModel);
        chatPhotoItems.add(new AddPhotoViewModel());
        if (chatPhotoModels != null && chatPhotoModels.size() > 0) {
            //first should be active
            chatPhotoModels.get(0).select();
            chatPhotoItems.addAll(chatPhotoModels);
        }
        chatPhotoItems.add(removePhotoBtnViewModel);
        chatPhotoItems.add(termsBtnViewModel);
        // The adapter calls back into updateButtonsVisibility when its items change the selection
        // or accessibility state.
        adapter = new ChatPhotoAdapter(chatPhotoItems, new UpdateButtonsCallback() {
            @Override
            public void updateButtons() {
                updateButtonsVisibility();
            }
        });

        recyclerView.setAdapter(adapter);
        updateButtonsVisibility();
    }

    /**
     * Inserts a new loading row right after the add-photo row and keeps it in loadingViewModel so
     * progress updates can find it. Any earlier error row is dropped because the list is rebuilt.
     */
    void addLoadingPhoto() {
        List<ChatPhotoItem> chatPhotoItems = new ArrayList<>();
        chatPhotoItems.add(sendPhotoBtnViewModel);
        chatPhotoItems.add(new AddPhotoViewModel());
        loadingViewModel = new LoadingViewModel();
        chatPhotoItems.add(loadingViewModel);
        chatPhotoItems.addAll(chatPhotoModels);
        chatPhotoItems.add(removePhotoBtnViewModel);
        chatPhotoItems.add(termsBtnViewModel);
        adapter.setList(chatPhotoItems);
        adapter.notifyDataSetChanged();
        // Sets the same adapter on the RecyclerView again after swapping its list.
        recyclerView.setAdapter(adapter);
        updateButtonsVisibility();
    }

    /**
     * Puts an error row with the given text where the loading row was, keeping the photos
     * unchanged.
     */
    void addPhotoError(String message) {
        List<ChatPhotoItem> chatPhotoItems = new ArrayList<>();
        chatPhotoItems.add(sendPhotoBtnViewModel);
        chatPhotoItems.add(new AddPhotoViewModel());
        chatPhotoItems.add(new PhotoErrorViewModel(message));
        chatPhotoItems.addAll(chatPhotoModels);
        chatPhotoItems.add(removePhotoBtnViewModel);
        chatPhotoItems.add(termsBtnViewModel);
        adapter.setList(chatPhotoItems);
        adapter.notifyDataSetChanged();
        updateButtonsVisibility();
    }

    /**
     * Clears every selection and puts the uploaded photo first. It is selected only if accessible.
     * The rebuilt list has no loading row, so the upload's progress row disappears.
     */
    void replaceLoadedPhoto(ChatUploadedPhotoDto chatUploadedPhotoDto) {

        for (ChatPhotoModel photoModel : chatPhotoModels) {
            photoModel.unselect();
        }

        ChatPhotoModel newChatPhotoModel = new ChatPhotoModel(chatUploadedPhotoDto);
        if (newChatPhotoModel.isAccessible()) {
            newChatPhotoModel.select();
        }
        chatPhotoModels.add(0, newChatPhotoModel);

        List<ChatPhotoItem> chatPhotoItems = new ArrayList<>();
        chatPhotoItems.add(sendPhotoBtnViewModel);
        chatPhotoItems.add(new AddPhotoViewModel());
        chatPhotoItems.addAll(chatPhotoModels);
        chatPhotoItems.add(removePhotoBtnViewModel);
        chatPhotoItems.add(termsBtnViewModel);
        adapter.setList(chatPhotoItems);
        adapter.notifyDataSetChanged();
        updateButtonsVisibility();
    }

    /**
     * A null path is logged to the server as a NullPointerException and shown as a toast, with no
     * error row. Any exception from the validator rejects the photo, and its message, or a fixed
     * fallback when it is blank, appears as an error row.
     */
    boolean validatePhoto(String realPath, Uri uri) {
        if (realPath == null) {
            LogServerUtil.logError(
                    new NullPointerException("cant get real path from " + uri.getEncodedPath()));
            MessageDisplayer.showToast("Не удается загрузить изображение");
            return false;
        }

        try {
            PhotoValidatorUtil.validate(realPath);
            return true;
        } catch (Exception e) {
            String errorText = TextUtils.isEmpty(e.getMessage()) ?
                    "Произошла неизвестная ошибка" :
                    e.getMessage();
            addPhotoError(errorText);
            LogServerUtil.logMessage(e.getMessage());
            return false;
        }
    }

    /**
     * Resolves the file path from the URI when none is given, validates it, shows the loading row
     * and only then starts the upload. A rejected photo returns before any loading row appears.
     */
    public void sendPhotoToServer(Uri uri, String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            realPath = ImageUtils.getPath(mainActivity, uri);
        }

        if (!validatePhoto(realPath, uri)) {
            return;
        }

        final File originalFile = new File(realPath);
        addLoadingPhoto();
        Callback<ChatUploadedPhotoDto> callback = new Callback<ChatUploadedPhotoDto>() {
            @Override
            public void onResponse(Call<ChatUploadedPhotoDto> call,
                                   Response<ChatUploadedPhotoDto> response) {
                // Responses can arrive after the fragment is removed. In that case the grid is
                // not updated, and only the error branch runs.
                if (response.body() != null && isAdded()) {
                    // An empty DTO counts as a server-side rejection: its message, or the fallback
                    // when blank, becomes the error row instead of a photo.
                    ChatUploadedPhotoDto chatUploadedPhotoDto = response.body();
                    if (!chatUploadedPhotoDto.isEmpty()) {
                        replaceLoadedPhoto(chatUploadedPhotoDto);
                    } else {
                        final String errorText =
                                TextUtils.isEmpty(chatUploadedPhotoDto.getMsg()) ?
                                        "Произошла неизвестная ошибка" :
                                        chatUploadedPhotoDto.getMsg();
                        addPhotoError(errorText);
                    }
                } else {
                    addPhotoError("Произошла неизвестная ошибка");
                    Timber.e("Could not make EditPhotoModel object from received json");
                }
            }

            @Override
            public void onFailure(Call<ChatUploadedPhotoDto> call, Throwable t) {
                if (isAdded()) {
                    addPhotoError("Произошла неизвестная ошибка");
                    MessageDisplayer.showToast(getString(R.string.error_while_upload));
                }
                Timber.e(t, "Failed to get response from api");
            }
        };

        // Upload progress callbacks check isAdded before using the fragment, because they can run
        // while the request is still in flight after removal.
        ProgressRequestBody.UploadCallbacks progressRequestBody =
                new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int percentage) {
                        Timber.d("percentage %d", percentage);
                        // Progress can be reported before the loading row exists or after removal.
                        // Both cases are skipped.
                        if (isAdded() && loadingViewModel != null) {
                            // The percentage is stored on the model and only that row is redrawn,
                            // found by its current position in the adapter list.
                            loadingViewModel.setPercentage(percentage);
                            adapter.notifyItemChanged(
                                    adapter.getList().indexOf(loadingViewModel));
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.e("inside progress request body");
                        if (isAdded()) {
                            MessageDisplayer.showToast(getString(R.string.error_while_upload));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isAdded()) {
                            MessageDisplayer.showToast(getString(R.string.successfull_upload));
                        }
                    }
                };

        // From JELLY_BEAN on, the upload waits for the storage read permission. Older versions
        // upload directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkPermissionForFile(originalFile, progressRequestBody, callback);
        } else {
            NetworkManager.getInstance().uploadChatPhotoFile(chatModel.getUserId(),
                    chatModel.getSecret(), originalFile, progressRequestBody, callback);
        }
    }

    /**
     * Shows the send and remove rows only when at least one photo is accessible. A null or empty
     * list hides them.
     */
    public void updateButtonsVisibility() {
        if (chatPhotoModels == null || chatPhotoModels.size() <= 0) {
            hideButtons();
            return;
        }

        boolean showButtons = false;
        for (ChatPhotoModel chatPhoto : chatPhotoModels) {
            if (chatPhoto.isAccessible()) {
                showButtons = true;
                break;
            }
        }
        if (showButtons) {
            showButtons();
        } else {
            hideButtons();
        }
    }

    /**
     * Returns early when both are already visible to avoid redundant redraws. The remove row sits
     * second from the end because terms is always last. With three photos the list has 7 items, so
     * remove is at 5.
     */
    public void showButtons() {
        if (sendPhotoBtnViewModel.visible && removePhotoBtnViewModel.visible) {
            return;
        }
        sendPhotoBtnViewModel.visible = true;
        adapter.notifyItemChanged(0);
        removePhotoBtnViewModel.visible = true;
        adapter.notifyItemChanged(adapter.getList().size() - 2);
    }

    /**
     * Returns early only when both are already hidden. It uses the same positions as showButtons:
     * 0 for send and size minus 2 for remove.
     */
    public void hideButtons() {
        if (!sendPhotoBtnViewModel.visible && !removePhotoBtnViewModel.visible) {
            return;
        }
        sendPhotoBtnViewModel.visible = false;
        adapter.notifyItemChanged(0);
        removePhotoBtnViewModel.visible = false;
        adapter.notifyItemChanged(adapter.getList().size() - 2);
    }

    /**
     * Runs the upload only after MainActivity grants READ_EXTERNAL_STORAGE. On API levels below
     * JELLY_BEAN this method does nothing.
     */
    private void checkPermissionForFile(final File photoFile,
                                        final ProgressRequestBody.UploadCallbacks progressRequestBody,
                                        final Callback<ChatUploadedPhotoDto> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getMainActivity().checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            // Uses the same chat credentials, progress callbacks and response
                            // callback as the direct upload path.
                            NetworkManager.getInstance()
                                    .uploadChatPhotoFile(
                                            chatModel.getUserId(),
                                            chatModel.getSecret(),
                                            photoFile,
                                            progressRequestBody,
                                            callback);
                        }

                        @Override
                        public void onDeny() {
                            // On denial no upload is made, and an error row takes the loading
                            // row's place.
                            Timber.e("Can't get permission for reading external storage");
                            addPhotoError(mainActivity.getString(
                                    R.string.read_external_storage_permission_explanation));
                        }
                    });
        }
    }

    /**
     * Returns the activity stored in onAttach; it is null before attachment.
     */
    public MainActivity getMainActivity() {
        return mainActivity;
    }
}
