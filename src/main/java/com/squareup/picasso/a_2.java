/*
 * An abstract action that stores a Picasso request's parameters and returns them through short
 * accessors. Subclasses supply a(Bitmap, LoadedFrom), which receives a decoded bitmap and where it
 * came from, and a no-argument a(). The target is held only weakly, so holding the action does not
 * keep the target alive.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

abstract class a_2<T> extends Action<T> {
    final Picasso a;
    final Request b;
    final WeakReference<T> c;
    final int e;
    final int f;
    final int g;
    final Drawable h;
    final String i;
    final Object j;
    final boolean d;

    boolean l;
    boolean k;

    a_2(Picasso picasso, T target, Request request, int finalWidth, int finalHeight, int errorResId,
                  Drawable errorDrawable, String key, Object tag, boolean noCache) {
        super(picasso, target, request, finalWidth, finalHeight, errorResId, errorDrawable, key, tag, noCache);
        this.a = picasso;
        this.b = request;
        // The reference is built with this action and picasso.referenceQueue, and d() returns null
        // once the target has been collected.
        this.c = target == null ? null : new RequestWeakReference<>(this, target, picasso.referenceQueue);
        this.e = finalWidth;
        this.f = finalHeight;
        this.d = noCache;
        this.g = errorResId;
        this.h = errorDrawable;
        this.i = key;
        // Falling back to this action means l() never returns null, even when no tag was given.
        this.j = (tag != null ? tag : this);
    }

    abstract void a(Bitmap result, Picasso.LoadedFrom from);

    abstract void a();

    void b() {
        // Sets flag l, which f() reads back. Flag k, read by g(), is not set anywhere in this
        // class.
        l = true;
    }

    Request c() {
        return b;
    }

    T d() {
        return c == null ? null : c.get();
    }

    String e() {
        return i;
    }

    boolean f() {
        return l;
    }

    boolean g() {
        return k;
    }

    int h() {
        return e;
    }

    int i() {
        return f;
    }

    Picasso j() {
        return a;
    }

    Picasso.Priority k() {
        return b.priority;
    }

    Object l() {
        return j;
    }
}
