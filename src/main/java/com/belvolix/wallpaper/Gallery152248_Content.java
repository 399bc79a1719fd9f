/*
 * Pages through a gallery of photos stored as app assets, one PhotoViewerFragment per page, and
 * offers a caption toggle plus set-as-wallpaper and share commands. The file-name, title and
 * caption string arrays are read by the same page position, and getPhotoPath adds the gallery's
 * asset folder to a file name. The captionsVisible flag is shared state: the adapter passes it to
 * new pages, page-change callbacks apply it again, the caption menu item flips it, and the
 * saved-instance bundle keeps it across recreation. Setting a wallpaper first goes through a
 * storage-permission check. It then either writes the asset stream to WallpaperManager or exports
 * a copy to the public Pictures folder and offers it through an ACTION_ATTACH_DATA chooser, and a
 * registered receiver confirms a direct write with a toast.
 */
package com.belvolix.wallpaper;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery152248_Content extends AndromoActivity
		implements ViewPager.OnPageChangeListener {
	/**
	 * Bundle key for captionsVisible, read back with a default of true in both onCreate and
	 * onRestoreInstanceState.
	 */
	private static final String CAPTION_STATE_KEY = "CaptionState";

	/**
	 * Static, so one resolver serves every instance of this activity; only isParentReachable uses
	 * it.
	 */
	private static AndromoActivity.ParentActivityResolver parentResolver =
			new AndromoActivity.ParentActivityResolver();
	
	/*
	 * Fragment adapter class. Manages a collection of PhotoViewerFragment
	 * objects.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Live fragments by page position, held weakly so pages the pager destroys can still be
		 * collected; the caption toggle walks this map to update pages that are still alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
			// Each call reads the three arrays again; titles and captions need at least as many
			// entries as the file array, since position runs up to getCount() - 1 and indexes all
			// three.
			Resources resources = Gallery152248_Content.this.getResources();
			if (resources != null) {
				String filenames[] = resources
						.getStringArray(R.array.Gallery152248_photo_files);
				String titles[] = resources
						.getStringArray(R.array.Gallery152248_photo_titles);
				String captions[] = resources
						.getStringArray(R.array.Gallery152248_photo_captions);
				
				if (filenames != null && titles != null && captions != null) {
					// The fragment receives the caption state at creation, so a page built after a
					// toggle starts in the new state.
					return PhotoViewerFragment.newInstance( "Gallery152248/"
							+ "gallery_799589_611001_152248"
							+ "/"
							+ filenames[position],
							titles[position],
							captions[position],
							Gallery152248_Content.this.captionsVisible,
							Gallery152248_Content.this.bitmapCache );
				}
			}
			return null;
        }

        @Override
        public final int getCount() {
			// The page count comes only from the file-name array.
			return Gallery152248_Content.this.getResources().getStringArray(
					R.array.Gallery152248_photo_files).length;
        }
        
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass hands back the fragment it already holds for this position, or builds
			// one through getItem, so this runs for both new and reused pages.
			Object fragmentObj = super.instantiateItem(container, position);
			if (fragmentObj != null) {
				PhotoViewerFragment fragment =
						(PhotoViewerFragment)fragmentObj;
				// The old reference for the position is cleared before it is replaced, so an entry
				// never points at an earlier fragment for that page.
				WeakReference<Fragment> oldFragmentRef = fragmentRefs.get(position);
				if (oldFragmentRef != null) {
					oldFragmentRef.clear();
				}
				fragmentRefs.put(position,
						new WeakReference<Fragment>(fragment));
			}
			return fragmentObj;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object fragmentObj) {
			super.destroyItem(container, position, fragmentObj);
			// The map entry stays but its referent is cleared, so later lookups get null and the
			// caption loop skips that page.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
    }
    
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;
    /**
     * When true, onCreate jumps to the page given by the launching intent's index_position extra.
     */
    private boolean useIntentIndex = true;
	
	/**
	 * Evaluated once when the activity is constructed; it decides the menu entries and gates
	 * setAsWallpaper.
	 */
	private boolean canSetWallpaper =
			!DeviceCheck.isWallpaperRestricted();
	private boolean canShare =
			true;
	
	private boolean captionsAvailable = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver(); 
	/**
	 * Set just before a direct WallpaperManager write so that the next ACTION_WALLPAPER_CHANGED
	 * broadcast shows the success toast; cleared when that broadcast arrives or when the write
	 * throws.
	 */
	private boolean wallpaperSetPending = false;
	private boolean captionsVisible = captionsAvailable;
	private BitmapCache bitmapCache = null;
    
    /*
     * Receives broadcasts when the wallpaper image changes, and uses the event
     * to display a toast confirming the change if it was set by this activity.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only the first broadcast after a pending write shows the toast; wallpaper changes
			// made elsewhere are ignored.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	};
    
	/*
	 * Exports the photo asset at the given index to the public Pictures
	 * folder and returns a file Uri for the copy.
	 */
	@SuppressWarnings("deprecation")
	private Uri exportToPictures(int index, boolean isWallpaper) {
		Uri resultUri = null;
		String path = getPhotoPath(index);
		if (path != "") {
			Uri srcUri = Uri.parse(path); 
			if (srcUri != null) {
				File targetFile = null;
				String targetName = srcUri.getLastPathSegment();
				// The extension keeps its dot and starts at the last one, e.g. "sunset.jpg" gives
				// ".jpg"; a name with no dot gives "".
				String targetExt = targetName.contains(".") ? targetName.substring(targetName.lastIndexOf(".")) : "";
				String targetBase = targetName;
				// For wallpaper exports the base becomes "wallpaper" and the asset's extension is
				// kept, so "sunset.png" is written as wallpaper.png, or as wallpaper1.png if that
				// name is taken.
				if (isWallpaper) {
					if (targetName != null && !"".equals(targetName)) {
						targetExt = targetName.contains(".") ? targetName.substring(targetName.lastIndexOf(".")) : "";
						targetBase = "wallpaper";
					} else {
						targetBase = "wallpaper";
						targetExt = ".jpg"; 
					}
				} else if (targetName == null || "".equals(targetName)) {
					targetBase = "image";
					targetExt = ".jpg"; 
				}
				
				File exportDir = null;
				// API 8 and later ask for the public Pictures directory; older versions build the
				// same Pictures path under the external storage root by hand, and both add the
				// same fixed subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					exportDir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legends Wallpaper");
				} else {
					exportDir = new File(
							Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures"
							+ File.separator + "Mobile Legends Wallpaper");
				}
				// Creates the folder tree on the first export.
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}
				String uniqueUrl = exportDir.getAbsolutePath();
				if (uniqueUrl != null) {
					uniqueUrl = uniqueFileUrl(uniqueUrl, targetBase, targetExt);
				}
				if (uniqueUrl != null) {
					resultUri = Uri.parse(uniqueUrl);
					if (resultUri != null) {
						targetFile = new File(resultUri.getPath());
					}
				}
				
				if (targetFile != null) {
					try {
						// openFd throws for an asset stored compressed in the package, and that
						// exception lands in the catch below.
						AssetFileDescriptor assetFD = getResources().
								getAssets().openFd(path);
						copyAsset(assetFD, targetFile);
						// The media scan runs asynchronously; setAsWallpaper therefore inserts the
						// MediaStore row itself when its query does not yet find one.
						Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
						sendBroadcast(mediaIntent);
					} catch (IOException e) {
						// A failed copy leaves no partial file, so the caller's exists check
						// skips it.
						e.printStackTrace();
						targetFile.delete();
					}
				}
			}
		}
		return resultUri;
	}
	
	private static String uniqueFileUrl(String path, String base, String ext) {
		String candidate = base + ext;
		File file = new File(path, candidate);
		
		int idx = 0;
		while (file.exists()) {
			idx++;
			candidate = base + idx + ext;
			file = new File(path, candidate);
		}
		
		return "file://" + path + File.separator + candidate;
	}

	/*
	 * Copies an asset to the given file; I/O errors are printed and rethrown.
	 */
	private static void copyAsset(AssetFileDescriptor assetFD, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			int read;
			// Copies in 8 KB chunks until read returns -1 at end of stream, writing only the bytes
			// actually read.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output flushes its last chunk, so an error at close time is
			// rethrown like a copy error.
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

    /*
     * If required, requests the WRITE_EXTERNAL_STORAGE permission from the user;
     * otherwise sets the current photo as wallpaper.
     */
	private void checkPermissionThenSet() {
		// Stored in a field so the dialog listener below can read it; onRequestPermissionsResult
		// matches the same literal 2.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
			!= PackageManager.PERMISSION_GRANTED) {
			// True after the user has declined before: an explanation dialog comes first, and only
			// its OK button requests the permission, while Cancel leaves the switch without doing
			// anything.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(com.belvolix.wallpaper.R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener =
						new DialogInterface.OnClickListener() {
					@Override
					public final void onClick( DialogInterface dialog, int button ) {
						switch ( button ) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions( Gallery152248_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode );
							break;
						}
					}
				};
				
				new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
			} else {
				ActivityCompat.requestPermissions( this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						permissionRequestCode );
			}
		} else {
			// With the permission already granted, the current page is set straight away.
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}
	
	private int permissionRequestCode;
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	// After a grant, the wallpaper comes from the page showing when the result arrives, not
    	// when the request was made.
    	if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(this.viewPager.getCurrentItem());
			}
    	} else {
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }
    
	/*
	 * Applies the caption state to the PhotoViewerFragment corresponding to
	 * a given adapter index.
	 */
	private void setFragmentState(int index,
			boolean visible, boolean animate) {
		// The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment photoViewer =
					(PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
			if (photoViewer != null) {
				photoViewer.setCaptionVisibility( visible, animate );
			}
		}
	}
	
	@Override
	public final void onPageScrollStateChanged( int position ) {
    	return; 
    }
    
    /**
     * During a swipe both the left page and the one to its right are on screen, so both get the
     * current caption state without animation.
     */
    @Override
    public final void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
    	// refresh the caption state of the page being scrolled and the next one
		setFragmentState( position, this.captionsVisible, false );			
		setFragmentState( position + 1, this.captionsVisible, false );			
	}

	@Override
    public final void onPageSelected( int position ) {
		viewPager.currentView = null;
		setFragmentState( position, this.captionsVisible, false );			
	}
    
    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned counterparts; any other style id
	 * passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int id = super.getDetailOverridesResId();
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		} else {
			return id;
		}
	}
    
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery152248_activity_title);
    }

	@Override
    protected boolean isDetailActivity() {
    	return true;
    }

	@Override
    protected boolean isParentReachable() {
    	return parentResolver.isParentReachable(this,
    			"material");
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	private void setAsWallpaper(int index) {
		if (canSetWallpaper) {
			// The direct stream write is used only below API 9, and only when
			// LegacyWallpaperHelper reports no attach-data support.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
					!LegacyWallpaperHelper.supportsAttachData()) {
				// before Gingerbread, set the wallpaper directly from the asset stream
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						// The flag is raised before setStream so the broadcast that setStream
						// triggers finds it set.
						wallpaperSetPending = true;
						InputStream resStream = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(resStream);
						} finally {
							resStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
					}
				}
			} else {
				// otherwise export the photo and offer it through ACTION_ATTACH_DATA
				if (canSetWallpaper) {
					String path = getPhotoPath(index);
					if (path != "") {
						// canSetWallpaper is always true at this point, so the export takes the
						// "wallpaper" file name.
						Uri targetUri = exportToPictures(index, canSetWallpaper);
						Uri realUri = null;
						File targetFile = new File(targetUri.getPath());
						String absPath = targetFile.getAbsolutePath();
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported file's absolute path; a hit with _ID 42 yields
						// .../images/media/42.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.ImageColumns._ID },
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[] { absPath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							realUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (targetFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, absPath);
							realUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						
						if (realUri != null) {
							// The receiving app gets the content Uri with read and write grants,
							// plus a mimeType extra that carries the same type as the data.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(realUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// no activity could handle the chooser
								if (LegacyWallpaperHelper.hasFallback()) {
									LegacyWallpaperHelper.startFallback(this);
								} else {
									// fall back to setting the wallpaper directly from the asset stream
									try {
										if (path != "") {
											try {
												wallpaperSetPending = true;
												InputStream resStream = getResources().getAssets().open(path);
												try {
													WallpaperManager.getInstance(this).setStream(resStream);
												} finally {
													resStream.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException error) {
												wallpaperSetPending = false;
												Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
											}
										}
									} catch (NullPointerException npe) {
										// ignored
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is off or the page
	 * has no photo path.
	 */
	private Intent createShareIntent( int position ) {
		if (canShare) {
			Intent shareIntent = null;
			if (canShare) {
				shareIntent = new Intent( Intent.ACTION_SEND );
				shareIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					shareIntent.putExtra( Intent.EXTRA_STREAM,
							Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + photoPath) );
				} else {
					shareIntent = null;
				}
			}
			
			if (shareIntent != null) {
				return Intent.createChooser( shareIntent,
						getString(R.string.share_using) );
			}
		}
		return null;
	}
	
	/**
	 * Returns "" for an index out of range or an empty file-name entry, e.g. index -1 or index ==
	 * length.
	 */
	private String getPhotoPath(int index) {
		String filenames[] = getResources()
				.getStringArray(R.array.Gallery152248_photo_files);
		if (index >= 0 && index < filenames.length &&
				!"".equals(filenames[index])) {
			return "Gallery152248/"
					+ "gallery_799589_611001_152248"
					+ "/" + filenames[index];
		}
		return "";
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery152248_activity_title);
		if (savedInstanceState != null) {
			// A recreated activity keeps the caption state the user last chose; a fresh launch
			// starts from captionsAvailable.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
		} else {
			captionsVisible = captionsAvailable;
		}
		bitmapCache = BitmapCache.getInstance( this );
		
		// Registered here and unregistered in onDestroy; the two calls have to stay paired.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager() );
		this.viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// The 16 dp margin is converted to pixels for the screen, e.g. 48 px at a density of 3.0.
		float pageMargin = 16; 
		viewPager.setPageMargin(
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pageMargin,
				getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// A missing extra or a value of -1 leaves the pager on its first page.
		if (useIntentIndex) {
			Bundle intentExtras = getIntent().getExtras();
			int index = (intentExtras != null) ?
					intentExtras.getInt("index_position", -1) : -1;
			if (index != -1) {
				viewPager.setCurrentItem( index, false );
			}
		}
		
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.AdType.CONTENT);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		// Set a title for the context menu
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		// Add the set-as-wallpaper command for this image
		if (canSetWallpaper) {
			// Group ids 1 and 3 are what onContextItemSelected switches on; every item id is 0,
			// and no item is added to group 2 here.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu XML resource.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // The captions and wallpaper entries come from the XML menu and are removed when their
        // feature is off.
        if (menu != null) {
            if (!captionsAvailable) {
            	menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
            	menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        
        if (canShare) {
    		// The share item is added in code with R.id.share so that onOptionsItemSelected's
    		// share case matches it.
    		MenuItem item = menu.add(
    	            Menu.NONE, R.id.share, 0, R.string.options_menu_share );
    		if (item != null) {
        		item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
    			if (item != null) {
    	    		item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
    				item.setIcon( R.drawable.ic_share_black_24dp ); 
		        }
        	}
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    	switch (item.getItemId()) {
    	case R.id.captions:
			// The current page animates its caption change; other live pages switch without
			// animation, as the existing comment below explains.
			captionsVisible = !(captionsVisible);
			int currentItem = viewPager.getCurrentItem();
			// The current page is updated with the animate flag set and other live fragments
			// without it. Pages created later pick up the state from captionsVisible in getItem.
			setFragmentState( currentItem, captionsVisible, true );
			// Pages whose weak reference is missing or cleared are skipped, because getItem gives
			// them the new state when they are rebuilt.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> ref =
						pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment fragment = (ref != null) ? (PhotoViewerFragment)ref.get() : null;
				if (i != currentItem && fragment != null) {				
					fragment.setCaptionVisibility( captionsVisible, false );
				}
			}
    		return true;
    	case R.id.set_as_wallpaper:
    		checkPermissionThenSet();
    		return true;
    	case R.id.share:
    		startActivity(createShareIntent( viewPager.getCurrentItem() ));
    		return true;
    	default:
			return super.onOptionsItemSelected(item);
    	}
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = viewPager.getCurrentItem();
		// Menu commands act on the page that is current when the item is chosen, not when the menu
		// opened.
		if( currentItem != -1 ) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					checkPermissionThenSet();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (canShare) {
					Intent shareIntent = createShareIntent( currentItem );
					if (shareIntent != null) {
						startActivity( shareIntent );
					}
					return true;
				}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
    @Override
    protected void setContentView() {
    	setContentView(R.layout.photo_main);
	}

    @Override
    public void onSaveInstanceState(Bundle out) {
    	super.onSaveInstanceState(out);
    	if (out != null) {
	        // Saved here so both onCreate and onRestoreInstanceState can restore it.
	        out.putBoolean(CAPTION_STATE_KEY, captionsVisible);
    	}
    }

    @Override
    protected void onRestoreInstanceState(Bundle in) {
    	// Runs after onCreate, so this value overrides the one onCreate read; it is set before
    	// super restores the view hierarchy.
    	if (in != null) {
			captionsVisible = in.getBoolean(CAPTION_STATE_KEY, true);
    	}
    	super.onRestoreInstanceState(in);
    }
    
	@Override
    public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the same content ad into the same layout as onCreate, this time when the delayed
		// ad load fires.
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.AdType.CONTENT);
	}
    
}
