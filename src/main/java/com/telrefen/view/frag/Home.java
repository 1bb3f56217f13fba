/*
 * Hosts a two-option home screen where tapping the business or personal button restyles both
 * buttons and swaps the matching section fragment into the ltContainer child container. initViews
 * creates the stored PrefsUtils, logs the screen view and shows BusinessFrg first; onClickView
 * then installs the two click listeners. Both run from onViewCreated, once the layout exists. Each
 * tap is reported through sendCustomEvent before any styling changes. The two listeners mirror
 * each other, so their active and normal drawables and colours must be kept swapped in step.
 */
package com.telrefen.view.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;

import androidx.fragment.app.FragmentTransaction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Class responsible to show home screen which switches between the
 * business and personal sections
 * Class used to handle {@code R.layout.frag_home} fragment
 * */
public final class Home extends Fragment {
    /**
     * Set in initViews and exposed through the getter and setter; sendCustomEvent builds its own
     * PrefsUtils instances instead of reading this field. It is null before the view is created or
     * after setPrefsUtils(null).
     */
    @Nullable
    private PrefsUtils prefsUtils;

    public Home() {
    }

    private final void initViews() {
        this.prefsUtils = new PrefsUtils(requireActivity());
        (new AnalyticsHelper()).logScreenView(requireActivity(), "Home Screen Base");
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Business is the section shown on first display. replace removes whatever fragment is
        // already in ltContainer, and the null tag means no tag is attached. commit schedules the
        // change rather than applying it at once.
        transaction.replace(R.id.ltContainer, new BusinessFrg(), (String) null);
        transaction.commit();
    }

    /**
     * Finds the buttons through getView(), so it must run after onCreateView; a button missing
     * from the layout simply gets no listener.
     */
    private final void onClickView() {
        View root = this.getView();
        if (root != null) {
            ViewGroup lt = (LinearLayoutCompat) root.findViewById(R.id.linBusiness);
            if (lt != null) {
                // A business tap gives the business button the active background and icon and the
                // personal button the normal ones. The selected label becomes colorOnSecondary and
                // the other colorOnPrimary.
                lt.setOnClickListener((OnClickListener) (new OnClickListener() {
                    public final void onClick(View it) {
                        Home.this.sendCustomEvent("business_option_click");
                        LinearLayoutCompat layout;
                        AppCompatImageView image;
                        AppCompatTextView text;
                        if (Home.this.getView() != null) {
                            layout = (LinearLayoutCompat) Home.this.getView().findViewById(R.id.linBusiness);
                            if (layout != null) {
                                layout.setBackgroundResource(R.drawable.bg_home_btn_active);
                            }
                        }

                        if (Home.this.getView() != null) {
                            layout = (LinearLayoutCompat) Home.this.getView().findViewById(R.id.linPersonal);
                            if (layout != null) {
                                layout.setBackgroundResource(R.drawable.bg_home_btn_normal);
                            }
                        }

                        if (Home.this.getView() != null) {
                            image = (AppCompatImageView) Home.this.getView().findViewById(R.id.imgBusiness);
                            if (image != null) {
                                image.setImageResource(R.drawable.ic_business_home_option_active);
                            }
                        }

                        if (Home.this.getView() != null) {
                            image = (AppCompatImageView) Home.this.getView().findViewById(R.id.imgPersonal);
                            if (image != null) {
                                image.setImageResource(R.drawable.ic_personal_home_option_normal);
                            }
                        }

                        if (Home.this.getView() != null) {
                            text = (AppCompatTextView) Home.this.getView().findViewById(R.id.txtBusiness);
                            if (text != null) {
                                text.setTextColor(ContextCompat.getColor(Home.this.requireActivity(), R.color.colorOnSecondary));
                            }
                        }

                        if (Home.this.getView() != null) {
                            text = (AppCompatTextView) Home.this.getView().findViewById(R.id.txtPersonal);
                            if (text != null) {
                                text.setTextColor(ContextCompat.getColor(Home.this.requireActivity(), R.color.colorOnPrimary));
                            }
                        }

                        // A new BusinessFrg is created on each tap, even when business is already
                        // shown, so the section restarts with fresh state.
                        FragmentManager fragmentManager = Home.this.getChildFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.ltContainer, new BusinessFrg(), (String) null);
                        transaction.commit();
                    }
                }));
            }
        }

