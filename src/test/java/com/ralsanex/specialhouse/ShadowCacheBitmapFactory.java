/*
 * Routes BitmapFactory.decodeFile through a file-exists check in tests, so the app's image cache
 * sees a miss for a file it never wrote.
 */
package com.ralsanex.specialhouse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Host fix: Robolectric's LEGACY graphics decode any path, even a file that does not exist, so the
 * app's image cache would always seem to hit. A device gives null for a missing file.
 */
@Implements(BitmapFactory.class)
public class ShadowCacheBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeFile(String pathName) {
		// Only an existing file goes on to the normal shadow decoder; any other path gives null.
		return new File(pathName).exists() ? ShadowBitmapFactory.decodeFile(pathName) : null;
	}
}
