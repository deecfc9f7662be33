/*
 * Robolectric checks of the photo picker's two screens against a fake picture store. Before each
 * test, four empty files are written under the app's external files folder: three pictures in two
 * folders and one text file. The three picture paths, in writing order, are served by
 * PictureStore, registered under the MediaStore authority "media". PhotoWallActivity lists
 * pictures and returns the chosen ones, and PhotoAlbumActivity lists folders and returns the
 * tapped one. The last test drives the wall through album results for an empty folder and for a
 * store that answers null.
 */
package com.normelor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.garmenia.muniu.user.views.BigTitleBarView;
import com.normelor.base.photopick.ui.PhotoAlbumActivity;
import com.normelor.base.photopick.ui.PhotoWallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * Absolute paths in writing order: camera/a.jpg, camera/b.png, shots/c.jpeg; the .txt file is
     * left out.
     */
    private final List<String> pictures = new ArrayList<String>();

    /** The device's picture store: the paths of the pictures written below, oldest first; no answer when null. */
    public static class PictureStore extends ContentProvider {
        static List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (paths == null) {
                return null;
            }
            // Only the DATA column, holding the file path, is filled. Projection, selection,
            // arguments and sort are ignored, so rows always come back in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void writePictures() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (String name : new String[]{"camera/a.jpg", "camera/b.png", "camera/notes.txt", "shots/c.jpeg"}) {
            File file = new File(root, name);
            // The files must exist on disk as well as in the store; the text file is written but
            // never listed, so it must not count as a picture.
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
            if (!name.endsWith(".txt")) {
                pictures.add(file.getAbsolutePath());
            }
        }
        PictureStore.paths = pictures;
        Robolectric.setupContentProvider(PictureStore.class, "media");
    }

    @Test
    public void wallReturnsTheChosenPicturesNewestFirst() {
        ActivityController<PhotoWallActivity> controller = Robolectric.buildActivity(PhotoWallActivity.class).setup();
        PhotoWallActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.photo_wall_grid);
        // All three listed paths must appear. measure and layout make the grid create the child
        // views that are clicked below.
        assertEquals(3, grid.getAdapter().getCount());
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Picks the first and third grid items. The result must list them newest first, so
        // pictures.get(2) comes before pictures.get(0).
        grid.getChildAt(0).findViewById(R.id.photo_wall_item_layout).performClick();
        grid.getChildAt(2).findViewById(R.id.photo_wall_item_layout).performClick();

        BigTitleBarView title = (BigTitleBarView) activity.findViewById(R.id.comment_header);
        // The right title button confirms; the wall must then set result code 22, code extra 100
        // and the chosen paths, and finish.
        title.getRightBtn().performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(22, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(100, result.getIntExtra("code", -1));
        ArrayList<String> paths = result.getStringArrayListExtra("paths");
        assertEquals(2, paths.size());
        assertEquals(pictures.get(2), paths.get(0));
        assertEquals(pictures.get(0), paths.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumsListOnlyFoldersWithPicturesAndReturnTheFolder() {
        // The latest-pictures count and first image are passed as extras. The list must then hold
        // 3 rows, and the row at position 2 must return the folder of c.jpeg with RESULT_OK and
        // code 100.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra("latest_count", 3).putExtra("latest_first_img", pictures.get(2));
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.select_img_listView);
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(2);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(100, shadow.getResultIntent().getIntExtra("code", -1));
        assertEquals(new File(pictures.get(2)).getParent(), shadow.getResultIntent().getStringExtra("folderPath"));
    }

    @Test
    public void anEmptyFolderOrNoPictureStoreLeavesThePickerUp() {
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        // This folder holds no files, so choosing it must leave the wall's grid empty.
        File empty = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "emptied");
        empty.mkdirs();
        ((BigTitleBarView) wall.findViewById(R.id.comment_header)).getLeftBtn().performClick();
        // The left button must have started the album screen for a result. Its intent is reused to
        // deliver results and, at the end, to build the album screen itself.
        Intent albums = shadowOf(wall).getNextStartedActivityForResult().intent;
        shadowOf(wall).receiveResult(albums, Activity.RESULT_OK, new Intent().putExtra("code", 100).putExtra("folderPath", empty.getPath()));
        assertEquals(0, grid.getAdapter().getCount());

        // With the store answering null, code 200 must still leave the grid empty, and the album
        // screen must show a single row.
        PictureStore.paths = null;
        shadowOf(wall).receiveResult(albums, Activity.RESULT_OK, new Intent().putExtra("code", 200));
        assertEquals(0, grid.getAdapter().getCount());
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albums).setup().get();
        assertEquals(1, ((ListView) album.findViewById(R.id.select_img_listView)).getAdapter().getCount());
    }
}
