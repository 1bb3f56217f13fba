/*
 * Mutable, serializable record of one visual element's properties. These cover placement and size
 * (left, top, width, height, scale, angle, flips), text and font styling, fill and stroke
 * settings, image, SVG and video sources, and lists of points, path entries and child elements.
 * Apart from the constructor's defaults it has no logic: each accessor reads or replaces a single
 * field. Elements nest, because objects holds child ElementModel instances and clipPath holds
 * another one, so one instance can be the root of a tree that Java serialization writes out whole.
 * Three Android runtime objects are transient, and callers must rebuild them after an instance is
 * read back from a stream.
 */
package com.telrefen.view.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Java serialization also writes every non-transient object reachable from an instance.
 * ElementShadow, ElementPoints and each nested ElementModel must therefore be serializable
 * themselves, or writing fails with NotSerializableException.
 */
public final class ElementModel implements Serializable {
   /**
    * Starts as an empty list from the constructor. The setter stores the caller's own list rather
    * than a copy, so later changes to that list show through this field.
    */
   @NotNull
   private ArrayList<String> colorsInImage;
   private boolean flipX;
   private boolean flipY;
   /**
    * Transient, so it is skipped when the object is serialized and is null after deserialization.
    * Callers must set it again before relying on it.
    */
   @Nullable
   private transient Typeface typeface;
   /**
    * The only string field that may be null. The constructor leaves it null instead of giving it
    * an empty string like the other text fields.
    */
   @Nullable
   private String font_file_url;
   /**
    * The constructor sets none of the float fields, so a fresh instance has every one of them at
    * 0, including scaleX, scaleY and opacity.
    */
   private float height;
   private float width;
   /**
    * Transient like typeface, so a Uri set here is lost across serialization, while the String
    * imagePath field is written out.
    */
   @Nullable
   private transient Uri orgImagePath;
   private float scaleY;
   private float scaleX;
   private float angle;
   /**
    * Null means no shadow object is attached; nothing in this class creates a default one.
    */
   @Nullable
   private ElementShadow shadow;
   /**
    * Holds another instance of this same type, so a clip element can carry its own clipPath and
    * children, and serialization follows that whole chain.
    */
   @Nullable
   private ElementModel clipPath;
   private float strokeWidth;
   private float fontSize;
   private float opacity;
   /**
    * letterSpacing and charSpacing are separate fields; setting one leaves the other unchanged.
    */
   private float letterSpacing;
   private float charSpacing;
   private float lineHeight;
   private float left;
   private float top;
   /**
    * Non-null text fields start as the empty string, so an unset value is detected with isEmpty
    * rather than a null check. The setters do not test their argument, so the annotations are the
    * only guard against null.
    */
   @NotNull
   private String text;
   @NotNull
   private String fontWeight;
   @NotNull
   private String fontFamily;
   @NotNull
   private String changeable;
   @NotNull
   private String fill;
   @NotNull
   private String stroke;
   /**
    * Both flags default to false. The fields carry an "is" prefix, while their accessors are
    * setSticker/isSticker and setVideoSticker/isVideoSticker.
    */
   private boolean isSticker;
   private boolean isVideoSticker;
   @NotNull
   private String textAlign;
   @NotNull
   private String textBackgroundColor;
   @NotNull
   private String imagePath;
   @NotNull
   private String type;
   /**
    * Each inner list is one path entry made of strings. The outer list starts empty, and nothing
    * here checks how long the inner lists are.
    */
   @NotNull
   private ArrayList<ArrayList<String>> path;
   /**
    * Child elements, each a full ElementModel that may have its own children, so any code that
    * visits every element has to recurse through this list.
    */
   @NotNull
   private ArrayList<ElementModel> objects;
   @NotNull
   private String src;
   /**
    * Transient like typeface and orgImagePath; after deserialization it stays null until a caller
    * sets it again.
    */
   @Nullable
   private transient Drawable drawable;
   @NotNull
   private String video_src;
   @NotNull
   private String bkElement;
   @NotNull
   private String tag;
   @NotNull
   private String svg_contents;
   @NotNull
   private String maskreference;
   @NotNull
   private String viewbox;
   @NotNull
   private String element_id;
   @NotNull
   private String fontStyle;
   @NotNull
   private ArrayList<ElementPoints> points;
   @NotNull
   private String lock_type;
   @NotNull
   private String originX;
   @NotNull
   private String originY;
   @NotNull
   private String strokeLineCap;
   @NotNull
   private String fillRule;
   /**
    * Crop, skew, version and visibility values are kept as text. Nothing in this class parses or
    * validates them, so a caller converting one to a number or boolean must cope with the
    * empty-string default.
    */
   @NotNull
   private String cropX;
   @NotNull
   private String cropY;
   @NotNull
   private String crossOrigin;
   @NotNull
   private String skewX;
   @NotNull
   private String skewY;
   @NotNull
   private String version;
   @NotNull
   private String visible;
   @NotNull
   private String globalCompositeOperation;

