/*
 * Loads an animation resource by name, looking up its id in the application's package at run time.
 */
package com.tencent.mtt.video.internal.resource;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tencent.mtt.video.internal.engine.VideoManager;

/**
 * The module's resources, looked up by name in the application's package.
 */
public class VideoResources {

    public static Animation getAnimation(String name) {
        Context context = VideoManager.getInstance().getApplicationContext();
        // getIdentifier returns 0 when no anim of that name exists, and loadAnimation then throws
        // for id 0.
        int id = context.getResources().getIdentifier(name, "anim", context.getPackageName());
        return AnimationUtils.loadAnimation(context, id);
    }
}
