/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with captions, sharing and
 * setting a photo as the wallpaper. Photo file names, titles and captions come from parallel
 * string-array resources that share one index, and getPhotoAssetPath turns a pager position into
 * the asset path used by sharing, copying and streaming. Setting a wallpaper first checks storage
 * write permission, then copies the asset into public picture storage, registers it with the
 * MediaStore and offers an attach-data chooser, with direct WallpaperManager streaming as a
 * fallback. The wallpaperPending flag is shared with a receiver that is registered in onCreate and
 * unregistered in onDestroy. A single caption flag is pushed to live page fragments and kept
 * across recreation under "CaptionState".
 */
package com.belvolix.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvolix.wallpaper.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery159187_Content extends AndromoActivity implements android.support.v4.view.ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
	private static AndromoActivity.ParentActivityResolver navigationHelper = new AndromoActivity.ParentActivityResolver();
    int selectedPosition = -1;	
	private boolean applyIndexExtra = true;
	/**
	 * Evaluated once, when the activity is constructed; it gates the wallpaper items in both menus
	 * and the whole body of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
	private boolean shareEnabled = true;	
	private boolean captionsDefault = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a wallpaper stream is handed to WallpaperManager, and cleared on
	 * IOException or by WallpaperSetReceiver after its toast.
	 */
	private boolean wallpaperPending = false;	
	/**
	 * Starts at the default but is overwritten in onCreate from saved state, so fragments built
	 * after that see the restored value.
	 */
	private boolean captionsVisible = captionsDefault;		
	/**
	 * Null until onCreate fills it; each fragment built by the adapter receives this same
	 * instance.
	 */
	private BitmapCache bitmapCache = null;
	/**
	 * Positions outside the file-name array give "", which every caller treats as "no photo". For
	 * example, with entries {"a.jpg", "b.jpg"}, position 1 gives the gallery prefix plus "b.jpg"
	 * and position 2 gives "".
	 */
	private String getPhotoAssetPath(int position) {
		String[] fileNamesArray = getResources().getStringArray(R.array.Gallery159187_photo_files);
		if (position < 0 || position >= fileNamesArray.length || fileNamesArray[position].equals("")) {
			return "";
		}		
		String filePath = "Gallery159187/gallery_799589_611001_159187/" + fileNamesArray[position];
		return filePath;
	}
	/**
	 * Wraps an ACTION_SEND for the photo's content URI under the FileAssetProvider authority in a
	 * chooser. The result is null when sharing is off or the position has no asset path.
	 */
	private Intent createShareIntent(int position) {
		Intent result = null;		
		if (shareEnabled) {
			if (shareEnabled) {
				result = new Intent(android.content.Intent.ACTION_SEND);
				result.setType("image/jpeg");
				String filePath = getPhotoAssetPath(position);
				if (filePath != "") {								
					Uri photoUri = Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + filePath);
					result.putExtra(android.content.Intent.EXTRA_STREAM, photoUri);			
				}
				else {
					result = null;
				}
			}
			if (result != null) 
				result = Intent.createChooser(result, getString(R.string.share_using));			
		}
		return result;
	}
	/**
	 * Stores request code 2 in permissionRequestCode so the rationale dialog's listener reuses it;
	 * onRequestPermissionsResult matches the same 2 to resume with setAsWallpaper. If the
	 * permission is already held, the current page is set right away.
	 */
	private void setWallpaperWithPermission() {
		final int REQUEST_CODE = 2;
		permissionRequestCode = REQUEST_CODE;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String dialogText = getString(R.string.file_save_permission_request);
				// The same listener is passed to two builder calls, but its switch acts only on
				// BUTTON_POSITIVE, so any other button just closes the dialog without requesting.
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery159187_Content.this,
									new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							break;						
						}
					}
				};
				new AlertDialog.Builder(this)
						.setMessage(dialogText)
						.setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_CODE);
			}
		} else {
			int position = pager.getCurrentItem();
			setAsWallpaper(position);
		}		
	}
	private Uri prepareImageUri(int position, boolean assetFileForFullSizeImage) {
		String imageType = "", imageExt = "";
		String filePath = getPhotoAssetPath(position);
		if (filePath != "") {
			Uri assetUri = Uri.parse(filePath);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();				
				// Keeps the extension with its dot, so "b.png" gives ".png"; a name with no dot gives
				// none.
				imageExt = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				// In full-size mode, copies are named wallpaper plus the asset's extension:
				// wallpaper.png, then wallpaper1.png and so on. Otherwise the base is the whole
				// asset name and the extension becomes ".jpg", so "b.jpg" is saved as "b.jpg.jpg".
				if (assetFileForFullSizeImage) {
					if (fileName != null && !"".equals(fileName)) {
						imageExt = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
						imageType = "wallpaper";
					}
					else {
						imageExt = ".jpg";
						imageType = "wallpaper";
					}
				}
				else {
					if (fileName != null && !"".equals(fileName)) {
						imageType = fileName;
					}
					else {
						imageExt = ".jpg";
						imageType = "image";
					}
				}
				File extStorage = null;
				// Both branches end in the same named subfolder of Pictures; builds below API 8
				// compose that path by hand from the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					extStorage = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							java.io.File.separator + "Mobile Legends Wallpaper");			
				}
				else {
					extStorage = new File(Environment.getExternalStorageDirectory()
							+ java.io.File.separator + "Pictures"
							+ java.io.File.separator + "Mobile Legends Wallpaper");
				}				
				// Creates the folder chain on first use, so that the uniqueness probe and the copy
				// have a directory to work in.
				if (!extStorage.exists()) {
					extStorage.mkdirs();
				}						
				String path = extStorage.getAbsolutePath();
				if (path != null) {
					path = buildUniqueFileUrl(path, imageType, imageExt);
				}
				Uri resultUri = null;
				if (path != null) {
					resultUri = Uri.parse(path);
				}
				File destFile = null;
				if (resultUri != null) {
					destFile = new File(resultUri.getPath());
				}
				if (destFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
						copyAssetToFile(afd, destFile);
						// The scan lets the MediaStore learn about the new file, which the DATA
						// query in setAsWallpaper relies on to find a row.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
						return resultUri;
					} catch (IOException e) {
						// The partial copy is deleted, so setAsWallpaper's exists check skips it.
						e.printStackTrace();
						destFile.delete();
						return resultUri;
					}
				}
				else {
					return resultUri;
				}
			}
		}
		return null;
	}
	// Appends a counter to the name until no file with that name exists in the folder.
	private static String buildUniqueFileUrl(String folderPath, String prefix, String ext) {
		String name = prefix + ext;
		File file = new File(folderPath, name);
		int index = 0;
		while (file.exists()) {
			index++;
			name = prefix + index + ext;
			file = new File(folderPath, name);
		}
		return "file://" + folderPath + java.io.File.separator + name;
	}
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// Older devices set the wallpaper directly unless a chooser is preferred.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.supportsAttachData()) {
				if (wallpaperEnabled) {
					String filePath = getPhotoAssetPath(position);
					if (filePath != "") {					
						// wallpaperEnabled is true inside this branch, so the copy always uses the
						// full-size "wallpaper" naming.
						Uri fileUri = prepareImageUri(position, wallpaperEnabled);
						File file = new File(fileUri.getPath());
						String filePathStr = file.getAbsolutePath();				
						// Looks for an existing MediaStore row whose DATA column equals the copy's
						// absolute path. If one exists, its _ID is appended to the images content
						// URI; otherwise, if the file exists, a new row is inserted and its URI is
						// used.
						Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { android.provider.MediaStore.Images.Media._ID },
								android.provider.MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePathStr }, null);		
						Uri imageUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));			
						}
						else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(android.provider.MediaStore.Images.Media.DATA, filePathStr);
							imageUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);			
						}
						if (cursor != null) {
							cursor.close();
						}
						if (imageUri != null) {
							// ACTION_ATTACH_DATA with an image type plus read and write grants
							// lets whichever app is picked in the chooser open the MediaStore URI.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								if (LegacyWallpaperHelper.hasFallback()) {
									LegacyWallpaperHelper.startFallback(this);
									return;
								}
								try {
									if (filePath != "") {									
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(filePath);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										}
										finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									}
								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
								catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
			else {
				// Builds below API 9 that don't prefer a chooser skip the copy and MediaStore
				// steps and stream the asset directly.
				String filePath = getPhotoAssetPath(position);
				if (filePath != "") {									
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						}
						finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	/**
	 * Copies in 8 KB chunks until read returns -1, then closes both streams in finally. Copy
	 * errors are logged and rethrown, so prepareImageUri's catch sees them.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
		final int BUFFER_SIZE = 8192;
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];			
			inStream = new BufferedInputStream(afd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(destFile));
			int bytesRead;
			while ((bytesRead = inStream.read(buffer)) != -1) {
				// Only bytesRead bytes are written, because the final chunk is usually shorter
				// than the buffer.
				outStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {	
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Written by setWallpaperWithPermission before any dialog is shown and read by the dialog's
	 * click listener.
	 */
	private int permissionRequestCode;
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED, which fires for any wallpaper change. The pending
	 * flag limits the toast to changes started here, and clearing the flag makes it show once.
	 */
	private class WallpaperSetReceiver extends BroadcastReceiver 
	{		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}				
		}
	}	
	/**
	 * instantiateItem hands back the fragment already attached at that position when there is one,
	 * and it also refreshes the adapter's weak map. The range check quietly drops callers'
	 * position + 1 on the last page.
	 */
	private void updatePageFragment(int position, boolean visible, boolean userInitiated) {
		if (position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment photoFragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
			if (photoFragment != null) {
				photoFragment.setCaptionVisibility(visible, userInitiated);
			}
		}		
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Pushes the shared caption flag to the page at position and to the one after it.
		updatePageFragment(position, captionsVisible, false);
		updatePageFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.currentView = null;
		updatePageFragment(position, captionsVisible, false);
	}

	/**
	 * Produces one PhotoViewerFragment per entry of the file-name array. photoFragments maps a
	 * position to a weak reference, so the caption toggle can reach live fragments without keeping
	 * destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter  {
		Map<Integer, WeakReference<android.support.v4.app.Fragment>> photoFragments = new HashMap<Integer, WeakReference<android.support.v4.app.Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			String assetPath = "";
			String label = "";			
			String subLabel = "";
			Fragment result = null;
			Resources res = getResources();
			if (res != null) {
				// The three arrays are indexed together; titles and captions need at least as many
				// entries as file names, or indexing at position throws.
				String[] fileNameArray = res.getStringArray(R.array.Gallery159187_photo_files);
				String[] titleArray = res.getStringArray(R.array.Gallery159187_photo_titles);
				String[] captionArray = res.getStringArray(R.array.Gallery159187_photo_captions);
				if (fileNameArray != null && titleArray != null && captionArray != null) {
					String filePath = "Gallery159187/gallery_799589_611001_159187/" + fileNameArray[position];
					assetPath = filePath;
					label = titleArray[position];
					subLabel = captionArray[position];		
					// The current caption flag is passed in, so pages created after a toggle start
					// in the toggled state.
					result = PhotoViewerFragment.newInstance(assetPath, label, subLabel, captionsVisible, bitmapCache);
				}
			}
			return result;
		}
		@Override
		public int getCount() {			
	        return getResources().getStringArray(R.array.Gallery159187_photo_files).length;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoViewerFragment fragment = null;
			// Any older reference for this position is cleared and replaced, so the map always
			// points at the latest fragment instance.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				fragment = (PhotoViewerFragment)object; 
				WeakReference<android.support.v4.app.Fragment> previousFragment = photoFragments.get(position);
				if (previousFragment != null) {
					previousFragment.clear();
				}
				photoFragments.put(position, new WeakReference<android.support.v4.app.Fragment>(fragment));
			}
			return object;
		}
        public void destroyItem(ViewGroup container, int position, Object object) {
        	super.destroyItem(container, position, object);
			// The key stays in the map with a cleared referent; the caption loop in
			// onOptionsItemSelected reads null from it and skips it.
			WeakReference<android.support.v4.app.Fragment> previousFragment = photoFragments.get(position);
			if (previousFragment != null) {
				previousFragment.clear();
			}
		}
	}	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int position = pager.getCurrentItem();
		if (position != -1) {
			int groupId = item.getGroupId();
			// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
			// Group 2 is consumed with no action.
			switch (groupId) {
			case 1:
				if (wallpaperEnabled) {
					setWallpaperWithPermission();
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareIntent(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}		
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery159187_activity_title);		
		// Read before the adapter exists, so the first fragments get the restored caption state; a
		// bundle without the key gives true.
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		bitmapCache = BitmapCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registration here is paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; on a screen with density 2.0 that is
		// 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);			
		pager.setOnPageChangeListener(this);		
		if (applyIndexExtra) {
			int index = -1;
			// The launching intent's "index_position" extra picks the starting page; -1, or no
			// extras, leaves the pager at its default.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}								
			if (index != -1) {
				pager.setCurrentItem(index, false);				
			}							
		}
        LinearLayout adView = (LinearLayout)findViewById(R.id.contentAdLayout);
    	AdLoader.loadAd(this, adView, AdConfig.AdType.CONTENT);		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Uses group ids 1 and 3 and only adds the items whose feature flags are on, so
		// onContextItemSelected receives only those groups.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);		
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}				
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
	    // The captions and wallpaper items come from the inflated menu and are removed when their
	    // flags are off. The share action is added in code as an always-shown icon.
	    if (menu != null) {
		    if (!captionsDefault) {
		    	menu.removeItem(R.id.captions);
			}
		    if (!wallpaperEnabled) {
		    	menu.removeItem(R.id.set_as_wallpaper);
			}
	    }
	    if (shareEnabled == true) {
		    MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		    if (shareItem != null) {
		    	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			    if (shareItem != null) {
			    	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			        shareItem.setIcon(R.drawable.ic_share_black_24dp);
			    }
		    }
	    }
	    return super.onCreateOptionsMenu(menu);
	}	
	@Override	
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
        // Loads the banner into the same layout and with the same config as onCreate.
        LinearLayout adView = (LinearLayout)findViewById(R.id.contentAdLayout);
    	AdLoader.loadAd(this, adView, AdConfig.AdType.CONTENT);		
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			break;
		case R.id.share:
			int currentPosition = pager.getCurrentItem();
			Intent intent = createShareIntent(currentPosition);				
			startActivity(intent);
			break;
		case R.id.captions:
			// Flips the shared flag, then updates the current page with userInitiated true and
			// every other live fragment with false, so only the visible page receives the
			// user-initiated form.
			captionsVisible = !captionsVisible;
			currentPosition = pager.getCurrentItem();	
			updatePageFragment(currentPosition, captionsVisible, true);
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment fragment = adapter.photoFragments.get(i) != null
						? adapter.photoFragments.get(i).get() : null;
				if (fragment == null) continue;	
				if (i != currentPosition) {
					((PhotoViewerFragment)fragment).setCaptionVisibility(captionsVisible, false);
				}
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		// Matches REQUEST_CODE in setWallpaperWithPermission. Only one permission is requested, so
		// only the first result is checked, and a denial does nothing.
		case 2: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				int currentPosition = pager.getCurrentItem();
				setAsWallpaper(currentPosition);
			}
		} break;
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key and true default as onCreate, before the superclass restores the
			// fragments.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {			
			// Saves the caption flag under the key that onCreate and onRestoreInstanceState read
			// back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
    protected boolean isToolbarEnabled() {
    	return true; 
    }
    
    protected boolean isDetailActivity() {
    	return true;
    }
    
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the static resolver shared by all instances, passing the "material"
        // argument.
        return navigationHelper.isParentReachable(this, "material");
    }
    
    protected String getActivityTypeForAnalytics()
    {
    	return "Photo";
    }

    protected String getActivityTitleForAnalytics()
    {
    	return getString(R.string.Gallery159187_activity_title);
    }
    
    @Override
    protected int getDetailOverridesResId() {
    	// Swaps each unpinned detail style for its pinned counterpart; any other style id is
    	// passed through unchanged.
    	int resId = super.getDetailOverridesResId();
    	if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	}
    	else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
    		resId = R.style.DetailOverrides_PinnedNoImage;
    	}
    	return resId;
    }

    public String[] getParentClassNamesArray() {
    	// Returns the candidate parent activity class names stored in the activity_000_classes
    	// string array.
    	return getResources().getStringArray(R.array.activity_000_classes);
    }     

}