   public final void setTag(@NotNull String tag) {
      this.tag = tag;
   }

   @NotNull
   public final String getTag() {
      return this.tag;
   }

   public final void setType(@NotNull String type) {
      this.type = type;
   }

   @NotNull
   public final String getType() {
      return this.type;
   }

   public final void setFill(@NotNull String fill) {
      this.fill = fill;
   }

   @NotNull
   public final String getFill() {
      return this.fill;
   }

   public final void setSrc(@NotNull String src) {
      this.src = src;
   }

   @NotNull
   public final String getSrc() {
      return this.src;
   }

   public final void setText(@NotNull String text) {
      this.text = text;
   }

   @NotNull
   public final String getText() {
      return this.text;
   }

   public final void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   public final float getFontSize() {
      return this.fontSize;
   }

   public final void setFontWeight(@NotNull String fontWeight) {
      this.fontWeight = fontWeight;
   }

   @NotNull
   public final String getFontWeight() {
      return this.fontWeight;
   }

   public final void setFontFamily(@NotNull String fontFamily) {
      this.fontFamily = fontFamily;
   }

   @NotNull
   public final String getFontFamily() {
      return this.fontFamily;
   }

   public final void setTextAlign(@NotNull String textAlign) {
      this.textAlign = textAlign;
   }

   @NotNull
   public final String getTextAlign() {
      return this.textAlign;
   }

   public final void setTextBackgroundColor(@NotNull String textBackgroundColor) {
      this.textBackgroundColor = textBackgroundColor;
   }

   @NotNull
   public final String getTextBackgroundColor() {
      return this.textBackgroundColor;
   }

   public final void setImagePath(@NotNull String imagePath) {
      this.imagePath = imagePath;
   }

   @NotNull
   public final String getImagePath() {
      return this.imagePath;
   }

   public final void setFont_file_url(@Nullable String font_file_url) {
      this.font_file_url = font_file_url;
   }

   @Nullable
   public final String getFont_file_url() {
      return this.font_file_url;
   }

   public final void setStroke(@NotNull String stroke) {
      this.stroke = stroke;
   }

   @NotNull
   public final String getStroke() {
      return this.stroke;
   }

   public final void setStrokeWidth(float strokeWidth) {
      this.strokeWidth = strokeWidth;
   }

   public final float getStrokeWidth() {
      return this.strokeWidth;
   }

   public final void setFontStyle(@NotNull String fontStyle) {
      this.fontStyle = fontStyle;
   }

   @NotNull
   public final String getFontStyle() {
      return this.fontStyle;
   }

   public final void setLineHeight(float lineHeight) {
      this.lineHeight = lineHeight;
   }

   public final float getLineHeight() {
      return this.lineHeight;
   }

   public final void setOpacity(float opacity) {
      this.opacity = opacity;
   }

   public final float getOpacity() {
      return this.opacity;
   }

   public final void setChangeable(@NotNull String changeable) {
      this.changeable = changeable;
   }

   @NotNull
   public final String getChangeable() {
      return this.changeable;
   }

   public final void setWidth(float width) {
      this.width = width;
   }

   public final float getWidth() {
      return this.width;
   }

   public final void setHeight(float height) {
      this.height = height;
   }

   public final float getHeight() {
      return this.height;
   }

   public final void setLeft(float left) {
      this.left = left;
   }

   public final float getLeft() {
      return this.left;
   }

   public final void setTop(float top) {
      this.top = top;
   }

   public final float getTop() {
      return this.top;
   }

   /**
    * Passing null removes the clip element. The instance passed in is stored as is, so later edits
    * to it also change this element's clip.
    */
   public final void setClipPath(@Nullable ElementModel clipPath) {
      this.clipPath = clipPath;
   }

   @Nullable
   public final ElementModel getClipPath() {
      return this.clipPath;
   }

   public final void setAngle(float angle) {
      this.angle = angle;
   }

