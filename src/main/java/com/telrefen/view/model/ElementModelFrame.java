/*
 * Holds display properties for one element as a mutable, serializable record: position and size,
 * rotation, scale, skew and flips, fill and stroke settings, text and font settings, image and SVG
 * sources, path and point data, and a list of child frames of the same type. It does no
 * computation. Every getter returns the stored field and every setter replaces it. Reference
 * fields come in two nullability styles. The @NotNull ones start as an empty string or an empty
 * list, and their setters reject null. The @Nullable ones start as null and accept null. Primitive
 * fields start at 0 or false, except lineHeight.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and bytes written with the old shape then fail to deserialize
 * with InvalidClassException. Every object reachable from an instance must also be Serializable,
 * or writing throws NotSerializableException. That includes values placed in the Object-typed
 * fields and the ElementPoints held in points.
 */
public final class ElementModelFrame implements Serializable {
    private float angle;
    @Nullable
    private String backgroundColor;
    @Nullable
    private Object clipTo;
    @NotNull
    private String element_id = "";
    @Nullable
    private Object fill;
    @Nullable
    private String fillRule;
    private boolean flipX;
    private boolean flipY;
    @NotNull
    private String fontFamily = "";
    private float fontSize;
    @NotNull
    private String fontStyle = "";
    @NotNull
    private String fontWeight = "";
    @Nullable
    private String globalCompositeOperation;
    private float height;
    private float left;
    /**
     * The only numeric field with a non-zero default; every other float in the class starts at 0.
     */
    private float lineHeight = 1f;
    @NotNull
    private ArrayList<ElementModelFrame> objects = new ArrayList<>();
    /**
     * opacity, scaleX and scaleY have no initializer and start at 0, and visible starts false. A
     * frame built with the no-argument constructor and not filled in carries these values, not 1
     * and true.
     */
    private float opacity;
    @Nullable
    private String originX;
    @Nullable
    private String originY;
    @Nullable
    private String paintFirst;
    /**
     * A nested list whose inner lists hold untyped Objects. Unlike objects and points, it starts
     * as null, so readers must check for null before iterating, and each element needs a runtime
     * type check.
     */
    @Nullable
    private ArrayList<ArrayList<Object>> path;
    /**
     * Starts as an empty list, and its setter rejects null, so it can always be iterated without a
     * null check.
     */
    @NotNull
    private ArrayList<ElementPoints> points = new ArrayList<>();
    private float radius;
    private float rx;
    private float ry;
    private float scaleX;
    private float scaleY;
    @Nullable
    private Object shadow;
    private float skewX;
    private float skewY;
    @NotNull
    private String src = "";
    @Nullable
    private Object stroke;
    @Nullable
    private Object strokeDashArray;
    private float strokeDashOffset;
    @Nullable
    private String strokeLineCap;
    @Nullable
    private String strokeLineJoin;
    private float strokeMiterLimit;
    private float strokeWidth;
    @NotNull
    private String svg_contents = "";
    @Nullable
    private String svg_image_url;
    @NotNull
    private String text = "";
    @NotNull
    private String textAlign = "";
    private float top;
    @Nullable
    private Object transformMatrix;
    @Nullable
    private String type;
    @Nullable
    private String version;
    @Nullable
    private String viewbox;
    private boolean visible;
    private float width;

    public final float getAngle() {
        return angle;
    }

    @Nullable
    public final String getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public final Object getClipTo() {
        return clipTo;
    }

    @NotNull
    public final String getElement_id() {
        return element_id;
    }

    @Nullable
    public final Object getFill() {
        return fill;
    }

    @Nullable
    public final String getFillRule() {
        return fillRule;
    }

    public final boolean getFlipX() {
        return flipX;
    }

    public final boolean getFlipY() {
        return flipY;
    }

    @NotNull
    public final String getFontFamily() {
        return fontFamily;
    }

    public final float getFontSize() {
        return fontSize;
    }

    @NotNull
    public final String getFontStyle() {
        return fontStyle;
    }

    @NotNull
    public final String getFontWeight() {
        return fontWeight;
    }

    @Nullable
    public final String getGlobalCompositeOperation() {
        return globalCompositeOperation;
    }

    public final float getHeight() {
        return height;
    }

    public final float getLeft() {
        return left;
    }

