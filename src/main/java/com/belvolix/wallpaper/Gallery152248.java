/*
 * Shows a grid of wallpaper thumbnails packaged as app assets and lets the user open, share or set
 * each one as the wallpaper. onCreate sizes the thumbnails from the screen and gives PhotoAdapter
 * a grid layout; each ThumbnailHolder sends taps back through PhotoClickListener and builds a
 * long-press menu whose item id is the adapter position. onContextItemSelected sends that position
 * either to a share chooser or, after the storage permission is granted, to setAsWallpaper.
 * setAsWallpaper copies the asset into public storage and offers it to a "set as" chooser, or
 * hands the asset stream straight to WallpaperManager. The wallpaperPending flag links that direct
 * path to WallpaperSetReceiver, which confirms success with a toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery152248 extends AndromoActivity
        implements PhotoClickListener {
    /**
     * Static flags shared by the activity and its nested holders; they decide which context menu
     * entries exist and which actions run.
     */
    private static boolean canShare;
    private static boolean canSetWallpaper;
    /**
     * One resolver for all instances, used only to decide whether the parent activity can be
     * reached.
     */
    private static AndromoActivity.ParentActivityResolver activityHelper;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Holds -1 until onCreate asks ContentIdProvider for the real index, so that lookup runs at
     * most once per instance.
     */
    int sourceIndex;
    private int cachedPosition;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so only that path produces the success toast.
     */
    private boolean wallpaperPending;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Edge length in pixels of each square thumbnail cell, worked out in onCreate and handed to
     * PhotoAdapter.
     */
    private int thumbnailSize;
    private int spanCount;
    /**
     * Selects the layout manager in onCreate: 1 gives a grid with spacing, while 0 or any other
     * value gives a plain vertical list.
     */
    private int layoutMode;
    /**
     * Request code reused by the rationale dialog, so the later permission result reaches the
     * branch in onRequestPermissionsResult that handles code 2.
     */
    int pendingRequestCode;
    /**
     * Adapter position waiting for permission; onRequestPermissionsResult reads it to set the same
     * photo once access is granted.
     */
    private int selectedPosition;
    
    public Gallery152248(){
        super();
        this.sourceIndex = -1;
        this.cachedPosition = -1;
        this.wallpaperPending = false;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.thumbnailSize = 0;
        this.spanCount = 0;
        this.layoutMode = 1;
    }
    
    static {
        // canShare is always true, and canSetWallpaper is false only when DeviceCheck reports that
        // wallpapers are restricted on this device.
        Gallery152248.canShare = true;
        Gallery152248.canSetWallpaper = !DeviceCheck.isWallpaperRestricted();
        Gallery152248.activityHelper = new AndromoActivity.ParentActivityResolver();
    }
    
    /**
     * Returns a file:// URI in the given folder whose file name does not exist yet,
     * appending a counter to the name when needed.
     */
    private static String uniqueFileUri(final String parent, final String name, final String extension) {
        // The counter starts after the plain name, so with wallpaper.jpg and wallpaper1.jpg
        // present the loop tries wallpaper1.jpg, then wallpaper2.jpg, and returns that name.
        String fileName = name + extension;
        int n = 0;
        File file = new File(parent, fileName);
        while (file.exists()) {
            file = new File(parent, name + ++n + extension);
            fileName = name + n + extension;
        }
        // Only checks for existence and creates nothing, so the caller must write the file itself
        // before another call can pick the same name.
        return "file://" + parent + File.separator + fileName;
    }
    
    private String getPhotoAssetPath(final int index) {
        // Index follows the position in the photo_files array; an empty entry gives an empty path,
        // which every caller checks so it can skip the action.
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery152248_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery152248/gallery_799589_611001_152248/" + photoFiles[index];
        }
        return "";
    }
    
    private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream; the caller supplies
            // the target file and decides what to do with it afterwards.
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            // Both streams are closed whether or not the copy succeeded, and any IOException is
            // printed and then thrown again to the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }
    
    private void setAsWallpaper(final int position) {
        // Does nothing when wallpapers are restricted. On SDK 9 or newer, or when
        // LegacyWallpaperHelper supports it, the photo goes through a MediaStore URI and a
        // chooser; otherwise the asset stream is set directly.
        if (Gallery152248.canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.supportsAttachData()) {
                if (Gallery152248.canSetWallpaper) {
                    final String assetPath = this.getPhotoAssetPath(position);
                    if (assetPath != "") {
                        // Copies the asset into the public Pictures folder under a new file name,
                        // so every call leaves another copy of the image on storage.
                        final Uri imageUri = this.prepareWallpaperUri(position, Gallery152248.canSetWallpaper);
                        final File file = new File(imageUri.getPath());
                        final String absolutePath = file.getAbsolutePath();
                        // Finds the MediaStore row whose _data column matches the copied file, so
                        // an image the media scanner has already indexed reuses its existing
                        // content URI.
                        final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
                        Uri uri;
                        if (cursor != null && cursor.moveToFirst()) {
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                        }
                        else if (file.exists()) {
                            // No row yet but the copy exists, so a row is inserted for it, because
                            // the chooser needs a content URI rather than a file path.
                            final ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else {
                            uri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // ATTACH_DATA with an image MIME type lets any installed app, such as
                            // a wallpaper picker or contact photo editor, take the image; the
                            // mimeType extra repeats the type for receivers that read it from
                            // there.
                            final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();
                            try {
                                this.startActivity(chooser);
                            }
                            catch (ActivityNotFoundException ex) {
                                if (LegacyWallpaperHelper.hasFallback()) {
                                    LegacyWallpaperHelper.startFallback(this);
                                }
                                else {
                                    // No "set as" handler available: set the wallpaper directly
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the WALLPAPER_CHANGED
                                                // broadcast it causes finds the flag and shows the
                                                // success toast.
                                                this.wallpaperPending = true;
                                                final InputStream stream = this.getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                }
                                                finally {
                                                    stream.close();
                                                }
                                                this.getActivityTitleForAnalytics();
                                            }
                                            catch (IOException ex2) {
                                                // Reset on failure so a later wallpaper change from
                                                // elsewhere does not show a success toast.
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex3) {}
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Older path used when "set as" is not available: the asset stream goes straight to
            // WallpaperManager with the same pending-flag handling.
            final String assetPath = this.getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    this.wallpaperPending = true;
                    final InputStream stream = this.getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    finally {
                        stream.close();
                    }
                    this.getActivityTitleForAnalytics();
                }
                catch (IOException ex4) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    private Uri prepareWallpaperUri(final int position, final boolean forWallpaper) {
        Uri uri = null;
        final String assetPath = this.getPhotoAssetPath(position);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                final String lastPathSegment = assetUri.getLastPathSegment();
                // Base name and extension, taken from the text from the last dot onward: photo.png
                // gives wallpaper and .png, a name with no dot no extension, and the defaults apply
                // only when the segment is empty.
                String[] nameAndExt = new String[] { "wallpaper", lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "" };
                if (!forWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        nameAndExt = new String[] { "image", ".jpg" };
                    }
                    else {
                        nameAndExt = new String[] { lastPathSegment, lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "" };
                    }
                }
                else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    nameAndExt = new String[] { "wallpaper", ".jpg" };
                }
                File file;
                // SDK 8 and newer ask for the public Pictures directory; older versions build the
                // same path from the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legends Wallpaper");
                }
                else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mobile Legends Wallpaper");
                }
                // The folder is created on first use, so that File objects inside it can be
                // written to.
                if (!file.exists()) {
                    file.mkdirs();
                }
                final String absolutePath = file.getAbsolutePath();
                String filePath = absolutePath;
                if (absolutePath != null) {
                    // Gives wallpaper.png the first time, then wallpaper1.png, wallpaper2.png and
                    // so on, so earlier copies are never overwritten.
                    filePath = uniqueFileUri(absolutePath, nameAndExt[0], nameAndExt[1]);
                }
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                }
                File file2 = null;
                if (uri != null) {
                    file2 = new File(uri.getPath());
                }
                if (file2 != null) {
                    try {
                        // After the copy, a media scanner broadcast for the new file asks the
                        // system to index it, so it shows up in MediaStore.
                        copyAsset(this.getResources().getAssets().openFd(assetPath), file2);
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    }
                    catch (IOException ex) {
                        // A failed copy is logged and its partial file deleted; the URI is still
                        // returned and points to a missing file, which setAsWallpaper's exists
                        // check then handles.
                        ex.printStackTrace();
                        file2.delete();
                    }
                }
            }
        }
        return uri;
    }
    
    @Override
    public final void openPhotoDetail(final int index) {
        try {
            // Opens the detail activity, loaded by class name, with the tapped position in the
            // index_position extra; if that class cannot be found the tap does nothing.
            final Intent intent = new Intent(this, Class.forName("com.belvolix.wallpaper.Gallery152248_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery152248_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        // Class names read from resources, which the base activity uses to decide where
        // up-navigation goes.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared resolver, passing the fixed "material" key.
        return Gallery152248.activityHelper.isParentReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // An item id of -1 is RecyclerView's no-position value, meaning the holder was no longer
        // bound when the menu was built, so the base class handles it.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case 1: {
                if (Gallery152248.canSetWallpaper) {
                    // Remembers the request code and position before any permission prompt,
                    // because the answer comes back later through a different callback.
                    this.pendingRequestCode = 2;
                    this.selectedPosition = itemId;
                    // Writing the copy to public storage needs write permission; when it is
                    // already held the wallpaper is set at once, otherwise the user is asked
                    // first.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            final String message = this.getString(R.string.file_save_permission_request);
                            final PermissionRationaleDialogListener permissionRationaleDialogListener = new PermissionRationaleDialogListener();
                            // Shows the rationale message with the same listener on both buttons;
                            // that listener asks for the permission only when the positive button
                            // is pressed.
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionRationaleDialogListener).setNegativeButton(android.R.string.cancel, permissionRationaleDialogListener).create().show();
                        }
                        else {
                            // Request code 2 matches the check in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
                        }
                    }
                    else {
                        this.setAsWallpaper(this.selectedPosition);
                    }
                }
                return true;
            }
            case 2: {
                // Group 2 is consumed without any action; the holder never adds items to this
                // group.
                return true;
            }
            case 3: {
                if (Gallery152248.canShare) {
                    Intent share;
                    if (!Gallery152248.canShare) {
                        share = null;
                    }
                    else {
                        share = new Intent("android.intent.action.SEND");
                        share.setType("image/jpeg");
                        // Uses the photo_files array while thumbnails come from photo_index_files,
                        // so both arrays must list the photos in the same order for the shared
                        // image to match the one pressed.
                        final String assetPath = this.getPhotoAssetPath(itemId);
                        if (assetPath != "") {
                            // The stream points at the app's asset provider authority followed by
                            // the asset path, so receivers read the image straight from the APK
                            // without a copy to storage.
                            share.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + assetPath));
                            share = Intent.createChooser(share, this.getString(R.string.share_using));
                        }
                        else {
                            share = null;
                        }
                    }
                    if (share != null) {
                        this.startActivity(share);
                    }
                }
                return true;
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Registered before anything else in onCreate so any wallpaper change during the
        // activity's life reaches the receiver.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.sourceIndex == -1) {
            this.sourceIndex = ContentIdProvider.getContentId(this);
        }
        this.setToolbarTitle(R.string.Gallery152248_activity_title);
        if ((this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler)) != null) {
            final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
            // Cells start at a third of the shorter screen side and the column count is then
            // rounded up. For a 1000x900 screen: min(333, 300) is 300, 1000/300 gives 3 columns, 3
            // is below 3.33 so it becomes 4, and each cell is 1000/4 = 250 pixels.
            this.spanCount = defaultDisplay.getWidth() / (this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3));
            if (this.spanCount < (double) defaultDisplay.getWidth() / this.thumbnailSize) {
                ++this.spanCount;
            }
            this.thumbnailSize = defaultDisplay.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            // layoutMode is 1 from the constructor, so the grid branch uses the span count
            // computed above.
            switch (this.layoutMode) {
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.layoutMode == 1) {
                // Spacing is added only in grid mode, because the list layout has no columns to
                // separate.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        // Ads load into their own layout whether or not the recycler view exists.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads ads into the same container again when the base class triggers a delayed load.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would leak the receiver after
        // the activity is gone.
        this.unregisterReceiver(this.wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results for other request codes go to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Proceeds only when the first grant result is granted; a denial or an empty result, as when
        // the request is cancelled, leaves the photo unset with no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.selectedPosition);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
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
        this.setContentView(R.layout.photo_index_main);
    }
    
    private final class PermissionRationaleDialogListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(final DialogInterface dialogInterface, final int which) {
            // Only the positive button starts the permission request; every other button just
            // closes the dialog.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            // Uses pendingRequestCode so the result reaches the same branch as a direct request.
            ActivityCompat.requestPermissions(Gallery152248.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery152248.this.pendingRequestCode);
        }
    }
    
    /**
     * Binds one square thumbnail per entry of the index array, loading images through the shared
     * BitmapCache and passing clicks to the listener given at construction.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private BitmapCache imageLoader;
        private PhotoClickListener clickListener;
        Resources resources;
        private int thumbnailSize;
        String[] photoFiles;
        int arrayResId;
        
        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener clickListener) {
            this.imageLoader = null;
            // The thumbnail array is separate from the full-size photo_files array used by the
            // activity; item count and paths come from this one.
            this.arrayResId = R.array.Gallery152248_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = BitmapCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
        
        @Override
        public final int getItemCount() {
            // One cell per array entry; an empty array gives an empty grid.
            return this.photoFiles.length;
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Each holder gets the cell size and click listener so it can size its image and
            // report taps.
            return new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbnailSize, this.clickListener);
        }
        
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder)viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Asset path built from the same fixed folder prefix that getPhotoAssetPath uses.
                final String path = "Gallery152248/gallery_799589_611001_152248/" + this.photoFiles[position];
                final ThumbnailCallback callback = new ThumbnailCallback(thumbnailHolder.thumbnail, path);
                // The tag records the path this view is waiting for; when the cache returns a
                // drawable at once it is shown directly and the tag cleared, otherwise the
                // callback is left to fill the view later.
                thumbnailHolder.thumbnail.setTag(path);
                final BitmapDrawable drawable = this.imageLoader.loadBitmap(path, callback);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }
        
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;
            private PhotoClickListener clickListener;
            
            /**
             * Makes the thumbnail a size by size square so every grid cell matches the width worked
             * out in onCreate.
             */
            public ThumbnailHolder(final View view, final int size, final PhotoClickListener clickListener) {
                super(view);
                this.thumbnail = null;
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled, so an empty menu is never shown.
                if (Gallery152248.canSetWallpaper || Gallery152248.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                if ((this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail)) != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }
            
            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // Reports the current adapter position rather than a stored one, so the index
                    // stays correct after the list shifts.
                    this.clickListener.openPhotoDetail(this.getAdapterPosition());
                }
            }
            
            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes each item's id and the group marks the action: 1 for
                // wallpaper, 3 for share, the groups that onContextItemSelected checks.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery152248.canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery152248.canShare) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    /**
     * Listens for WALLPAPER_CHANGED and confirms a direct wallpaper write made by this activity.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Changes arriving when no direct write is pending, such as those from the chooser
            // path or other apps, are ignored; the flag is cleared so one write gives one toast.
            if (Gallery152248.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery152248.this.wallpaperPending = false;
            }
        }
    }
}