        root = this.getView();
        if (root != null) {
            ViewGroup lt = (LinearLayoutCompat) root.findViewById(R.id.linPersonal);
            if (lt != null) {
                // Mirror of the business listener with the roles swapped; drawables and colours
                // must stay matched so exactly one button looks active after each tap.
                lt.setOnClickListener((OnClickListener) (new OnClickListener() {
                    public final void onClick(View it) {
                        Home.this.sendCustomEvent("personal_option_click");
                        LinearLayoutCompat layout;
                        AppCompatImageView image;
                        AppCompatTextView text;
                        if (Home.this.getView() != null) {
                            layout = (LinearLayoutCompat) Home.this.getView().findViewById(R.id.linBusiness);
                            if (layout != null) {
                                layout.setBackgroundResource(R.drawable.bg_home_btn_normal);
                            }
                        }

                        if (Home.this.getView() != null) {
                            layout = (LinearLayoutCompat) Home.this.getView().findViewById(R.id.linPersonal);
                            if (layout != null) {
                                layout.setBackgroundResource(R.drawable.bg_home_btn_active);
                            }
                        }

                        if (Home.this.getView() != null) {
                            image = (AppCompatImageView) Home.this.getView().findViewById(R.id.imgBusiness);
                            if (image != null) {
                                image.setImageResource(R.drawable.ic_business_home_option_normal);
                            }
                        }

                        if (Home.this.getView() != null) {
                            image = (AppCompatImageView) Home.this.getView().findViewById(R.id.imgPersonal);
                            if (image != null) {
                                image.setImageResource(R.drawable.ic_personal_home_option_active);
                            }
                        }

                        if (Home.this.getView() != null) {
                            text = (AppCompatTextView) Home.this.getView().findViewById(R.id.txtBusiness);
                            if (text != null) {
                                text.setTextColor(ContextCompat.getColor(Home.this.requireActivity(), R.color.colorOnPrimary));
                            }
                        }

                        if (Home.this.getView() != null) {
                            text = (AppCompatTextView) Home.this.getView().findViewById(R.id.txtPersonal);
                            if (text != null) {
                                text.setTextColor(ContextCompat.getColor(Home.this.requireActivity(), R.color.colorOnSecondary));
                            }
                        }

                        // Puts a new PersonalFrg in place of the current section; tapping personal
                        // again also creates a fresh instance.
                        FragmentManager fragmentManager = Home.this.getChildFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.ltContainer, new PersonalFrg(), (String) null);
                        transaction.commit();
                    }
                }));
            }
        }

    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with an inflater taken from the hosting activity rather than the one passed in;
        // attachToRoot is false because the fragment manager attaches the view.
        return LayoutInflater.from(getActivity()).inflate(R.layout.frag_home, container, false);
    }

    public void onResume() {
        // Only delegates: nothing is refreshed on resume, so the shown section and button styling
        // stay as the last tap left them.
        super.onResume();
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first, so the business section and prefsUtils exist before any tap can be
        // handled.
        this.initViews();
        this.onClickView();
    }

    /**
     * For example, sendCustomEvent("personal_option_click") logs that name with screen_name "Home
     * Screen Base", the fixed category value and the user id under "user_ID". subscription_status
     * is added when a flag is stored.
     */
    public final void sendCustomEvent(@NotNull String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Home Screen Base");
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks");
        CharSequence isBusinessSubscribe = (new PrefsUtils(requireActivity())).getIsBusinessSubscribe();
        // The key is added only for a non-empty stored flag: "Y" maps to "subscribed" and any
        // other value to "non_subscribed"; null or empty leaves it out.
        if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
            bundle.putString("subscription_status", "Y".equals((new PrefsUtils(requireActivity())).getIsBusinessSubscribe()) ? "subscribed" : "non_subscribed");
        }

        (BundleFactory.addUserId(new PrefsUtils(requireActivity()), bundle, "user_ID")).logEvent(requireActivity(), eventName, bundle);
    }

    /**
     * Replaces the stored instance, null included; initViews overwrites it again whenever the view
     * is recreated.
     */
    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }
}