   public final float getAngle() {
      return this.angle;
   }

   public final void setScaleX(float scaleX) {
      this.scaleX = scaleX;
   }

   public final float getScaleX() {
      return this.scaleX;
   }

   public final void setScaleY(float scaleY) {
      this.scaleY = scaleY;
   }

   public final float getScaleY() {
      return this.scaleY;
   }

   public final void setLetterSpacing(float letterSpacing) {
      this.letterSpacing = letterSpacing;
   }

   public final float getLetterSpacing() {
      return this.letterSpacing;
   }

   public final void setCharSpacing(float charSpacing) {
      this.charSpacing = charSpacing;
   }

   public final float getCharSpacing() {
      return this.charSpacing;
   }

   public final void setOrgImagePath(@Nullable Uri orgImagePath) {
      this.orgImagePath = orgImagePath;
   }

   @Nullable
   public final Uri getOrgImagePath() {
      return this.orgImagePath;
   }

   public final void setShadow(@Nullable ElementShadow shadow) {
      this.shadow = shadow;
   }

   @Nullable
   public final ElementShadow getShadow() {
      return this.shadow;
   }

   public final void setFlipX(boolean flipX) {
      this.flipX = flipX;
   }

   public final boolean getFlipX() {
      return this.flipX;
   }

   public final void setFlipY(boolean flipY) {
      this.flipY = flipY;
   }

   public final boolean getFlipY() {
      return this.flipY;
   }

   public final void setSticker(boolean isSticker) {
      this.isSticker = isSticker;
   }

   public final boolean isSticker() {
      return this.isSticker;
   }

   public final void setVideoSticker(boolean isVideoSticker) {
      this.isVideoSticker = isVideoSticker;
   }

   public final boolean isVideoSticker() {
      return this.isVideoSticker;
   }

   public final void setVideo_src(@NotNull String video_src) {
      this.video_src = video_src;
   }

   @NotNull
   public final String getVideo_src() {
      return this.video_src;
   }

   public final void setBkElement(@NotNull String bkElement) {
      this.bkElement = bkElement;
   }

   @NotNull
   public final String getBkElement() {
      return this.bkElement;
   }

   public final void setCrossOrigin(@NotNull String crossOrigin) {
      this.crossOrigin = crossOrigin;
   }

   @NotNull
   public final String getCrossOrigin() {
      return this.crossOrigin;
   }

   /**
    * Only the in-memory reference is kept; it does not survive serialization because the field is
    * transient.
    */
   public final void setDrawable(@Nullable Drawable drawable) {
      this.drawable = drawable;
   }

   @Nullable
   public final Drawable getDrawable() {
      return this.drawable;
   }

   /**
    * Returns null for a fresh instance and for any instance read back from a stream, until
    * setTypeface is called.
    */
   @Nullable
   public final Typeface getTypeface() {
      return this.typeface;
   }

   public final void setTypeface(@Nullable Typeface typeface) {
      this.typeface = typeface;
   }

   public final void setFillRule(@NotNull String fillRule) {
      this.fillRule = fillRule;
   }

   @NotNull
   public final String getFillRule() {
      return this.fillRule;
   }

   public final void setStrokeLineCap(@NotNull String strokeLineCap) {
      this.strokeLineCap = strokeLineCap;
   }

   @NotNull
   public final String getStrokeLineCap() {
      return this.strokeLineCap;
   }

   public final void setOriginX(@NotNull String originX) {
      this.originX = originX;
   }

   @NotNull
   public final String getOriginX() {
      return this.originX;
   }

   public final void setOriginY(@NotNull String originY) {
      this.originY = originY;
   }

   @NotNull
   public final String getOriginY() {
      return this.originY;
   }

   @NotNull
   public final String getLock_type() {
      return this.lock_type;
   }

   public final void setLock_type(@NotNull String lock_type) {
      this.lock_type = lock_type;
   }

   /**
    * Stores the given list itself, so the caller and this element share the same path entries
    * afterwards.
    */
   public final void setPath(@NotNull ArrayList<ArrayList<String>> path) {
      this.path = path;
   }

   @NotNull
   public final ArrayList<ArrayList<String>> getPath() {
      return this.path;
   }

   public final void setObjects(@NotNull ArrayList<ElementModel> objects) {
      this.objects = objects;
   }

