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
import java.io.OutputStream;

/**
 * Activity showing a photo index.
 */
public class Gallery152247 extends AndromoActivity implements PhotoClickListener {

	/* Shared static vars */
	
	// Navigation helper class instance.
	private static AndromoActivity.ParentActivityResolver navigationHelper = new AndromoActivity.ParentActivityResolver();

	// Whether to allow the user to set a picture as wallpaper.
	private static boolean canSetWallpaper = !DeviceCheck.isWallpaperRestricted();

	// Whether to allow to share photos with other apps.
	private static boolean canShare = true;
	
	// Instance variables
	/**
	 * Identifier of this photo gallery, looked up in onCreate.
	 */
	int galleryId = -1;
	private int lastIndex = -1;
    /**
     * Whether the user has selected a wallpaper to be set.
     */
	private boolean wallpaperSetPending = false;

    /**
     * The intent receiver to notify the user when a wallpaper is applied successfully.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Recycler view and related fields.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int imageSize = 0;
    private int columnCount = 0;
    private int layoutType = PhotoAdapter.LAYOUT_GRID;
    
    /* Temporary Instance Variables */
    /**
     * The request code used when asking for the storage permission.
     */
    int permissionRequestCode;
    /**
     * The position of the photo that user has selected to be used
     * after getting permission to write to external storage. (e.g. in {@link #onRequestPermissionsResult(int, String[], int[])}
     */
    private int pendingPosition;
    
	/**
	 * Override the setContentView() method to set the right xml layout to use.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

    /**
     * Listener to detect when user taps on a photo in the grid
     * (See {@link Gallery152247.PhotoAdapter.PhotoViewHolder#onClick(View)}
     * Launch photo detail page and provide the photo index selected
     * @param index the selected photo index
     */
    @Override
    public final void openPhotoDetail(int index)
    {
        try
        {
            Class objClass = Class.forName("com.belvolix.wallpaper.Gallery152247_Content");
            Intent intent = new Intent(this, objClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", index);

            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            // Shouldn't happen!!
        }
    }

	/**
	 * Returns the title of this activity.
	 */
	@Override
	protected String getActivityTitleForAnalytics() 
	{
		return getString(R.string.Gallery152247_activity_title);
	}

	/**
	 * Returns the type of this activity.
	 */
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}	
	
	/**
	 * Returns the parent hierarchy array for this activity, read from
	 * the string resource R.array.activity_000_classes.
	 */
	@Override
	public String[] getParentClassNamesArray() 
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
     * Overridable method to indicate whether the parent link of this activity should show up
	 * according to the app preferences.
     */
    @Override
	protected boolean isParentReachable()
    {
		return Gallery152247.navigationHelper.isParentReachable(this, "material");
    }

    /**
     * Overridable method to indicate whether this is a detail activity.
     */
    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Overridable method to indicate whether the toolbar should be shown.
     */
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    /**
     * Overridable method to indicate whether the toolbar should handle the window color by itself.
     */
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        // Don't handle the color for gallery activities.
    	return false;
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (galleryId == -1)
		{
			galleryId = ContentIdProvider.getContentId(this);
		}

		setToolbarTitle(R.string.Gallery152247_activity_title);

		// Setup the recycler view
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Automatically calculate an image size that should show about 3 images in each row.
			imageSize =  Math.min(display.getWidth()/3, display.getHeight()/3);

			// Now calculate how many columns would fit in available space
			// for the calculated image size.
			columnCount = display.getWidth()/imageSize;
			// Rounds the column count up when the width does not divide evenly, so the grid never
			// leaves a partial gap at the right edge. Example: width 1080, height 1920 gives
			// imageSize 360 and exactly 3 columns; width 1000 gives imageSize 333, 1000/333 = 3
			// but 3 < 3.003, so 4 columns.
			if (columnCount < ((double)display.getWidth())/imageSize)
			{
				columnCount++;
			}
			// Recomputes the cell size from the final column count so the columns fill the display
			// width; with 4 columns on a 1000 wide display each cell is 250.
			imageSize = display.getWidth()/columnCount;

