/*
 * Screen listing the user's playlists in a vertical RecyclerView, driven by MyPlaylistPresenter.
 * Construction creates the presenter, which registers itself back through setPresenter; onResume
 * then asks it to reload, and it answers by calling showMyPlaylist with a fresh list whose first
 * entry is the local playlist. A tap on a row goes back to the presenter with the current list and
 * position, and the presenter calls startLocalPlaylistActivity or startDetailPlaylistActivity.
 * clickNewPlaylist opens NewPlaylistActivity for a result, and onActivityResult shows a toast when
 * it reports RESULT_OK.
 */
package com.torsarix.musico.myplaylist;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseFragment;
import com.torsarix.musico.databinding.FragmentMyPlaylistBinding;
import com.torsarix.musico.model.myplaylist.IMyPlaylistData;
import com.torsarix.musico.newplaylist.NewPlaylistActivity;
import com.torsarix.musico.ui.activity.DetailMyLocalPlaylistActivity;
import com.torsarix.musico.ui.activity.DetailMyPlaylistActivity;
import com.torsarix.musico.ui.listener.RecyclerViewOnItemClickListener;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import java.util.ArrayList;

public class MyPlaylistFragment extends BaseFragment implements MyPlaylistContract.ViewContract {
    private final int newPlaylistRequestCode = 0;
    private MyPlaylistContract.PresenterContract presenter;
    private FragmentMyPlaylistBinding binding;
    /**
     * Set by showMyPlaylist and read by the row click listener; it stays null until the first load
     * reaches the view.
     */
    private ArrayList<IMyPlaylistData> playlists;
    private final int noSelection = -1;


    /**
     * The presenter's constructor calls setPresenter(this), so presenter is assigned before this
     * constructor returns; the field is the only reference the fragment keeps to it.
     */
    public MyPlaylistFragment() {
        new MyPlaylistPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MusicoLog.d("Musico - PlaylistFragment", "onCreateView()");

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_playlist, container, false);
        // Exposes this fragment to the layout as its myPlaylistFragment variable, so layout
        // expressions can reach its public methods such as clickNewPlaylist.
        binding.setMyPlaylistFragment(MyPlaylistFragment.this);
        View view = binding.getRoot();

        // Must run after the binding is inflated, since initRecyclerView uses
        // binding.myPlaylistView.
        initRecyclerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume means that returning from another activity shows the playlists
        // as the database holds them at that moment.
        presenter.getMyPlaylist(getString(R.string.local_playlist));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, not requestCode, so any activity started for a result from
        // here that finishes with RESULT_OK shows the toast.
        switch (resultCode) {
            case Activity.RESULT_OK:
                ToastUtils.showToast(getActivity(), R.string.new_playlist_create_complete, "Musico - PlaylistFragment");
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(MyPlaylistContract.PresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMyPlaylist(ArrayList<IMyPlaylistData> myPlaylist) {
        playlists = myPlaylist;
        // A new adapter is created for each load instead of updating the old one, so setAdapter
        // replaces the whole list on screen.
        MyPlaylistAdapter adapter = new MyPlaylistAdapter(playlists);
        binding.myPlaylistView.setAdapter(adapter);
    }

    @Override
    public void startLocalPlaylistActivity() {
        DetailMyLocalPlaylistActivity.startActivity(getActivity());
    }

    @Override
    public void startDetailPlaylistActivity(String myPlaylistId) {
        DetailMyPlaylistActivity.startActivity(getActivity(), myPlaylistId);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.myPlaylistView.setLayoutManager(layoutManager);
        // Registered once here; it reads the playlists field, which showMyPlaylist replaces on
        // every resume.
        binding.myPlaylistView.addOnItemTouchListener(new RecyclerViewOnItemClickListener(getActivity(), binding.myPlaylistView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions line up with playlists because the adapter is built from the same
                // list; the presenter rejects out-of-range positions.
                presenter.showDetailPlaylist(playlists, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * 새로운 플레이리스트 추가 클릭
     */
    public void clickNewPlaylist(View view) {
        // The View parameter matches a click listener signature. newPlaylistRequestCode (0) is used
        // as the request code.
        NewPlaylistActivity.startActivityForResult(getActivity(), newPlaylistRequestCode);
    }
}
