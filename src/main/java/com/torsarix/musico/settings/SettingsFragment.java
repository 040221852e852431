/*
 * Shows the settings screen and sends its taps on to other activities, a mail app or the store.
 * The constructor creates a SettingsPresenter, which hands itself back through setPresenter, so
 * the presenter exists before onCreateView asks it for the version text. onResume starts the
 * presenter, which pushes timer and alarm state back through turnOnTimer and turnOnAlarm when a
 * player service exists; onPause stops it. The binding is given this fragment, which exposes the
 * public View-taking methods to the layout.
 */
package com.torsarix.musico.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseFragment;
import com.torsarix.musico.databinding.FragmentSettingsBinding;
import com.torsarix.musico.ui.activity.AlarmActivity;
import com.torsarix.musico.ui.activity.AppInfoActivity;
import com.torsarix.musico.ui.activity.TimerActivity;
import com.torsarix.musico.ui.activity.WebViewActivity;
import com.torsarix.musico.utils.AppConfiguration;
import com.torsarix.musico.utils.Constants;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

public class SettingsFragment extends BaseFragment implements SettingsContract.SettingsView {
    private static final String TAG = "Musico - SettingsFragment";

    /**
     * Page codes passed to WebViewActivity.startActivity: 0 for notice, 1 for FAQ, 2 for privacy
     * policy.
     */
    private final int noticeType = 0;
    private final int faqType = 1;
    private final int privacyPolicyType = 2;

    private SettingsContract.Presenter presenter;
    private FragmentSettingsBinding binding;

    public SettingsFragment() {
        super();
        // the presenter registers itself through setPresenter()
        new SettingsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MusicoLog.d(TAG, "onCreateView()");
        // Inflates without attaching to the container, because a fragment returns its root view
        // for the fragment manager to add.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        binding.setSettingsFragment(this);
        View view = binding.getRoot();

        // Must run after binding is assigned, since it writes into the bound views; presenter is
        // already set by the constructor.
        updateVersionInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicoLog.d(TAG, "onResume()");

        presenter.start();

    }

    @Override
    public void onPause() {
        MusicoLog.d(TAG, "onPause()");

        // Removes the timer and alarm observers added in onResume, so service events stop reaching
        // these views while paused.
        presenter.stop();

        super.onPause();
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void updateVersionInfo() {
        String version = presenter.getVersion(getActivity());
        // If the package lookup fails, getVersion returns null and the text reads "Version null".
        binding.settingsVersionTxt.setText("Version " + version);

        // The server info wrapper is hidden on every view creation, whatever server mode is
        // stored.
        binding.settingsServerInfoWrapper.setVisibility(View.GONE);
    }

    public void notice(View view) {
        WebViewActivity.startActivity(getActivity(), noticeType);
    }

    public void faq(View view) {
        WebViewActivity.startActivity(getActivity(), faqType);
    }

    public void privacy_policy(View view) {
        WebViewActivity.startActivity(getActivity(), privacyPolicyType);
    }

    public void inquiry(View view) {
        String email = "contact@mail.example";
        // ACTION_SENDTO with a mailto URI targets mail apps; if none is installed, startActivity
        // throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("mailto:" + email);
        try {
            startActivity(new Intent(Intent.ACTION_SENDTO, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getActivity(), R.string.cant_send_email, TAG);
        }
    }

    public void review(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The store URI is built from this app's own package name, so it opens this app's listing.
        i.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
        // Like inquiry, a device with no store app gets a toast instead of a crash.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getActivity(), R.string.error_msg_fail, TAG);
        }
    }

    public void timer(View view) {
        TimerActivity.startActivity(getActivity());
    }

    public void alarm(View view) {
        AlarmActivity.startActivity(getActivity());
    }

    /**
     * Passes the same version string shown on screen, which may be null if the lookup failed.
     */
    public void appInfo(View view) {
        String version = presenter.getVersion(getActivity());
        AppInfoActivity.startActivity(getActivity(), version);
    }

    /**
     * Flips between the two modes: DEV becomes PRD, and any other stored value becomes DEV.
     * Example: stored PRD gives next DEV and the label "DEV".
     */
    public void changeServerMode(View view) {
        int currentMode = AppConfiguration.getServerMode(getContext());
        int nextMode = currentMode == Constants.Configurations.DEV_SERVER_MODE
                ? Constants.Configurations.PRD_SERVER_MODE : Constants.Configurations.DEV_SERVER_MODE;
        String modeName = nextMode == Constants.Configurations.DEV_SERVER_MODE ? "DEV" : "PRD";
        binding.settingsServerInfoModeTxt.setText(modeName);
        // The new mode must be saved before System.exit below, since no code after that call runs.
        AppConfiguration.setServerMode(getContext(), nextMode);

        // Ends the process at once; lifecycle callbacks such as onPause do not run after this.
        System.exit(0);
    }

    @Override
    public void turnOnTimer(boolean isOn) {
        // On shows the on string in green and off shows the off string in gray; turnOnAlarm below
        // applies the same rule to the alarm row.
        if (isOn) {
            binding.settingsTimerStatusTxt.setText(R.string.on);
            binding.settingsTimerStatusTxt.setTextColor(getResources().getColor(R.color.musico_green));
        } else {
            binding.settingsTimerStatusTxt.setText(R.string.off);
            binding.settingsTimerStatusTxt.setTextColor(getResources().getColor(R.color.musico_gray));
        }
    }

    @Override
    public void turnOnAlarm(boolean isOn) {
        if (isOn) {
            binding.settingsAlarmStatusTxt.setText(R.string.on);
            binding.settingsAlarmStatusTxt.setTextColor(getResources().getColor(R.color.musico_green));
        } else {
            binding.settingsAlarmStatusTxt.setText(R.string.off);
            binding.settingsAlarmStatusTxt.setTextColor(getResources().getColor(R.color.musico_gray));
        }
    }

}
