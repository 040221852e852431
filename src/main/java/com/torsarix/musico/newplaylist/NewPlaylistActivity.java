/*
 * Screen where the user names a new playlist and picks a cover from a grid fetched from the
 * server, then stores the playlist through DBManager and finishes with RESULT_OK. onCreate binds
 * the layout and wires the title field and buttons. Every onResume requests covers, and the
 * response either builds the grid through showCovers or shows the state view through showError.
 * validateInput is shared by the text watcher, the cover click callback and createPlaylist. It
 * checks the title, then duplicates in Realm, then the adapter and the selection, and only a
 * resultOk answer lets createPlaylist read coverAdapter and its selected index.
 */
package com.torsarix.musico.newplaylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.databinding.ActivityNewPlaylistBinding;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.PlaylistNetworkManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.network.PlaylistCoverData;
import com.torsarix.musico.ui.helper.GridSpacingItemDecoration;
import com.torsarix.musico.utils.DisplayUtils;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.UUID;

public class NewPlaylistActivity extends BaseActivity {

    /**
     * Internal validation codes, offset below Activity.RESULT_OK (-1), so they run -2 to -5; none
     * is ever passed to setResult, which only receives RESULT_OK.
     */
    private final int resultOk = Activity.RESULT_OK;
    private final int errorNoAdapter = Activity.RESULT_OK - 1;
    private final int errorEmptyTitle = Activity.RESULT_OK - 2;
    private final int errorNoCover = Activity.RESULT_OK - 3;
    private final int errorDuplicateTitle = Activity.RESULT_OK - 4;

    /**
     * One listener shared by the close and confirm buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener;

    private ActivityNewPlaylistBinding binding;
    /**
     * Filled from the cover response and handed to the adapter by reference, so an adapter
     * position indexes this same list in createPlaylist.
     */
    private ArrayList<PlaylistCoverData> coverDataList;
    private PlaylistCoverAdapter coverAdapter;

    /**
     * Any exception while launching is logged and swallowed, so the caller then gets no result for
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {

        try {
            activity.startActivityForResult(new Intent(activity, NewPlaylistActivity.class), requestCode);
        } catch (Exception e) {
            MusicoLog.e("Musico - NewPlaylistActivity", "exception : " + e.toString());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_playlist);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen refetches covers and, on success,
        // builds a new adapter whose selection starts again at -1.
        requestPlaylistCovers();
    }

    private void initViews() {

        // Two-column grid; the decoration is given the same column count and 8dp converted to
        // pixels.
        binding.newPlaylistCoverView.setLayoutManager(new GridLayoutManager(this, 2));
        binding.newPlaylistCoverView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.convertDpToPx(8), false));

        // The state view gets its error image and message once here; showError only toggles its
        // visibility.
        binding.stateView.init(R.drawable.img_error, R.string.error_msg_fail);

        // Makes the keyboard offer Done, which arrives in the editor action listener below as
        // IME_ACTION_DONE.
        binding.newPlaylistTitleTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.newPlaylistTitleTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Non-empty text turns the button black only when full validation passes, and
                // otherwise leaves its colour as it was; for example "   " is non-empty but
                // validates as errorEmptyTitle, so the colour does not change.
                if (editable.toString().length() != 0) {
                    if (validateInput() == resultOk) {
                        binding.newPlaylistConfirmBtn.setTextColor(getResources().getColor(R.color.musico_black));
                    }
                } else {
                    binding.newPlaylistConfirmBtn.setTextColor(getResources().getColor(R.color.musico_disabled_black_color));
                }
            }
        });
        binding.newPlaylistTitleTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                boolean handled = false;
                // keyEvent is null for soft-keyboard actions. A hardware Enter acts on its key up
                // only, once, even where its key down also comes with the Done action; the key
                // down is consumed so that its key up is passed here.
                boolean isEnterUp = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_UP;
                boolean isKeyDown = keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN;

                // Soft-keyboard Done arrives with a null keyEvent, so isKeyDown is false and the
                // block runs; a hardware Enter runs it only through isEnterUp.
                if (!isKeyDown && (actionId == EditorInfo.IME_ACTION_DONE || isEnterUp)) {

                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation, so it closes even when
                    // createPlaylist only shows an error toast.
                    inputManager.hideSoftInputFromWindow(binding.newPlaylistTitleTxt.getWindowToken(), 0);

                    createPlaylist();

                    handled = true;
                }

                // Any key-down event is reported as handled, not only Enter.
                return handled || isKeyDown;
            }
        });

        initClickListeners();
    }

    private void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int viewId = view.getId();
                MusicoLog.d("Musico - NewPlaylistActivity", "onClick(). viewId : " + viewId);

                switch (viewId) {
                    case R.id.new_playlist_close_btn:

                        // onBackPressed only finishes without setting a result, so the caller
                        // receives the default RESULT_CANCELED.
                        onBackPressed();
                        break;

                    case R.id.new_playlist_confirm_btn:

                        createPlaylist();
                        break;
                }
            }
        };
        binding.newPlaylistCloseBtn.setOnClickListener(clickListener);
        binding.newPlaylistConfirmBtn.setOnClickListener(clickListener);
    }

    /**
     * BG task
     */
    private void requestPlaylistCovers() {

        PlaylistNetworkManager manager = new PlaylistNetworkManager();
        manager.getPlaylistCover(new NetworkManager.IResponse() {
            @Override
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {

                MusicoLog.d("Musico - NewPlaylistActivity", "onResponse(). statusCode : " + statusCode +
                        ", response : " + response);

                // Any non-success status hides the form and shows the state view.
                if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {

                    MusicoLog.e("Musico - NewPlaylistActivity", "failed to serverQuery.");
                    showError(statusCode);

                } else {
                    try {
                        // With generics erased this cast checks only that the response is an
                        // ArrayList; a null response passes and is caught by the null check below,
                        // while any other type lands in the ClassCastException handler.
                        coverDataList = (ArrayList<PlaylistCoverData>) response;
                        if (coverDataList != null && !coverDataList.isEmpty()) {
                            showCovers();
                        } else {
                            // A successful but null or empty list is treated as an UNKNOWN error,
                            // since there would be no cover to choose.
                            showError(NetworkManager.ResponseStatus.UNKNOWN);
                        }

                    } catch (ClassCastException e) {
                        MusicoLog.e("Musico - NewPlaylistActivity", "ClassCastException : " + e.toString());
                        showError(NetworkManager.ResponseStatus.INVALID_PARSING);

                    } catch (Exception e) {
                        MusicoLog.e("Musico - NewPlaylistActivity", "Exception : " + e.toString());
                        showError(NetworkManager.ResponseStatus.INVALID_PARSING);
                    }
                }
            }
        });
    }

