/*
 * Shows a gallery of bundled wallpaper images, with buttons that set the selected image as the
 * system wallpaper, save it to Downloads and register it in MediaStore, or share it through a
 * FileProvider. onCreate first copies key/value strings from an encoded raw resource into the
 * "piston" SharedPreferences, then reads most file names, path pieces, column names and ad keys
 * from those preferences. It then compares a locally saved JSON config ("dansk") and its version
 * number ("subsidies") with a "commander" number stored in Firebase Realtime Database, and may
 * download a newer config or upload a default one. applyConfig, maybeShowAd and onResume use the
 * config to gate AdManager calls. The adapter's view count and the PreviewLoader task are state
 * shared between the activity and its inner classes.
 */
package com.ixbetia.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as both the gallery's selection listener and the click listener for the three action
 * buttons.
 */
public class condos extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener{
    /**
     * Thumbnail ids come from array aruba and full images from array otto, and both are indexed by
     * the same gallery position, so the two arrays must resolve to entries in the same order and
     * count.
     */
    private Gallery gallery;
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> rawResourceIds;

    /**
     * These column names and the resource type are read from preferences in onCreate, so no
     * resource lookup or MediaStore insert may run before that.
     */
    String columnName;
    String mimeColumn;
    String dateAddedColumn;
    String emptyString;
    String resType;
    /**
     * Holds at most one preview decode; onItemSelected cancels the unfinished one before it starts
     * the next.
     */
    private PreviewLoader previewTask;
    private ImageView previewView;
    /**
     * Kept so the previous preview can be recycled when a new one replaces it.
     */
    private Bitmap previewBitmap;

    /**
     * Set to 1 for save or 2 for share before a permission request, and replayed by
     * onRequestPermissionsResult.
     */
    int permissionAction;
    int permissionRequestCode;
    /**
     * Parsed from "swinger". It is passed as the PNG quality, which PNG encoding ignores, and it
     * is the bound for Random.nextInt, so it must be positive or nextInt throws
     * IllegalArgumentException.
     */
    int sampleLimit;

    /**
     * applyConfig compares the config's certify field with the cached value, and a match switches
     * it from ad loading to setting "danish".
     */
    String cachedCertifyValue;
    String certifyValue;
    beads newConfig;
    beads mLocalConfig;
    believed spareHolder;

    /**
     * The last config parsed from "dansk". getView, applyConfig and maybeShowAd re-parse it, while
     * onResume reads it as the last parse left it.
     */
    beads currentConfig;
    /**
     * remoteCommander is the version read from Firebase and savedCommander is the local one.
     * onCreate compares them to pick apply, fetch or upload.
     */
    Long remoteCommander;
    Long savedCommander;
    /**
     * Stays 0 until the adapter first triggers maybeShowAd, which selects the "unisex" threshold
     * for the first trigger and "wordpress" after that.
     */
    long adCounter;
    long resumeCount;
    String expectedKey;
    String lastSubmittedKey;
    /**
     * Parsed from the same "swinger" key as sampleLimit. It serves as the default config version
     * and as the minimum local version accepted when Firebase cannot be consulted.
     */
    long commanderMax;
    long shaunakValue;
    FirebaseDatabase database;
    DatabaseReference commanderRef;
    /**
     * Set true in both Firebase callbacks, whether the read succeeded or was cancelled.
     */
    boolean dataLoaded;
    /**
     * Stays false by default, and while false onItemSelected starts a preview decode.
     */
    boolean previewDisabled;
    boolean unusedFlag;

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result is delivered to onRequestPermissionsResult, which does not check the request
     * code.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, for WRITE_EXTERNAL_STORAGE, is checked. The pending action runs
        // on the item selected when the result arrives.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Usage is recorded and the next activity opened only when the file was written; a
            // failed save returns false and stops here.
            if (permissionAction == 1 && saveWallpaperFile(gallery.getSelectedItemPosition())) {
                recordAndOpenNextAlt();
            }
            if (permissionAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    /**
     * Decodes the full raw image, writes it as a PNG into a cache subdirectory, and offers it
     * through ACTION_SEND with a one-time read grant. The file name never varies, so each share
     * overwrites the previous file.
     */
    private void shareWallpaper(int paramInt) {
        InputStream rawStream = getResources().openRawResource(this.rawResourceIds.get(paramInt).intValue());
        Bitmap localBitmap = BitmapFactory.decodeStream(rawStream);
        try {
            rawStream.close();
            // mkdirs returns false when the directory already exists, so its result is not needed.
            File localFile = new File(getCacheDir(), cacheDirName);
            localFile.mkdirs();
            // The path is joined with pathSeparator from preferences, so that value must be the
            // file separator for the file to land where the lines below look for it.
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile + pathSeparator + mediaType + nameSuffix + shareExtension);
            localBitmap.compress(Bitmap.CompressFormat.PNG, sampleLimit, localFileOutputStream);
            localFileOutputStream.close();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            // On a write failure nothing is shared.
            return;
        }
        File localFile = new File(getCacheDir(), cacheDirName);
        // Must name exactly the file written above. FileProvider also requires the authority to
        // match a provider declared for this app, and throws IllegalArgumentException for a path
        // outside its configured roots.
        Uri localUri = FileProvider.getUriForFile(this, "com.ixbetia.wallpaper.hdwallpaper", new File(localFile, mediaType + nameSuffix + shareExtension));
        if (localUri != null) {
            Intent localIntent = new Intent();
            localIntent.setAction(Intent.ACTION_SEND);
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider, so receivers see the type it reports for the
            // file.
            localIntent.setDataAndType(localUri, getContentResolver().getType(localUri));
            localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
            startActivity(Intent.createChooser(localIntent, chooserTitle));
        }
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // Passes every activity result to AdManager; no other result is handled here.
        AdManager.onAdActivityResult(paramInt1, paramInt2, paramIntent);
    }

