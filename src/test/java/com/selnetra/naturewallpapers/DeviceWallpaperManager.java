package com.selnetra.naturewallpapers;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Robolectric's WallpaperManager takes a null bitmap, where a device's fails on it (it compresses
 * the bitmap that it is given into the wallpaper file); this one fails as a device does.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager extends ShadowWallpaperManager {

    @Implementation
    @Override
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        if (fullImage == null) {
            throw new NullPointerException("no bitmap to set");
        }
        return super.setBitmap(fullImage, visibleCropHint, allowBackup, which);
    }
}