			/// First up, let a RecyclerView know to not perform unnecessary layout passes
			// since our adapter contents won't change.
			recyclerView.setHasFixedSize(true);

			// Now add a layout manager to the RecyclerView.
			switch (layoutType)
			{
				case PhotoAdapter.LAYOUT_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case PhotoAdapter.LAYOUT_GRID:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Lastly, the adapter for the recycler view.
			adapter = new PhotoAdapter(this, imageSize, this);
			
			if (layoutType == PhotoAdapter.LAYOUT_GRID)
			{
				// Add item decorations for grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		//
		// Ad initialization
		//
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
	@Override
	protected void onStop() 
	{		
		super.onStop();
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
	}	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		/* The item id of the context menu item holds the position of the
		   photo in the list that the user has selected. */
		int position = item.getItemId();
		// A context menu item id of -1 carries no photo position, so it is left to the superclass.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		// The group id holds the action (MENU_SET_AS, MENU_SHARE, MENU_DOWNLOAD) while the item id
		// holds the adapter position, as set in PhotoViewHolder.onCreateContextMenu.
		switch(item.getGroupId()) {
			case MENU_SET_AS:
                if (!canSetWallpaper)
                {
                    return true;
                }

				// "Set as" from a context menu.
				permissionRequestCode = REQUEST_AS_EXTERNAL_STORAGE_PERMISSION_SET_AS;
				// Saved so onRequestPermissionsResult can apply the same photo once the storage
				// permission is granted.
				pendingPosition = position;

				// Writing the wallpaper copy into the public pictures folder needs
				// WRITE_EXTERNAL_STORAGE, so the copy only starts once the permission is held.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Any button other than the positive one dismisses the rationale
								// without asking for the permission.
								if (which != DialogInterface.BUTTON_POSITIVE) {
									return;
								}
								ActivityCompat.requestPermissions(
										Gallery152247.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							}
						};
						new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(getString(R.string.file_save_permission_request))
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create()
								.show();
					} else {
						// Uses the same request code that onRequestPermissionsResult matches, so
						// the pending position is picked up there.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_AS_EXTERNAL_STORAGE_PERMISSION_SET_AS);
					}
				}
				else {
					setAsWallpaper(position);
				}

				return true;
			case MENU_SHARE:
				Intent shareIntent = canShare ? getShareIntent(position) : null;
				if (shareIntent != null)
				{
					startActivity(shareIntent);
				}
				return true;

