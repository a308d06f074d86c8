/*
 * Shows a swipeable set of welcome slides with an underline page indicator and wires the
 * activity's Get Started button to a click listener. Slide contents come from the static
 * welcomePages table. Each entry reaches a WelcomePageFragment as a Parcelable argument, and an
 * entry whose titleRes is 0 gets the plain first-page layout instead of an image, title and text.
 * The hosting activity must implement GetStartedListener, which is captured in onAttach and
 * cleared in onDetach. The host starts the button spinner itself, and resetGetStartedButton
 * restores the button.
 */
package com.att.connect.ftbn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.connect.BaseFragment;
import com.att.connect.R;

public final class LearnSlidesFragment extends BaseFragment {
    /**
     * The table is static, so every instance shares it. Entry 0 has a titleRes of 0 and so renders
     * the first-page layout; entries 1 to 3 supply an image, a title and text.
     */
    static WelcomePageParams[] welcomePages = {
                              new WelcomePageParams(0, 0, 0),
                              new WelcomePageParams(R.drawable.ftbn_business,
                                                    R.string.learn_slide_business_title,
                                                    R.string.learn_slide_business_text),
                              new WelcomePageParams(R.drawable.ftbn_easy,
                                                    R.string.learn_slide_easy_title,
                                                    R.string.learn_slide_easy_text),
                              new WelcomePageParams(R.drawable.ftbn_audio,
                                                    R.string.learn_slide_top_quality_title,
                                                    R.string.learn_slide_top_quality_text), };
    /**
     * Looked up in the activity's view hierarchy rather than in rootView; FtbnActivity changes its
     * text, drawable and padding directly.
     */
    Button getStartedButton;
    /**
     * Null until FtbnActivity starts the waiting animation, so resetGetStartedButton does nothing
     * before then.
     */
    AnimationDrawable spinner;
    private View rootView;
    GetStartedListener listener;
    private UnderlinePageIndicator pageIndicator;

    @Override
    public final String getTitle() {
        return LearnSlidesFragment.class.getSimpleName();
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_your_profile_title;
    }

    /**
     * Relies on rootView having been set by onCreateView, which runs before this callback. The
     * child fragment manager keeps the slide pages owned by this fragment.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.welcome_pager);
        pager.setAdapter(adapter);
        pageIndicator = (UnderlinePageIndicator) rootView.findViewById(R.id.indicator);
        pageIndicator.setViewPager(pager);
        pageIndicator.setFades(false);
        getStartedButton = (Button) getActivity().findViewById(R.id.lets_start_button);
        getStartedButton.setOnClickListener(new LearnSlidesClickListener(this));

        pageIndicator.setOnPageChangeListener(new LearnSlidesPageChangeListener(this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host activity does not implement GetStartedListener.
        listener = (GetStartedListener) activity;
        // Because welcomePages is static, the flag stays set across instances for the life of the
        // process.
        if (!welcomePages[0].firstPageShown) {
            welcomePages[0].firstPageShown = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.welcome_view_pager, container, false);
        return rootView;
    }

    @Override
    public final void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * Acts only while the spinner is running. It clears the padding and drawable and puts the Get
     * Started text back, undoing the changes FtbnActivity made.
     */
    public final void resetGetStartedButton() {
        if (spinner != null && spinner.isRunning()) {
            spinner.stop();
            getStartedButton.setPadding(0, 0, 0, 0);
            getStartedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            getStartedButton.setText(R.string.ftbn_register_get_started);
        }
    }

    @Override
    public final void reset() {
        resetGetStartedButton();
    }

    public enum ScreenId {
        EULA("EULA Screen"),
        WELCOME_1("Welcome 1 Screen"),
        WELCOME_2("Welcome 2 Screen"),
        WELCOME_3("Welcome 3 Screen"),
        WELCOME_LAST("Welcome Last Screen"),
        ENTER_PHONE_NUMBER("Enter Phone Number Screen"),
        AUTO_SMS_VERIFICATION("Auto Verify Screen"),
        MANUAL_SMS_VERIFICATION("Manual Verify Screen"),
        YOUR_PROFILE("Your Profile Screen"),
        LOGIN_ENDED("Quick View Screen");

        private final String label; // final so as to be immutable

        // Private constructor
        ScreenId(String label) {
            this.label = label;
        }
    }

    public interface GetStartedListener {
        void onGetStarted();
    }

    /**
     * The page count equals the length of welcomePages, and getItem builds a new page fragment
     * from the table entry at that position.
     */
    private static final class WelcomePagerAdapter extends FragmentPagerAdapter {
        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return welcomePages.length;
        }

        @Override
        public final Fragment getItem(int position) {
            return WelcomePageFragment.newInstance(welcomePages[position]);
        }
    }

    public static final class WelcomePageFragment extends Fragment {
        /**
         * The parameters travel as a Parcelable argument so the page can be rebuilt from its
         * arguments.
         */
        public static WelcomePageFragment newInstance(WelcomePageParams params) {
            WelcomePageFragment fragment = new WelcomePageFragment();
            Bundle args = new Bundle();
            args.putParcelable("PARAMS", params);
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressLint("InlinedApi")
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WelcomePageParams welcomePageParams = (WelcomePageParams) getArguments().getParcelable("PARAMS");

            View rootView;
            // A titleRes of 0 marks the first slide, which uses its own layout and sets no image
            // or text.
            if (welcomePageParams.titleRes == 0) {
                rootView = inflater.inflate(R.layout.learn_slide_first_page, null);
            } else {
                rootView = inflater.inflate(R.layout.welcome_page, null);

                ImageView welcomeImage = (ImageView) rootView.findViewById(R.id.welcome_image);
                welcomeImage.setImageResource(welcomePageParams.imageRes);
                // The description string also serves as the image's accessibility description.
                welcomeImage.setContentDescription(getString(welcomePageParams.descRes));
                TextView titleTextView = (TextView) rootView.findViewById(R.id.welcome_page_title);
                titleTextView.setText(welcomePageParams.titleRes);
                TextView descTextView = (TextView) rootView.findViewById(R.id.welcome_page_desc);
                descTextView.setText(welcomePageParams.descRes);
            }
            return rootView;
        }
    }

    /**
     * The Parcel holds four ints, in this order: imageRes, titleRes, descRes, then firstPageShown
     * as 1 or 0. The Parcel constructor reads them in the same order, so a change to one side must
     * be made to the other.
     */
    static class WelcomePageParams implements Parcelable {
        public static final Creator<WelcomePageParams> CREATOR = new WelcomePageParamsCreator();
        private int imageRes, titleRes, descRes;
        boolean firstPageShown;

        public WelcomePageParams(int imageRes, int titleRes, int descRes) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
        }

        public WelcomePageParams(Parcel source) {
            imageRes = source.readInt();
            titleRes = source.readInt();
            descRes = source.readInt();
            firstPageShown = source.readInt() == 1 ? true : false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(imageRes);
            dest.writeInt(titleRes);
            dest.writeInt(descRes);
            dest.writeInt(firstPageShown ? 1 : 0);
        }

        static void markFirstPageShown(WelcomePageParams params) {
            params.firstPageShown = true;
        }
    }
}
