/*
 * Hosts the main screen: one container, ltContainer, whose fragment is swapped when the user taps
 * a custom tab view or a BottomNavigationView item, while selectedTab records which one is showing
 * so that tapping the current tab again does nothing. On creation it keeps any notification_track
 * extra in a static field, picks the first fragment from the launch intent's extras, wires both
 * sets of tab controls, and may start the Play in-app review flow using a date and a download
 * count stored through PrefsUtils. Most custom-tab taps push a screen name onto the shared
 * AppGlobals.screenStack and log a bottom_menu analytics event naming the current and previous
 * screens. Fragments can register FrgChangeListener callbacks through the setters, and the
 * activity calls them when the user leaves a tab or goes back. Back is intercepted with a
 * confirmation sheet whenever AppGlobals.exitMessage is non-empty.
 */
package com.telrefen.view.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;
import com.telrefen.common.FrgChangeListener;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.frag.Account;
import com.telrefen.view.frag.BrandFeed;
import com.telrefen.view.frag.BrandKitFrag;
import com.telrefen.view.frag.Custom;
import com.telrefen.view.frag.Downloads;
import com.telrefen.view.frag.Home;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainActivity extends AppCompatActivity {
    /**
     * The single shared holder of the notificationTrack accessors; its constructor is private, so
     * this is the only instance.
     */
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Static, so every MainActivity instance shares it and it outlives any one of them. onCreate
     * overwrites it only when the launching intent carries notification_track; otherwise the
     * earlier value, initially the empty string, stays.
     */
    @Nullable
    public static String notificationTrack = "";
    /**
     * Index of the tab shown in ltContainer. For the custom tab views it is 0 Home, 1 Custom, 2
     * Downloads, 3 BrandFeed, 4 BrandKitFrag and 5 Account. Each handler checks it first, so
     * tapping the tab already shown neither logs nor rebuilds the fragment.
     */
    private int selectedTab = 0;
    /**
     * Called on back, on the exit button, and when switching to any custom tab except Home. It
     * stays null until a caller registers one through setFrgListener.
     */
    @Nullable
    private FrgChangeListener frgListener = null;
    /**
     * Called when switching to any custom tab except Custom. Back and exit never call it.
     */
    @Nullable
    private FrgChangeListener frgListenerCustom = null;

    /**
     * Builds and shows the exit confirmation sheet, with text from AppGlobals and two buttons: one
     * goes to help, one really exits.
     */
    private void dialogAppCloseConformation() {
        BottomSheetDialog exitBottomDialog = new BottomSheetDialog(this);
        exitBottomDialog.setContentView(R.layout.dialog_conform_exit);
        // Not cancelable, so neither an outside touch nor back dismisses the sheet; only the two
        // buttons close it.
        exitBottomDialog.setCancelable(false);

        // findViewById on the dialog returns null if the layout lacks the id, which is why each
        // view is null-checked before use.
        AppCompatTextView txtMessage = exitBottomDialog.findViewById(R.id.txtMessage);
        if (txtMessage != null) {
            txtMessage.setText(AppGlobals.exitMessage);
        }

        MaterialButton btnGetHelp = exitBottomDialog.findViewById(R.id.btnGetHelp);
        if (btnGetHelp != null) {
            btnGetHelp.setText(AppGlobals.helpButtonLabel);
        }

        if (btnGetHelp != null) {
            btnGetHelp.setOnClickListener(view -> {
                exitBottomDialog.dismiss();
                // Nothing is pushed here, so the previous screen is the second-to-last stack
                // entry. With the stack [Home Screen, Account Screen] it is Home Screen; with one
                // entry it falls back to Home Screen. If the lookup throws, the empty string is
                // passed to the help screen.
                String previousScreen = "";
                try {
                    if (AppGlobals.screenStack.size() > 1) previousScreen = AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2);
                    else previousScreen = "Home Screen";
                } catch (Exception e) {
                }
                Intent intent = new Intent(MainActivity.this, HelpSupportNewActivity.class);
                intent.putExtra("previousScreen", previousScreen);
                startActivity(intent);
            });
        }
        MaterialButton btnExit = exitBottomDialog.findViewById(R.id.btnExit);
        if (btnExit != null) {
            btnExit.setOnClickListener(view -> {
                exitBottomDialog.dismiss();
                // super goes straight to AppCompatActivity's back handling. Calling this class's
                // onBackPressed would reopen this sheet, because exitMessage is still non-empty.
                super.onBackPressed();
                // The listener is notified only after the default back handling has run, the same
                // order onBackPressed uses.
                if (frgListener != null) {
                    frgListener.changeCallBack();
                }
            });
        }
        exitBottomDialog.show();
    }

    /**
     * Resets all six tab icons to their inactive drawables, then sets the active one for tabIndex;
     * an index outside 0 to 5 leaves every icon inactive. Callers pair it with manageTextColor
     * using the same index so that icons and labels agree.
     */
    private void manageIconColor(int tabIndex) {
        ((AppCompatImageView) findViewById(R.id.imgTabHome)).setImageResource(R.drawable.ic_home);
        ((AppCompatImageView) findViewById(R.id.imgTabCustom)).setImageResource(R.drawable.ic_custom);
        ((AppCompatImageView) findViewById(R.id.imgTabDownloads)).setImageResource(R.drawable.ic_download_tab);
        ((AppCompatImageView) findViewById(R.id.imgTabBrandFeed)).setImageResource(R.drawable.ic_feed);
        ((AppCompatImageView) findViewById(R.id.imgBrandKit)).setImageResource(R.drawable.ic_brand_kit);
        ((AppCompatImageView) findViewById(R.id.imgTabAccount)).setImageResource(R.drawable.ic_account);
        switch (tabIndex) {
            case 0:
                ((AppCompatImageView) findViewById(R.id.imgTabHome)).setImageResource(R.drawable.ic_home_active);
                break;
            case 1:
                ((AppCompatImageView) findViewById(R.id.imgTabCustom)).setImageResource(R.drawable.ic_custom_active);
                break;
            case 2:
                ((AppCompatImageView) findViewById(R.id.imgTabDownloads)).setImageResource(R.drawable.ic_download_tab_active);
                break;
            case 3:
                ((AppCompatImageView) findViewById(R.id.imgTabBrandFeed)).setImageResource(R.drawable.ic_feed_active);
                break;
            case 4:
                ((AppCompatImageView) findViewById(R.id.imgBrandKit)).setImageResource(R.drawable.ic_brand_kit_active);
                break;
            case 5:
                ((AppCompatImageView) findViewById(R.id.imgTabAccount)).setImageResource(R.drawable.ic_account_active);
                break;
        }
    }

    /**
     * Decides on each launch whether to show the review prompt, from a stored first-launch time
     * and a download counter, both read and written through PrefsUtils.
     */
    private void manageInAppRater() {
        PrefsUtils sharedPreferences = new PrefsUtils(this);
        // Stored launch time in epoch milliseconds. A stored 0 means none has been recorded yet;
        // it is replaced by now and saved, so the 30-day wait starts from this launch.
        Long ratingDate = sharedPreferences.getRaterLaunchDate();
        long rateInterval = 30;
        if (ratingDate != null && ratingDate == 0L) {
            ratingDate = System.currentTimeMillis();
            sharedPreferences.setRaterLaunchDate(ratingDate);
        }
        // Converts 30 days to milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which fits
        // only because rateInterval is a long.
        rateInterval *= 24;
        rateInterval *= 60;
        rateInterval *= 60;
        rateInterval *= 1000;
        // ratingDate now holds the time the next prompt is due.
        ratingDate += rateInterval;
        // The download count is checked before the date. At exactly 4 it is raised to 5, so this
        // branch cannot fire again on later launches unless the count is set back to 4. The stored
        // launch date is not reset on this path.
        if (sharedPreferences.getRaterImageDownloadCount() == 4) {
            sharedPreferences.setRaterImageDownloadCount(sharedPreferences.getRaterImageDownloadCount() + 1);
            showRaterDialog();
        } else if (System.currentTimeMillis() >= ratingDate) {
            // Once 30 days have passed, the date is reset to now, so the next prompt is due 30
            // days later. Example: recorded at T, a launch at T plus 31 days shows the prompt and
            // stores that launch time.
            sharedPreferences.setRaterLaunchDate(System.currentTimeMillis());
            showRaterDialog();
        }
    }

    /**
     * Greys all seven tab labels, then highlights the one for tabIndex. Index 2 highlights both
     * txtTabDownload and txtTabMyBusiness; an index outside 0 to 5 leaves them all grey.
     */
    private void manageTextColor(int tabIndex) {
        ((AppCompatTextView) findViewById(R.id.txtTabHome)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));
        ((AppCompatTextView) findViewById(R.id.txtTabCustom)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));
        ((AppCompatTextView) findViewById(R.id.txtTabDownload)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));
        ((AppCompatTextView) findViewById(R.id.txtTabBrandFeed)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));
        ((AppCompatTextView) findViewById(R.id.txtBrandKit)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));
        ((AppCompatTextView) findViewById(R.id.txtTabAccount)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));
        ((AppCompatTextView) findViewById(R.id.txtTabMyBusiness)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimaryVariant));

        switch (tabIndex) {
            case 0:
                ((AppCompatTextView) findViewById(R.id.txtTabHome)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                break;
            case 1:
                ((AppCompatTextView) findViewById(R.id.txtTabCustom)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                break;
            case 2:
                ((AppCompatTextView) findViewById(R.id.txtTabDownload)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                ((AppCompatTextView) findViewById(R.id.txtTabMyBusiness)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                break;
            case 3:
                ((AppCompatTextView) findViewById(R.id.txtTabBrandFeed)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                break;
            case 4:
                ((AppCompatTextView) findViewById(R.id.txtBrandKit)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                break;
            case 5:
                ((AppCompatTextView) findViewById(R.id.txtTabAccount)).setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary));
                break;
        }
    }

    /**
     * Wires the offer banner and the six custom tab views. Each tab handler follows one order:
     * skip if already selected, notify the listeners for the tab being left, push its screen name,
     * log analytics with the previous screen, update selectedTab and colors, then replace the
     * fragment.
     */
    private void onClickView() {

        findViewById(R.id.imgCloseOffer).setOnClickListener(view -> {
            // Only hides the view; no state is saved here.
            findViewById(R.id.relSpinToWin).setVisibility(View.GONE);
        });
        RelativeLayout relSpinToWin = findViewById(R.id.relSpinToWin);
        if (relSpinToWin != null) {
            relSpinToWin.setOnClickListener(view -> {
                // Only the exact value "scratch_win" logs the scratch event; any other reward type
                // logs spin-to-win. Both open ScratchWinActivity, the one reward screen, which also
                // serves spin-to-win (it loads the spin-to-win offer).
                if (AppGlobals.rewardType.equals("scratch_win")) {
                    if ("Y".equals("Y")) {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        // The user id from PrefsUtils is set before each event, so the event is
                        // tied to the current user.
                        firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("eventCategory", "androidApp");
                        bundle.putString("eventAction", "private");
                        bundle.putString("eventLabel", "Home_ScratchToWin");
                        bundle.putInt("eventValue", 1);
                        firebaseAnalytics.logEvent("Home_ScratchToWin", bundle);
                    }
                    Intent intent = new Intent(MainActivity.this, ScratchWinActivity.class);
                    startActivity(intent);
                } else {
                    if ("Y".equals("Y")) {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("eventCategory", "androidApp");
                        bundle.putString("eventAction", "private");
                        bundle.putString("eventLabel", "Home_SpinToWin");
                        bundle.putInt("eventValue", 1);
                        firebaseAnalytics.logEvent("Home_SpinToWin", bundle);
                    }
                    Intent intent = new Intent(MainActivity.this, ScratchWinActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Switching to Home notifies only frgListenerCustom.
        findViewById(R.id.linTabHome).setOnClickListener(view -> {
            if (selectedTab != 0) {
                if (frgListenerCustom != null) {
                    frgListenerCustom.changeCallBack();
                }
                // The name is pushed before the lookup, so the previous screen is the entry before
                // it. Pushing Home Screen onto [Custom Content] gives Custom Content; if the stack
                // was empty, its size is now 1 and Home Screen is used.
                AppGlobals.screenStack.add("Home Screen");
                String previousScreen = "";
                try {
                    if (AppGlobals.screenStack.size() > 1) previousScreen = AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2);
                    else previousScreen = "Home Screen";
                } catch (Exception e) {
                }
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Home Screen");
                bundle.putString("previous_screen_name", previousScreen);
                bundle.putString("bottom_menu", "Home");
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
                bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                // A fresh AnalyticsHelper is made for each event; the event name bottom_menu is
                // shared by all tabs, and bottom_menu in the bundle tells the tabs apart.
                new AnalyticsHelper().logEvent(this, "bottom_menu", bundle);
                selectedTab = 0;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                // A new Home instance replaces whatever is in ltContainer. commit schedules the
                // transaction rather than running it at once.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, new Home(), null)
                        .commit();
            }
        });

        findViewById(R.id.linTabCustom).setOnClickListener(view -> {
            // Switching to Custom notifies only frgListener.
            if (selectedTab != 1) {
                if (frgListener != null) {
                    frgListener.changeCallBack();
                }
                AppGlobals.screenStack.add("Custom Content");
                String previousScreen = "";
                try {
                    if (AppGlobals.screenStack.size() > 1) previousScreen = AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2);
                    else previousScreen = "Home Screen";
                } catch (Exception e) {
                }
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Custom Content");
                bundle.putString("previous_screen_name", previousScreen);
                bundle.putString("bottom_menu", "Custom");
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
                bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                new AnalyticsHelper().logEvent(this, "bottom_menu", bundle);
                selectedTab = 1;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, new Custom(), null)
                        .commit();
            }
        });

        // The My Business image opens the Downloads fragment as tab 2 with type daily, the same
        // fragment the bottom menu's Downloads item and setupFragment open.
        findViewById(R.id.imgTabMyBusiness).setOnClickListener(view -> {
            if (selectedTab != 2) {
                if (frgListener != null) {
                    frgListener.changeCallBack();
                }
                if (frgListenerCustom != null) {
                    frgListenerCustom.changeCallBack();
                }
                AppGlobals.screenStack.add("My Business Cat Screen");
                String previousScreen = "";
                try {
                    if (AppGlobals.screenStack.size() > 1) previousScreen = AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2);
                    else previousScreen = "Home Screen";
                } catch (Exception e) {
                }
                Bundle eventBundle = new Bundle();
                eventBundle.putString("screen_name", "My Business Cat Screen");
                eventBundle.putString("previous_screen_name", previousScreen);
                eventBundle.putString("bottom_menu", "My Business Category");
                eventBundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
                eventBundle.putString("user_ID", new PrefsUtils(this).getUserId());
                new AnalyticsHelper().logEvent(this, "bottom_menu", eventBundle);
                selectedTab = 2;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                Bundle bundle = new Bundle();
                // Here the type argument is always daily, whereas setupFragment passes on the
                // intent's type extra.
                bundle.putString("type", "daily");
                Downloads myBizCatFrg = new Downloads();
                myBizCatFrg.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, myBizCatFrg, null)
                        .commit();
            }
        });

        // Unlike the other custom tabs, this one pushes nothing onto screenStack and logs no
        // event, so the next tab taken from here reports whatever screen was pushed before Brand
        // Feed as its previous screen.
        findViewById(R.id.linTabBrandFeed).setOnClickListener(view -> {
            if (selectedTab != 3) {
                if (frgListener != null) {
                    frgListener.changeCallBack();
                }
                if (frgListenerCustom != null) {
                    frgListenerCustom.changeCallBack();
                }
                selectedTab = 3;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, new BrandFeed(), null)
                        .commit();
            }
        });

        // Switching to Brand Kit notifies both listeners and records index 4.
        findViewById(R.id.linBrandKit).setOnClickListener(view -> {
            if (selectedTab != 4) {
                if (frgListener != null) {
                    frgListener.changeCallBack();
                }
                if (frgListenerCustom != null) {
                    frgListenerCustom.changeCallBack();
                }
                AppGlobals.screenStack.add("Brand Kit Screen");
                String previousScreen = "";
                try {
                    if (AppGlobals.screenStack.size() > 1) previousScreen = AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2);
                    else previousScreen = "Home Screen";
                } catch (Exception e) {
                }
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Brand Kit Screen");
                bundle.putString("previous_screen_name", previousScreen);
                bundle.putString("bottom_menu", "Brand Kit");
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
                bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                new AnalyticsHelper().logEvent(this, "bottom_menu", bundle);
                selectedTab = 4;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, new BrandKitFrag(), null)
                        .commit();
            }
        });

        // Switching to Account notifies both listeners and records index 5.
        findViewById(R.id.linTabAccount).setOnClickListener(view -> {
            if (selectedTab != 5) {
                if (frgListener != null) {
                    frgListener.changeCallBack();
                }
                if (frgListenerCustom != null) {
                    frgListenerCustom.changeCallBack();
                }
                AppGlobals.screenStack.add("Account Screen");
                String previousScreen = "";
                try {
                    if (AppGlobals.screenStack.size() > 1) previousScreen = AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2);
                    else previousScreen = "Home Screen";
                } catch (Exception e) {
                }
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Account Screen");
                bundle.putString("previous_screen_name", previousScreen);
                bundle.putString("bottom_menu", "Account");
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
                bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                new AnalyticsHelper().logEvent(this, "bottom_menu", bundle);
                selectedTab = 5;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, new Account(), null)
                        .commit();
            }
        });
    }

    /**
     * Menu-driven navigation through the BottomNavigationView. It only swaps fragments and updates
     * selectedTab: it does not recolor the custom tab views, push onto screenStack, log analytics
     * or call the listeners. Returning true lets the item show as selected; an unknown id returns
     * false and the selection does not change.
     */
    private void setupBottomMenu() {
        ((BottomNavigationView) findViewById(R.id.bottomNavigationView))
                .setOnNavigationItemSelectedListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.menuHome:
                            if (selectedTab != 0) {
                                selectedTab = 0;
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.ltContainer, new Home(), null)
                                        .commit();
                            }
                            return true;
                        case R.id.menuCustom:
                            if (selectedTab != 1) {
                                selectedTab = 1;
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.ltContainer, new Custom(), null)
                                        .commit();
                            }
                            return true;
                        case R.id.menuDownloads:
                            if (selectedTab != 2) {
                                selectedTab = 2;
                                // Same Downloads setup as the My Business tab, with type daily.
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "daily");
                                Downloads myBizCatFrg = new Downloads();
                                myBizCatFrg.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.ltContainer, myBizCatFrg, null)
                                        .commit();
                            }
                            return true;
                        case R.id.brandFeed:
                            if (selectedTab != 3) {
                                selectedTab = 3;
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.ltContainer, new BrandFeed(), null)
                                        .commit();
                            }
                            return true;
                        case R.id.menuAccount:
                            if (selectedTab != 4) {
                                selectedTab = 4;
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.ltContainer, new Account(), null)
                                        .commit();
                            }
                            return true;
                        default:
                            return false;
                    }
                });
    }

    /**
     * Chooses the first fragment from the launch intent. With no extras it opens Home. With
     * extras, a missing selected_tab_position reads as 0, because Bundle.getInt defaults to 0, so
     * any extras without that key take the position-0 branch; any other value opens Custom.
     */
    private void setupFragment() {
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Logs the position that was read, using the error level.
            Log.e("selected_tab_position", ":" + (extras != null ? Integer.valueOf(extras.getInt("selected_tab_position")) : null));
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null && intentExtras.getInt("selected_tab_position") == 0) {
                // From a notification, position 0 opens Home. Without the notification_track extra
                // it opens the downloads tab (index 2), passing the intent's "type" through to the
                // fragment.
                if (getIntent().getStringExtra("notification_track") != null) {
                    // The screen name is pushed so that the first tab change reports Home Screen
                    // as its previous screen.
                    AppGlobals.screenStack.add("Home Screen");
                    selectedTab = 0;
                    manageTextColor(selectedTab);
                    manageIconColor(selectedTab);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.ltContainer, new Home(), null)
                            .commit();
                } else {
                    // Downloads is pushed so that later tab taps report it as the previous screen.
                    AppGlobals.screenStack.add("Downloads");
                    selectedTab = 2;
                    manageTextColor(selectedTab);
                    manageIconColor(selectedTab);

                    Bundle bundle = new Bundle();
                    // If the intent has no type extra, getStringExtra returns null and the
                    // fragment receives a null type.
                    bundle.putString("type", getIntent().getStringExtra("type"));

                    Downloads myBizCatFrg = new Downloads();
                    myBizCatFrg.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.ltContainer, myBizCatFrg, null)
                            .commit();
                }
            } else {
                // Any non-zero position, whatever its value, opens Custom as tab 1.
                AppGlobals.screenStack.add("Custom Content");
                selectedTab = 1;
                manageTextColor(selectedTab);
                manageIconColor(selectedTab);
                Custom customFrg = new Custom();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ltContainer, customFrg, null)
                        .commit();
            }
        } else {
            // Without extras the activity opens Home, the same result as a notification-tracked
            // position 0.
            AppGlobals.screenStack.add("Home Screen");
            selectedTab = 0;
            manageTextColor(selectedTab);
            manageIconColor(selectedTab);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ltContainer, new Home(), null)
                    .commit();
        }
    }

    /**
     * Shows the Google Play in-app review flow.
     */
    private void showRaterDialog() {
        com.google.android.play.core.internal.br.g(
                getPackageManager(),
                new ComponentName(getPackageName(), PlayCoreDialogWrapperActivity.class.getName()),
                1
        );
        // requestReviewFlow runs asynchronously and the listener fires when it completes. The flow
        // is launched against this activity only on success; on failure nothing is shown and no
        // retry is scheduled.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(completedRequest -> {
            if (completedRequest.isSuccessful()) {
                ReviewInfo reviewInfo = completedRequest.getResult();
                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(result -> {
                    // Nothing to do once the review flow has finished.
                });
            }
        });
    }

    @Nullable
    public final FrgChangeListener getFrgListener() {
        return frgListener;
    }

    @Nullable
    public final FrgChangeListener getFrgListenerCustom() {
        return frgListenerCustom;
    }

    public final int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public void onBackPressed() {
        // A non-empty exitMessage means back always goes through the confirmation sheet. With an
        // empty message the default back runs first, and frgListener is notified afterwards.
        if (AppGlobals.exitMessage.length() > 0) {
            dialogAppCloseConformation();
        } else {
            super.onBackPressed();
            if (frgListener != null) {
                frgListener.changeCallBack();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the setup methods below, because they all look up views in
        // it.
        setContentView(R.layout.activity_main);

        // Set before setupFragment, whose choice depends on the same notification_track extra.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }
        /** Manage Fragment...  */

        setupFragment();

        setupBottomMenu();

        // May start the asynchronous review request while the activity is still being created.
        manageInAppRater();

        onClickView();

        // Only the exact string Y shows the new-feed marker; anything else, including null, hides
        // it.
        if ("Y".equals(AppGlobals.newFeedEnabled)) {
            findViewById(R.id.imgNewFeed).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgNewFeed).setVisibility(View.GONE);
        }
    }

    /**
     * Registers the callback the activity fires on tab changes and back. Only one of each kind is
     * held, so a new registration replaces the old one, and passing null clears it.
     */
    public final void setFrgListener(@Nullable FrgChangeListener frgListener) {
        this.frgListener = frgListener;
    }

    public final void setFrgListenerCustom(@Nullable FrgChangeListener frgListenerCustom) {
        this.frgListenerCustom = frgListenerCustom;
    }

    /**
     * Changes the index without touching colors or fragments, so the caller must keep the screen
     * in step. Setting it to a tab's index makes that tab's handler do nothing until another tab
     * is chosen.
     */
    public final void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final String getNotificationTrack() {
            // Reads the same static field that onCreate writes from the notification_track extra.
            return MainActivity.notificationTrack;
        }

        public final void setNotificationTrack(@Nullable String notificationTrack) {
            MainActivity.notificationTrack = notificationTrack;
        }
    }
}
