/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one PhotoViewerFragment per entry
 * of three parallel string arrays holding file names, titles and captions. A single
 * captionsVisible flag is pushed into live pages during scrolling, on page selection and by the
 * options-menu toggle, and it survives recreation under the "CaptionState" key. Setting a
 * wallpaper starts with a storage-permission check. It then either streams the asset straight to
 * WallpaperManager, or copies it to a public pictures folder, finds or adds its MediaStore row and
 * offers it through an ATTACH_DATA chooser. A WALLPAPER_CHANGED receiver, registered in onCreate
 * and unregistered in onDestroy, confirms success, and sharing sends a content URI built from the
 * asset path.
 */
package com.belvolix.wallpaper;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Gallery152247_Content extends AndromoActivity
    implements ViewPager.OnPageChangeListener
{
	/**
	 * Non-static inner receiver, so it can read and clear the activity's wallpaperSetPending flag.
	 * The constructor creates the only instance, and onCreate registers it for WALLPAPER_CHANGED.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{

	    public final void onReceive(Context context, Intent intent)
	    {
	        // Only changes started by this activity raise wallpaperSetPending, so other wallpaper
	        // changes show no toast. Clearing it after the toast means a second broadcast stays
	        // silent.
	        if (Gallery152247_Content.this.wallpaperSetPending)
	        {
	            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            Gallery152247_Content.this.wallpaperSetPending = false;
	        }
	    }

	    private WallpaperSetReceiver()
	    {
	    }

	}

	/**
	 * Creates one PhotoViewerFragment per entry of the photo file array. It also keeps a weak
	 * reference to each fragment it hands out, keyed by position, so the activity can reach live
	 * pages without keeping them alive after the pager releases them.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{

	    /**
	     * After the base class drops the fragment, the weak reference for that position is cleared
	     * but its map entry stays. A later lookup therefore gets a reference whose get() returns
	     * null, which the caption loop in onOptionsItemSelected skips.
	     */
	    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
	    {
	        super.destroyItem(viewgroup, i, obj);
	        WeakReference<Fragment> fragmentRef = fragmentRefs.get(i);
	        if (fragmentRef != null)
	            fragmentRef.clear();
	    }

	    /**
	     * The page count is the length of the file-name array. getItem indexes the titles and
	     * captions arrays with the same positions, so those arrays must be at least as long.
	     */
	    public final int getCount()
	    {
	        return Gallery152247_Content.this.getResources().getStringArray(R.array.Gallery152247_photo_files).length;
	    }

	    /**
	     * Each fragment receives the asset path (gallery folder plus file name), the title and
	     * caption at the same index, the current caption visibility and the shared bitmap cache.
	     * Null is returned only when resources or one of the arrays is unavailable.
	     */
	    public final Fragment getItem(int i)
	    {
	        Resources resources = Gallery152247_Content.this.getResources();
	        if (resources != null)
	        {
	            String filenames[] = resources.getStringArray(R.array.Gallery152247_photo_files);
	            String titles[] = resources.getStringArray(R.array.Gallery152247_photo_titles);
	            String captions[] = resources.getStringArray(R.array.Gallery152247_photo_captions);
	            if (filenames != null && titles != null && captions != null)
	                return PhotoViewerFragment.newInstance("Gallery152247/gallery_799589_611001_152247" + "/" + filenames[i], titles[i], captions[i], captionsVisible, bitmapCache);
	        }
	        return null;
	    }

	    /**
	     * The base class may return a fragment that already exists for this position instead of a
	     * new one. Either way, the old weak reference is cleared and replaced, so the map holds
	     * whatever object the pager returned most recently. updateFragment relies on this call to
	     * reach a page.
	     */
	    public final Object instantiateItem(ViewGroup viewgroup, int i)
	    {
	        Object obj = super.instantiateItem(viewgroup, i);
	        if (obj != null)
	        {
	            PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
	            WeakReference<Fragment> fragmentRef = fragmentRefs.get(i);
	            if (fragmentRef != null)
	                fragmentRef.clear();
	            fragmentRefs.put(i, new WeakReference<Fragment>(fragment));
	        }
	        return obj;
	    }

		/**
		 * Maps positions to weak fragment references. onOptionsItemSelected reads it to update
		 * pages other than the current one, and destroyItem clears entries instead of removing
		 * them.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;
	    public PhotoPagerAdapter(android.support.v4.app.FragmentManager fragmentmanager)
	    {
	        
	          super(fragmentmanager);
	        fragmentRefs = new HashMap();
	    }
	}


	/**
	 * Defaults are set here, before any lifecycle callback runs. Captions start visible because
	 * captionsVisible copies captionsAvailable, which is set to true just above it.
	 */
	public Gallery152247_Content()
	{
	    galleryId = -1;
	    useIntentIndex = true;
	    // Wallpaper entries in both menus depend on canSetWallpaper, which is false whenever
	    // DeviceCheck.isWallpaperRestricted() returns true.
	    canSetWallpaper = !DeviceCheck.isWallpaperRestricted();
	    canShare = captionsAvailable = true;
	    wallpaperReceiver = new WallpaperSetReceiver();
	    wallpaperSetPending = false;
	    captionsVisible = captionsAvailable;
	    bitmapCache = null;
	}

	private Uri buildWallpaperUri(int i, boolean forWallpaper)
	{
		String fileUrl = getImagePath(i);
	
	    if (fileUrl == "")
	        return null;
	
	    Uri uri = Uri.parse(fileUrl);
	    if (uri == null)
	        return null; 
	    String lastPathSegment = uri.getLastPathSegment();
	    // The suffix is the text from the last dot onward, e.g. ".png" for "sea.png", or empty
	    // when the name has no dot.
	    String suffix = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
	    String prefix = "wallpaper";
	    // With forWallpaper set, the name becomes "wallpaper" plus the asset's extension, e.g.
	    // "sea.png" gives "wallpaper.png". Without it, the asset's last segment is used as the prefix.
	    if (!forWallpaper)
	    {
	        // With forWallpaper off, an empty last segment falls back to the name "image.jpg".
	        if ((lastPathSegment == null) || "".equals(lastPathSegment))
	        {
	            prefix = "image";
	            suffix = ".jpg";
	        }
	        else
	            prefix = lastPathSegment;
	    }
	    else if ((lastPathSegment == null) || "".equals(lastPathSegment))
	        suffix = ".jpg";
	    else
	        suffix = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
	
	    File file;
	    // From API 8 the platform's public Pictures directory is the base. Older versions build
	    // the same location by hand from the external storage root.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Mobile Legends Wallpaper");
	    else
	        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mobile Legends Wallpaper");
	
	    // Creates the folder and any missing parents. If that fails, opening the output file below
	    // throws, and the catch block handles it.
	    if (!file.exists())
	    	file.mkdirs();

	    String pathFile = file.getAbsolutePath();
	    String fileLocation = null;
	    if (pathFile != null)
	    	fileLocation = uniqueFileUrl(pathFile, prefix, suffix);
	    Uri targetUri = null;
	    File target = null;
	    if (fileLocation != null)
	    {
	        targetUri = Uri.parse(fileLocation);
	        if (targetUri != null)
	            target = new File(targetUri.getPath());
	    }
	    
	    if (target != null)
	        try
	        {
	            // openFd works only for assets stored uncompressed. A compressed asset or a failed
	            // copy throws here, the error is logged, any partial file is deleted, and no scan
	            // broadcast is sent.
	            copyAsset(getResources().getAssets().openFd(fileUrl), target);
	            // The scan request asks the media store to index the new file. Scanning runs
	            // asynchronously, so the MediaStore query in setAsWallpaper may not find the row
	            // yet; in that case it inserts one itself.
	            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
	        }
	        catch (IOException ioexception)
	        {
	            ioexception.printStackTrace();
	            target.delete();
	        }
	    return targetUri;
	}

	private static String uniqueFileUrl(String directory, String prefix, String suffix)
	{
	    int i = 0;
	    String fileName = prefix + suffix;
	    File file;
	    for(file = new File(directory, fileName); file.exists(); file = new File(directory, fileName))
	    {
	    	i++;
	    	fileName = prefix + i + suffix;
	    }
	    return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Both menus' wallpaper actions start here. If WRITE_EXTERNAL_STORAGE is already granted, the
	 * current page is set as wallpaper immediately. Otherwise the work resumes in
	 * onRequestPermissionsResult under the request code stored below.
	 */
	private void setWallpaperWithPermission()
	{
	    // Code 2 is the value matched by the case 2 branch of onRequestPermissionsResult. The
	    // dialog listener reads this field when the button is clicked.
	    permissionRequestCode = 2;
	    // Without the permission, the user is asked first, with a rationale dialog when the
	    // platform suggests one.
	    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
	    {
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
	        {
	            String message = getString(R.string.file_save_permission_request);
	            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener()
	            {
	                public final void onClick(DialogInterface dialoginterface, int i)
	                {
	                    // Any button other than the positive one leaves the request unmade.
	                    if (i == DialogInterface.BUTTON_POSITIVE)
	                        ActivityCompat.requestPermissions(Gallery152247_Content.this, new String[] {
	                            "android.permission.WRITE_EXTERNAL_STORAGE"
	                        }, permissionRequestCode);
	                }

	            }
	;
	            (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	        } else
	        {
	            ActivityCompat.requestPermissions(this, new String[] {
	                "android.permission.WRITE_EXTERNAL_STORAGE"
	            }, permissionRequestCode);
	        }
	    } else
	    {
	        setAsWallpaper(viewPager.getCurrentItem());
	    }
	}

	/**
	 * Applies caption visibility to page i only when i lies within the adapter's range, so callers
	 * can pass i + 1 past the last page. instantiateItem returns the existing fragment or creates
	 * one, and records it in fragmentRefs.
	 */
	private void updateFragment(int i, boolean visible, boolean animate)
	{
	    if (i >= 0 && i < adapter.getCount())
	    {
	        PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(viewPager, i);
	        if (fragment != null)
	            fragment.setCaptionVisibility(visible, animate);
	    }
	}

	protected String getActivityTitleForAnalytics()
	{
	    return getString(R.string.Gallery152247_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
	    return "Photo";
	}

	/**
	 * Maps the two unpinned detail styles to their pinned counterparts. Any other style from the
	 * parent class is returned unchanged.
	 */
	protected int getDetailOverridesResId()
	{
	    int i = super.getDetailOverridesResId();
	    if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
	        i = R.style.DetailOverrides_PinnedWithBackgroundImage;
	    else
	    if (i == R.style.DetailOverrides_UnpinnedNoImage)
	        i = R.style.DetailOverrides_PinnedNoImage;
	    return i;
	}

	protected boolean getHandleCustomWindowColor()
	{
	    return false;
	}

	public String[] getParentClassNamesArray()
	{
	    return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity()
	{
	    return true;
	}

	/**
	 * Delegates to the shared static resolver, passing the "material" key as given.
	 */
	protected boolean isParentReachable()
	{
	    return parentActivityResolver.isParentReachable(this, "material");
	}

	protected boolean isToolbarEnabled()
	{
	    return true;
	}

	public void onBackPressed()
	{
	    super.onBackPressed();
	}

	/**
	 * Dispatches on the group ids assigned in onCreateContextMenu: 1 for wallpaper and 3 for
	 * share. Group 2 is accepted and does nothing, other groups go to the superclass, and so does
	 * the whole call when the current item is -1.
	 */
	public boolean onContextItemSelected(MenuItem menuitem)
	{
	    int i = viewPager.getCurrentItem();
	    if (i != -1)
	    {
	        switch (menuitem.getGroupId())
	        {
	        case 1:
	            if (canSetWallpaper)
	                setWallpaperWithPermission();
	            break;
	
	        case 2:
	            break;
	
	        case 3:
	            if (canShare)
	            {
	                // createShareIntent returns null when sharing is off or the page has no asset,
	                // hence the check before starting it.
	                Intent intent = createShareIntent(i);
	                if (intent != null)
	                    startActivity(intent);
	            }
	            break;
	
	        default:
	            return super.onContextItemSelected(menuitem);
	        }
	        return true;
	    } else
	    {
	        return super.onContextItemSelected(menuitem);
	    }
	}

	public void onCreate(Bundle bundle)
	{
	    // Captions start from captionsAvailable, which is true after construction. A saved
	    // "CaptionState" overrides this, and onRestoreInstanceState restores it again.
	    boolean visible = captionsAvailable;
	    super.onCreate(bundle);
	    setToolbarTitle(R.string.Gallery152247_activity_title);
	    if (bundle != null)
	        visible = bundle.getBoolean("CaptionState", true);
	    captionsVisible = visible;
	    // The cache is obtained before the adapter is created, so getItem can hand it to every
	    // fragment.
	    bitmapCache = BitmapCache.getInstance(this);
	    IntentFilter intentfilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
	    // Paired with unregisterReceiver in onDestroy. The receiver shows a toast only while
	    // wallpaperSetPending is set.
	    registerReceiver(wallpaperReceiver, intentfilter);
	    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
	    viewPager = (PhotoViewPager)findViewById(R.id.pager);
	    // The margin is 16dp in pixels, for example 32 px at density 2.0.
	    viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
	    // The adapter is attached before the intent index is applied, so setCurrentItem has pages
	    // to move to.
	    viewPager.setAdapter(adapter);
	    viewPager.setOnPageChangeListener(this);
	    // With useIntentIndex set, the pager opens at the "index_position" extra. -1 or missing
	    // extras keep page 0, and false skips the scroll animation.
	    if (useIntentIndex)
	    {
	        Bundle extras = getIntent().getExtras();
	        int i;
	        if (extras != null)
	            i = extras.getInt("index_position", -1);
	        else
	            i = -1;
	        if (i != -1)
	            viewPager.setCurrentItem(i, false);
	    }
	    // Loads the content ad into contentAdLayout. onDelayedAdLoad repeats the same call.
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
	}

	/**
	 * Groups 1 and 3 are the values onContextItemSelected switches on. Every item id is 0, so only
	 * the group tells the entries apart.
	 */
	public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
	    super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
	    contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
	    if (canSetWallpaper)
	        contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	    if (canShare)
	        contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
	    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
	    if (menu != null)
	    {
	        // Entries for disabled features are removed from the inflated menu, matching the flag
	        // checks that guard their handlers.
	        if (!captionsAvailable)
	            menu.removeItem(R.id.captions);
	        if (!canSetWallpaper)
	            menu.removeItem(R.id.set_as_wallpaper);
	    }
	    if (canShare)
	    {
	        // Always shown as an action item. Its id is handled by the R.id.share case in
	        // onOptionsItemSelected.
	        MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
	        if (menuitem != null)
	        {
	            menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            if (menuitem != null)
	            {
	                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	                menuitem.setIcon(R.drawable.ic_share_black_24dp);
	            }
	        }
	    }
	    return super.onCreateOptionsMenu(menu);
	}

	public void onDelayedAdLoad()
	{
	    super.onDelayedAdLoad();
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
	}

	/**
	 * The receiver field is final, so this call unregisters the same object that onCreate
	 * registered.
	 */
	public void onDestroy()
	{
	    super.onDestroy();
	    unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Every id except captions goes through the switch. The captions item flips the shared flag,
	 * animates the change on the current page and applies it without animation to every other live
	 * page found through the adapter's weak references.
	 */
	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
	    int i = menuitem.getItemId();
	    if (i != R.id.captions)
	    {
	        switch (i)
	        {
	        case R.id.set_as_wallpaper:
	            setWallpaperWithPermission();
	            return true;
	
	        case R.id.share:
	            startActivity(createShareIntent(viewPager.getCurrentItem()));
	            return true;
	
	        default:
	            return super.onOptionsItemSelected(menuitem);
	        }
	    }
	    // XOR with true toggles the flag, e.g. true becomes false.
	    captionsVisible ^= true;
	    int currentItem = viewPager.getCurrentItem();
	    updateFragment(currentItem, captionsVisible, true);
	    // Update the caption state of every other live page without animation
	    for (int j = 0; j < adapter.getCount(); j++)
	    {
	        Fragment fragment = null;
	        WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(j);
	        if (fragmentRef != null)
	            fragment = fragmentRef.get();
	        // Casting null is allowed. The check below skips positions whose fragment was cleared
	        // or collected.
	        PhotoViewerFragment photoViewer = (PhotoViewerFragment)fragment;
	        if (j != currentItem && photoViewer != null)
	            photoViewer.setCaptionVisibility(captionsVisible, false);
	    }
	    return true;

	}

	protected void onPause()
	{
	    super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
	}

	/**
	 * While dragging, both page i and the page after it can be on screen, so both get the current
	 * caption state. updateFragment ignores i + 1 when it is past the last page.
	 */
	@Override
	public void onPageScrolled(int i, float f, int offsetPixels)
	{
	    updateFragment(i, captionsVisible, false);
	    updateFragment(i + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int i)
	{
	    viewPager.currentView = null;
	    updateFragment(i, captionsVisible, false);
	}

	/**
	 * Only request code 2, set by setWallpaperWithPermission, is handled here. A denied or
	 * cancelled request does nothing further.
	 */
	public void onRequestPermissionsResult(int i, String permissions[], int results[])
	{
	    switch (i)
	    {
	    default:
	        super.onRequestPermissionsResult(i, permissions, results);
	        break;
	    
	    case 2:
	        // An empty results array means the request was cancelled. Only a granted first result
	        // proceeds.
	        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED)
	            setAsWallpaper(viewPager.getCurrentItem());
	        break;
	    }
	}

	/**
	 * Reads the same key that onSaveInstanceState writes and defaults to true when it is missing,
	 * so the flag is set before the superclass restores view state.
	 */
	protected void onRestoreInstanceState(Bundle bundle)
	{
	    if (bundle != null)
	        captionsVisible = bundle.getBoolean("CaptionState", true);
	    super.onRestoreInstanceState(bundle);
	}

	protected void onResume()
	{
	    super.onResume();
	}

	/**
	 * Stores only the caption flag, under the key read by onCreate and onRestoreInstanceState.
	 */
	public void onSaveInstanceState(Bundle bundle)
	{
	    super.onSaveInstanceState(bundle);
	    if (bundle != null)
	        bundle.putBoolean("CaptionState", captionsVisible);
	}

	protected void onStart()
	{
	    super.onStart();
	}

	protected void onStop()
	{
	    super.onStop();
	}

	/**
	 * The photo_main layout must contain the R.id.pager and R.id.contentAdLayout views that
	 * onCreate looks up.
	 */
	protected void setContentView()
	{
	    setContentView(R.layout.photo_main);
	}

	/**
	 * Copies the whole asset into file. Errors are printed and rethrown, so buildWallpaperUri can
	 * delete the partial file and skip the scan. Both streams are closed in finally.
	 */
	private static void copyAsset(AssetFileDescriptor assetfiledescriptor, File file)
	    throws IOException
	{
	    InputStream inputstream = null;
	    OutputStream outputstream = null;
	    byte buffer[];
	    int read;
	    try {
		    // Each pass writes only the count just read. A short final read, e.g. 3616 of 8192
		    // bytes for a 20000-byte asset, therefore writes no leftover buffer bytes.
		    buffer = new byte[8192];
		    inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
		    outputstream = new BufferedOutputStream(new FileOutputStream(file));
		    while (true) {
			    read = inputstream.read(buffer);
			    if(read == -1)
			    	break;
			    outputstream.write(buffer, 0, read);
		    }
	    } catch (IOException e) {
		    e.printStackTrace();
		    throw e;
	    } finally {
	    	try {
	    		if (inputstream != null)
	    			inputstream.close();
	    		if (outputstream != null)
	    			outputstream.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		throw e;
	    	}
	    }

	}
	/**
	 * Builds a SEND intent typed image/jpeg whose stream extra is a content URI made of the app's
	 * provider authority and the asset path, wrapped in a chooser. Returns null when sharing is
	 * off or page i has no asset path.
	 */
	private Intent createShareIntent(int i)
	{
	    if (canShare)
	    {
	        Intent intent = null;
	        if (canShare)
	        {
	            intent = new Intent("android.intent.action.SEND");
	            intent.setType("image/jpeg");
	            String assetPath = getImagePath(i);
	            if (assetPath != "")
	                intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + assetPath));
	            else
	                intent = null;
	        }
	        if (intent != null)
	        {
	            String titleToUser = getString(R.string.share_using);
	            return Intent.createChooser(intent, titleToUser);
	        }
	    }
	    return null;
	}

	/**
	 * Returns the asset-relative path for page i. It returns the empty string when i is out of
	 * range or the array entry is blank, and callers test for that empty result.
	 */
	private String getImagePath(int i)
	{
	    Resources resources = getResources();
	    String filenames[] = resources.getStringArray(R.array.Gallery152247_photo_files);
	    if (i >= 0 && i < filenames.length && !"".equals(filenames[i]))
	    {
	        String path = "Gallery152247/gallery_799589_611001_152247" + "/" + filenames[i];
	        return path;
	    } else
	    {
	        return "";
	    }
	}

	/**
	 * Follows one of two routes. Below API 9, when the legacy helper reports no ATTACH_DATA
	 * support, the asset streams straight to WallpaperManager. Otherwise the asset is copied to
	 * storage, matched or inserted in MediaStore and offered through an ATTACH_DATA chooser, with
	 * fallbacks when no app handles it.
	 */
	private void setAsWallpaper(int i)
	{
	    if (canSetWallpaper)
	    {
	        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD&&!LegacyWallpaperHelper.supportsAttachData())
	        {
	        	String fileName = getImagePath(i);
		            if (fileName != "")
		            {
		                try
		                {
		                    // The flag is set before setStream, so the WALLPAPER_CHANGED broadcast
		                    // that follows shows the success toast. The catch block resets it, so
		                    // a later unrelated change stays silent.
		                    wallpaperSetPending = true;
		                    InputStream inputstream = getResources().getAssets().open(fileName);
		                    try
		                    {
		                        WallpaperManager.getInstance(this).setStream(inputstream);
		                    }
		                    finally
		                    {
		                        // Closing in finally releases the asset stream whether setStream
		                        // succeeds or throws.
		                        inputstream.close();
		                    }

		                    getActivityTitleForAnalytics();
		                }
		                catch (IOException ioexception)
		                {
		                    wallpaperSetPending = false;
		                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		                }
		            }

	        	return;
	        }
        	if (canSetWallpaper)
        	{
        		String fileName = getImagePath(i);
        		Uri targetUri;
        		if (fileName != "")
	            {
	                // canSetWallpaper is true at this point, so the copy is named "wallpaper" plus
	                // the asset's extension.
	                targetUri = buildWallpaperUri(i, canSetWallpaper);
	                File wallpaperFile = new File(targetUri.getPath());
	                String filePath = wallpaperFile.getAbsolutePath();
	                ContentResolver contentresolver = getContentResolver();

	                android.net.Uri uri = null;
	                // Looks up an existing MediaStore row whose _data column equals the copy's
	                // absolute path.
	                Cursor cursor = contentresolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
	                    "_id"
	                }, "_data=? ", new String[] {
	                    filePath
	                }, null);
	                if (cursor != null && cursor.moveToFirst())
	                {
	                    // Appends the row id to the images URI, giving a content URI such as
	                    // ".../images/media/42" for id 42.
	                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
	                    uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	                }
	                if (cursor != null)
	                    cursor.close();
	                // A row is inserted only when the lookup found nothing and the copy left a
	                // file on disk. buildWallpaperUri returns its URI even when the copy fails, and
	                // deletes the partial file.
	                if (uri == null && wallpaperFile.exists())
	                {
	                    android.content.ContentValues contentvalues = new ContentValues();
	                    contentvalues.put("_data", filePath);
	                    targetUri = contentresolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
	                    uri = targetUri;
	                }
	
	                if (uri != null)
	                {
	                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
	                    intent.setDataAndType(uri, "image/*");
	                    intent.putExtra("mimeType", "image/*");
	                    // Lets the chosen app open the MediaStore item.
	                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                    String titleToUser = getString(R.string.set_as_chooser_title);
	                    Intent chooser = Intent.createChooser(intent, titleToUser);
	                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    getActivityTitleForAnalytics();
	                    try
	                    {
	                        startActivity(chooser);
	                    }
	                    catch (ActivityNotFoundException activitynotfoundexception1)
	                    {
	                    	// When no activity can handle the chooser, the legacy helper's
	                    	// fallback runs if it has one. Otherwise the asset is streamed
	                    	// directly, using the same flag handling as the first route.
	                    	if(LegacyWallpaperHelper.hasFallback())
	                    	{
	                    		
	                    		LegacyWallpaperHelper.startFallback(this);
	                    	}else
	                        try
	                        {
	                            if (fileName != "")
	                            {
	                                try
	                                {
	                            	    	wallpaperSetPending = true;
	                                        InputStream inputstream = getResources().getAssets().open(fileName);
	                                        try
	                                        {
	                                            WallpaperManager.getInstance(this).setStream(inputstream);
	                                        }
	                                        finally
	                                        {
	                                            inputstream.close();
	                                        }

	                                        getActivityTitleForAnalytics();
	                                    }
	                                    catch (IOException ioexception)
	                                    {
	                                        wallpaperSetPending = false;
	                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                    }
	                            }
	                        }
	                        catch (NullPointerException nullpointerexception)
	                        {
	                            // A NullPointerException during the direct route ends the method
	                            // without a toast.
	                            return;
	                        }
	                    }
	                }
            	}
        	}
	    }
	}

	private boolean useIntentIndex;
	/**
	 * Set just before this activity changes the wallpaper. The receiver clears it after showing
	 * its toast, and the failure paths clear it too.
	 */
	private boolean wallpaperSetPending;
	PhotoPagerAdapter adapter;
	/**
	 * Null until onCreate. All page fragments created by the adapter share this one cache.
	 */
	private BitmapCache bitmapCache;
	/**
	 * The shared caption state applied to every page, toggled from the options menu and saved as
	 * "CaptionState".
	 */
	private boolean captionsVisible;
	PhotoViewPager viewPager;
	private boolean canShare;
	int galleryId;
	/**
	 * Kept in a field so that the rationale dialog's listener and the direct request use the same
	 * code.
	 */
	private int permissionRequestCode;
	private boolean captionsAvailable;
	private boolean canSetWallpaper;
	private final BroadcastReceiver wallpaperReceiver;
	/**
	 * A single resolver shared by all instances of this activity and used by isParentReachable.
	 */
	private static ParentActivityResolver parentActivityResolver = new ParentActivityResolver();
}
