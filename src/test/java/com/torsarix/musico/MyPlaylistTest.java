/*
 * Covers user-made playlists: the main tab, the new-playlist screen, a stored playlist's detail
 * screen and the device's local playlist. Tests build real activities with Robolectric, act on
 * their views, and check both what is shown and what DBManager holds after reloadStore resets the
 * default Realm configuration. storedPlaylist seeds playlists directly through DBManager,
 * optionally filled with a chart's tracks fetched from the server. AudioStore answers MediaStore
 * queries so the local screen has device files to list. A PlayerService is bound before each test,
 * and its queue and current track show what each play button did.
 */
package com.torsarix.musico;

import static com.torsarix.musico.User.chooseMenuItem;
import static com.torsarix.musico.User.tap;
import static com.torsarix.musico.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.databinding.ItemMyPlaylistBinding;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.migration.Migration;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.newplaylist.NewPlaylistActivity;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.activity.DetailMyLocalPlaylistActivity;
import com.torsarix.musico.ui.activity.DetailMyPlaylistActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.dialog.MusicoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class MyPlaylistTest {

    /**
     * A stored cover URL is this prefix plus cover_N.png, where N is the picked adapter position
     * plus one. Picking position 2 stores cover_3.png and position 3 stores cover_4.png.
     */
    private static final String COVERS = "http://media.example:8080/images/playlist_cover/";

    private PlayerService player;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Tests read getTracks and getCurrentTrack from this service to see what a play button
        // queued.
        player = TestHost.bindPlayerService();
    }

    @Test
    public void tabListsLocalThenStoredPlaylistsAndATapOpensOneScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        TestHost.idleFor(100);
        RecyclerView list = main.findViewById(R.id.my_playlist_view);
        // Before any playlist is stored, the list holds only the local playlist row.
        assertEquals(1, list.getAdapter().getItemCount());

        ((ViewGroup) list.getParent()).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPlaylistActivity.class.getName(), next.getComponent().getClassName());
        // The same intent is reused so receiveResult below can match the result to that request.
        NewPlaylistActivity newPlaylist = openNewPlaylist(next);
        ((RecyclerView) newPlaylist.findViewById(R.id.new_playlist_cover_view)).getChildAt(1).performClick();
        ((EditText) newPlaylist.findViewById(R.id.new_playlist_title_txt)).setText("Road");
        newPlaylist.findViewById(R.id.new_playlist_confirm_btn).performClick();
        assertTrue(newPlaylist.isFinishing());
        // Pausing, delivering the result and then resuming follows the lifecycle of returning from
        // another activity. The list is checked only after the resume.
        controller.pause();
        shadowOf(main).receiveResult(next, shadowOf(newPlaylist).getResultCode(), shadowOf(newPlaylist).getResultIntent());
        assertEquals(main.getString(R.string.new_playlist_create_complete), ShadowToast.getTextOfLatestToast());
        controller.resume();
        TestHost.idleFor(100);

        RecyclerView rows = main.findViewById(R.id.my_playlist_view);
        // The local playlist stays at position 0, and the new Road playlist follows at position 1.
        assertEquals(2, rows.getAdapter().getItemCount());
        ItemMyPlaylistBinding local = DataBindingUtil.getBinding(rows.findViewHolderForAdapterPosition(0).itemView);
        ItemMyPlaylistBinding road = DataBindingUtil.getBinding(rows.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(main.getString(R.string.local_playlist), local.myPlaylistTitleTxt.getText().toString());
        assertEquals("Road", road.myPlaylistTitleTxt.getText().toString());
        // Cover images arrive after binding, so the test waits until both image views have a
        // drawable.
        TestHost.idleUntil(() -> road.myPlaylistBgImg.getDrawable() != null && local.myPlaylistBgImg.getDrawable() != null);

        tap(rows, 1);
        // Road is the only stored playlist, so it is entry 0, and its id must match the
        // myPlaylistId extra sent to the detail screen.
        MyPlaylistData stored = DBManager.getInstance().getAllMyPlaylist().get(0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailMyPlaylistActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(stored.getPlaylistID(), detail.getStringExtra("myPlaylistId"));
        // Each tap must start exactly one activity; the null checks catch a second start.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(rows, 0);
        assertEquals(DetailMyLocalPlaylistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newPlaylistTakesOneCoverAndATitleAndConfirmsByButtonDoneOrEnter() {
        NewPlaylistActivity screen = openNewPlaylist(null);
        RecyclerView covers = screen.findViewById(R.id.new_playlist_cover_view);
        // Four cover choices are laid out two per row, and the state view is hidden once they are
        // loaded.
        assertEquals(4, covers.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) covers.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, screen.findViewById(R.id.state_view).getVisibility());
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestHost.idleFor(100);
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestHost.idleFor(100);
        // Tapping a second cover moves the check mark: only one cover can be chosen, and the last
        // tap wins.
        assertEquals(View.GONE, covers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playlist_check_img).getVisibility());
        assertEquals(View.VISIBLE, covers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.playlist_check_img).getVisibility());
        EditText title = screen.findViewById(R.id.new_playlist_title_txt);
        title.setText("Evening");
        // IME_ACTION_DONE confirms the same way the button does, finishing with RESULT_OK.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        screen = openNewPlaylist(null);
        covers = screen.findViewById(R.id.new_playlist_cover_view);
        covers.findViewHolderForAdapterPosition(3).itemView.performClick();
        title = screen.findViewById(R.id.new_playlist_title_txt);
        title.setText("Morning");
        title.requestFocus();
        // Enter is sent as a full down-and-up pair with focus on the field, which is the third way
        // to confirm.
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(screen.isFinishing());
        // No toast at all means neither confirmation hit an error message.
        assertEquals(0, ShadowToast.shownToastCount());

        // After the reload both playlists are present in creation order, each with the cover
        // implied by its picked position.
        reloadStore();
        List<MyPlaylistData> stored = DBManager.getInstance().getAllMyPlaylist();
        assertEquals(2, stored.size());
        assertEquals("Evening", stored.get(0).getTitle());
        assertEquals(COVERS + "cover_3.png", stored.get(0).getCoverUrl());
        assertEquals("Morning", stored.get(1).getTitle());
        assertEquals(COVERS + "cover_4.png", stored.get(1).getCoverUrl());
    }

    @Test
    public void newPlaylistMistakesEachToastAndStoreNothingAndCloseLeaves() {
        // Evening is stored first so the duplicate-title check has something to match.
        storedPlaylist("Evening", null);
        NewPlaylistActivity screen = openNewPlaylist(null);
        RecyclerView covers = screen.findViewById(R.id.new_playlist_cover_view);
        EditText title = screen.findViewById(R.id.new_playlist_title_txt);
        View confirm = screen.findViewById(R.id.new_playlist_confirm_btn);

        title.setText("Night");
        // No cover is chosen yet, so the cover error appears even though the title is valid.
        confirm.performClick();
        assertEquals(screen.getString(R.string.new_playlist_cover_error_msg), ShadowToast.getTextOfLatestToast());
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestHost.idleFor(100);
        // Tapping the same cover a second time deselects it, which brings back the cover error.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        confirm.performClick();
        assertEquals(screen.getString(R.string.new_playlist_cover_error_msg), ShadowToast.getTextOfLatestToast());
        // The cover is chosen again. A title made only of spaces then counts as missing and gives
        // the title error.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        title.setText("   ");
        confirm.performClick();
        assertEquals(screen.getString(R.string.new_playlist_title_error_msg), ShadowToast.getTextOfLatestToast());
        title.setText("Evening");
        confirm.performClick();
        // A title equal to an existing playlist's is rejected, and the screen stays open.
        assertEquals(screen.getString(R.string.new_playlist_already_exist_title_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        screen.findViewById(R.id.new_playlist_close_btn).performClick();
        assertTrue(screen.isFinishing());
        // Closing gives RESULT_CANCELED, and the reload shows that none of the failed attempts was
        // stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        reloadStore();
        assertEquals(1, DBManager.getInstance().getAllMyPlaylist().size());
    }

    @Test
    public void storedPlaylistShowsItsHeaderAndTracksAndItsMenuRenamesAndDeletes() {
        // Seeding from chart c1 gives this playlist seven tracks, in the order the server returns
        // them, starting with Night Drive.
        String id = storedPlaylist("Evening", "c1");
        DetailMyPlaylistActivity detail = openDetail(id);
        assertEquals("Evening", text(detail, R.id.title_txt));
        assertEquals("Evening", text(detail, R.id.toolbar_title_txt));
        assertEquals("7 tracks", text(detail, R.id.description_txt));
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("Night Drive", rowTitle(rows, 0));
        ImageView cover = detail.findViewById(R.id.cover_img);
        TestHost.idleUntil(() -> cover.getDrawable() != null);

        detail.findViewById(R.id.toolbar_more_btn).performClick();
        // Opens the popup from the toolbar's more button and picks the rename entry through
        // User.chooseMenuItem.
        chooseMenuItem(R.id.menu_change_playlist_name);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("");
        // An empty name shows the title error and leaves the stored title as Evening.
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(detail.getString(R.string.new_playlist_title_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Evening", DBManager.getInstance().getMyPlaylistTitle(id));
        detail.findViewById(R.id.toolbar_more_btn).performClick();
        chooseMenuItem(R.id.menu_change_playlist_name);
        rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Dusk");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // A valid rename updates the header and toolbar titles together, and the reload shows the
        // new title was stored.
        assertEquals("Dusk", text(detail, R.id.title_txt));
        assertEquals("Dusk", text(detail, R.id.toolbar_title_txt));
        reloadStore();
        assertEquals("Dusk", DBManager.getInstance().getMyPlaylistTitle(id));

        detail.findViewById(R.id.toolbar_more_btn).performClick();
        chooseMenuItem(R.id.menu_delete_playlist);
        // Answering no keeps both the playlist and the screen. Answering yes below deletes the
        // playlist and finishes the screen.
        answer(DialogAction.NEGATIVE);
        assertTrue(!detail.isFinishing());
        assertNotNull(DBManager.getInstance().getMyPlaylist(id));
        detail.findViewById(R.id.toolbar_more_btn).performClick();
        chooseMenuItem(R.id.menu_delete_playlist);
        answer(DialogAction.POSITIVE);
        assertTrue(detail.isFinishing());
        reloadStore();
        assertNull(DBManager.getInstance().getMyPlaylist(id));
    }

    @Test
    public void playAllOrTheSelectedAndAfterEditingPlayAllAgain() {
        DetailMyPlaylistActivity detail = openDetail(storedPlaylist("Evening", "c1"));
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        TextView label = detail.findViewById(R.id.my_playlist_tracks_all_play_txt);
        View play = detail.findViewById(R.id.my_playlist_tracks_all_play_wrapper);

        play.performClick();
        // Play all queues the seven tracks and starts from the first, Night Drive.
        assertEquals(7, player.getTracks().size());
        assertEquals("Night Drive", player.getCurrentTrack().getTitle());
        assertEquals("7 tracks added to Now playing.", ShadowToast.getTextOfLatestToast());

        // Rows 2 and 4 are Midnight Coffee and Slow Tide. Selecting them switches the label to
        // play-selected, and playing adds these two to the seven already queued, giving 9.
        // Midnight Coffee becomes the current track and Slow Tide sits at queue index 1.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(detail.getString(R.string.play_selected_track), label.getText().toString());
        play.performClick();
        assertEquals(9, player.getTracks().size());
        assertEquals("Midnight Coffee", player.getCurrentTrack().getTitle());
        assertEquals("Slow Tide", player.getTracks().get(1).getTitle());

        // Entering and leaving edit mode clears the selection, so the label returns to play-all.
        // The next play adds all seven again: 9 + 7 = 16, with Night Drive current.
        detail.findViewById(R.id.my_playlist_tracks_edit_txt).performClick();
        detail.findViewById(R.id.my_playlist_tracks_complete_edit_txt).performClick();
        assertEquals(detail.getString(R.string.play_all_track), label.getText().toString());
        play.performClick();
        assertEquals(16, player.getTracks().size());
        assertEquals("Night Drive", player.getCurrentTrack().getTitle());
    }

    @Test
    public void rowMenuPlaysAddsToAnotherPlaylistAndDeletesAfterAConfirm() {
        // Three playlists are seeded, and only Evening has tracks. The add-to dialog lists Now
        // playing and then the other playlists, leaving out the one being viewed.
        String other = storedPlaylist("Morning", null);
        String id = storedPlaylist("Evening", "c1");
        storedPlaylist("Noon", null);
        DetailMyPlaylistActivity detail = openDetail(id);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);

        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.track_menu_btn).performClick();
        // Play from a row's menu leaves exactly one track queued: row 3, Northern Night.
        chooseMenuItem(R.id.menu_play);
        assertEquals("Northern Night", player.getCurrentTrack().getTitle());
        assertEquals(1, player.getTracks().size());

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.track_menu_btn).performClick();
        chooseMenuItem(R.id.menu_add);
        MusicoDialog choice = (MusicoDialog) ShadowDialog.getLatestDialog();
        List<String> titles = new ArrayList<>();
        for (MusicoDialogData item : choice.getItems()) {
            titles.add(item.getStringTitle());
        }
        assertEquals(Arrays.asList("Now playing", "Morning", "Noon"), titles);
        // Item 1 of the dialog is Morning, so the row-1 track Harbor Lights is added there.
        tap(choice.findViewById(R.id.musico_dialog_view), 1);
        assertEquals("1 track added to Morning.", ShadowToast.getTextOfLatestToast());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.track_menu_btn).performClick();
        chooseMenuItem(R.id.menu_delete);
        // Declining the delete keeps all seven rows.
        answer(DialogAction.NEGATIVE);
        TestHost.idleFor(100);
        assertEquals(7, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.track_menu_btn).performClick();
        chooseMenuItem(R.id.menu_delete);
        answer(DialogAction.POSITIVE);
        TestHost.idleFor(100);
        assertEquals("1 track deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rows.getAdapter().getItemCount());
        // Deleting row 0 removes Night Drive, so Harbor Lights moves up and the header drops to 6
        // tracks.
        assertEquals("Harbor Lights", rowTitle(rows, 0));
        assertEquals("6 tracks", text(detail, R.id.description_txt));

        reloadStore();
        // After the reload, Morning holds only the added track and Evening holds the six that
        // remain, in order.
        assertEquals(Arrays.asList("Harbor Lights"), titles(other));
        assertEquals(Arrays.asList("Harbor Lights", "Midnight Coffee", "Northern Night", "Slow Tide", "Night Market",
                "Copper Sky"), titles(id));
    }

    @Test
    public void editModeSelectsDeletesSavesMovesAndSwipesAndEveryChangeIsStored() throws Exception {
        // Morning starts empty and later receives the two tracks saved from edit mode.
        String other = storedPlaylist("Morning", null);
        String id = storedPlaylist("Evening", "c1");
        DetailMyPlaylistActivity detail = openDetail(id);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        TextView label = detail.findViewById(R.id.my_playlist_tracks_all_play_txt);
        View all = detail.findViewById(R.id.my_playlist_tracks_all_play_wrapper);
        View save = detail.findViewById(R.id.my_playlist_tracks_save_txt);
        View delete = detail.findViewById(R.id.my_playlist_tracks_delete_txt);

        detail.findViewById(R.id.my_playlist_tracks_edit_txt).performClick();
        // In edit mode the play button turns into select-all. Save and delete stay disabled until
        // something is selected, and a second tap deselects everything and disables them again.
        assertEquals(detail.getString(R.string.select_all_track), label.getText().toString());
        assertTrue(!save.isEnabled() && !delete.isEnabled());
        all.performClick();
        TestHost.idleFor(100);
        assertEquals(detail.getString(R.string.deselect_all_track), label.getText().toString());
        assertTrue(save.isEnabled() && delete.isEnabled());
        all.performClick();
        TestHost.idleFor(100);
        assertTrue(!save.isEnabled() && !delete.isEnabled());

        // Rows 0 and 2 are Night Drive and Midnight Coffee. The save dialog offers two targets,
        // and item 1 is Morning, as the toast confirms.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        save.performClick();
        MusicoDialog choice = (MusicoDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getItems().size());
        tap(choice.findViewById(R.id.musico_dialog_view), 1);
        assertEquals("2 tracks added to Morning.", ShadowToast.getTextOfLatestToast());
        // Delete acts on the same two selected rows. After the confirm, five rows remain: Harbor
        // Lights, Northern Night, Slow Tide, Night Market and Copper Sky.
        delete.performClick();
        answer(DialogAction.POSITIVE);
        TestHost.idleFor(100);
        assertEquals("2 tracks deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("5 tracks", text(detail, R.id.description_txt));
        assertEquals(5, rows.getAdapter().getItemCount());

        // Dragging row 0 to position 2 moves Harbor Lights behind Northern Night and Slow Tide.
        User.drag(rows, 0, 2);
        assertEquals(Arrays.asList("Northern Night", "Slow Tide", "Harbor Lights", "Night Market", "Copper Sky"),
                shownTitles(rows));

        // Row 4 is swiped and the delete declined. The row stays, and its translation returns to 0
        // so it is drawn back in place.
        swipe(rows, 4);
        answer(DialogAction.NEGATIVE);
        TestHost.idleFor(1000);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals(0f, rows.findViewHolderForAdapterPosition(4).itemView.getTranslationX(), 0f);
        // Row 3, Night Market, is swiped and the delete confirmed.
        swipe(rows, 3);
        answer(DialogAction.POSITIVE);
        TestHost.idleFor(1000);
        assertEquals(Arrays.asList("Northern Night", "Slow Tide", "Harbor Lights", "Copper Sky"), shownTitles(rows));

        detail.findViewById(R.id.my_playlist_tracks_complete_edit_txt).performClick();
        assertEquals(detail.getString(R.string.play_all_track), label.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_playlist_tracks_edit_txt).getVisibility());
        assertEquals(View.GONE, save.getVisibility());

        // The reload shows that the save, the drag and both deletions were written to the store,
        // not only shown on screen.
        reloadStore();
        assertEquals(Arrays.asList("Night Drive", "Midnight Coffee"), titles(other));
        assertEquals(Arrays.asList("Northern Night", "Slow Tide", "Harbor Lights", "Copper Sky"), titles(id));
    }

    @Test
    public void localPlaylistAsksForStorageAndGrantedListsTheDevicesMp3sAndPlaysThemAsFiles() throws Exception {
        // AudioStore is registered under the MediaStore authority, so the screen's audio queries
        // read these four rows. Only the two audio/mpeg rows are listed later; the ogg row and the
        // row with a null MIME type are left out.
        AudioStore store = Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        File lullaby = audioFile("Lullaby.mp3");
        store.add(lullaby, "Lullaby", "Ana", "audio/mpeg");
        store.add(audioFile("Memo.ogg"), "Memo", "Ana", "audio/ogg");
        store.add(audioFile("Untyped"), "Untyped", "Ana", null);
        store.add(audioFile("Rain.mp3"), "Rain", "Bo", "audio/mpeg");
        DetailMyLocalPlaylistActivity local = Robolectric.buildActivity(DetailMyLocalPlaylistActivity.class).setup().get();
        // On creation the screen requests READ_EXTERNAL_STORAGE with request code 100, before any
        // list is shown.
        assertEquals(100, shadowOf(local).getLastRequestedPermission().requestCode);
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(local).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted on the shadow application before the callback, so the app's
        // permission state matches the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        local.onRequestPermissionsResult(100, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The tracks view exists only once loading has finished, so the wait polls for it.
        TestHost.idleUntil(() -> local.findViewById(R.id.tracks_view) != null);
        TestHost.idleFor(100);
        assertEquals(local.getString(R.string.local_playlist), text(local, R.id.title_txt));
        assertEquals("2 tracks", text(local, R.id.description_txt));
        assertEquals(Arrays.asList("Lullaby", "Rain"), shownTitles(local.findViewById(R.id.tracks_view)));

        local.findViewById(R.id.chart_tracks_all_play_wrapper).performClick();
        TrackData playing = player.getCurrentTrack();
        // The queued track has data type 1 and uses the file path as its id. Its artist and
        // duration come from the store row, and its thumbnail is the album-art URI built from
        // ALBUM_ID 7.
        assertEquals(1, playing.getDataType());
        assertEquals(lullaby.getPath(), playing.getTrackId());
        assertEquals("Ana", playing.getUser());
        assertEquals(3000, playing.getDuration());
        assertEquals("content://media/external/audio/albumart/7", playing.getThumbnailUrl());
        // Playback of the file must actually start, not just be queued.
        TestHost.idleUntil(player::isPlaying);
    }

    @Test
    public void localPlaylistDeniedStorageToastsAndCloses() {
        DetailMyLocalPlaylistActivity local = Robolectric.buildActivity(DetailMyLocalPlaylistActivity.class).setup().get();
        // A denied result shows a long toast and finishes the screen.
        local.onRequestPermissionsResult(100, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(local.getString(R.string.error_msg_no_permission_about_read_external_storage),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(local.isFinishing());
    }

    /**
     * Taps a button of the dialog last shown.
     */
    private static void answer(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
    }

    private NewPlaylistActivity openNewPlaylist(Intent intent) {
        NewPlaylistActivity screen = Robolectric.buildActivity(NewPlaylistActivity.class, intent).setup().get();
        RecyclerView covers = screen.findViewById(R.id.new_playlist_cover_view);
        // The cover list gets its adapter once loading finishes. The extra 100 ms lets the rows
        // lay out so findViewHolderForAdapterPosition can find them.
        TestHost.idleUntil(() -> covers.getAdapter() != null);
        TestHost.idleFor(100);
        return screen;
    }

    private DetailMyPlaylistActivity openDetail(String id) {
        // The detail screen chooses the playlist to show from the myPlaylistId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMyPlaylistActivity.class)
                .putExtra("myPlaylistId", id);
        DetailMyPlaylistActivity detail = Robolectric.buildActivity(DetailMyPlaylistActivity.class, intent).setup().get();
        TestHost.idleFor(100);
        return detail;
    }

    /**
     * Stores a playlist as NewPlaylistActivity does, with the tracks of a chart from the server.
     */
    private static String storedPlaylist(String title, String chartId) {
        // A random UUID keeps every seeded playlist id distinct, and each seeded playlist gets
        // cover_1.
        MyPlaylistData playlist = new MyPlaylistData(UUID.randomUUID().toString(), title, COVERS + "cover_1.png",
                new RealmList<TrackData>());
        DBManager.getInstance().createMyPlaylist(playlist);
        if (chartId != null) {
            // The chart's tracks, obtained through TestHost.fetch, are saved starting at index 0,
            // so the playlist keeps the chart's order.
            DBManager.getInstance().saveTracks(playlist.getPlaylistID(), 0,
                    TestHost.fetch(r -> new SoundCloudNetworkManager().getTracks(chartId, r)));
        }
        return playlist.getPlaylistID();
    }

    /**
     * Loads the store afresh from its file, as a new process would.
     */
    private static void reloadStore() {
        // The new default configuration uses schema version 1 with the Migration class, and later
        // getDefaultInstance calls open the file under it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(1).migration(new Migration()).build());
    }

    private static List<String> titles(String playlistId) {
        List<String> titles = new ArrayList<>();
        for (TrackData track : DBManager.getInstance().getMyPlaylistTrackData(playlistId)) {
            titles.add(track.getTitle());
        }
        return titles;
    }

    private static String rowTitle(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // read only rows that are on screen.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.track_title_txt))
                .getText().toString();
    }

    private static List<String> shownTitles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        // Walks every adapter position, so every row must be laid out at once.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            titles.add(rowTitle(rows, i));
        }
        return titles;
    }

    /**
     * Swipes the row by finger to the right, past its own width.
     */
    private static void swipe(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        // The touch starts at x = 10, halfway down the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, 20 ms apart, each add a tenth of the width. For a 400 px row the moves land
        // at 50, 90, … 410, so the finger ends past the row's own width.
        for (int i = 1; i <= 10; i++) {
            TestHost.idleFor(20);
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    10 + row.getWidth() * i / 10f, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                10 + row.getWidth(), y, 0));
        // The long idle lets the swipe settle and its confirm dialog appear before the caller
        // answers it.
        TestHost.idleFor(1000);
    }

    private static File audioFile(String name) throws Exception {
        // Each file gets four bytes in the app's files directory; the title, artist and duration
        // seen by the app come from the store row.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    /**
     * The host's media store for audio: the rows put in it, answered with the columns asked for.
     */
    public static class AudioStore extends ContentProvider {
        /**
         * Rows are kept in insertion order. query returns all of them, ignoring selection and sort
         * order, so any filtering seen on screen comes from the app.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        void add(File file, String title, String artist, String mimeType) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, file.getPath());
            // Every row shares ALBUM_ID 7 and DURATION 3000, which the local-playlist test expects
            // on the played track.
            row.put(MediaStore.Audio.Media.ALBUM_ID, 7);
            row.put(MediaStore.Audio.Media.TITLE, title);
            row.put(MediaStore.Audio.Media.ARTIST, artist);
            row.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
            row.put(MediaStore.Audio.Media.DURATION, 3000);
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the requested columns, and a column missing from a row comes
            // back as null. projection must be non-null, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id is the row's 1-based position, so the first insert yields an id of
            // 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
