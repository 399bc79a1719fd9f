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
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{

	    public final void onReceive(Context context, Intent intent)
	    {
	        // Only changes started by this activity raise wallpaperReceiver, so other wallpaper
	        // changes show no toast. Clearing it after the toast means a second broadcast stays
	        // silent.
	        if (Gallery152247_Content.this.wallpaperReceiver)
	        {
	            Toast.makeText(context, R.string.wallpaper_set_successfully, 1).show();
	            Gallery152247_Content.this.wallpaperReceiver = false;
	        }
	    }

	    private WallpaperSetReceiver()
	    {
	    }

	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{

	    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
	    {
	        super.destroyItem(viewgroup, i, obj);
	        // Clears the weak reference kept for this position so that fragmentRefs never points
	        // at a destroyed page.
	        WeakReference weakreference = (WeakReference)fragmentRefs.get(Integer.valueOf(i));
	        if (weakreference != null)
	            weakreference.clear();
	    }

	    public final int getCount()
	    {
	        return Gallery152247_Content.this.getResources().getStringArray(R.array.Gallery152247_photo_files).length;
	    }

	    public final Fragment getItem(int i)
	    {
	        Resources resources = Gallery152247_Content.this.getResources();
	        if (resources != null)
	        {
	            // Files, titles and captions are read by the same index, so the three arrays must
	            // have equal length. getCount counts only the files array.
	            String as[] = resources.getStringArray(R.array.Gallery152247_photo_files);
	            String as1[] = resources.getStringArray(R.array.Gallery152247_photo_titles);
	            String as2[] = resources.getStringArray(R.array.Gallery152247_photo_captions);
	            if (as != null && as1 != null && as2 != null)
	                return PhotoViewerFragment.newInstance((new StringBuilder()).append("Gallery152247/gallery_799589_611001_152247").append("/").append(as[i]).toString(), as1[i], as2[i], imageSize, columnCount);
	        }
	        return null;
	    }

	    /**
	     * Records every fragment the pager hands out, replacing any earlier reference for the same
	     * position. The caption toggle reaches live pages through these references.
	     */
	    public final Object instantiateItem(ViewGroup viewgroup, int i)
	    {
	        Object obj = super.instantiateItem(viewgroup, i);
	        if (obj != null)
	        {
	            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
	            WeakReference weakreference = (WeakReference)fragmentRefs.get(Integer.valueOf(i));
	            if (weakreference != null)
	                weakreference.clear();
	            fragmentRefs.put(Integer.valueOf(i), new WeakReference(photoviewerfragment));
	        }
	        return obj;
	    }

		/**
		 * Weak references keep this map from holding fragments alive after the state adapter has
		 * released them.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;
	    public PhotoPagerAdapter(android.support.v4.app.FragmentManager fragmentmanager)
	    {
	        
	          super(fragmentmanager);
	        fragmentRefs = new HashMap();
	    }
	}


	public Gallery152247_Content()
	{
	    galleryId = -1;
	    layoutManager = true;
	    // Wallpaper entries in both menus depend on lastIndex, which is false whenever
	    // DeviceCheck.isWallpaperRestricted() returns true.
	    lastIndex = !DeviceCheck.isWallpaperRestricted();
	    canSetWallpaper = canShare = true;
	    wallpaperSetPending = new WallpaperSetReceiver();
	    wallpaperReceiver = false;
	    imageSize = canShare;
	    columnCount = null;
	}

	private Uri buildWallpaperUri(int i, boolean flag)
	{
		String fileUrl = getImagePath(i);
	
	    if (fileUrl == "")
	        return null;
	
	    Uri uri = Uri.parse(fileUrl);
	    if (uri == null)
	        return null; 
	    String lastPathSegment = uri.getLastPathSegment();
	    String suffix = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
	    String prefix = "wallpaper";
	    // With flag set, the name becomes "wallpaper" plus the asset's extension, e.g. "sea.png"
	    // gives "wallpaper.png". Without it, the asset's last segment is used as the prefix.
	    if (!flag)
	    {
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
	    // API 8 and later use the public Pictures directory. Older releases build the same path by
	    // hand from external storage.
	    if (Build.VERSION.SDK_INT >= 8)
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Mobile Legends Wallpaper");
	    else
	        file = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append(File.separator).append("Pictures").append(File.separator).append("Mobile Legends Wallpaper").toString());
	
	    if (!file.exists())
	    	file.mkdirs();

	    String pathFile = file.getAbsolutePath();
	    String fileLocation = null;
	    if (pathFile != null)
	    	fileLocation = uniqueFileUrl(pathFile, prefix, suffix);
	    Uri uri1 = null;
	    File target = null;
	    if (fileLocation != null)
	    {
	        uri1 = Uri.parse(fileLocation);
	        if (uri1 != null)
	            target = new File(uri1.getPath());
	    }
	    
	    if (target != null)
	        try
	        {
	            // openFd works only for assets stored uncompressed. A compressed asset or a failed
	            // copy throws here, the error is logged, any partial file is deleted, and no scan
	            // broadcast is sent.
	            copyAsset(getResources().getAssets().openFd(fileUrl), target);
	            // Asks the media scanner to index the new file so that galleries can see it.
	            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri1));
	        }
	        catch (IOException ioexception)
	        {
	            ioexception.printStackTrace();
	            target.delete();
	        }
	    return uri1;
	}

	private static String uniqueFileUrl(String directory, String prefix, String suffix)
	{
	    int i = 0;
	    String fileName = (new StringBuilder()).append(prefix).append(suffix).toString();
	    File file;
	    for(file = new File(directory, fileName); file.exists(); file = new File(directory, fileName))
	    {
	    	i++;
	    	fileName = (new StringBuilder()).append(prefix).append(i).append(suffix).toString();
	    }
	    return (new StringBuilder()).append("file://").append(directory).append(File.separator).append(fileName).toString();
	}

	private void setWallpaperWithPermission()
	{
	    // This code must match the case 2 branch in onRequestPermissionsResult, which resumes
	    // setAsWallpaper once access is granted.
	    permissionRequestCode = 2;
	    // A value of 0 is PERMISSION_GRANTED. On any other result, the user is asked first, with a
	    // rationale dialog when the platform suggests one.
	    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
	    {
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
	        {
	            String message = getString(R.string.file_save_permission_request);
	            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener()
	            {
	                public final void onClick(DialogInterface dialoginterface, int i)
	                {
	                    // -1 is DialogInterface.BUTTON_POSITIVE. Any other button leaves the
	                    // request unmade.
	                    if (i == -1)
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
	        setAsWallpaper(recyclerView.getCurrentItem());
	    }
	}

	private void updateFragment(int i, boolean flag, boolean flag1)
	{
	    // Out-of-range positions are ignored, so callers may pass i + 1 past the last page.
	    if (i >= 0 && i < adapter.getCount())
	    {
	        // instantiateItem is used to reach the page's fragment. It also refreshes that page's
	        // entry in fragmentRefs.
	        PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)adapter.instantiateItem(recyclerView, i);
	        if (photoviewerfragment != null)
	            photoviewerfragment.setCaptionVisibility(flag, flag1);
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
	 * Swaps the unpinned detail styles for their pinned versions. Any other style passes through
	 * unchanged.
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

	public boolean onContextItemSelected(MenuItem menuitem)
	{
	    int i = recyclerView.getCurrentItem();
	    if (i != -1)
	    {
	        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
	        // Group 2 is consumed without any action.
	        switch (menuitem.getGroupId())
	        {
	        case 1: // '\001'
	            if (lastIndex)
	                setWallpaperWithPermission();
	            break;
	
	        case 2: // '\002'
	            break;
	
	        case 3: // '\003'
	            if (canSetWallpaper)
	            {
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
	    // Captions start from canShare, which is true after construction. A saved "CaptionState"
	    // overrides this, and onRestoreInstanceState restores it again.
	    boolean flag = canShare;
	    super.onCreate(bundle);
	    setToolbarTitle(R.string.Gallery152247_activity_title);
	    if (bundle != null)
	        flag = bundle.getBoolean("CaptionState", true);
	    imageSize = flag;
	    columnCount = BitmapCache.getInstance(this);
	    IntentFilter intentfilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
	    // This registration is paired with unregisterReceiver in onDestroy. Both must stay in
	    // these two lifecycle methods.
	    registerReceiver(wallpaperSetPending, intentfilter);
	    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
	    recyclerView = (PhotoViewPager)findViewById(R.id.pager);
	    // Unit 1 is COMPLEX_UNIT_DIP, so the margin is 16dp in pixels, for example 32 px at
	    // density 2.0.
	    recyclerView.setPageMargin((int)TypedValue.applyDimension(1, 16F, getResources().getDisplayMetrics()));
	    recyclerView.setAdapter(adapter);
	    recyclerView.setOnPageChangeListener(this);
	    // With layoutManager set, the pager opens at the "index_position" extra. -1 or missing
	    // extras keep page 0, and false skips the scroll animation.
	    if (layoutManager)
	    {
	        Bundle bundle1 = getIntent().getExtras();
	        int i;
	        if (bundle1 != null)
	            i = bundle1.getInt("index_position", -1);
	        else
	            i = -1;
	        if (i != -1)
	            recyclerView.setCurrentItem(i, false);
	    }
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
	}

	public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
	    super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
	    contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
	    // Menu group ids are read back in onContextItemSelected, so the two places must stay in
	    // step.
	    if (lastIndex)
	        contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	    if (canSetWallpaper)
	        contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
	    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
	    if (menu != null)
	    {
	        if (!canShare)
	            menu.removeItem(R.id.captions);
	        if (!lastIndex)
	            menu.removeItem(R.id.set_as_wallpaper);
	    }
	    if (canSetWallpaper)
	    {
	        // Shown as an action item; 2 is SHOW_AS_ACTION_ALWAYS. Its id is handled by the
	        // R.id.share case in onOptionsItemSelected.
	        MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
	        if (menuitem != null)
	        {
	            menuitem.setShowAsAction(2);
	            if (menuitem != null)
	            {
	                menuitem.setShowAsAction(2);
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

	public void onDestroy()
	{
	    super.onDestroy();
	    unregisterReceiver(wallpaperSetPending);
	}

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
	            startActivity(createShareIntent(recyclerView.getCurrentItem()));
	            return true;
	
	        default:
	            return super.onOptionsItemSelected(menuitem);
	        }
	    }
	    // Flips caption visibility. The current page is updated with the flag true, and every
	    // other page held in fragmentRefs with false.
	    imageSize ^= true;
	    int currentItem = recyclerView.getCurrentItem();
	    updateFragment(currentItem, imageSize, true);
	    // Update the caption state of every other live page without animation
	    for (int j = 0; j < adapter.getCount(); j++)
	    {
	        Fragment fragment = null;
	        WeakReference<Fragment> weakreference = adapter.fragmentRefs.get(j);
	        if (weakreference != null)
	            fragment = weakreference.get();
	        PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)fragment;
	        if (j != currentItem && photoviewerfragment != null)
	            photoviewerfragment.setCaptionVisibility(imageSize, false);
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
	 * Applies the current caption state, with the flag false, to page i and the page after it.
	 */
	@Override
	public void onPageScrolled(int i, float f, int offsetPixels)
	{
	    updateFragment(i, imageSize, false);
	    updateFragment(i + 1, imageSize, false);
	}

	@Override
	public void onPageSelected(int i)
	{
	    // Drops the pager's currentView before refreshing captions on page i.
	    recyclerView.currentView = null;
	    updateFragment(i, imageSize, false);
	}

	public void onRequestPermissionsResult(int i, String permissions[], int results[])
	{
	    switch (i)
	    {
	    default:
	        super.onRequestPermissionsResult(i, permissions, results);
	        break;
	    
	    case 2: // '\002'
	        // An empty results array means the request was cancelled. Only a first result of 0,
	        // which is granted, proceeds.
	        if (results.length > 0 && results[0] == 0)
	            setAsWallpaper(recyclerView.getCurrentItem());
	        break;
	    }
	}

	protected void onRestoreInstanceState(Bundle bundle)
	{
	    if (bundle != null)
	        imageSize = bundle.getBoolean("CaptionState", true);
	    super.onRestoreInstanceState(bundle);
	}

	protected void onResume()
	{
	    super.onResume();
	}

	public void onSaveInstanceState(Bundle bundle)
	{
	    super.onSaveInstanceState(bundle);
	    if (bundle != null)
	        bundle.putBoolean("CaptionState", imageSize);
	}

	protected void onStart()
	{
	    super.onStart();
	}

	protected void onStop()
	{
	    super.onStop();
	}

	protected void setContentView()
	{
	    setContentView(R.layout.photo_main);
	}

	/**
	 * Copies in 8 KB chunks. Both streams are closed in finally, and IO errors are logged and
	 * rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetfiledescriptor, File file)
	    throws IOException
	{
	    InputStream inputstream = null;
	    OutputStream outputstream = null;
	    byte abyte0[];
	    int i;
	    try {
		    abyte0 = new byte[8192];
		    inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
		    outputstream = new BufferedOutputStream(new FileOutputStream(file));
		    while (true) {
			    i = inputstream.read(abyte0);
			    if(i == -1)
			    	break;
			    outputstream.write(abyte0, 0, i);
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
	 * Returns a chooser around a SEND intent whose stream is a content URI built from the provider
	 * authority plus the asset path. It is null when sharing is off or the index has no file.
	 */
	private Intent createShareIntent(int i)
	{
	    if (canSetWallpaper)
	    {
	        Intent intent = null;
	        if (canSetWallpaper)
	        {
	            intent = new Intent("android.intent.action.SEND");
	            intent.setType("image/jpeg");
	            String assetPath = getImagePath(i);
	            if (assetPath != "")
	                intent.putExtra("android.intent.extra.STREAM", Uri.parse((new StringBuilder()).append("content://com.belvolix.wallpaper.provider.FileAssetProvider/").append(assetPath).toString()));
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
	 * Returns the asset path for page i, or "" when i is outside the files array. Callers test for
	 * "" before using it.
	 */
	private String getImagePath(int i)
	{
	    Resources resources = getResources();
	    String as[] = resources.getStringArray(R.array.Gallery152247_photo_files);
	    if (i >= 0 && i < as.length && !"".equals(as[i]))
	    {
	        String s = (new StringBuilder()).append("Gallery152247/gallery_799589_611001_152247").append("/").append(as[i]).toString();
	        return s;
	    } else
	    {
	        return "";
	    }
	}

	private void setAsWallpaper(int i)
	{
	    if (lastIndex)
	    {
	        // Below API 9, without legacy support, the asset is streamed directly to
	        // WallpaperManager and no file is written to storage.
	        if(android.os.Build.VERSION.SDK_INT<9&&!LegacyWallpaperHelper.supportsAttachData())
	        {
	        	String fileName = getImagePath(i);
		            if (fileName != "")
		            {
		                try
		                {
		                    // The flag is raised before setStream so that the WALLPAPER_CHANGED
		                    // broadcast this call causes shows the success toast once; it is
		                    // lowered again if the asset cannot be opened.
		                    wallpaperReceiver = true;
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
		                    wallpaperReceiver = false;
		                    Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
		                }
		            }

	        	return;
	        }
        	if (lastIndex)
        	{
        		String fileName = getImagePath(i);
        		Uri targetUri;
        		if (fileName != "")
	            {
	                // Copies the asset into the public Pictures folder first. ATTACH_DATA needs a
	                // MediaStore URI for a real file, which an asset path is not.
	                targetUri = buildWallpaperUri(i, lastIndex);
	                File wallpaperFile = new File(targetUri.getPath());
	                String filePath = wallpaperFile.getAbsolutePath();
	                ContentResolver contentresolver = getContentResolver();

	                android.net.Uri uri = null;
	                // Looks up an existing MediaStore row by absolute path, so a file that is
	                // already indexed is reused rather than inserted twice.
	                Cursor cursor = contentresolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
	                    "_id"
	                }, "_data=? ", new String[] {
	                    filePath
	                }, null);
	                if (cursor != null && cursor.moveToFirst())
	                {
	                    int i1 = cursor.getInt(cursor.getColumnIndex("_id"));
	                    uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i1));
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
	                    // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION,
	                    // so the chosen app can open the MediaStore item.
	                    intent.addFlags(3);
	                    String titleToUser = getString(R.string.set_as_chooser_title);
	                    Intent intent1 = Intent.createChooser(intent, titleToUser);
	                    // 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
	                    intent1.addFlags(0x10000000);
	                    getActivityTitleForAnalytics();
	                    try
	                    {
	                        startActivity(intent1);
	                    }
	                    catch (ActivityNotFoundException activitynotfoundexception1)
	                    {
	                    	// If no app handles ATTACH_DATA, the legacy helper is tried first.
	                    	// Otherwise the asset stream is written straight to WallpaperManager,
	                    	// as on old platforms.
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
	                            	    	wallpaperReceiver = true;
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
	                                        wallpaperReceiver = false;
	                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
	                                    }
	                            }
	                        }
	                        catch (NullPointerException nullpointerexception)
	                        {
	                            return;
	                        }
	                    }
	                }
            	}
        	}
	    }
	}

	private boolean layoutManager;
	private boolean wallpaperReceiver;
	PhotoPagerAdapter adapter;
	private BitmapCache columnCount;
	private boolean imageSize;
	PhotoViewPager recyclerView;
	private boolean canSetWallpaper;
	int galleryId;
	private int permissionRequestCode;
	private boolean canShare;
	private boolean lastIndex;
	private final BroadcastReceiver wallpaperSetPending;
	private static ParentActivityResolver parentActivityResolver = new ParentActivityResolver();
}
