/*
 * Mutable state holder for one element, mixing two kinds of data. One kind is text fields for
 * position, size, angles and font settings, all kept as strings. The other is in-memory Android
 * objects (Typeface, Drawable, Uri), boolean flags and an int opacity. The string fields start
 * empty and their setters reject null, while the object fields start null and accept null. The
 * flags and opacity have plain setters with no checks. No method derives one field from another,
 * so any consistency between fields is left to callers.
 */
package com.telrefen.view.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomElementNewData {
   /**
    * Starts at 255. setOpacity stores any int unchanged, since no range check is made here.
    */
   private int opacity = 255;
   /**
    * The Typeface, Drawable and Uri fields have no initializer, so they are null until set. Their
    * setters accept null, so readers must check them.
    */
   @Nullable
   private Typeface typeface;
   @Nullable
   private Drawable drawable;
   /**
    * isBold and isItalic start false. They are separate flags, and nothing here folds them into
    * the typeface field.
    */
   private boolean isBold;
   private boolean isItalic;
   /**
    * The only flag that starts true, so a new instance counts as visible unless setVisible(false)
    * is called.
    */
   private boolean isVisible = true;
   @Nullable
   private Uri orgImagePath;
   /**
    * isSticker and isColorTint default to false and are independent, so setting one does not
    * change the other.
    */
   private boolean isSticker;
   private boolean isColorTint;
   /**
    * Stored as text like the other geometry values. This class does no numeric conversion, and the
    * empty default will not parse as a number.
    */
   @NotNull
   private String anim_angle = "";
   /**
    * A second x and y pair, separate from x_pos and y_pos. The two pairs are set independently,
    * and nothing keeps them in agreement.
    */
   @NotNull
   private String x_pos_view = "";
   @NotNull
   private String y_pos_view = "";
   /**
    * isLocked and isPLocked both start false and have their own setters, setLocked and setPLocked.
    */
   private boolean isLocked;
   private boolean isPLocked;
   /**
    * element_id, element_type and element_value are non-null strings. Their setters throw on null
    * before assigning, so the previous value survives a failed call.
    */
   @NotNull
   private String element_id = "";
   @NotNull
   private String element_type = "";
   @NotNull
   private String element_value = "";
   /**
    * Font settings are kept as raw strings and are not tied to the typeface field, so changing
    * them does not update it.
    */
   @NotNull
   private String font_family = "";
   @NotNull
   private String font_weight = "";
   @NotNull
   private String font_color = "";
   @NotNull
   private String font_style = "";
   @NotNull
   private String font_size = "";
   /**
    * width and height are strings too. Any size arithmetic needs parsing, and the empty default
    * cannot be parsed.
    */
   @NotNull
   private String width = "";
   @NotNull
   private String height = "";
   @NotNull
   private String x_pos = "";
   @NotNull
   private String y_pos = "";
   @NotNull
   private String font_alignement = "";
   /**
    * Distinct from anim_angle. Each has its own setter, and neither is derived from the other.
    */
   @NotNull
   private String angle = "";
   /**
    * Starts empty and, like the other strings, cannot be set to null.
    */
   @NotNull
   private String bkElement = "";

   public CustomElementNewData() {
   }

   @NotNull
   public final String getAngle() {
      return this.angle;
   }

   @NotNull
   public final String getAnim_angle() {
      return this.anim_angle;
   }

   @NotNull
   public final String getBkElement() {
      return this.bkElement;
   }

   @Nullable
   public final Drawable getDrawable() {
      return this.drawable;
   }

   @NotNull
   public final String getElement_id() {
      return this.element_id;
   }

   @NotNull
   public final String getElement_type() {
      return this.element_type;
   }

   @NotNull
   public final String getElement_value() {
      return this.element_value;
   }

   @NotNull
   public final String getFont_alignement() {
      return this.font_alignement;
   }

   @NotNull
   public final String getFont_color() {
      return this.font_color;
   }

   @NotNull
   public final String getFont_family() {
      return this.font_family;
   }

   @NotNull
   public final String getFont_size() {
      return this.font_size;
   }

   @NotNull
   public final String getFont_style() {
      return this.font_style;
   }

   @NotNull
   public final String getFont_weight() {
      return this.font_weight;
   }

   @NotNull
   public final String getHeight() {
      return this.height;
   }

   /**
    * Returns the raw int, which may be any value, since setOpacity does not check it.
    */
   public final int getOpacity() {
      return this.opacity;
   }

   @Nullable
   public final Uri getOrgImagePath() {
      return this.orgImagePath;
   }

   @Nullable
   public final Typeface getTypeface() {
      return this.typeface;
   }

   @NotNull
   public final String getWidth() {
      return this.width;
   }

   @NotNull
   public final String getX_pos() {
      return this.x_pos;
   }

   @NotNull
   public final String getX_pos_view() {
      return this.x_pos_view;
   }

   @NotNull
   public final String getY_pos() {
      return this.y_pos;
   }

   @NotNull
   public final String getY_pos_view() {
      return this.y_pos_view;
   }

   public final boolean isBold() {
      return this.isBold;
   }

   public final boolean isColorTint() {
      return this.isColorTint;
   }

   public final boolean isItalic() {
      return this.isItalic;
   }

   public final boolean isLocked() {
      return this.isLocked;
   }

   public final boolean isPLocked() {
      return this.isPLocked;
   }

   public final boolean isSticker() {
      return this.isSticker;
   }

   public final boolean isVisible() {
      return this.isVisible;
   }

   public final void setAngle(@NotNull String angle) {
      Intrinsics.checkNotNullParameter(angle, "<set-?>");
      this.angle = angle;
   }

   public final void setAnim_angle(@NotNull String anim_angle) {
      Intrinsics.checkNotNullParameter(anim_angle, "<set-?>");
      this.anim_angle = anim_angle;
   }

   public final void setBkElement(@NotNull String bkElement) {
      Intrinsics.checkNotNullParameter(bkElement, "<set-?>");
      this.bkElement = bkElement;
   }

   public final void setBold(boolean isBold) {
      this.isBold = isBold;
   }

   public final void setColorTint(boolean isColorTint) {
      this.isColorTint = isColorTint;
   }

   public final void setDrawable(@Nullable Drawable drawable) {
      this.drawable = drawable;
   }

   public final void setElement_id(@NotNull String element_id) {
      Intrinsics.checkNotNullParameter(element_id, "<set-?>");
      this.element_id = element_id;
   }

   public final void setElement_type(@NotNull String element_type) {
      Intrinsics.checkNotNullParameter(element_type, "<set-?>");
      this.element_type = element_type;
   }

   public final void setElement_value(@NotNull String element_value) {
      Intrinsics.checkNotNullParameter(element_value, "<set-?>");
      this.element_value = element_value;
   }

   public final void setFont_alignement(@NotNull String font_alignement) {
      Intrinsics.checkNotNullParameter(font_alignement, "<set-?>");
      this.font_alignement = font_alignement;
   }

   public final void setFont_color(@NotNull String font_color) {
      Intrinsics.checkNotNullParameter(font_color, "<set-?>");
      this.font_color = font_color;
   }

   public final void setFont_family(@NotNull String font_family) {
      Intrinsics.checkNotNullParameter(font_family, "<set-?>");
      this.font_family = font_family;
   }

   public final void setFont_size(@NotNull String font_size) {
      Intrinsics.checkNotNullParameter(font_size, "<set-?>");
      this.font_size = font_size;
   }

   public final void setFont_style(@NotNull String font_style) {
      Intrinsics.checkNotNullParameter(font_style, "<set-?>");
      this.font_style = font_style;
   }

   public final void setFont_weight(@NotNull String font_weight) {
      Intrinsics.checkNotNullParameter(font_weight, "<set-?>");
      this.font_weight = font_weight;
   }

   public final void setHeight(@NotNull String height) {
      Intrinsics.checkNotNullParameter(height, "<set-?>");
      this.height = height;
   }

   public final void setItalic(boolean isItalic) {
      this.isItalic = isItalic;
   }

   public final void setLocked(boolean isLocked) {
      this.isLocked = isLocked;
   }

   public final void setOpacity(int opacity) {
      this.opacity = opacity;
   }

   public final void setOrgImagePath(@Nullable Uri orgImagePath) {
      this.orgImagePath = orgImagePath;
   }

   public final void setPLocked(boolean isPLocked) {
      this.isPLocked = isPLocked;
   }

   public final void setSticker(boolean isSticker) {
      this.isSticker = isSticker;
   }

   public final void setTypeface(@Nullable Typeface typeface) {
      this.typeface = typeface;
   }

   public final void setVisible(boolean isVisible) {
      this.isVisible = isVisible;
   }

   public final void setWidth(@NotNull String width) {
      Intrinsics.checkNotNullParameter(width, "<set-?>");
      this.width = width;
   }

   public final void setX_pos(@NotNull String x_pos) {
      Intrinsics.checkNotNullParameter(x_pos, "<set-?>");
      this.x_pos = x_pos;
   }

   public final void setX_pos_view(@NotNull String x_pos_view) {
      Intrinsics.checkNotNullParameter(x_pos_view, "<set-?>");
      this.x_pos_view = x_pos_view;
   }

   public final void setY_pos(@NotNull String y_pos) {
      Intrinsics.checkNotNullParameter(y_pos, "<set-?>");
      this.y_pos = y_pos;
   }

   public final void setY_pos_view(@NotNull String y_pos_view) {
      Intrinsics.checkNotNullParameter(y_pos_view, "<set-?>");
      this.y_pos_view = y_pos_view;
   }
}
