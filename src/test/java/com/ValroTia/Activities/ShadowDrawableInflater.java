package com.ValroTia.Activities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the device's part for drawables named by their class, such as the progress dialog's
 * spinner. AppCompat's TintResources looks them up in the system class loader, which on a device
 * holds the framework but under Robolectric is outside its sandbox, so they are taken from the
 * sandbox that the framework runs in.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws ReflectiveOperationException {
        return (Drawable) Class.forName(className, true, Drawable.class.getClassLoader())
                .getDeclaredConstructor().newInstance();
    }
}
