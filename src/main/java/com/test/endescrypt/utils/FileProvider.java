/*
 * Builds view and share intents for vault files and serves those files read-only through a content
 * provider. getFileUri returns a plain file URI on API 23 and below. On newer releases it returns
 * a content URI whose path is grandparent folder name, parent folder name and the restored file
 * name. openFile reverses that mapping under the vault path from AppPreferences and refuses any
 * target that resolves outside the vault. getType reads the MIME type from the last path segment,
 * while query, insert, delete and update only log and return null or 0.
 */
package com.test.endescrypt.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.hide.photovideo.ksoft.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.FileNameCodec;
import unnamed.MimeTypes;

/**
 * This content provider serves vault files through content URIs
 */
public class FileProvider extends ContentProvider {

    /**
     * gets a uri from file
     * @param f the file
     * @return the uri
     */
    public static Uri getFileUri( File f ) {
        // Up to API 23 a file URI is handed out directly; later releases get the content path
        // below.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ) {
            return Uri.fromFile( f );
        }
        // For a file vault/photos/abc/x the path becomes photos/abc/restoreName(x), which openFile
        // splits back into three segments; f needs a parent and a grandparent.
        return Uri.parse( "content://com.msoft.files/" + f.getParentFile().getParentFile().getName() + File.separator + f.getParentFile().getName() + File.separator
                + FileNameCodec.restoreName( f.getName() ) );
    }


    /**
     * Creates a generic intent
     * @param action the action
     * @param f the file
     * @return the intent
     */
    public static Intent createActionIntent( String action, File f ) {
        Uri uri = FileProvider.getFileUri( f );
        String fileName = FileNameCodec.restoreName( f.getName() );
        Intent intent = new Intent( action );
        intent.putExtra( Intent.EXTRA_STREAM, uri );
        // The read grant lets the receiving app open the content URI through openFile.
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        // The MIME type comes from the restored name rather than the on-disk name.
        intent.setDataAndType( uri, MimeTypes.getMimeType( fileName ) );
        return intent;
    }

    /**
     * Creates a sharing chooser
     * @param context the app context
     * @param f the file in question
     * @return the resultant chooser
     */
    public static Intent createShareChooser( Context context, File f ) {
        Uri uri = FileProvider.getFileUri( f );
        String fileName = FileNameCodec.restoreName( f.getName() );
        Intent sharingIntent = new Intent( Intent.ACTION_SEND );
        sharingIntent.putExtra( Intent.EXTRA_STREAM, uri );
        sharingIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        sharingIntent.setDataAndType( uri, MimeTypes.getMimeType( fileName ) );

        // The second intent is placed among the chooser's initial intents so it shows next to the
        // apps that handle the share intent.
        Intent msgIntent = new Intent( "android.intent.action.SEND_MSG" );
        msgIntent.setType( MimeTypes.getMimeType( fileName ) );
        msgIntent.putExtra( Intent.EXTRA_STREAM, uri );

        Intent chooserIntent =
                Intent.createChooser( sharingIntent, context.getString( R.string.share ) );
        chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                msgIntent
        } );
        return chooserIntent;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; files are resolved per request in openFile.
        return true;
    }

    @Override
    public Cursor query ( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
        Log.i( "Kestrel", "querying" );
        // Queries are not supported, so no cursor is returned.
        return null;
    }

    @Override
    public String getType( Uri uri ) {
        Log.i( "Kestrel", "getting type" );
        // The last segment is the restored name written by getFileUri, so it maps straight to a
        // MIME type.
        return MimeTypes.getMimeType( FileNameCodec.restoreName( uri.getLastPathSegment() ) );
    }

    @Override
    public Uri insert( Uri uri, ContentValues contentValues ) {
        Log.i( "Kestrel", "querying insert" );
        return null;
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs ) {
        Log.i( "Kestrel", "querying delete" );
        return 0;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
        Log.i( "Kestrel", "query update" );
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile( Uri uri, String mode ) {
        // The URI must have at least three segments (type, folder, name), as built by getFileUri;
        // fewer throw IndexOutOfBoundsException.
        List<String> path = uri.getPathSegments();
        String type = path.get( 0 );
        String cryptedFolderName = path.get( 1 );
        // Encoding the name reverses the restoreName applied in getFileUri, giving the name stored
        // on disk.
        String filename = FileNameCodec.encodeName( path.get( 2 ) );
        // Only its canonical form is used, in isInside, where the trailing "." resolves to the
        // vault directory itself.
        File vaultRoot = new File( AppPreferences.getInstance( getContext() ).getVaultPath(), "." );
        File target = new File( AppPreferences.getInstance( getContext() ).getVaultPath(),
                type + File.separator + cryptedFolderName + File.separator + filename );
        // fall back to the plain name when no file with the encoded name exists
        if ( !target.exists() ) {
            target = new File( target.getParentFile(), path.get( 2 ) );
        }
        // Segments such as ".." that resolve outside the vault yield null instead of a descriptor.
        if ( !isInside( vaultRoot, target ) ) {
            return null;
        }
        ParcelFileDescriptor pfd = null;
        try {
            // The requested mode is ignored; files are opened read-only.
            pfd = ParcelFileDescriptor.open( target, ParcelFileDescriptor.MODE_READ_ONLY );
        } catch ( FileNotFoundException e ) {
            // A missing file leaves pfd null, and null is returned.
            e.printStackTrace();
        }
        return pfd;
    }

    private static boolean isInside( File base, File f ) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = f.getCanonicalPath();
            // The separator is appended so a sibling such as /vault2 does not count as inside
            // /vault; the base directory itself does not count either.
            String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
            return filePath.startsWith( prefix );
        } catch ( IOException e ) {
            // Failing to canonicalise either path counts as outside.
            return false;
        }
    }
}