    String defaultValue;
    SharedPreferences.Editor editor;
    String prefKeyB, prefKeyH, prefKeyK, loadAdKey, preloadAdKey, prefKeyE, submittedValue;
    String prefKeyJ, prefKeyI, prefKeyF, prefKeyG, prefKeyP, prefKeyM;
    SharedPreferences prefs;
    /**
     * A random value from 1 to sampleLimit, drawn once per onCreate and compared with the config's
     * method field in applyConfig.
     */
    long randomThreshold;
    /**
     * Holds the config parsed from "dansk" together with its saved version.
     */
    believed configHolder;
    String mediaType, nameSuffix, shareExtension, extensionSuffix, selectedName, cacheDirName, folderName;
    String pathSeparator, dbRootPath, prefKeyC, prefKeyD, prefKeyL;

    /**
     * Copies the raw bytes of the resource named at this position in array otto, so the saved file
     * keeps the resource's own encoding. It also stores selectedName, which recordAndOpenNextAlt
     * later uses to rebuild the same path, so this call must come first.
     */
    private boolean saveWallpaperFile(int paramInt) {
        InputStream rawStream = getResources().openRawResource(this.rawResourceIds.get(paramInt).intValue());
        Bitmap localBitmap = BitmapFactory.decodeStream(rawStream);
        Resources localResources = getResources();
        this.selectedName = localResources.getStringArray(R.array.otto)[paramInt];
        // The target is Downloads + separator + the "wrought" value + folderName + name +
        // nameSuffix + extensionSuffix, all plain concatenation.
        String outfile = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("wrought", emptyString)) + folderName + selectedName + nameSuffix + extensionSuffix;
        File localFile = new File(outfile);
        // A name that resolves to 0 makes openRawResource throw Resources.NotFoundException, which
        // is not an IOException and is not caught here.
        int localInt = this.getResources().getIdentifier(this.selectedName, resType, this.getPackageName());
        InputStream localInputStream = this.getResources().openRawResource(localInt);
        try {
            rawStream.close();
            copyStream(localInputStream, localFile);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            // Returning false tells the callers to skip usage recording.
            return false;
        }
        return true;
    }

    /**
     * Creates the parent directories and the file, copies in 1024-byte chunks, and closes both
     * streams in finally even when a write fails. A 2500-byte resource is copied as 1024, 1024 and
     * 452 bytes before read returns -1.
     */
    public void copyStream(InputStream in, File out) throws IOException {
        out.getParentFile().mkdirs();
        out.createNewFile();
        OutputStream writer = new FileOutputStream(out);
        byte[] arrayOfByte = new byte[1024];
        int bytesRead;
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = in.read(arrayOfByte)) > 0) {
                writer.write(arrayOfByte, 0, bytesRead);
            }
        } finally {
            in.close();
            writer.close();
        }
        // Runs only after a complete copy, because an IOException above propagates and skips the
        // insert.
        insertMedia(out);
    }

    private void insertMedia(File paramFile) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(this.folderName + columnName, paramFile.getAbsolutePath());
        localContentValues.put(mimeColumn, this.mediaType + "/*");
        localContentValues.put(dateAddedColumn, Long.valueOf(System.currentTimeMillis()));
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it. It logs and returns
     * false only when both fail.
     */
    public static boolean ensureDirectory(String paramString) {
        boolean bool = true;
        File localFile = new File(paramString);
        if ((!localFile.exists()) && (!localFile.mkdirs())) {
            Log.e("cracking :: ", "null");
            bool = false;
        }
        return bool;
    }

    @Override
    public void onClick(View paramView) {
        // Dispatches on the button id: knots sets the wallpaper, mauritania saves it, and
        // departure shares it.
        switch (paramView.getId()) {
            case R.id.knots:
                setWallpaperFromRes(this.gallery.getSelectedItemPosition());
                return;
            case R.id.mauritania:
                // From API 23 storage access needs a runtime grant. Without it the action is
                // remembered and a request is made. Older versions rely on the grant made at
                // install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaperFile(gallery.getSelectedItemPosition())) {
                            recordAndOpenNextAlt();
                        }
                    } else {
                        permissionAction = 1;
                        requestStoragePermission();
                    }
                } else if (saveWallpaperFile(gallery.getSelectedItemPosition())) {
                    recordAndOpenNextAlt();
                }
                return;
            case R.id.departure:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        permissionAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                return;
        }
    }

    /**
     * Streams the full raw image straight into the system wallpaper. The stream is closed and
     * usage recorded only when setWallpaper succeeds; an IOException is just logged.
     */
    private void setWallpaperFromRes(int position) {
        try {
            InputStream wallpaperStream = this.getResources().openRawResource(this.rawResourceIds.get(position).intValue());
            setWallpaper(wallpaperStream);
            wallpaperStream.close();
            setResult(Activity.RESULT_OK);
            recordAndOpenNext();
        } catch (IOException ex) {
            Log.e("census", ex.getMessage());
        }
    }

    /**
     * Copies "kitten" into "mona" and adds one to "critic" and "organizers", then opens necessity.
     * onCreate resets "critic" to 0, so it counts wallpaper sets since the last onCreate, while
     * "organizers" keeps growing across launches; for example a second set after launch leaves
     * critic at 2.
     */
    public void recordAndOpenNext() {
        editor = prefs.edit();
        editor.putString("mona", prefs.getString("kitten", emptyString));
        editor.putLong("critic", 1 + prefs.getLong("critic", 0));
        editor.putLong("organizers", 1 + prefs.getLong("organizers", 0));
        editor.apply();
        // apply updates the in-memory values at once, so reads right after see the new counts.
        prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        Intent localIntent = new Intent(this, necessity.class);
        startActivity(localIntent);
    }

    /**
     * Stores the path of the file just saved, prefixed by "athlon", under "mona", and adds one to
     * "acorn" and "service". It relies on selectedName set by saveWallpaperFile.
     */
    public void recordAndOpenNextAlt() {
        editor = prefs.edit();
        editor.putString("mona", prefs.getString("athlon", emptyString) + prefs.getString("wrought", emptyString) + folderName + selectedName + nameSuffix + extensionSuffix);
        editor.putLong("acorn", 1 + prefs.getLong("acorn", 0));
        editor.putLong("service", 1 + prefs.getLong("service", 0));
        editor.apply();
        prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        Intent localIntent = new Intent(this, necessity.class);
        startActivity(localIntent);
    }

    /**
     * Must run before the adapter is attached, because getCount reads drawableIds. The capacity of
     * 24 is only an initial size, and the lists grow past it.
     */
    private void initResourceLists() {
        this.drawableIds = new ArrayList<>(24);
        this.rawResourceIds = new ArrayList<>(24);
        Resources localResources = getResources();
        String localString = getApplication().getPackageName();
        collectResourceIds(localResources, localString, R.array.otto, R.array.aruba);
    }

    /**
     * Both arrays are resolved with the same resType. Names that resolve to 0 are skipped, which
     * shifts every later entry down one position in its list.
     */
    private void collectResourceIds(Resources paramResources, String paramString, int paramInt1, int paramInt2) {
        String[] rawResources = paramResources.getStringArray(paramInt1);
        for (String resName : rawResources) {
            int resId = paramResources.getIdentifier(resName, resType, paramString);
            if (resId != 0) {
                this.rawResourceIds.add(resId);
            }
        }

        String[] drawableResources = paramResources.getStringArray(paramInt2);
        for (String resName : drawableResources) {
            int resId = paramResources.getIdentifier(resName, resType, paramString);
            if (resId != 0) {
                this.drawableIds.add(resId);
            }
        }
    }

    // Reads the XOR-encoded key/value file from raw resources into the preferences.
    private String loadPrefsFromRaw() {
        BufferedReader reader = null;
        try {
            // The content has to be ASCII hex digits, because decodeXor parses it as hex. Each
            // byte is then one char, so a char buffer sized from the available() byte count fits
            // it.
            InputStream configStream = getResources().openRawResource(R.raw.sampled);
            reader = new BufferedReader(new InputStreamReader((InputStream) configStream));
            int fileLength = configStream.available();
            char[] seed = new char[fileLength];
            reader.read(seed);
            reader.close();
            String configData = new String(seed);
            // The decode key is itself the hex string that encodeXor builds from the two literals
            // at run time, so changing either literal changes every decoded character.
            String decoded = decodeXor(configData, encodeXor("com.ixbetia.wallpaper.hdwallpapergoogle", "repapllawdh.repapllaw.repapllawekal.moc"));
            editor = prefs.edit();
            // Each line is split on double quotes, so a line such as "a" : "b" yields tokens "",
            // a, " : " and b, storing b under key a. Lines with fewer than four tokens are
            // skipped, and a repeated key keeps its last value.
            String[] rawLines = decoded.split("\n");
            for (int i = 0; i < rawLines.length; i++) {
                String[] tokens = rawLines[i].split("\"");
                if (tokens.length > 3) {
                    String prefKey = tokens[1];
                    String prefValue = tokens[3];
                    editor.putString(prefKey, prefValue);
                }
            }
            // Applied before onCreate reads any of these keys; apply makes them visible in memory
            // at once.
            editor.apply();
            prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        } catch (IOException io) {
            // Only IOException is caught here. A NumberFormatException from malformed hex reaches
            // onCreate.
            Log.e("ContentValues", io.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException io) {
                    Log.e("ContentValues", io.getMessage());
                }
            }
        }
        // There is only this one return, and onCreate ignores the result.
        return "";
    }

    // Each pair of hex digits is one byte, XORed with the repeated key.
    private static String decodeXor(String hex, String key) {
        // The key is doubled until it covers one char per byte. A 3-char key for 8 bytes grows 3,
        // 6, 12. An empty key never grows, so it must be non-empty.
        String extendedKey = key;
        StringBuilder result = new StringBuilder();
        while(extendedKey.length() < hex.length() / 2) {
            extendedKey += extendedKey;
        }
        // The input needs an even length, or the last substring call throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < hex.length(); i += 2) {
            String hexByte = hex.substring(i, i + 2);
            int byteValue = Integer.parseInt(hexByte, 16);
            char keyChar = extendedKey.charAt(i/2);
            // Each output char is the byte XORed with the key char at the same byte index.
            result.append(Character.toString((char) (byteValue ^ keyChar)));
        }

        return result.toString();
    }

    /**
     * XORs each input char with the key char at the same index and writes the result as lowercase
     * hex, zero-padded to two digits; for example 'a' (0x61) XOR 'b' (0x62) is 0x03, written "03".
     * Chars whose XOR exceeds 0xFF produce more than two digits, so both strings must hold 8-bit
     * chars for decodeXor to read the output back.
     */
    private static String encodeXor(String input, String key) {
        String result = "";
        String extendedKey = key;
        while(extendedKey.length() < input.length()) {
            extendedKey += extendedKey;
        }
        for(int i = 0; i < input.length(); i++) {
            char inputChar = input.charAt(i);
            char keyChar = extendedKey.charAt(i);
            char xored = (char)(Integer.valueOf(inputChar) ^ Integer.valueOf(keyChar));
            String hexPair = Integer.toHexString(xored);
            if(hexPair.length() < 2) {
                hexPair = "0" + hexPair;
            }
            if (i == 0) {
                result = hexPair;
            } else {
                result = result + hexPair;
            }
        }
        return result;
    }

    /**
     * Runs after onCreate has read resType and the other strings, because initResourceLists and
     * the adapter depend on them.
     */
    private void setupViews() {
        viewCount = 0;
        setContentView(R.layout.swingers);

        initResourceLists();
        setContentView(R.layout.swingers);
        gallery = (Gallery) this.findViewById(R.id.filth);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks fire only once a fling settles, so a PreviewLoader is not started
        // for every item passed during the fling.
        gallery.setCallbackDuringFling(false);

        this.findViewById(R.id.knots).setOnClickListener(this);
        this.findViewById(R.id.mauritania).setOnClickListener(this);
        this.findViewById(R.id.departure).setOnClickListener(this);
        // The image view that PreviewLoader fills with the decoded preview.
        previewView = (ImageView) findViewById(R.id.wedding);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.resumeCount = 0;
        this.adCounter = 0;

        // Opened first because loadPrefsFromRaw writes through prefs.edit().
        prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Must run before the reads below, since nearly every value they return comes from this
        // raw resource or from earlier saves.
        loadPrefsFromRaw();
        emptyString = "";
        defaultValue = prefs.getString("activities", emptyString);
        prefKeyB = prefs.getString("mohnish", emptyString);
        expectedKey = prefs.getString("jolly", emptyString);
        prefKeyH = prefs.getString("racism", emptyString);
        prefKeyK = prefs.getString("devang", emptyString);
        submittedValue = prefs.getString("outright", emptyString);
        loadAdKey = prefs.getString("danta", emptyString);
        preloadAdKey = prefs.getString("prog", emptyString);
        prefKeyE = prefs.getString("noel", emptyString);
        prefKeyJ = prefs.getString("magician", emptyString);
        prefKeyI = prefs.getString("rising", emptyString);
        prefKeyF = prefs.getString("nabhomani", emptyString);
        prefKeyG = prefs.getString("mandar", emptyString);
        prefKeyP = prefs.getString("envy", emptyString);
        dbRootPath = prefs.getString("mambo", emptyString);
        prefKeyL = prefs.getString("rafael", emptyString);
        lastSubmittedKey = prefs.getString("standing", emptyString);
        cachedCertifyValue = prefs.getString("estate", emptyString);
        certifyValue = prefs.getString("different", emptyString);
        prefKeyC = prefs.getString("rhapsody", emptyString);
        mediaType = prefs.getString("manyu", emptyString);
        cacheDirName = prefs.getString("cairo", emptyString);
        nameSuffix = prefs.getString("reads", emptyString);
        folderName = prefs.getString("city", emptyString);
        prefKeyD = prefs.getString("classy", emptyString);
        pathSeparator = prefs.getString("authorized", emptyString);
        shareExtension = prefs.getString("passions", emptyString);
        extensionSuffix = prefs.getString("praful", emptyString);
        columnName = prefs.getString("lagoon", emptyString);
        dateAddedColumn = prefs.getString("indexed", emptyString);
        mimeColumn = prefs.getString("surcharge", emptyString);
        prefKeyB = prefs.getString("mohnish", emptyString);
        prefKeyM = prefs.getString("viable", emptyString);
        resType = prefs.getString("methods", emptyString);
        this.chooserTitle = prefs.getString("rutva", emptyString);

        // Throws NumberFormatException when the stored value, or the "activities" default, is not
        // a number. commanderMax and sampleLimit both come from "swinger".
        commanderMax = Long.parseLong(prefs.getString("swinger", defaultValue));
        shaunakValue = Long.parseLong(prefs.getString("shaunak", defaultValue));
        sampleLimit = Integer.parseInt(prefs.getString("swinger", defaultValue));
        sampleLimit = Integer.parseInt(prefs.getString("swinger", defaultValue));

        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewCount = 0;

        AdManager.initPrefs(this);
        // randomThreshold lies in 1..sampleLimit. With sampleLimit 100 and a config method of 30,
        // values 31..100 make applyConfig clear "squeeze", which happens on 70 of the 100 possible
        // values.
        randomThreshold = new Random().nextInt(sampleLimit) +1;
        editor = prefs.edit();
        // Copies the "outright" value into "submarine" and adds one to the launch count in
        // "shirley".
        editor.putString("submarine", submittedValue);
        editor.putLong("shirley", 1 + prefs.getLong("shirley", 0));

        // These counters restart at 0 on every onCreate.
        editor.putLong("critic", 0);
        editor.putLong("acorn", 0);
        editor.putLong("sara", 0);

        // For each ad key a fresh value from 1 to sampleLimit is stored under "carleton" plus that
        // key; a key value x gives "carletonx".
        int rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + prefKeyH, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + prefKeyK, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + loadAdKey, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + preloadAdKey, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + prefKeyJ, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + prefKeyI, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + prefKeyG, rand);
        rand = new Random().nextInt(sampleLimit) +1;
        editor.putLong("carleton" + prefKeyP, rand);

        // Each launch starts with "squeeze" on, which applyConfig may turn off, and "danish" off,
        // which is set only on a certify match and gates the error Toasts below.
        editor.putBoolean("squeeze", true);
        editor.putBoolean("danish", false);

        editor.putString("ruin", prefs.getString("carla", emptyString));

        editor.apply();
        prefs = this.getSharedPreferences("piston", Context.MODE_PRIVATE);

        this.setupViews();

        Gson gson = new Gson();
        String json = prefs.getString("dansk", emptyString);
        this.configHolder = new believed();
        this.savedCommander = 0L;
        // Only a non-empty saved config is parsed, and its version is then read from "subsidies".
        if(!json.equals(emptyString)) {
            this.configHolder.priests = gson.fromJson(json, beads.class);
            this.savedCommander = prefs.getLong("subsidies", 0);
            this.configHolder.commander = savedCommander;
        }
        // A version of 0 means no usable saved config, so the defaults are written locally and
        // treated as version commanderMax.
        if(this.savedCommander == 0) {
            this.saveDefaultConfig();
            savedCommander = commanderMax;
        }
        // With no network, or when Firebase cannot be reached, the local config is applied only
        // when its version is at least commanderMax.
        if(this.isNetworkAvailable()) {
            try {
                if (this.isGooglePlayAvailable(this)) {
                    remoteCommander = null;
                    database = FirebaseDatabase.getInstance();
                    commanderRef = database.getReference(dbRootPath + prefs.getString("wolfe", emptyString)).child("commander");
                    dataLoaded = false;
                    // Makes a single read of the "commander" child under dbRootPath plus the
                    // "wolfe" value; the callbacks run later on the main thread.
                    database.getReference(dbRootPath + prefs.getString("wolfe", emptyString)).child("commander").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            dataLoaded = true;
                            remoteCommander = dataSnapshot.getValue(Long.class);
                            // No remote version yet: the default config is uploaded and the remote
                            // version is taken as commanderMax.
                            if (remoteCommander == null) {
                                pushConfig();
                                remoteCommander = new Long(commanderMax);
                            }
                            // Long.equals compares values, so equal versions mean the local config
                            // is current and can be applied.
                            if (remoteCommander.equals(savedCommander)) {
                                applyConfig();
                            } else {
                                // The remote value 999 accepts a local config at or above
                                // commanderMax. With commanderMax 5, a saved version 7 is applied,
                                // while 3 leads to a fetch.
                                if (remoteCommander == 999 && savedCommander >= commanderMax) {
                                    applyConfig();
                                } else {
                                    // Any other mismatch downloads the whole node, and
                                    // fetchRemoteConfig then applies it.
                                    fetchRemoteConfig();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read follows the same fallback as having no network.
                            dataLoaded = true;
                            if (getSharedPreferences("piston", MODE_PRIVATE).getBoolean("danish", false)) {
                                Toast.makeText(condos.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (savedCommander >= commanderMax) {
                                applyConfig();
                            }
                        }
                    });
                } else {
                    if (getSharedPreferences("piston", MODE_PRIVATE).getBoolean("danish", false)) {
                        Toast.makeText(this, "ironically", Toast.LENGTH_LONG).show();
                    }
                    if (savedCommander >= commanderMax) {
                        applyConfig();
                    }
                }
            }
            catch(Exception e) {
                if (getSharedPreferences("piston", MODE_PRIVATE).getBoolean("danish", false)) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (savedCommander >= commanderMax) {
                    applyConfig();
                }
            }
        }else{
            if(savedCommander >= commanderMax){
                this.applyConfig();
            }
        }

    }

    /**
     * Serves one thumbnail per drawableIds entry. Each getView call also advances the view count
     * that paces maybeShowAd.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        condos activity;

        ImageAdapter(condos wallpaperActivity) {
            this.activity = wallpaperActivity;
            inflater = wallpaperActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return this.activity.drawableIds.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are just the position, since the image ids live in the activity's lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Counts getView calls, including redraws and recycled views, not distinct images.
            viewCount++;
            // The config is re-parsed on every call. Gson returns null for an empty "dansk", which
            // skips ad pacing.
            currentConfig = new Gson().fromJson(prefs.getString("dansk", emptyString), beads.class);
            if(currentConfig != null){
                if(adCounter == 0) {
                    // The first trigger needs viewCount - 5 to exceed "unisex": with unisex 10,
                    // the 16th view triggers. Later triggers need viewCount above "wordpress":
                    // with wordpress 8, the 9th view after a reset.
                    if (this.activity.viewCount - 5 > currentConfig.unisex) {
                        this.activity.maybeShowAd();
                        // The count resets after every trigger, whether or not maybeShowAd
                        // actually launches an ad.
                        this.activity.viewCount = 0;
                        adCounter++;
                    }
                } else {
                    if (this.activity.viewCount > currentConfig.wordpress) {
                        this.activity.maybeShowAd();
                        this.activity.viewCount = 0;
                        adCounter++;
                    }
                }
            }

            // A recycled view is reused instead of inflating a new one.
            ImageView localImageView = convertView == null ?
                    (ImageView) inflater.inflate(R.layout.inlog, parent, false) : (ImageView) convertView;
            int resource = this.activity.drawableIds.get(position).intValue();
            localImageView.setImageResource(resource);
            if (localImageView.getDrawable() != null) {
                localImageView.getDrawable().setDither(true);
            }else{
                Log.e("stokes", String.format("mips", resource, position));
            }
            return localImageView;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // An unfinished decode is stopped so that a stale preview cannot replace the newly
        // selected one.
        if (previewTask != null && previewTask.getStatus() != AsyncTask.Status.FINISHED) {
            previewTask.cancelDecode();
        }
        if (!previewDisabled) {
            previewTask = new PreviewLoader(this);
            previewTask.execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    private believed remoteConfig;

    /**
     * Reads the whole node as believed, stores its config as JSON in "dansk" and its version in
     * "subsidies", then applies it. A missing node changes nothing.
     */
    private void fetchRemoteConfig() {
        database.getReference(this.dbRootPath+prefs.getString("wolfe",emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteConfig = null;
                remoteConfig = dataSnapshot.getValue(believed.class);
                if(remoteConfig != null){
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig.priests);
                    editor.putString("dansk", json);
                    editor.putLong("subsidies", remoteConfig.commander);
                    editor.apply();
                    prefs = getSharedPreferences("piston", Context.MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(condos.this, "prescott", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a config from the default preference strings, with empty sentinel rules, and writes
     * it with version commanderMax over the whole node. Each numeric preference must hold a
     * number, or Long.parseLong throws NumberFormatException.
     */
    private void pushConfig() {
        this.newConfig = new beads();
        this.newConfig.method = Long.parseLong(prefs.getString("empowered", emptyString));
        this.newConfig.suman = 0;
        this.newConfig.unisex = Long.parseLong(prefs.getString("covenant", emptyString));
        this.newConfig.wordpress = Long.parseLong(prefs.getString("workaround", emptyString));
        this.newConfig.soman = Long.parseLong(prefs.getString("guitars", emptyString));
        this.newConfig.excursion = prefs.getString("container", emptyString);
        this.newConfig.normalized = prefs.getString("affects", emptyString);
        this.newConfig.jay = prefs.getString("boiling", emptyString);
        this.newConfig.certify = this.certifyValue;

        this.newConfig.sentinel11 = emptyString;
        this.newConfig.sentinel12 = emptyString;
        this.newConfig.sentinel21 = emptyString;
        this.newConfig.sentinel22 = emptyString;
        this.newConfig.sentinel31 = emptyString;
        this.newConfig.sentinel32 = emptyString;
        this.newConfig.sentinel41 = emptyString;
        this.newConfig.sentinel42 = emptyString;

        believed holder = new believed();
        holder.commander = this.commanderMax;
        holder.priests = this.newConfig;

        database.getReference(this.dbRootPath+prefs.getString("wolfe",emptyString)).setValue(holder);
    }

    /**
     * Builds the same default config as pushConfig but stores it only in local preferences, with
     * version commanderMax.
     */
    private void saveDefaultConfig() {
        this.newConfig = new beads();
        this.newConfig.method = Long.parseLong(prefs.getString("empowered", emptyString));
        this.newConfig.suman = 0;
        this.newConfig.unisex = Long.parseLong(prefs.getString("covenant", emptyString));
        this.newConfig.wordpress = Long.parseLong(prefs.getString("workaround", emptyString));
        this.newConfig.soman = Long.parseLong(prefs.getString("guitars", emptyString));
        this.newConfig.excursion = prefs.getString("container", emptyString);
        this.newConfig.normalized = prefs.getString("affects", emptyString);
        this.newConfig.jay = prefs.getString("boiling", emptyString);
        this.newConfig.certify = this.certifyValue;

        this.newConfig.sentinel11 = emptyString;
        this.newConfig.sentinel12 = emptyString;
        this.newConfig.sentinel21 = emptyString;
        this.newConfig.sentinel22 = emptyString;
        this.newConfig.sentinel31 = emptyString;
        this.newConfig.sentinel32 = emptyString;
        this.newConfig.sentinel41 = emptyString;
        this.newConfig.sentinel42 = emptyString;

        Gson gson = new Gson();
        String json = gson.toJson(this.newConfig);
        editor.putLong("subsidies", this.commanderMax);
        editor.putString("dansk", json);
        editor.apply();
        prefs = this.getSharedPreferences("piston", Context.MODE_PRIVATE);
    }

    /**
     * Expects "dansk" to hold a config, which onCreate or fetchRemoteConfig has written before any
     * call here.
     */
    private void applyConfig() {
        String json = prefs.getString("dansk", emptyString);
        Gson gson = new Gson();
        currentConfig = gson.fromJson(json, beads.class);

        // Clears "squeeze" when this launch's random threshold exceeds the config's method value,
        // which blocks every ad path below and in maybeShowAd and onResume.
        if(this.randomThreshold > currentConfig.method){
            editor.putBoolean("squeeze", false);
            editor.apply();
            prefs = this.getSharedPreferences("piston", Context.MODE_PRIVATE);
        }
        // A matching certify value sets "danish" and skips all ad loading for this call.
        if(currentConfig.certify.equals(cachedCertifyValue)){
            editor.putBoolean("danish", true);
            editor.apply();
            prefs = this.getSharedPreferences("piston", Context.MODE_PRIVATE);
        }else {
            // A config without this field parses it as null, so an empty string is passed to edwin
            // instead.
            if(currentConfig.sentinel21 == null){
                currentConfig.sentinel21 = "";
            }
            edwin rule = new edwin(currentConfig.sentinel21);
            // An ad loads for loadAdKey only when both AdManager counts for that key are below the
            // rule's maxShows and maxClicks, "jagad" is below 1, "squeeze" is on, and shouldShowAd
            // agrees with the rule's offset, interval and limit.
            if(AdManager.getSpectraCount(this, loadAdKey) < rule.maxShows
                    && AdManager.getDynastyCount(this, loadAdKey) < rule.maxClicks
                    && prefs.getLong("jagad", 0) < 1
                    && prefs.getBoolean("squeeze", false)
                    && AdManager.shouldShowAd(this, loadAdKey, rule.offset, rule.interval, rule.limit)){
                AdManager.setAdType(rule.network);
                AdManager.loadAd(rule.unitId, this, rule.preAdMillis, loadAdKey);
            }

            if(currentConfig.sentinel22 == null){
                currentConfig.sentinel22 = "";
            }
            rule = new edwin(currentConfig.sentinel22);
            // The second rule preloads for preloadAdKey under the same gates but without
            // shouldShowAd; maybeShowAd and onResume later use that preload.
            if(AdManager.getSpectraCount(this, preloadAdKey) < rule.maxShows
                    && AdManager.getDynastyCount(this, preloadAdKey) < rule.maxClicks
                    && prefs.getLong("jagad", 0) < 1
                    && prefs.getBoolean("squeeze", false)){
                AdManager.setAdType(rule.network);
                AdManager.preloadAd(rule.unitId, this, preloadAdKey);
            }
        }
    }

    /**
     * Launches the preloaded ad only when the second rule's gates, shouldShowAd and isAdReady all
     * pass; otherwise the adapter's trigger does nothing.
     */
    private void maybeShowAd() {
        String json = prefs.getString("dansk", emptyString);
        Gson gson = new Gson();
        currentConfig = gson.fromJson(json, beads.class);

        if(currentConfig.sentinel22 == null){
            currentConfig.sentinel22 = "";
        }
        edwin rule = new edwin(currentConfig.sentinel22);
        if(AdManager.getSpectraCount(this, preloadAdKey) < rule.maxShows
                && AdManager.getDynastyCount(this, preloadAdKey) < rule.maxClicks
                && prefs.getLong("jagad", 0) < 1
                && prefs.getBoolean("squeeze", false)
                && AdManager.shouldShowAd(this, preloadAdKey, rule.offset, rule.interval, rule.limit)
                && AdManager.isAdReady(this)){
            AdManager.launchAd(this, rule.preAdMillis, preloadAdKey);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isGooglePlayAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including ones Play services could resolve, counts as
        // unavailable.
        return result == ConnectionResult.SUCCESS;
    }

    String chooserTitle;
    /**
     * Decodes the full raw image for a position off the main thread and installs it in previewView
     * on completion.
     */
    class PreviewLoader extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options options;
        condos activity;

        PreviewLoader(condos context) {
            this.activity = context;
            options = new BitmapFactory.Options();
            // Full ARGB_8888 decode without dithering.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            // requestCancelDecode asks BitmapFactory to stop a decode in progress and sets
            // mCancel, which onPostExecute checks. cancel(true) also marks the task cancelled.
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                Resources localResources = activity.getResources();
                return BitmapFactory.decodeResource(localResources, this.activity.rawResourceIds.get(params[0]).intValue(), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // A cancelled decode's bitmap is recycled, never shown.
            if (isCancelled() || options.mCancel) {
                bitmap.recycle();
            } else {
                // The old bitmap is recycled just before the view switches to the new one, and
                // both steps run on the main thread with no draw in between.
                if (activity.previewBitmap != null) {
                    activity.previewBitmap.recycle();
                }

                ImageView localImageView = activity.previewView;
                localImageView.setImageBitmap(bitmap);
                condos.setPreviewBitmap(activity, bitmap);
                Drawable localDrawable = localImageView.getDrawable();
                localDrawable.setFilterBitmap(true);
                localDrawable.setDither(true);
                localImageView.postInvalidate();
                // Clearing the task tells onItemSelected and onDestroy that nothing is in flight.
                condos.setPreviewTask(activity, null);
            }
        }
    }

    /**
     * Used by PreviewLoader to store the bitmap now shown.
     */
    static void setPreviewBitmap(condos activity, Bitmap bm) {
        activity.previewBitmap = bm;
    }
    static void setPreviewTask(condos activity, PreviewLoader task) {
        activity.previewTask = task;
    }

    /**
     * Releases AdManager's ads and stops an unfinished preview decode.
     */
    @Override
    protected void onDestroy() {
        AdManager.destroyAds(this);
        super.onDestroy();

        if (previewTask != null && previewTask.getStatus() != AsyncTask.Status.FINISHED) {
            previewTask.cancel(true);
            previewTask = null;
        }
    }

    /**
     * Reset in onCreate, setupViews and after each ad trigger.
     */
    int viewCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-opens the preferences, which other activities such as necessity may have changed.
        prefs = this.getSharedPreferences("piston", Context.MODE_PRIVATE);
        resumeCount++;

        // The first resume follows onCreate and does nothing here; from the second resume on, the
        // preloaded ad is prepared again.
        if(resumeCount > 1){
            boolean returning = false;
            if(resumeCount == 2) {
                returning = true;
            }
            if(resumeCount > 2){
                returning = true;
            }
            if(returning) {
                if(currentConfig.sentinel22 == null){
                    currentConfig.sentinel22 = "";
                }
                edwin rule = new edwin(currentConfig.sentinel22);
                if(AdManager.getSpectraCount(this, preloadAdKey) < rule.maxShows
                        && AdManager.getDynastyCount(this, preloadAdKey) < rule.maxClicks
                        && prefs.getLong("jagad", 0) < 1
                        && prefs.getBoolean("squeeze", false)) {
                    // A ready ad kept for a different placement key is destroyed and replaced by a
                    // preload for preloadAdKey. A ready ad for this key is kept, and with no ready
                    // ad a new preload starts.
                    if(AdManager.isAdReady(this)) {
                        if (!AdManager.placementKeyAlt.equals(preloadAdKey)) {
                            AdManager.destroyAds(this);
                            AdManager.setAdType(rule.network);
                            AdManager.preloadAd(rule.unitId, this, preloadAdKey);
                        }
                    }else {
                        AdManager.setAdType(rule.network);
                        AdManager.preloadAd(rule.unitId, this, preloadAdKey);
                    }
                }
            }
            if(!returning){
                finish();
            }
        }
    }
}