			case MENU_DOWNLOAD:
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Given the position of the photo, set it as wallpaper.
	 * @param position
	 */
	private void setAsWallpaper(int position) {
        if (!canSetWallpaper)
        {
            return;
        }

        // Before Gingerbread, and without the legacy helper, the asset stream goes straight to
        // WallpaperManager instead of through the "Set as" chooser.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !LegacyWallpaperHelper.supportsAttachData())
        {
            // On older versions set the wallpaper directly from the asset stream.

			String intentDataValue = getImagePath(position);

			// getImagePath returns "" when the position has no file name; this is a reference
			// comparison, so it only matches when the same empty string instance is returned.
			if (intentDataValue != "")
			{
				try
				{
					// Set before setStream so WallpaperChangeReceiver, on
					// ACTION_WALLPAPER_CHANGED, knows to show the success toast; it is cleared
					// again on failure.
					wallpaperSetPending = true;
					InputStream inputStream = getResources().getAssets().open(intentDataValue);
					WallpaperManager manager = WallpaperManager.getInstance(this);

					try
					{
						manager.setStream(inputStream);
					}
					finally
					{
						inputStream.close();
					}

					getActivityTitleForAnalytics();
				}
				catch (IOException exception)
				{
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
        }
        else if (canSetWallpaper)
        {
			String intentDataValue = getImagePath(position);

			if (intentDataValue != "")
			{
				// Copies the asset to the public pictures folder first; the media store and other
				// apps can only read a real file, not an asset.
				final Uri imageUri = buildWallpaperUri(position, canSetWallpaper);
				final File imageFile = new File(imageUri.getPath());
				final String filePath = imageFile.getAbsolutePath();

				// Query the media store for the copied picture via
				// Android ContentResolver interface
				final ContentResolver cr = getContentResolver();

				Uri savedImageUri = null;

				// Check if picture is already in gallery.
				final Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						MediaStore.Images.ImageColumns.DATA + "=? ",
						new String[] { filePath }, null);

				// Reuses the existing media store row when the copied file path is already
				// indexed, so the same picture is not inserted twice.
				if (cur != null && cur.moveToFirst())
				{
					final int id = cur.getInt(cur
							.getColumnIndex(MediaStore.MediaColumns._ID));
					savedImageUri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(id));
				}
				// If image is not in gallery, add it to gallery.
				else if (imageFile.exists())
				{
					final ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA,
							filePath);
					savedImageUri = cr.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				}

				if (cur != null)
				{
					cur.close();
				}

				if (savedImageUri != null)
				{
					final Intent intent = new Intent(
							Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(savedImageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the app that picks up the "Set as" intent read the media store entry.
					intent.addFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					final Intent chooserIntent = Intent.createChooser(
							intent,
							getString(R.string.set_as_chooser_title));
					// The chooser is started with a new task flag so the receiving app runs in its
					// own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// With no app handling ACTION_ATTACH_DATA, falls back first to the legacy
						// helper, then to setting the asset stream directly.
						if (LegacyWallpaperHelper.hasFallback())
						{
							LegacyWallpaperHelper.startFallback(this);
						}
						else
						{
							try
							{
								if (intentDataValue != "")
								{
									try
									{
										wallpaperSetPending = true;
										InputStream inputStream = getResources().getAssets().open(intentDataValue);
										WallpaperManager manager = WallpaperManager.getInstance(this);

										try
										{
											manager.setStream(inputStream);
										}
										finally
										{
											inputStream.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException i)
									{
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
												.show();
									}
								}
							}
							catch (NullPointerException en)
							{
							}
						}
					}
				}
			}
        }
	}

	/**
	 * This method will be called by Android when a user has selected to allow/deny access to a permission.
	 * We are handling responses to the requests for WRITE_EXTERNAL_STORAGE permission for the "Set as Wallpaper" menu item.
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
			grantResults) {
		switch (requestCode) {
			case REQUEST_AS_EXTERNAL_STORAGE_PERMISSION_SET_AS:
				// An empty grantResults array means the request was cancelled, so nothing is set.
				if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private Intent getShareIntent(int position)
	{
		Intent shareIntent = null;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");

		String intentData = getImagePath(position);

		if (intentData != "")
		{
			// Shares through the app's asset provider authority, so no copy on external storage is
			// needed; the path after the authority is the asset path from getImagePath.
			Uri photo = Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + intentData);
			intent.putExtra(Intent.EXTRA_STREAM, photo);

			// Returns null when the position has no file name, and the caller then starts nothing.
			shareIntent = Intent.createChooser(intent, this.getString(R.string.share_using));
		}
		return shareIntent;
	}

	/**
	 * Given the position of the photo, copy it to the pictures folder and build the Uri
	 * of the copy before setting it as wallpaper.
	 * @param position
	 */
	private Uri buildWallpaperUri(int position, boolean forWallpaper) {

		Uri imageUri = null;
		File imageFile = null;

		String pathName = getImagePath(position);
		Uri uri = null;

		if (pathName != "") {
			uri = Uri.parse(pathName);

			if (uri != null) {

				String filename = uri.getLastPathSegment();
				// Required to split the photo extension out of filename if it exists.
				String filenameExt = "";
				String finalFileName = null;


				if (forWallpaper) {
					if (filename != null && !"".equals(filename)) {
						// Keeps the asset's extension but always names the copy "wallpaper", so
						// repeated copies become wallpaper.jpg, wallpaper1.jpg and so on through
						// uniqueFileUrl. A name with no dot gives no extension.
						filenameExt = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
						filename = "wallpaper";
					} else {
						filenameExt = ".jpg";
						filename = "wallpaper";
					}
				} else {
					if (filename != null && !"".equals(filename)) {
						filenameExt = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
					} else {
						filenameExt = ".jpg";
						filename = "image";
					}
				}

				File filesDirectory = null;

				// Froyo added getExternalStoragePublicDirectory; older versions build the same
				// Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					filesDirectory = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Mobile Legends Wallpaper"
					);
				} else {
					filesDirectory = new File(
							Environment.getExternalStorageDirectory() +
									File.separator +
									"Pictures" +
									File.separator +
									"Mobile Legends Wallpaper"
					);
				}

				// Create folder directory if it doesn't exist.
				if (!filesDirectory.exists())
					filesDirectory.mkdirs();

				String path = filesDirectory.getAbsolutePath();

				if (path != null)
				{
					// Picks a name no existing file uses, so earlier copies are never overwritten.
					finalFileName = uniqueFileUrl(path, filename, filenameExt);
				}


				if (finalFileName != null) {
					imageUri = Uri.parse(finalFileName);
					if (imageUri != null)
						imageFile = new File(imageUri.getPath());
				}

				if (imageFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(pathName);
						copyAsset(afd, imageFile);
						// Asks the media scanner to index the new copy so the gallery and the
						// media store query can see it.
						Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						// A failed copy is logged and its partial file deleted; the Uri is still
						// returned, and the callers' exists check then skips it.
						e.printStackTrace();
						imageFile.delete();
					}
				}
			}
		}
		// Null when the position has no file name or no file name could be built.
		return imageUri;
	}

	/**
	 *
	 * @param path the path to the file
	 * @param filename the filename
	 * @param fileExt the file extension
	 * @return a String that indicates the file does not already exist.
	 * Helps to automatically label the filename e.g. wallpaper2 so that you don't overwrite the file.
	 */
	private static String uniqueFileUrl(String path, String filename, String fileExt) {
		// Tries name+ext first, then name1+ext, name2+ext and so on until a free name is found;
		// e.g. with wallpaper.jpg and wallpaper1.jpg present it returns wallpaper2.jpg.
		int fileNum = 0;
		String url = filename + fileExt;
		File file = new File(path, url);
		while (file.exists()) {
			fileNum++;
			url = filename + fileNum + fileExt;
			file = new File(path, url);
		}
		return "file://" + path + File.separator + url;
	}


	private static void copyAsset(AssetFileDescriptor afd, File instFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks through buffered streams until read returns -1 at end of
			// stream.
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(instFile));
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after logging so buildWallpaperUri skips the media scan broadcast for a
			// failed copy.
			throw e;
		} finally {
			// Both streams are closed even when copying failed; an error on close is also logged
			// and rethrown.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getImagePath(int position){
		String intentData = "";
		String intentDataDir = "Gallery152247/gallery_799589_611001_152247";
		// The position indexes this array directly, so it must lie within its bounds or an
		// ArrayIndexOutOfBoundsException is thrown.
		String photoFiles[] = getResources().getStringArray(R.array.Gallery152247_photo_files);

		// An empty entry gives "", which the callers check so they can skip the action.
		if (!"".equals(photoFiles[position]))
		{
			intentData = intentDataDir + "/" + photoFiles[position];
		}

		return intentData;
	}

    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// Shows the toast only for a wallpaper change this activity started; other wallpaper
        	// changes are ignored.
        	if (wallpaperSetPending)
        	{
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		// Cleared so a later outside wallpaper change does not show the toast again.
        		wallpaperSetPending = false;
        	}
        }
    }

    static final int MENU_SET_AS = 1;
    static final int MENU_DOWNLOAD = 2;
    static final int MENU_SHARE = 3;
    /**
     * Matches the request code checked in onRequestPermissionsResult; it shares the value 2 with
     * MENU_DOWNLOAD, but the two are used in separate callbacks.
     */
    static final int REQUEST_AS_EXTERNAL_STORAGE_PERMISSION_SET_AS = 2;

    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * The cache from which to retrieve the thumbnail images.
         */
        private BitmapCache thumbnailLoader = null;
        /**
         * The target width and height for thumbnail images.
         */
        private int thumbSize;

        /**
         * Pointer to resources object of application.
         */
        Resources resources;

        /**
         * Pointer to String array which contains the photo file names
         * to be loaded.
         */
        String[] photoFiles;

        /**
         * A listener to respond to a photo click event.
         */
        private PhotoClickListener clickListener;

        /**
         * The {@link android.view.LayoutInflater} object used to inflate the view of each grid item.
         */
        private final LayoutInflater inflater;

        // Layout // grid-ness.
        public static final int LAYOUT_LIST = 0;
        public static final int LAYOUT_GRID = 1;

        // Default value for photo files array resource index
        int photoFilesResId=R.array.Gallery152247_photo_index_files;

        public PhotoAdapter(Context context, int imageSize, PhotoClickListener onImageClickListener)
        {
            inflater = LayoutInflater.from(context);
            thumbnailLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            // Reads the index file array, while getImagePath reads Gallery152247_photo_files;
            // positions must line up between the two arrays.
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbSize = imageSize;
            clickListener = onImageClickListener;
        }

        // Return the size of your photos array
        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Retrieve the thumbnail for this image from the thumbnail cache.
            // The view's tag holds the image path until the thumbnail has been set.

            PhotoViewHolder vHolder = (PhotoViewHolder) holder;

            if ((vHolder != null) && (vHolder.thumbnail!=null))
            {
                // Load and set photo on image view
                String thumbImageFile = "Gallery152247/gallery_799589_611001_152247/"+photoFiles[position];
                ThumbnailCallback callback = new ThumbnailCallback(vHolder.thumbnail, thumbImageFile);
                // The tag holds the path while the thumbnail loads asynchronously, so
                // ThumbnailCallback can tell whether a recycled view still wants this image.
                vHolder.thumbnail.setTag(thumbImageFile);
                BitmapDrawable bitmap = thumbnailLoader.loadBitmap(thumbImageFile, callback);
                if (bitmap != null) {
                    vHolder.thumbnail.setImageDrawable(bitmap);
                    // A cached bitmap is set at once and the tag cleared, so no pending load is
                    // expected for this view.
                    vHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View thumbView;
            // Index to grid cell layout
            thumbView = inflater.inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder viewHolder = new PhotoViewHolder(thumbView, thumbSize, clickListener);
            return viewHolder;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            /**
             * Reference to image widget contained inside each cell.
             */
            ImageView thumbnail = null;

            /**
             * A listener to respond to a photo click event.
             */
            private PhotoClickListener clickListener;
            /**
             * Call super class constructor to specify the inflated view
             */
            public PhotoViewHolder(View itemView, int cellSize, PhotoClickListener listener)
            {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                // The context menu is only registered when at least one of its actions is enabled,
                // so no empty menu is shown.
                if (canSetWallpaper || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // Notifies the listener of the photo click event.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper)
                {
                    // The adapter position goes into the item id so onContextItemSelected knows
                    // which photo was picked; -1 there means no position.
                    contextMenu.add(MENU_SET_AS, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (canShare)
                {
                    contextMenu.add(MENU_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }
}