    private void showCovers() {

        // after data request is successful
        binding.stateView.setVisibility(View.GONE);
        binding.newPlaylistWrapper.setVisibility(View.VISIBLE);

        // A new adapter replaces any previous one, so an earlier selection is dropped whenever
        // covers are shown again.
        coverAdapter = new PlaylistCoverAdapter(coverDataList);
        coverAdapter.setOnCoverListener(new PlaylistCoverAdapter.ICoverListener() {
            @Override
            public void onCoverClick() {

                // Picking a cover can complete the form after a title was typed, so validation
                // reruns here to turn the button black.
                if (validateInput() == resultOk) {
                    binding.newPlaylistConfirmBtn.setTextColor(getResources().getColor(R.color.musico_black));
                }
            }
        });
        binding.newPlaylistCoverView.setAdapter(coverAdapter);
    }

    private void createPlaylist() {

        // Each failing code maps to its own toast; only resultOk builds and saves the playlist.
        int result = validateInput();

        if (result == errorEmptyTitle) {
            ToastUtils.showToast(NewPlaylistActivity.this, R.string.new_playlist_title_error_msg,"Musico - NewPlaylistActivity");

        } else if (result == errorNoCover) {
            ToastUtils.showToast(NewPlaylistActivity.this, R.string.new_playlist_cover_error_msg, "Musico - NewPlaylistActivity");

        } else if (result == errorDuplicateTitle) {
            ToastUtils.showToast(NewPlaylistActivity.this, R.string.new_playlist_already_exist_title_msg, "Musico - NewPlaylistActivity");

        } else if (result == resultOk) {

            MyPlaylistData playlist = new MyPlaylistData();
            // A random UUID string identifies the playlist, independent of its title.
            playlist.setPlaylistID(UUID.randomUUID().toString());
            playlist.setTitle(binding.newPlaylistTitleTxt.getText().toString());
            // Safe to index here because resultOk guarantees coverAdapter exists and its selection
            // is not -1.
            playlist.setCoverUrl(coverDataList.get(coverAdapter.getSelectedPosition()).getCoverUrl());

            DBManager dbManager = DBManager.getInstance();
            // Without a DBManager the failure is only logged and the screen stays open with the
            // entered data.
            if (dbManager == null) {
                MusicoLog.e("Musico - NewPlaylistActivity", "createPlaylist(). can't get DBManager instance!");

            } else {

                dbManager.createMyPlaylist(playlist);
                // The launching intent is returned as the result data, unchanged.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: if "Rock" is already stored and no
     * cover is chosen, the result is errorDuplicateTitle, not errorNoCover.
     */
    private int validateInput() {

        int result = resultOk;
        // Rejects a null, empty or whitespace-only title before any database work.
        if (binding.newPlaylistTitleTxt.getText() == null || 
                binding.newPlaylistTitleTxt.getText().length() == 0 
                || binding.newPlaylistTitleTxt.getText().toString().trim().length() == 0) {
            
            result = errorEmptyTitle;

        } else {

            // This runs on every keystroke through afterTextChanged. The untrimmed text must
            // exactly equal a stored title to count as a duplicate.
            Realm realm = Realm.getDefaultInstance();
            // Counts stored playlists whose "title" field equals the entered text.
            RealmResults<MyPlaylistData> results = realm.where(MyPlaylistData.class).equalTo("title",
                    binding.newPlaylistTitleTxt.getText().toString())
                    .findAll();

            // The adapter and selection are checked only after the duplicate test, so
            // errorNoAdapter appears only for a fresh title before covers have loaded.
            if (results.size() != 0) {
                result = errorDuplicateTitle;
            } else if (coverAdapter == null) {
                result = errorNoAdapter;
            } else if (coverAdapter.getSelectedPosition() == -1) {
                result = errorNoCover;
            }
            // Closing pairs with getDefaultInstance above and runs on every path through this
            // branch, after results has been read.
            realm.close();
        }

        return result;
    }

    /**
     * The status is only logged; every error looks the same on screen.
     */
    private void showError(NetworkManager.ResponseStatus errorCode) {

        MusicoLog.d("Musico - NewPlaylistActivity", "renderError(). errorCode : " + errorCode);

        binding.stateView.setVisibility(View.VISIBLE);
        binding.newPlaylistWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        finish();
    }
}