    public final float getLineHeight() {
        return lineHeight;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this frame's children directly. getPoints and getPath behave the same way.
     */
    @NotNull
    public final ArrayList<ElementModelFrame> getObjects() {
        return objects;
    }

    public final float getOpacity() {
        return opacity;
    }

    @Nullable
    public final String getOriginX() {
        return originX;
    }

    @Nullable
    public final String getOriginY() {
        return originY;
    }

    @Nullable
    public final String getPaintFirst() {
        return paintFirst;
    }

    @Nullable
    public final ArrayList<ArrayList<Object>> getPath() {
        return path;
    }

    @NotNull
    public final ArrayList<ElementPoints> getPoints() {
        return points;
    }

    public final float getRadius() {
        return radius;
    }

    public final float getRx() {
        return rx;
    }

    public final float getRy() {
        return ry;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    @Nullable
    public final Object getShadow() {
        return shadow;
    }

    public final float getSkewX() {
        return skewX;
    }

    public final float getSkewY() {
        return skewY;
    }

    @NotNull
    public final String getSrc() {
        return src;
    }

    @Nullable
    public final Object getStroke() {
        return stroke;
    }

    @Nullable
    public final Object getStrokeDashArray() {
        return strokeDashArray;
    }

    public final float getStrokeDashOffset() {
        return strokeDashOffset;
    }

    @Nullable
    public final String getStrokeLineCap() {
        return strokeLineCap;
    }

    @Nullable
    public final String getStrokeLineJoin() {
        return strokeLineJoin;
    }

    public final float getStrokeMiterLimit() {
        return strokeMiterLimit;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    @NotNull
    public final String getSvg_contents() {
        return svg_contents;
    }

    @Nullable
    public final String getSvg_image_url() {
        return svg_image_url;
    }

    @NotNull
    public final String getText() {
        return text;
    }

    @NotNull
    public final String getTextAlign() {
        return textAlign;
    }

    public final float getTop() {
        return top;
    }

    @Nullable
    public final Object getTransformMatrix() {
        return transformMatrix;
    }

    @Nullable
    public final String getType() {
        return type;
    }

    @Nullable
    public final String getVersion() {
        return version;
    }

    @Nullable
    public final String getViewbox() {
        return viewbox;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final float getWidth() {
        return width;
    }

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final void setBackgroundColor(@Nullable String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setClipTo(@Nullable Object clipTo) {
        this.clipTo = clipTo;
    }

    public final void setElement_id(@NotNull String element_id) {
        Intrinsics.checkNotNullParameter(element_id, "<set-?>");
        this.element_id = element_id;
    }

    public final void setFill(@Nullable Object fill) {
        this.fill = fill;
    }

    public final void setFillRule(@Nullable String fillRule) {
        this.fillRule = fillRule;
    }

    public final void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public final void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public final void setFontFamily(@NotNull String fontFamily) {
        Intrinsics.checkNotNullParameter(fontFamily, "<set-?>");
        this.fontFamily = fontFamily;
    }

    public final void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public final void setFontStyle(@NotNull String fontStyle) {
        Intrinsics.checkNotNullParameter(fontStyle, "<set-?>");
        this.fontStyle = fontStyle;
    }

    public final void setFontWeight(@NotNull String fontWeight) {
        Intrinsics.checkNotNullParameter(fontWeight, "<set-?>");
        this.fontWeight = fontWeight;
    }

    public final void setGlobalCompositeOperation(@Nullable String globalCompositeOperation) {
        this.globalCompositeOperation = globalCompositeOperation;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public final void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Stores the caller's list reference once it passes the null check. Later changes the caller
     * makes to that list show up in this frame.
     */
    public final void setObjects(@NotNull ArrayList<ElementModelFrame> objects) {
        Intrinsics.checkNotNullParameter(objects, "<set-?>");
        this.objects = objects;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final void setOriginX(@Nullable String originX) {
        this.originX = originX;
    }

    public final void setOriginY(@Nullable String originY) {
        this.originY = originY;
    }

    public final void setPaintFirst(@Nullable String paintFirst) {
        this.paintFirst = paintFirst;
    }

    /**
     * Accepts null, unlike setObjects and setPoints, so passing null clears the path and getPath
     * then returns null.
     */
    public final void setPath(@Nullable ArrayList<ArrayList<Object>> path) {
        this.path = path;
    }

    public final void setPoints(@NotNull ArrayList<ElementPoints> points) {
        Intrinsics.checkNotNullParameter(points, "<set-?>");
        this.points = points;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final void setRx(float rx) {
        this.rx = rx;
    }

    public final void setRy(float ry) {
        this.ry = ry;
    }

    public final void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public final void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public final void setShadow(@Nullable Object shadow) {
        this.shadow = shadow;
    }

    public final void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public final void setSkewY(float skewY) {
        this.skewY = skewY;
    }

    public final void setSrc(@NotNull String src) {
        Intrinsics.checkNotNullParameter(src, "<set-?>");
        this.src = src;
    }

    public final void setStroke(@Nullable Object stroke) {
        this.stroke = stroke;
    }

    public final void setStrokeDashArray(@Nullable Object strokeDashArray) {
        this.strokeDashArray = strokeDashArray;
    }

    public final void setStrokeDashOffset(float strokeDashOffset) {
        this.strokeDashOffset = strokeDashOffset;
    }

    public final void setStrokeLineCap(@Nullable String strokeLineCap) {
        this.strokeLineCap = strokeLineCap;
    }

    public final void setStrokeLineJoin(@Nullable String strokeLineJoin) {
        this.strokeLineJoin = strokeLineJoin;
    }

    public final void setStrokeMiterLimit(float strokeMiterLimit) {
        this.strokeMiterLimit = strokeMiterLimit;
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public final void setSvg_contents(@NotNull String svg_contents) {
        Intrinsics.checkNotNullParameter(svg_contents, "<set-?>");
        this.svg_contents = svg_contents;
    }

    public final void setSvg_image_url(@Nullable String svg_image_url) {
        this.svg_image_url = svg_image_url;
    }

    public final void setText(@NotNull String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final void setTextAlign(@NotNull String textAlign) {
        Intrinsics.checkNotNullParameter(textAlign, "<set-?>");
        this.textAlign = textAlign;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    public final void setTransformMatrix(@Nullable Object transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    public final void setVersion(@Nullable String version) {
        this.version = version;
    }

    public final void setViewbox(@Nullable String viewbox) {
        this.viewbox = viewbox;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setWidth(float width) {
        this.width = width;
    }
}