   /**
    * Returns the live list, so adding to or removing from it changes this element's children
    * directly, with no setter call needed.
    */
   @NotNull
   public final ArrayList<ElementModel> getObjects() {
      return this.objects;
   }

   public final void setCropX(@NotNull String cropX) {
      this.cropX = cropX;
   }

   @NotNull
   public final String getCropX() {
      return this.cropX;
   }

   public final void setCropY(@NotNull String cropY) {
      this.cropY = cropY;
   }

   @NotNull
   public final String getCropY() {
      return this.cropY;
   }

   public final void setSvg_contents(@NotNull String svg_contents) {
      this.svg_contents = svg_contents;
   }

   @NotNull
   public final String getSvg_contents() {
      return this.svg_contents;
   }

   public final void setMaskreference(@NotNull String maskreference) {
      this.maskreference = maskreference;
   }

   @NotNull
   public final String getMaskreference() {
      return this.maskreference;
   }

   public final void setViewbox(@NotNull String viewbox) {
      this.viewbox = viewbox;
   }

   @NotNull
   public final String getViewbox() {
      return this.viewbox;
   }

   public final void setElement_id(@NotNull String element_id) {
      this.element_id = element_id;
   }

   @NotNull
   public final String getElement_id() {
      return this.element_id;
   }

   /**
    * Replaces the list reference; the list passed in becomes the one returned by getColorsInImage.
    */
   public final void setColorsInImage(@NotNull ArrayList<String> colorsInImage) {
      this.colorsInImage = colorsInImage;
   }

   @NotNull
   public final ArrayList<String> getColorsInImage() {
      return this.colorsInImage;
   }

   /**
    * Stores the caller's list without copying; setting null here would break the non-null contract
    * the getter advertises.
    */
   public final void setPoints(@NotNull ArrayList<ElementPoints> points) {
      this.points = points;
   }

   @NotNull
   public final ArrayList<ElementPoints> getPoints() {
      return this.points;
   }

   public final void setSkewX(@NotNull String skewX) {
      this.skewX = skewX;
   }

   @NotNull
   public final String getSkewX() {
      return this.skewX;
   }

   public final void setSkewY(@NotNull String skewY) {
      this.skewY = skewY;
   }

   @NotNull
   public final String getSkewY() {
      return this.skewY;
   }

   public final void setVersion(@NotNull String version) {
      this.version = version;
   }

   @NotNull
   public final String getVersion() {
      return this.version;
   }

   public final void setVisible(@NotNull String visible) {
      this.visible = visible;
   }

   @NotNull
   public final String getVisible() {
      return this.visible;
   }

   public final void setGlobalCompositeOperation(@NotNull String globalCompositeOperation) {
      this.globalCompositeOperation = globalCompositeOperation;
   }

   @NotNull
   public final String getGlobalCompositeOperation() {
      return this.globalCompositeOperation;
   }

   /**
    * Assigns every non-null reference field, so getters marked NotNull return non-null values on a
    * new instance. font_file_url, shadow, clipPath and the three transient fields stay null, and
    * numbers and flags keep their zero and false defaults. Java deserialization does not run this
    * constructor, so instances read from a stream take their field values from the stream.
    */
   public ElementModel() {
      this.tag = "";
      this.type = "";
      this.fill = "";
      this.src = "";
      this.text = "";
      this.fontWeight = "";
      this.fontFamily = "";
      this.fontStyle = "";
      this.textAlign = "";
      this.textBackgroundColor = "";
      this.imagePath = "";
      this.lock_type = "";
      // Each instance gets its own new lists, so two fresh elements never share children, path
      // entries, colours or points.
      this.path = new ArrayList<>();
      this.objects = new ArrayList<>();
      this.stroke = "";
      this.video_src = "";
      this.svg_contents = "";
      this.colorsInImage = new ArrayList<>();
      this.changeable = "";
      this.maskreference = "";
      this.viewbox = "";
      this.element_id = "";
      // These are the only non-empty strings assigned here; every other string field starts as the
      // empty string.
      this.originX = "left";
      this.originY = "top";
      this.strokeLineCap = "";
      this.fillRule = "";
      this.cropX = "";
      this.cropY = "";
      this.crossOrigin = "";
      this.skewX = "";
      this.skewY = "";
      this.version = "";
      this.visible = "";
      this.globalCompositeOperation = "";
      this.bkElement = "";
      // The points list is created last. Any field added to this class that is marked NotNull
      // needs a matching assignment in this constructor.
      this.points = new ArrayList<>();
   }
}
