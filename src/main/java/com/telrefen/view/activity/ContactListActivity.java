/*
 * Lets the user pick phone contacts and send a download to them. initViews reads the category and
 * download id from the intent and normalises the category. It then asks for contact read
 * permission and, once that is granted, opens a multi-contact picker. onActivityResult turns the
 * picked contacts into ContactModel rows shown by ContactAdapter and serialises them into
 * contactJson. The send button later passes contactJson, with catType and downloadId, to the view
 * model's shareMediaByContact. Picks accumulate in contactList across repeated trips to the picker
 * through the add-more button, and both picking and a successful send log analytics events.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ContactModel;
import com.telrefen.view.viewmodel.DownloadsViewModel;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wafflecopter.multicontactpicker.ContactResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactListActivity extends AppCompatActivity {
    /**
     * Grows with every picker result and is not cleared here, so it holds the contacts from all
     * picks; ContactAdapter is given this same list instance.
     */
    @NotNull
    private ArrayList<ContactModel> contactList = new ArrayList<>();
    /**
     * Replaced in initViews by the lifecycle-scoped instance from ViewModelProvider; the directly
     * constructed one only fills the field until then.
     */
    @NotNull
    private DownloadsViewModel downloadsViewModel = new DownloadsViewModel();
    /**
     * One of daily, festival or custom once initViews has run.
     */
    @NotNull
    private String catType = "";
    @NotNull
    private String downloadId = "";
    /**
     * JSON array of name/mobile objects built in onActivityResult; stays empty until a pick
     * returns RESULT_OK.
     */
    @NotNull
    private String contactJson = "";
    /**
     * Number of contacts returned by the latest pick, held as text for analytics params.
     */
    @NotNull
    private String selectedCount = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        initViews();
        onClickViews();
    }

    private void initViews() {
        downloadsViewModel = new ViewModelProvider(this).get(DownloadsViewModel.class);
        // requireNonNull makes the screen fail at start with a NullPointerException if the
        // launching intent lacks catType or downloadId.
        String type = Objects.requireNonNull(getIntent().getStringExtra("catType"));
        downloadId = Objects.requireNonNull(getIntent().getStringExtra("downloadId"));
        // basic is folded into daily, and any value other than daily, basic or festival (for
        // example weekly) becomes custom.
        if ("daily".equals(type)) {
            catType = "daily";
        } else if ("basic".equals(type)) {
            catType = "daily";
        } else if ("festival".equals(type)) {
            catType = "festival";
        } else {
            catType = "custom";
        }
        // The picker opens only from the permission callback, so it never appears without
        // READ_CONTACTS; if the permission is denied nothing else happens and the list stays
        // empty.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                        if (Objects.requireNonNull(report).areAllPermissionsGranted()) {
                            MultiContactPicker.Builder picker = new MultiContactPicker.Builder(ContactListActivity.this);
                            picker.hideScrollbar = false;
                            picker.showTrack = true;
                            picker.searchIconColor = -1;
                            picker.choiceMode = 0;
                            picker.titleText = "Select Contacts";
                            picker.loadingType = 1;
                            picker.limitColumn = 2;
                            picker.setActivityAnimations(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out,
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                            );
                            // A selection limit of zero is set only on this first picker; the
                            // add-more picker leaves the builder's own value.
                            picker.selectionLimit = 0;
                            // contact picker request code, handled in onActivityResult
                            picker.showPickerForResult(1234);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            @Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token
                    ) {
                        // Continuing the request shows the system permission dialog again instead
                        // of a custom rationale.
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                })
                .check();

    }

    private void onClickViews() {
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        // The button is hidden, the progress bar shown and touches blocked before the request so
        // the user cannot send twice; the observer undoes the progress bar and the touch block on
        // any response.
        findViewById(R.id.btnSend).setOnClickListener(view -> {
            findViewById(R.id.btnSend).setVisibility(View.GONE);
            ProgressBar pbSend = findViewById(R.id.pbSend);
            if (pbSend != null) {
                pbSend.setVisibility(View.VISIBLE);
            }
            // block touches while the share request runs
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            // Each tap starts a new share call and observes its result with this activity as the
            // lifecycle owner.
            downloadsViewModel.shareMediaByContact(this, catType, downloadId, contactJson)
                    .observe(this, response -> {
                        ProgressBar progressBar = findViewById(R.id.pbSend);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A non-null response counts as success: toast, analytics event, then
                        // leave the screen; a null response brings the send button back so the
                        // user can retry.
                        if (response != null) {
                            Toast.makeText(this, "Share Successfully", Toast.LENGTH_SHORT).show();
                            Bundle params = new Bundle();
                            params.putString("contacts_selected", selectedCount);
                            // subscription_status is added only when the stored flag is non-empty;
                            // Y maps to subscribed and any other value, for example N, maps to
                            // non_subscribed.
                            String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
                            if (isBusinessSubscribe != null && isBusinessSubscribe.length() > 0) {
                                params.putString(
                                        "subscription_status",
                                        "Y".equals(new PrefsUtils(this).getIsBusinessSubscribe())
                                                ? "subscribed" : "non_subscribed"
                                );
                            }
                            params.putString(
                                    "Cat1_Cat2_val_element",
                                    "Individual Value_Career_Marketability"
                            );
                            params.putString("user_ID", new PrefsUtils(this).getUserId());
                            new AnalyticsHelper().logEvent(this, "send_sms_click", params);
                            this.onBackPressed();
                        } else {
                            findViewById(R.id.btnSend).setVisibility(View.VISIBLE);
                        }
                    });

        });
        findViewById(R.id.imgAddMore).setOnClickListener(view -> {
            // Same picker settings as the first pick apart from selectionLimit; its result comes
            // back through onActivityResult with the same request code and is appended to
            // contactList.
            MultiContactPicker.Builder picker = new MultiContactPicker.Builder(this);
            picker.hideScrollbar = false;
            picker.showTrack = true;
            picker.searchIconColor = -1;
            picker.choiceMode = 0;
            picker.titleText = "Select Contacts";
            picker.loadingType = 1;
            picker.limitColumn = 2;
            picker.setActivityAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
            );
            picker.showPickerForResult(1234);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // JSONObject.put declares JSONException, which is caught below and rethrown unchecked.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 1234 matches the request code used by both showPickerForResult calls.
            if (requestCode == 1234) {
                if (resultCode == Activity.RESULT_OK) {
                    // data and the extracted list are used without null checks, so a RESULT_OK
                    // reply must carry the extra_result_selection list.
                    ArrayList<ContactResult> contactsList =
                            data.getParcelableArrayListExtra("extra_result_selection");
                    for (ContactResult con : contactsList) {
                        // Contacts with no phone number are skipped; for the rest only the first
                        // number is kept, so a contact with two numbers contributes just the first
                        // listed.
                        if (con.getPhoneNumbers().size() > 0) {
                            ContactModel contactModel = new ContactModel();
                            contactModel.setFirstName(con.getDisplayName());
                            contactModel.setPhone(con.getPhoneNumbers().get(0).getNumber());
                            contactModel.setPhotoUri(con.getPhoto());
                            contactList.add(contactModel);
                        }
                    }
                    // A fresh layout manager and adapter are set after each non-empty pick, which
                    // redraws the whole accumulated list.
                    if (contactList.size() > 0) {
                        ((RecyclerView) findViewById(R.id.rvContact)).setLayoutManager(new LinearLayoutManager(this));
                        ((RecyclerView) findViewById(R.id.rvContact)).setAdapter(new ContactAdapter(this, contactList));
                    }
                    // The JSON is rebuilt from the full accumulated list each time, so picks of 2
                    // and then 3 contacts yield five entries; names are trimmed and numbers are
                    // sent as stored.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < contactList.size(); i++) {
                        ContactModel model = contactList.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", model.getFirstName().trim());
                        jsonObject.put("mobile", model.getPhone());
                        jsonArray.put(jsonObject);
                    }
                    contactJson = jsonArray.toString();
                    // Unlike contactJson, this counts only the latest picker result and includes
                    // contacts without numbers, so picking 3 where one has no number gives 3 here
                    // but only 2 new JSON entries.
                    selectedCount = String.valueOf(contactsList.size());
                    Bundle params = new Bundle();
                    params.putString("contacts_selected", selectedCount);
                    String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
                    if (isBusinessSubscribe != null && isBusinessSubscribe.length() > 0) {
                        params.putString(
                                "subscription_status",
                                "Y".equals(new PrefsUtils(this).getIsBusinessSubscribe())
                                        ? "subscribed" : "non_subscribed"
                        );
                    }
                    params.putString(
                            "Cat1_Cat2_val_element",
                            "Ease Of Doing Business Value_Relationship_Connection"
                    );
                    params.putString("user_ID", new PrefsUtils(this).getUserId());

                    new AnalyticsHelper().logEvent(this, "contacts_selected_click", params);
                    // Returning skips the cancel check below.
                    return;
                }
                // Cancelling either picker, including the add-more one, leaves this screen.
                if (resultCode == Activity.RESULT_CANCELED) {
                    this.onBackPressed();
                }
            }
        } catch (JSONException e) {
            // The explicit type argument lets the original JSONException propagate without a
            // checked-exception declaration; the throw keyword only satisfies the compiler, since
            // sneakyThrow never returns.
            throw ContactListActivity.<RuntimeException>sneakyThrow(e);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so no ClassCastException occurs and
        // the original exception object is thrown unchanged.
        throw (T) thrown;
    }

    @NotNull
    public final String getCatType() {
        return catType;
    }

    @NotNull
    public final String getContactJson() {
        return contactJson;
    }

    @NotNull
    public final ArrayList<ContactModel> getContactList() {
        return contactList;
    }

    @NotNull
    public final String getDownloadId() {
        return downloadId;
    }

    @NotNull
    public final DownloadsViewModel getDownloadsViewModel() {
        return downloadsViewModel;
    }

    @NotNull
    public final String getSelectedCount() {
        return selectedCount;
    }

    public final void setCatType(@NotNull String catType) {
        this.catType = catType;
    }

    public final void setContactJson(@NotNull String contactJson) {
        this.contactJson = contactJson;
    }

    public final void setContactList(@NotNull ArrayList<ContactModel> contactList) {
        this.contactList = contactList;
    }

    public final void setDownloadId(@NotNull String downloadId) {
        this.downloadId = downloadId;
    }

    public final void setDownloadsViewModel(@NotNull DownloadsViewModel downloadsViewModel) {
        this.downloadsViewModel = downloadsViewModel;
    }

    public final void setSelectedCount(@NotNull String selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Renders the contact rows; it keeps the list instance it is given, so later appends to the
     * activity's list show up once the adapter is set again.
     */
    public static final class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {
        @NotNull
        private final ContactListActivity activity;
        @NotNull
        private final ArrayList<ContactModel> contactList;

        public ContactAdapter(
                @NotNull ContactListActivity activity,
                @NotNull ArrayList<ContactModel> contactList
        ) {
            this.activity = activity;
            this.contactList = contactList;
        }

        @NotNull
        public final ContactListActivity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<ContactModel> getContactList() {
            return contactList;
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // Each row is inflated from row_contact with attachToRoot false, so RecyclerView adds
            // it itself.
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_contact, parent, false));
        }

        @Override
        public int getItemCount() {
            return contactList.size();
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            ContactModel model = contactList.get(position);
            // Rows with a photo URI show the image loaded by Glide and hide the initial; the
            // others show the first character of the first name, so Asha gives A.
            if (model.getPhotoUri() != null) {
                holder.getImgProfile().setVisibility(View.VISIBLE);
                holder.getTxtNameInitial().setVisibility(View.GONE);
                Uri photoUri = Objects.requireNonNull(model.getPhotoUri());
                Glide.with(activity).asDrawable().load(photoUri).into(holder.getImgProfile());
            } else {
                holder.getImgProfile().setVisibility(View.GONE);
                holder.getTxtNameInitial().setVisibility(View.VISIBLE);
                // The check keeps substring from being called on an empty name.
                if (model.getFirstName().length() > 0)
                    holder.getTxtNameInitial().setText(model.getFirstName().substring(0, 1));
            }
            // Every occurrence of --- is removed from both name parts before they are joined with
            // a space.
            holder.getTxtFullName().setText(
                    model.getFirstName().replace("---", "") + " " + model.getLastName().replace("---", ""));
            holder.getTxtMobile().setText(model.getPhone());
        }

        /**
         * Looks up the four row views once, when the holder is created, so binding does not repeat
         * findViewById calls.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private final CircleImageView imgProfile;
            private final AppCompatTextView txtNameInitial;
            private final AppCompatTextView txtFullName;
            private final AppCompatTextView txtMobile;

            public Holder(@NotNull View itemView) {
                super(itemView);
                imgProfile = itemView.findViewById(R.id.imgProfile);
                txtNameInitial = itemView.findViewById(R.id.txtNameInitial);
                txtFullName = itemView.findViewById(R.id.txtFullName);
                txtMobile = itemView.findViewById(R.id.txtMobile);
            }

            public final CircleImageView getImgProfile() {
                return imgProfile;
            }

            public final AppCompatTextView getTxtNameInitial() {
                return txtNameInitial;
            }

            public final AppCompatTextView getTxtFullName() {
                return txtFullName;
            }

            public final AppCompatTextView getTxtMobile() {
                return txtMobile;
            }
        }
    }
}
