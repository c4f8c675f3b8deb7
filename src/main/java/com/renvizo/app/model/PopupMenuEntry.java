/*
 * Holds one popup menu entry: an optional drawable, a label from textId or text, a selected flag
 * and an ActionLisenter to run. data1 and data2 are free strings that no constructor sets. The
 * constructors form two families, string resource id and literal text, each with plain, listener,
 * and selected-plus-listener forms.
 */
package com.renvizo.app.model;

import com.renvizo.app.function.ActionLisenter;

/**
 * An entry labelled either by a string resource id in textId or by literal text.
 */
public class PopupMenuEntry {
    public Integer drawable;
    public Integer textId;
    public String text;
    public String data1;
    public String data2;
    public ActionLisenter listener;
    /**
     * Defaults to false; only the two four-argument constructors change it.
     */
    public boolean selected = false;

    /**
     * drawable and textId are Integer, so either may be passed as null.
     */
    public PopupMenuEntry(Integer drawable, Integer textId) {
        this.drawable = drawable;
        this.textId = textId;
    }

    public PopupMenuEntry(Integer drawable, Integer textId, ActionLisenter listener) {
        this.drawable = drawable;
        this.textId = textId;
        this.listener = listener;
    }

    /**
     * selected is unboxed into a boolean, so passing null throws NullPointerException. The same
     * holds for the last constructor.
     */
    public PopupMenuEntry(Integer drawable, Integer textId, Boolean selected, ActionLisenter listener) {
        this.drawable = drawable;
        this.textId = textId;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * Leaves textId null, so the entry is labelled by text.
     */
    public PopupMenuEntry(Integer drawable, String text) {
        this.drawable = drawable;
        this.text = text;
    }

    public PopupMenuEntry(Integer drawable, String text, ActionLisenter listener) {
        this.drawable = drawable;
        this.text = text;
        this.listener = listener;
    }

    /**
     * Only this text constructor sets textId to -1; the other text constructors leave it null, so
     * a check for "uses text" must accept both.
     */
    public PopupMenuEntry(Integer drawable, String text, Boolean selected, ActionLisenter listener) {
        this.drawable = drawable;
        this.text = text;
        this.textId = -1;
        this.selected = selected;
        this.listener = listener;
    }

}
