/*
 * Pairs an icon and a name with a SHARE_MEDIA platform value from the social-sharing library, plus
 * a bound flag that starts false. The constructor sets the first three; the flag changes only
 * through setIsBind.
 */
package com.spark.word.model;

import android.graphics.drawable.Drawable;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class Binding {
    private Drawable bindingIcon;
    private String bindingName;
    private SHARE_MEDIA share_media;
    /**
     * Not set by the constructor, so each new Binding starts unbound until setIsBind(true) is
     * called.
     */
    private boolean isBind = false;

    /**
     * Accepts null for any argument; nothing here checks the values.
     */
    public Binding(Drawable bindingIcon, String bindingName, SHARE_MEDIA share_media) {
        this.bindingIcon = bindingIcon;
        this.bindingName = bindingName;
        this.share_media = share_media;
    }

    public Drawable getBindingIcon() {
        return bindingIcon;
    }

    public void setBindingIcon(Drawable bindingIcon) {
        this.bindingIcon = bindingIcon;
    }

    public String getBindingName() {
        return bindingName;
    }

    public void setBindingName(String bindingName) {
        this.bindingName = bindingName;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }
}
