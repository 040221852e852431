/*
 * Binds the settings screen layout to a SettingsFragment so that tapping any of nine row
 * containers calls a matching method on that fragment. The constructor finds eighteen views
 * through mapBindings, keeps them in fields and marks everything dirty. setSettingsFragment stores
 * the fragment and sets a dirty bit, and executeBindings later reads and clears those bits and
 * wires one cached listener per row to the current fragment. The dirty word mDirtyFlags is the
 * state shared between the setters and the binding pass, and it is only read or written under the
 * object's lock. Static inflate and bind helpers create instances from the fragment_settings
 * layout or from an existing view.
 */
package com.torsarix.musico.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.BR;
import com.torsarix.musico.R;

/**
 * Exposes public references to the settings rows and their labels. Only the nine RelativeLayout
 * wrappers get any behaviour from this class; the TextViews are exposed as fields and are never
 * written here.
 */
public class FragmentSettingsBinding extends android.databinding.ViewDataBinding  {

    /**
     * There are no included layouts, so null is passed straight through to mapBindings.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views located by id. This fills slots 10 to
     * 17, which follow the slots 0 to 9 that the constructor clears tags on.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each slot number here must match the index the constructor reads back. For example,
        // settings_timer_title is put at 10 and read as bindings[10] into settingsTimerTitle, so
        // changing one without the other assigns the wrong view or fails the cast.
        sViewsWithIds.put(R.id.settings_timer_title, 10);
        sViewsWithIds.put(R.id.settings_timer_status_txt, 11);
        sViewsWithIds.put(R.id.settings_alarm_title, 12);
        sViewsWithIds.put(R.id.settings_alarm_status_txt, 13);
        sViewsWithIds.put(R.id.settings_version_title_txt, 14);
        sViewsWithIds.put(R.id.settings_version_txt, 15);
        sViewsWithIds.put(R.id.settings_server_info_title_txt, 16);
        sViewsWithIds.put(R.id.settings_server_info_mode_txt, 17);
    }
    // views
    private final android.widget.ScrollView mboundView0;
    public final android.widget.TextView settingsAlarmStatusTxt;
    public final android.widget.TextView settingsAlarmTitle;
    /**
     * The nine RelativeLayout wrappers are the clickable rows. executeBindings sets or clears each
     * one's click listener on every pass that has a dirty bit.
     */
    public final android.widget.RelativeLayout settingsAlarmWrapper;
    public final android.widget.RelativeLayout settingsAppInfoWrapper;
    public final android.widget.RelativeLayout settingsFaqWrapper;
    public final android.widget.RelativeLayout settingsInquiryWrapper;
    public final android.widget.RelativeLayout settingsNoticeWrapper;
    public final android.widget.RelativeLayout settingsPrivacyPolicyWrapper;
    public final android.widget.RelativeLayout settingsReviewWrapper;
    public final android.widget.TextView settingsServerInfoModeTxt;
    public final android.widget.TextView settingsServerInfoTitleTxt;
    public final android.widget.RelativeLayout settingsServerInfoWrapper;
    public final android.widget.TextView settingsTimerStatusTxt;
    public final android.widget.TextView settingsTimerTitle;
    public final android.widget.RelativeLayout settingsTimerWrapper;
    public final android.widget.TextView settingsVersionTitleTxt;
    public final android.widget.TextView settingsVersionTxt;
    // variables
    private com.torsarix.musico.settings.SettingsFragment mSettingsFragment;
    // listeners
    private OnClickListenerImpl mSettingsFragmentFaqAndroidViewViewOnClickListener;
    /**
     * Together with the faq listener above, each row gets one listener instance. It is created
     * lazily on the first pass that has a non-null fragment and reused on later passes, with only
     * its target fragment replaced.
     */
    private OnClickListenerImpl1 mSettingsFragmentAppInfoAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mSettingsFragmentTimerAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mSettingsFragmentChangeServerModeAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mSettingsFragmentNoticeAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mSettingsFragmentReviewAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mSettingsFragmentInquiryAndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mSettingsFragmentAlarmAndroidViewViewOnClickListener;
    private OnClickListenerImpl8 mSettingsFragmentPrivacyPolicyAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Passes 0 to the superclass as the count of observed fields, since nothing here is
     * observable. mapBindings walks the root and fills an 18-slot array, and each slot is cast to
     * the view type this class expects, so a layout change that alters a view's type or slot makes
     * this cast throw ClassCastException.
     */
    public FragmentSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Tags are cleared on slots 0 to 9 once they are mapped; the id-located views in slots 10
        // to 17 are left as they are.
        this.mboundView0.setTag(null);
        this.settingsAlarmStatusTxt = (android.widget.TextView) bindings[13];
        this.settingsAlarmTitle = (android.widget.TextView) bindings[12];
        this.settingsAlarmWrapper = (android.widget.RelativeLayout) bindings[7];
        this.settingsAlarmWrapper.setTag(null);
        this.settingsAppInfoWrapper = (android.widget.RelativeLayout) bindings[8];
        this.settingsAppInfoWrapper.setTag(null);
        this.settingsFaqWrapper = (android.widget.RelativeLayout) bindings[2];
        this.settingsFaqWrapper.setTag(null);
        this.settingsInquiryWrapper = (android.widget.RelativeLayout) bindings[4];
        this.settingsInquiryWrapper.setTag(null);
        this.settingsNoticeWrapper = (android.widget.RelativeLayout) bindings[1];
        this.settingsNoticeWrapper.setTag(null);
        this.settingsPrivacyPolicyWrapper = (android.widget.RelativeLayout) bindings[3];
        this.settingsPrivacyPolicyWrapper.setTag(null);
        this.settingsReviewWrapper = (android.widget.RelativeLayout) bindings[5];
        this.settingsReviewWrapper.setTag(null);
        this.settingsServerInfoModeTxt = (android.widget.TextView) bindings[17];
        this.settingsServerInfoTitleTxt = (android.widget.TextView) bindings[16];
        this.settingsServerInfoWrapper = (android.widget.RelativeLayout) bindings[9];
        this.settingsServerInfoWrapper.setTag(null);
        this.settingsTimerStatusTxt = (android.widget.TextView) bindings[11];
        this.settingsTimerTitle = (android.widget.TextView) bindings[10];
        this.settingsTimerWrapper = (android.widget.RelativeLayout) bindings[6];
        this.settingsTimerWrapper.setTag(null);
        this.settingsVersionTitleTxt = (android.widget.TextView) bindings[14];
        this.settingsVersionTxt = (android.widget.TextView) bindings[15];
        // Attaches this binding to the root view's tags before the first rebind is requested.
        setRootTag(root);
        // Marks all bindings dirty and requests a rebind, so the first pass applies listeners even
        // if no fragment has been set yet; in that case every wrapper gets a null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.SettingsFragment :
                setSettingsFragment((com.torsarix.musico.settings.SettingsFragment) variable);
                return true;
        }
        return false;
    }

    /**
     * Stores the fragment, sets dirty bit 0x1, notifies property observers and schedules a rebind.
     * The listeners are not touched until executeBindings runs. Passing null is accepted and leads
     * to all nine click listeners being cleared on the next pass.
     */
    public void setSettingsFragment(com.torsarix.musico.settings.SettingsFragment SettingsFragment) {
        mSettingsFragment = SettingsFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.SettingsFragment);
        super.requestRebind();
    }
    public com.torsarix.musico.settings.SettingsFragment getSettingsFragment() {
        return mSettingsFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fragment field is read once into a local so the whole pass works with one value,
        // even if setSettingsFragment runs at the same time.
        com.torsarix.musico.settings.SettingsFragment settingsFragment = mSettingsFragment;
        android.view.View.OnClickListener settingsFragmentFaqAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentAppInfoAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentTimerAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentChangeServerModeAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentNoticeAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentReviewAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentInquiryAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentAlarmAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsFragmentPrivacyPolicyAndroidViewViewOnClickListener = null;

        // Listeners are prepared only when a bit in 0x3 is set and the fragment is non-null;
        // otherwise all nine locals stay null. Each cached listener is created on first use and
        // then retargeted through setValue, which returns the listener itself because the fragment
        // passed in here is non-null.
        if (((dirtyFlags & 0x3L) != 0) && (settingsFragment != null)) {
            // read settingsFragment::faq
            android.view.View.OnClickListener settingsFragmentFaqAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentFaqAndroidViewViewOnClickListener == null) ? (mSettingsFragmentFaqAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mSettingsFragmentFaqAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::appInfo
            android.view.View.OnClickListener settingsFragmentAppInfoAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentAppInfoAndroidViewViewOnClickListener == null) ? (mSettingsFragmentAppInfoAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mSettingsFragmentAppInfoAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::timer
            android.view.View.OnClickListener settingsFragmentTimerAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentTimerAndroidViewViewOnClickListener == null) ? (mSettingsFragmentTimerAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mSettingsFragmentTimerAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::changeServerMode
            android.view.View.OnClickListener settingsFragmentChangeServerModeAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentChangeServerModeAndroidViewViewOnClickListener == null) ? (mSettingsFragmentChangeServerModeAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mSettingsFragmentChangeServerModeAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::notice
            android.view.View.OnClickListener settingsFragmentNoticeAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentNoticeAndroidViewViewOnClickListener == null) ? (mSettingsFragmentNoticeAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mSettingsFragmentNoticeAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::review
            android.view.View.OnClickListener settingsFragmentReviewAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentReviewAndroidViewViewOnClickListener == null) ? (mSettingsFragmentReviewAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mSettingsFragmentReviewAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::inquiry
            android.view.View.OnClickListener settingsFragmentInquiryAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentInquiryAndroidViewViewOnClickListener == null) ? (mSettingsFragmentInquiryAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mSettingsFragmentInquiryAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::alarm
            android.view.View.OnClickListener settingsFragmentAlarmAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentAlarmAndroidViewViewOnClickListener == null) ? (mSettingsFragmentAlarmAndroidViewViewOnClickListener = new OnClickListenerImpl7()) : mSettingsFragmentAlarmAndroidViewViewOnClickListener).setValue(settingsFragment);
            // read settingsFragment::privacy_policy
            android.view.View.OnClickListener settingsFragmentPrivacyPolicyAndroidViewViewOnClickListenerGSettingsFragment = ((mSettingsFragmentPrivacyPolicyAndroidViewViewOnClickListener == null) ? (mSettingsFragmentPrivacyPolicyAndroidViewViewOnClickListener = new OnClickListenerImpl8()) : mSettingsFragmentPrivacyPolicyAndroidViewViewOnClickListener).setValue(settingsFragment);


            settingsFragmentFaqAndroidViewViewOnClickListener = settingsFragmentFaqAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentAppInfoAndroidViewViewOnClickListener = settingsFragmentAppInfoAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentTimerAndroidViewViewOnClickListener = settingsFragmentTimerAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentChangeServerModeAndroidViewViewOnClickListener = settingsFragmentChangeServerModeAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentNoticeAndroidViewViewOnClickListener = settingsFragmentNoticeAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentReviewAndroidViewViewOnClickListener = settingsFragmentReviewAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentInquiryAndroidViewViewOnClickListener = settingsFragmentInquiryAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentAlarmAndroidViewViewOnClickListener = settingsFragmentAlarmAndroidViewViewOnClickListenerGSettingsFragment;
            settingsFragmentPrivacyPolicyAndroidViewViewOnClickListener = settingsFragmentPrivacyPolicyAndroidViewViewOnClickListenerGSettingsFragment;
        }
        // This block runs on any dirty bit, even with a null fragment. For example, after
        // setSettingsFragment(null) the word is 0x1, and 0x1 & 0x3 is nonzero. The block above is
        // skipped, so every wrapper below receives a null listener and any previous one is
        // replaced.
        if ((dirtyFlags & 0x3L) != 0) {

            this.settingsAlarmWrapper.setOnClickListener(settingsFragmentAlarmAndroidViewViewOnClickListener);
            this.settingsAppInfoWrapper.setOnClickListener(settingsFragmentAppInfoAndroidViewViewOnClickListener);
            this.settingsFaqWrapper.setOnClickListener(settingsFragmentFaqAndroidViewViewOnClickListener);
            this.settingsInquiryWrapper.setOnClickListener(settingsFragmentInquiryAndroidViewViewOnClickListener);
            this.settingsNoticeWrapper.setOnClickListener(settingsFragmentNoticeAndroidViewViewOnClickListener);
            this.settingsPrivacyPolicyWrapper.setOnClickListener(settingsFragmentPrivacyPolicyAndroidViewViewOnClickListener);
            this.settingsReviewWrapper.setOnClickListener(settingsFragmentReviewAndroidViewViewOnClickListener);
            // The server info row's listener is the one that calls changeServerMode.
            this.settingsServerInfoWrapper.setOnClickListener(settingsFragmentChangeServerModeAndroidViewViewOnClickListener);
            this.settingsTimerWrapper.setOnClickListener(settingsFragmentTimerAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that clicks are forwarded to. It is replaced on each binding pass through
         * setValue.
         */
        private com.torsarix.musico.settings.SettingsFragment value;
        /**
         * Forwards the click and the clicked view to faq on the stored fragment. value is
         * dereferenced directly, so setValue must have stored a fragment before any click arrives.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.faq(arg0); 
        }

        /**
         * Stores the fragment in both cases, then returns this for a non-null value and null
         * otherwise. The result can therefore be passed straight to setOnClickListener, giving no
         * listener when there is no fragment.
         */
        public OnClickListenerImpl setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to appInfo.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.appInfo(arg0); 
        }

        public OnClickListenerImpl1 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to timer.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.timer(arg0); 
        }

        public OnClickListenerImpl2 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to changeServerMode.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.changeServerMode(arg0); 
        }

        public OnClickListenerImpl3 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to notice.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.notice(arg0); 
        }

        public OnClickListenerImpl4 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to review.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.review(arg0); 
        }

        public OnClickListenerImpl5 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to inquiry.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.inquiry(arg0); 
        }

        public OnClickListenerImpl6 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to alarm.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.alarm(arg0); 
        }

        public OnClickListenerImpl7 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, forwarding clicks to privacy_policy.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.torsarix.musico.settings.SettingsFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.privacy_policy(arg0); 
        }

        public OnClickListenerImpl8 setValue(com.torsarix.musico.settings.SettingsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Inflates fragment_settings using the default binding component.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to DataBindingUtil, which inflates fragment_settings into root, attaching it only
     * when attachToRoot is true, and returns the binding for the new view.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentSettingsBinding>inflate(inflater, com.torsarix.musico.R.layout.fragment_settings, root, attachToRoot, bindingComponent);
    }
    public static FragmentSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, then goes through bind, so the layout's tag
     * is checked as well.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.torsarix.musico.R.layout.fragment_settings, null, false), bindingComponent);
    }
    public static FragmentSettingsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Rejects any view whose tag is not the fragment_settings layout marker by throwing a
     * RuntimeException that reports the tag it found. A new binding is built over the view only
     * after this check passes.
     */
    public static FragmentSettingsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSettingsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): settingsFragment
        flag 1 (0x2L): null
    flag mapping end*/
}
