/*
 * Resolves a root view's tag to a layout id, a layout id to the generated binding for that layout,
 * and a BR id to its property name. getLayoutId turns a tag such as "layout/item_chart_0" into
 * R.layout.item_chart, and getDataBinder then calls the matching class's bind with the view and
 * component. An unknown tag gives 0 and an unknown layout gives null, so callers must check both
 * results. The array-taking getDataBinder always returns null.
 */
package android.databinding;

import android.view.View;

import com.torsarix.musico.R;
import com.torsarix.musico.databinding.ActivityNewPlaylistBinding;
import com.torsarix.musico.databinding.FragmentChartsBinding;
import com.torsarix.musico.databinding.FragmentMyPlaylistBinding;
import com.torsarix.musico.databinding.FragmentSettingsBinding;
import com.torsarix.musico.databinding.ItemChartBinding;
import com.torsarix.musico.databinding.ItemMyPlaylistBinding;
import com.torsarix.musico.databinding.ItemPlaylistCoverBinding;

/**
 * Maps the binding layouts to their binding classes for DataBindingUtil, and BR ids to names.
 */
class DataBinderMapper {

    final static int TARGET_MIN_SDK = 16;

    /**
     * The index is the BR id: id 0 is "_all" and id 2 is "chart". Reordering, inserting or
     * removing an entry changes the name every later id resolves to.
     */
    private static final String[] BR_NAMES = {"_all", "SettingsFragment", "chart", "cover", "myPlaylist", "myPlaylistFragment"};

    public DataBinderMapper() {
    }

    /**
     * Covers seven layouts; any other id, including the 0 that getLayoutId returns for an unknown
     * tag, falls through to null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_new_playlist:
                return ActivityNewPlaylistBinding.bind(view, bindingComponent);
            case R.layout.fragment_charts:
                return FragmentChartsBinding.bind(view, bindingComponent);
            case R.layout.fragment_my_playlist:
                return FragmentMyPlaylistBinding.bind(view, bindingComponent);
            case R.layout.fragment_settings:
                return FragmentSettingsBinding.bind(view, bindingComponent);
            case R.layout.item_chart:
                return ItemChartBinding.bind(view, bindingComponent);
            case R.layout.item_my_playlist:
                return ItemMyPlaylistBinding.bind(view, bindingComponent);
            case R.layout.item_playlist_cover:
                return ItemPlaylistCoverBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * No binding layout has a merge root, so there is never more than one root view.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Only the "_0" form of each tag matches. A null tag is checked first because a switch on a
     * null String throws NullPointerException, and any other string gives 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_new_playlist_0":
                return R.layout.activity_new_playlist;
            case "layout/fragment_charts_0":
                return R.layout.fragment_charts;
            case "layout/fragment_my_playlist_0":
                return R.layout.fragment_my_playlist;
            case "layout/fragment_settings_0":
                return R.layout.fragment_settings;
            case "layout/item_chart_0":
                return R.layout.item_chart;
            case "layout/item_my_playlist_0":
                return R.layout.item_my_playlist;
            case "layout/item_playlist_cover_0":
                return R.layout.item_playlist_cover;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // The range check turns an id outside 0..5 into null instead of an
        // ArrayIndexOutOfBoundsException; for example, 6 gives null.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
