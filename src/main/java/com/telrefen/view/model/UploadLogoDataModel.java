/*
 * Holds three nullable strings for a logo: a file URL, an original file URL and an id. Each starts
 * as "" and is stored exactly as passed.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class UploadLogoDataModel {
    /**
     * file_url and org_file_url are separate, so setting one does not update the other.
     */
    @Nullable
    private String file_url = "";
    @Nullable
    private String org_file_url = "";
    @Nullable
    private String logo_id = "";

    @Nullable
    public final String getFile_url() {
        return this.file_url;
    }

    public final void setFile_url(@Nullable String file_url) {
        this.file_url = file_url;
    }

    @Nullable
    public final String getOrg_file_url() {
        return this.org_file_url;
    }

    public final void setOrg_file_url(@Nullable String org_file_url) {
        this.org_file_url = org_file_url;
    }

    @Nullable
    public final String getLogo_id() {
        return this.logo_id;
    }

    public final void setLogo_id(@Nullable String logo_id) {
        this.logo_id = logo_id;
    }
}
