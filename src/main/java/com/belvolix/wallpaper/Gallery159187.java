package com.belvolix.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery159187 extends AndromoActivity implements PhotoClickListener {
	private static boolean shareEnabled = true;				// Whether the "Share" option is active
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();	// Whether the "Wallpaper" option is active
	private static AndromoActivity.ParentActivityResolver navigationHelper =
			new AndromoActivity.ParentActivityResolver();
	PhotoAdapter adapter;								// Displays data within the RecyclerView
	int contentId = -1;
	protected RecyclerView.LayoutManager layoutManager;	// Manages the layout of RecyclerView elements
	protected RecyclerView recyclerView;				// Handles list-based content
	int permissionRequestCode;							// Permission request code issued by this Activity
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	private int columnCount = 0;							// Number of columns to display
	private int layoutMode = 1;							// Current layout mode for RecyclerView (0 = list, 1 = grid)
	private int pendingPosition;							// Stores the position of the photo to be wallpapered in case we need to request write permission
	private int selectedIndex = -1;
	private int thumbnailSize = 0;						// Size of each thumbnail (in pixels)
	private boolean wallpaperPending = false;			// Whether a wallpaper operation has been initiated

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#getActivityTitleForAnalytics()
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		// Return the name of this Activity for the purpose of analytics tracking
		return getString(R.string.Gallery159187_activity_title);
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#getActivityTypeForAnalytics()
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		// Return the type of this Activity for the purpose of analytics tracking
		return "Photo Index";
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#getHandleCustomWindowColor()
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		// Don't dynamically alter the window color
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#getParentClassNamesArray()
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// Return a String array of the class names of the parent activities
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#isDetailActivity()
	 */
	@Override
	protected boolean isDetailActivity() {
		// Return false since we're not a detail activity
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#isParentReachable()
	 */
	@Override
	protected boolean isParentReachable() {
		// Return true if navigation to the parent will be successful
		return navigationHelper.isParentReachable(this, "material");
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#isToolbarEnabled()
	 */
	@Override
	protected boolean isToolbarEnabled() {
		// Return true if the toolbar should be enabled
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Called when the user presses the back button
		super.onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids carry the adapter position of the pressed photo, set when the context menu was
		// built; getAdapterPosition returns -1 when the holder has no valid position.
		int index = item.getItemId();
		// Was an invalid index used?
		if (index == RecyclerView.NO_POSITION) {
			// Fall through to the super class
			return super.onContextItemSelected(item);
		}
		// Group ids come from PhotoViewHolder.onCreateContextMenu: 1 means wallpaper and 3 means
		// share.
		switch (item.getGroupId()) {
			case 1:
				// Set Wallpaper
				if (wallpaperEnabled) {
					// The code is stored in a field because the rationale dialog's click listener
					// reads it later; it must stay 2 to match the case handled in
					// onRequestPermissionsResult.
					permissionRequestCode = 2;
					// The position is kept so setWallpaper can run with it once the asynchronous
					// permission result arrives.
					pendingPosition = index;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.
								shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.
												WRITE_EXTERNAL_STORAGE)) {
							// Explain why the write permission is needed
							// before requesting it
							String message =
									getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogListener =
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface iface,
												int which) {
											// Only request the permission if
											// the positive button was selected
											if (which != DialogInterface.
													BUTTON_POSITIVE) {
												return;
											}
											// Request WRITE_EXTERNAL_STORAGE
											ActivityCompat.requestPermissions(
													Gallery159187.this,
													new String[]{
															Manifest.
																	permission
																	.WRITE_EXTERNAL_STORAGE,
													}, permissionRequestCode);
										}
									};
							// The dialog uses the same listener for both buttons; the listener
							// itself ignores anything but the positive button.
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, dialogListener)
									.setNegativeButton(android.R.string.cancel, dialogListener)
									.create()
									.show();
						}
						else {
							// Request the permission directly
							ActivityCompat.requestPermissions(
									this,
									new String[]{
											Manifest.permission.
													WRITE_EXTERNAL_STORAGE
									}, 2);
						}
					}
					else {
						// Set wallpaper
						setWallpaper(pendingPosition);
					}
				}
				break;
			case 2:
				break;
			case 3:
				// Share image
				Intent shareIntent = null;
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String path = getPhotoPath(index);
					if (path != "") {
						// Generate an URI that the calling app can open for direct sharing
						Uri contentUri = Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + path);
						shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}
					else {
						shareIntent = null;
					}
				}
				if (shareIntent != null) {
					// Start sharing Intent
					startActivity(shareIntent);
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register the WallpaperChangeReceiver to be notified when the
		// wallpaper changes
		IntentFilter wallpaperFilter =
				new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is registered here and unregistered in onDestroy; the two must stay paired
		// or the receiver leaks.
		registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

		// contentId is looked up only once, while it still holds its -1 default.
		if (contentId == -1) {
			contentId = ContentIdProvider.getContentId(this);
		}

		// Set the toolbar title for this Activity
		setToolbarTitle(R.string.Gallery159187_activity_title);

		// Find the RecyclerView in the layout
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Get the device display
			WindowManager wm =
					(WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Choose an appropriate image size & column count based on the
			// size of the display
			thumbnailSize =
					Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				// Round the column count up
				++columnCount;
			}
			// Recompute the size of the thumbnails to occupy as much horizontal
			// space as possible
			thumbnailSize = display.getWidth() / columnCount;

			// Increase performance
			recyclerView.setHasFixedSize(true);

			// Use different layout managers depending on the mode
			switch (layoutMode) {
				case 0:
					// List view
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					// Grid view
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Set up the data in the list
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutMode == 1) {
				// Add spacing between the grid items
				recyclerView.addItemDecoration(
						new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		// Load the content ad
		AdLoader.loadAd(this,
				(LinearLayout) findViewById(R.id.contentAdLayout));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Load the content ad
		AdLoader.loadAd(this,
				(LinearLayout) findViewById(R.id.contentAdLayout));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Fall through to the super class
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] ==
						PackageManager.PERMISSION_GRANTED) {
					// setWallpaper() will be re-attempted
					setWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// Fall through to the super class
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// Fall through to the super class
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvolix.wallpaper.AndromoActivity#setContentView()
	 */
	@Override
	protected void setContentView() {
		// Generate the layout for this Activity
		setContentView(R.layout.photo_index_main);
	}

	private static String buildUniqueFileUri(String folder,
			String preferredName, String fileExtension) {
		String displayName = preferredName + fileExtension;
		int versionNumber = 0;
		File tempFile = new File(folder, displayName);
		while (tempFile.exists()) {
			versionNumber++;
			displayName = preferredName + versionNumber + fileExtension;
			tempFile = new File(folder, displayName);
		}
		return "file://" + folder + File.separator + displayName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally and any
	 * IOException is rethrown to the caller; a failed copy can leave a partial file behind, which
	 * saveWallpaperFile deletes.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fileFromAsset,
			File file) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(fileFromAsset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			while (true) {
				int bytesRead = in.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				out.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Gets the path of a specific photo
	 *
	 * @param index
	 *            The index of the photo
	 * @return The path of the photo at the specified index
	 */
	private String getPhotoPath(int index) {
		// Get the String array of file names
		String[] photoFiles =
				getResources().getStringArray(R.array.Gallery159187_photo_files);
		// An empty entry gives "", and an out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		if (!"".equals(photoFiles[index])) {
			return "Gallery159187/gallery_799589_611001_159187/" +
					photoFiles[index];
		}
		return "";
	}

	/**
	 * Sets the wallpaper of the device to the photo with the
	 * specified <code>index</code>
	 *
	 * @param index
	 *            The index of the photo
	 */
	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			// Before Gingerbread, unless the legacy helper prefers a chooser, the asset stream
			// goes straight to WallpaperManager and no file is written to external storage.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
					!LegacyWallpaperHelper.supportsAttachData()) {
				// Get the path of the photo
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					// Set the wallpaper
					try {
						// The flag is set before setStream so the wallpaper-changed broadcast that
						// follows shows the success toast; it is cleared on failure so a later
						// unrelated change shows no toast.
						wallpaperPending = true;
						AssetManager am = getResources().getAssets();
						InputStream photo = am.open(photoPath);
						WallpaperManager wallpaperManager =
								WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(photo);
						}
						finally {
							photo.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
			// Set Wallpaper
			if (wallpaperEnabled) {
				// Get the path of the photo
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					// Create (if necessary) a file equivalent of the
					// given asset
					Uri outputUri =
							saveWallpaperFile(index, wallpaperEnabled);
					// Look up or register the file in the MediaStore
					File artworkFile = new File(outputUri.getPath());
					String absolutePath = artworkFile.getAbsolutePath();
					ContentResolver contentResolver = getContentResolver();
					Cursor c = contentResolver.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.ImageColumns._ID},
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[]{absolutePath},
							null);
					if ((c != null) && c.moveToFirst()) {
						int id = c.getInt(
								c.getColumnIndex(
										MediaStore.MediaColumns._ID));
						Uri baseUri =
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						outputUri = Uri.withAppendedPath(
								baseUri, "" + id);
					}
					else if (artworkFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);
						// The file exists but has no MediaStore row yet (the scan broadcast may
						// not have finished), so a row is inserted here so the chooser still gets
						// a content URI.
						outputUri = contentResolver.insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					}
					else {
						// With no row and no file on disk there is nothing to hand to the chooser,
						// and the method ends without setting a wallpaper.
						outputUri = null;
					}
					if (c != null) {
						c.close();
					}
					// Instruct the user to set the desired system settings
					if (outputUri != null) {
						Intent intent = new Intent(
								Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(outputUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(
								Intent.FLAG_GRANT_READ_URI_PERMISSION |
										Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						String title = getString(
								R.string.set_as_chooser_title);
						intent = Intent.createChooser(
								intent, title);
						// The chooser is started as a new task, and wallpaperPending stays false
						// on this path, so no success toast is shown for it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(intent);
							return;
						}
						catch (ActivityNotFoundException e) {
							// If ACTION_ATTACH_DATA failed, fall back to the
							// LegacyWallpaperHelper or set the wallpaper directly
							if (LegacyWallpaperHelper.hasFallback()) {
								LegacyWallpaperHelper.startFallback(this);
								return;
							}
							else {
								// This block only runs when no app handles ACTION_ATTACH_DATA and
								// no legacy fallback exists; it writes the asset straight to
								// WallpaperManager, as the pre-Gingerbread branch does.
								try {
									// Set the wallpaper
									if (photoPath != "") {
										try {
											wallpaperPending = true;
											AssetManager am =
													getResources().getAssets();
											InputStream photo =
													am.open(photoPath);
											WallpaperManager wallpaperManager =
													WallpaperManager.getInstance(this);
											try {
												wallpaperManager.setStream(photo);
											}
											finally {
												photo.close();
											}
											getActivityTitleForAnalytics();
										}
										catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException e2) {
									// Ignored
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Saves a copy of this photo into the "Mobile Legends Wallpaper" folder
	 * under the pictures directory, using a unique file name
	 *
	 * @param photoIndex
	 *            The index of the photo
	 * @param forWallpaper
	 *            Determines whether the file is being saved as a wallpaper or
	 *            not
	 * @return A file URI of the saved photo, or null if no file path could be
	 * determined
	 */
	private Uri saveWallpaperFile(int photoIndex, boolean forWallpaper) {
		AssetManager am = null;
		AssetFileDescriptor assetFile = null;
		Uri outputUri = null;
		File outputFile = null;
		String outputFilePath = null;
		String filePath = getPhotoPath(photoIndex);
		String fileName = null;
		String fileExtension = null;

		if (filePath != "") {
			outputUri = Uri.parse(filePath);
		}
		else {
			return null;
		}
		if (outputUri == null) {
			return null;
		}
		else {
			// The extension is taken from the last dot, e.g. "a.b.png" gives ".png"; a name with
			// no dot gives none.
			fileName = outputUri.getLastPathSegment();
			fileExtension = fileName.contains(".") ?
					fileName.substring(fileName.lastIndexOf(".")) : "";
			// For wallpapers the base name is always replaced with "wallpaper" and the asset's
			// extension is kept, so repeated saves become wallpaper, wallpaper1, wallpaper2 and so
			// on.
			if (forWallpaper) {
				if ((fileName == null) || fileName.equals("")) {
					// Fallback positions
					fileName = "wallpaper";
					fileExtension = ".jpg";
				}
				else {
					// Keep the original asset extension for the wallpaper
					fileExtension = fileName.contains(".") ? fileName.substring(
							fileName.lastIndexOf(".")) : "";
					fileName = "wallpaper";
				}
			}
			else if ((fileName == null) || fileName.equals("")) {
				// Fallback position
				fileName = "image";
				fileExtension = ".jpg";
			}
		}

		// Get a usable file
		File appDirectory = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			appDirectory = new File(
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
					File.separator + "Mobile Legends Wallpaper");
		}
		else {
			appDirectory = new File(Environment.
					getExternalStorageDirectory() +
					File.separator + "Pictures" + File.separator +
					"Mobile Legends Wallpaper");
		}
		// mkdirs may fail, for example without storage permission; the copy below then throws an
		// IOException that is logged, and the URI is still returned.
		if (!appDirectory.exists()) {
			appDirectory.mkdirs();
		}
		String targetFolder = appDirectory.getAbsolutePath();
		if (targetFolder != null) {
			outputFilePath = buildUniqueFileUri(targetFolder, fileName,
					fileExtension);
		}
		if (outputFilePath != null) {
			outputUri = Uri.parse(outputFilePath);
			if (outputUri != null) {
				outputFile = new File(outputUri.getPath());
			}
		}
		else {
			outputUri = null;
		}

		// Copy the asset into the file
		if (outputFile != null) {
			try {
				am = getResources().getAssets();
				// openFd only works on assets stored uncompressed in the APK.
				assetFile = am.openFd(filePath);
				copyAssetToFile(assetFile, outputFile);
				// Inform the MediaScanner about the new file
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
			}
			catch (IOException e) {
				e.printStackTrace();
				outputFile.delete();
			}
		}
		// The URI is returned even if the copy failed, with its partial file deleted, so callers
		// check whether the file exists.
		return outputUri;
	}

	/**
	 * Opens the detail view for the photo at the given index
	 */
	@Override
	public final void openPhotoDetail(int index) {
		// The detail activity is looked up by name at runtime; if that class is absent the click
		// does nothing.
		Class<?> detailActivity = null;
		try {
			detailActivity = Class.forName("com.belvolix.wallpaper.Gallery159187_Content");
		}
		catch (ClassNotFoundException e) {
			return;
		}

		Intent intent = new Intent(this, detailActivity);
		// Bring an existing instance to the top instead of stacking a new one
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Pass navigation details to the next Activity
		intent.putExtra("index_position", index);
		// Launch the detail view
		Navigator.startActivity(this, intent);
	}

	public static final class PhotoAdapter extends
			RecyclerView.Adapter {
		private final LayoutInflater inflater;	// Inflates views for RecyclerView
		private BitmapCache imageLoader = null;	// Manages thumbnail loading/caching
		int photoArrayRes = R.array.Gallery159187_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize = 0;			// Size of each thumbnail (in pixels)
		private PhotoClickListener clickListener;    // Listens for clicks on elements in the RecyclerView

		public PhotoAdapter(Context context, int tSize, PhotoClickListener l) {
			inflater = LayoutInflater.from(context);
			// Get a reference to the BitmapCache
			imageLoader = BitmapCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayRes);
			thumbnailSize = tSize;
			clickListener = l;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			// Place an image into this ViewHolder
			if ((holder != null) && (holder.thumbnail != null)) {
				String filename = "Gallery159187/gallery_799589_611001_159187/" + photoFiles[position];
				// Create a callback to handle updates after the thumbnail is
				// ready
				ThumbnailCallback callback =
						new ThumbnailCallback(
								holder.thumbnail, filename);
				// Use a tag to reference this callback
				holder.thumbnail.setTag(filename);
				// Attempt to get a cached image
				BitmapDrawable bitmap =
						imageLoader.loadBitmap(filename,
								callback);
				if (bitmap != null) {
					holder.thumbnail.setImageDrawable(bitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new PhotoViewHolder(
					LayoutInflater
							.from(parent.getContext())
							.inflate(R.layout.index_grid_entry, parent, false),
					thumbnailSize, clickListener);
		}

		public static final class PhotoViewHolder
				extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;	        // Displays the thumbnail
			private PhotoClickListener clickListener;

			public PhotoViewHolder(View itemView, int size,
					PhotoClickListener l) {
				super(itemView);
				clickListener = l;
				itemView.setOnClickListener(this);
				// Only set the context menu listener if we're using one of the
				// available options
				if (Gallery159187.wallpaperEnabled || Gallery159187.shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				// Get the View references
				thumbnail = (ImageView) itemView
						.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// Get the position of this item within the Adapter
					int position = getAdapterPosition();
					clickListener.openPhotoDetail(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu,
					View view, ContextMenu.ContextMenuInfo menuInfo) {
				int listPosition = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery159187.wallpaperEnabled) {
					menu.add(1, listPosition, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (Gallery159187.shareEnabled) {
					menu.add(3, listPosition, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The toast is shown only for wallpaper changes this activity started; changes made by
			// other apps also send this broadcast.
			if (wallpaperPending) {
				// Display a message letting the user know the wallpaper was
				// set
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
