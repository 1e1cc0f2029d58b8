/*
 * Stands in for the camera app, gallery app and media store in Robolectric photo tests. install
 * registers activities for the capture and pick intents and mounts this provider under the media
 * authority, so the app's resolver calls land here. Every known file sits in one list whose index
 * is the id ending its media Uri: add, picture, insert and call append to it, while file, query
 * and openFile map an id back to its file.
 */
package com.jaldaza.daihuo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's camera, gallery and media store for the photo tests. Android 15 hands a camera intent's file Uri to the
 * media store (scan_file) for an app targeting SDK 22, so the camera gets a media Uri; a media Uri answers its file
 * (the DATA column, openFile); an inserted picture (the crop's copy) gets a new file.
 */
public class MediaStoreDouble extends ContentProvider {

	/**
	 * Index equals media id: the first file added answers id 0 and the third id 2. Nothing is ever
	 * removed, so ids stay stable.
	 */
	private final List<File> files = new ArrayList<File>();

	/** A camera app, a gallery app and this media store on the phone. */
	static MediaStoreDouble install(Context app) {
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				resolve("com.example.camera"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), resolve("com.example.gallery"));
		return Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
	}

	/** The camera app: writes a width×20 JPEG where the intent's output names. */
	void shoot(Intent camera, int width) throws Exception {
		// EXTRA_OUTPUT must be a media Uri this double issued; its id picks the file to write.
		writeJpeg(file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), width);
	}

	/** A width×20 picture already on the phone (the gallery's): its media Uri. */
	Uri picture(int width) throws Exception {
		// Named by the current size, which is also the id add assigns next: with two files already
		// known, album2.jpg becomes id 2.
		File file = new File(getContext().getCacheDir(), "album" + files.size() + ".jpg");
		writeJpeg(file, width);
		return add(file);
	}

	File file(Uri uri) {
		// A non-numeric last segment throws from parseId; an id never issued throws
		// IndexOutOfBoundsException.
		return files.get((int) ContentUris.parseId(uri));
	}

	private Uri add(File file) {
		files.add(file);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
	}

	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Any method name is accepted: arg is registered as a file path and its new media Uri
		// returned.
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Projection, selection and order are ignored; DATA holds the path.
		cursor.addRow(new Object[] { file(uri).getPath() });
		return cursor;
	}

	public Uri insert(Uri uri, ContentValues values) {
		// Only a path is reserved here; nothing is written until the Uri is opened.
		return add(new File(getContext().getCacheDir(), "media" + files.size()));
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	public boolean onCreate() {
		return true;
	}

	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return 1;
	}

	public int delete(Uri uri, String where, String[] args) {
		return 0;
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}

	private static ResolveInfo resolve(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		// A package plus an activity name is enough for the shadow package manager to resolve the
		// intent.
		info.activityInfo.name = pkg + ".Main";
		return info;
	}

	private static void writeJpeg(File file, int width) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF1E88E5);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
