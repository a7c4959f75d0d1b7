/*
 * Drives the file browser screens through their own UI under Robolectric and checks the files on
 * disk, the rows shown, the intents started and the toasts. Each test first remounts storage, then
 * builds the main activity and empties the active user's folder. It then taps rows, opens the
 * fab's list dialog, or long-presses a row and picks a context action, and answers the name,
 * picker or confirm dialog that follows. After nearly every action the helpers idle the main
 * looper, so posted work has run before anything is asserted.
 */
package app.filebrowser;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import app.export.FileUtils;
import app.filebrowser.dialog.AddOrEditFileNameDialog;
import app.filebrowser.dialog.FileBrowserDialog;
import app.filebrowser.fragment.FileBrowserFragment;
import app.store.ActivityStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder browsers of the user, a project, a customer and a contact, with files on external storage. */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest {

    ActivityController<RaldazaActivity> controller;
    RaldazaActivity activity;
    /**
     * The active user's folder, set in start; both start and stop empty it, so files from one test
     * never show up as rows in another.
     */
    File userDir;

    /** FileUtils and the file provider keep the storage root in statics: one root for all tests. */
    @Before
    public void start() throws Exception {
        // This must run before the activity is built, so that the storage and provider roots are
        // in place when the app first resolves them.
        app.export.TestStorage.mount();
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        userDir = ActivityStore.getActivityFile(activity, ActivityStore.getActiveId(activity));
        // Tests share one folder through the static root, so leftovers from a test that failed
        // midway are removed before any rows are counted.
        clear(userDir);
        idle();
    }

    @After
    public void stop() {
        // Cleared before the activity goes down, while userDir is still the folder that start
        // resolved.
        clear(userDir);
        controller.pause().stop().destroy();
        idle();
    }

    /** Removes the visible entries of the user folder (its marker file stays). */
    static void clear(File dir) {
        // listFiles gives null for a missing folder; the loop guard turns that into no work.
        // Dot-named entries are skipped and stay.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().startsWith(".")) delete(files[i]);
        }
    }

    /**
     * Children are deleted first, because File.delete fails on a folder that is not empty.
     * Failures are ignored.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) delete(files[i]);
        file.delete();
    }

    static void idle() {
        // Runs every task now due on the main looper, such as dialog shows, fragment transactions
        // and list updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for work done off the main thread for up to 10 seconds. Each round idles the looper
     * and sleeps 20 ms. The final assert checks the condition once more, so a change at the
     * deadline still passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    void grant(String... permissions) {
        // Granted on the shadow application, where the app's permission checks look.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * The file's own name is its content, so the file is never empty. mkdirs creates any missing
     * parent folders.
     */
    File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        java.nio.file.Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** The names of the rows the browser shows. */
    static List<String> rows(FileBrowserFragment browser) {
        List<String> names = new ArrayList<>();
        RecyclerView list = browser.getView().findViewById(R.id.list);
        // Names come from the adapter's items, in adapter order. The loop is bounded by the list's
        // item count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(browser.adapter.items.get(i).name);
        return names;
    }

    /** A tap (or a long press) on the row with this name. */
    static void touch(FileBrowserFragment browser, String name, boolean longPress) {
        RecyclerView list = browser.getView().findViewById(R.id.list);
        // Robolectric does not lay out views by itself. A fixed 480 by 1600 layout gives the rows
        // real positions for the touch to hit. The child index equals the row index only while the
        // list fits in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View child = list.getChildAt(rows(browser).indexOf(name));
        // Five pixels in from the row's top-left corner, so the point lies inside that row.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // For a long press the looper clock moves on 2 seconds after ACTION_DOWN, past the
        // long-press timeout, so the long click fires. The gesture then ends with ACTION_CANCEL
        // instead of ACTION_UP, so no tap follows.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, longPress ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void contextAction(FileBrowserFragment browser, String name, int itemId) {
        // The long press comes first so the browser knows which row the action applies to. The
        // menu item is then handed straight to onContextItemSelected, with no real menu shown.
        touch(browser, name, true);
        browser.onContextItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    /** Picks an entry of the hub's latest list dialog. */
    static void pick(int position) {
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is built from the adapter, and its position is passed as both position and
        // id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /** Types a name into the name dialog the hub showed and confirms it. */
    void typeName(String dialogTag, String name) {
        // The tag depends on the flow: new files and folders use "BaseBrowserFragment", renames
        // use "ArgsInputDialog".
        AddOrEditFileNameDialog dialog = (AddOrEditFileNameDialog) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        dialog.nameEditText.setText(name);
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Opens the given folder in the target folder picker and selects it. */
    void selectFolder(File folder) {
        FileBrowserDialog picker = (FileBrowserDialog) activity.getSupportFragmentManager().findFragmentByTag("FileBrowserDialog");
        // The picker is moved to the folder with its own filter, so the positive button confirms
        // that folder as the target.
        picker.loadDirectory(folder, picker.fileFilter);
        ((MaterialDialog) picker.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    FileBrowserFragment show(FileBrowserFragment browser, String key, long id) {
        Bundle args = new Bundle();
        // Each browser reads its owner's id under its own key, such as project_id, customer_id or
        // contact_id.
        args.putLong(key, id);
        browser.setArguments(args);
        activity.showDetail(browser);
        idle();
        return browser;
    }

    @Test
    public void userFolderFromTheDrawerListsOpensAddsRenamesDeletesAndShares() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(userDir, "notes.txt");
        write(new File(userDir, "docs"), "a.pdf");
        activity.showFragment(R.id.nav_files);
        idle();
        FileBrowserFragment browser = (FileBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Folders are listed before files, so "docs" comes before "notes.txt".
        assertEquals(java.util.Arrays.asList("docs", "notes.txt"), rows(browser));
        // Row 1 is notes.txt, and its kind is the name of the text-file icon.
        assertEquals("ic_file_format_txt_text_file_extension_symbol", browser.adapter.items.get(1).kind);

        touch(browser, "notes.txt", false);
        // Tapping a file starts ACTION_VIEW on a content URI under the provider's root, not on a
        // file path.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.example.raldaza.provider/raldaza/User/" + userDir.getName() + "/notes.txt", view.getData().toString());
        touch(browser, "docs", false);
        // Inside a subfolder a ".." row comes first; tapping it on the next line goes back up.
        assertEquals(java.util.Arrays.asList("..", "a.pdf"), rows(browser));
        touch(browser, "..", false);

        browser.getView().findViewById(R.id.fab).performClick();
        idle();
        pick(3); // new folder
        typeName("BaseBrowserFragment", "reports");
        assertTrue(new File(userDir, "reports").isDirectory());
        browser.getView().findViewById(R.id.fab).performClick();
        idle();
        pick(0); // new text file
        typeName("BaseBrowserFragment", "todo");
        assertTrue(new File(userDir, "todo.txt").isFile());

        contextAction(browser, "notes.txt", R.id.rename);
        // A rename takes the full name, extension included.
        typeName("ArgsInputDialog", "minutes.txt");
        assertTrue(new File(userDir, "minutes.txt").isFile());
        assertFalse(new File(userDir, "notes.txt").exists());

        contextAction(browser, "docs", R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(userDir, "docs").exists());
        assertEquals(java.util.Arrays.asList("reports", "minutes.txt", "todo.txt"), rows(browser));

        contextAction(browser, "minutes.txt", R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void projectFolderMovesCopiesTakesAPhotoAndPacksAZip() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A project browser for project 1. Its root folder is made under the user's Project
        // folder.
        FileBrowserFragment browser = show(new app.project.list.ProjectListFragment2(), "project_id", 1);
        File root = browser.rootFolder;
        assertEquals(new File(userDir, "Project"), root.getParentFile());
        write(root, "plan.txt");
        write(new File(root, "old"), "x.txt");
        // The files were written after the browser loaded, so the list has to be read again.
        browser.refreshFileList();

        contextAction(browser, "plan.txt", R.id.copy);
        selectFolder(new File(root, "old"));
        assertTrue(new File(root, "old/plan.txt").isFile());
        // old already holds plan.txt from the copy above, so this move clashes.
        contextAction(browser, "plan.txt", R.id.move);
        selectFolder(new File(root, "old"));
        // a clash on copy or move: the copy gets another name, the move is refused
        assertTrue(new File(root, "plan.txt").isFile());
        assertEquals(activity.getString(R.string.file_move_error_toast), ShadowToast.getTextOfLatestToast());
        contextAction(browser, "plan.txt", R.id.copy);
        // Copying into the file's own folder is also a clash, so the copy is named plan_copy.txt.
        selectFolder(root);
        assertTrue(new File(root, "plan_copy.txt").isFile());

        // The camera feature plus a resolvable capture activity let the photo entry start
        // ACTION_IMAGE_CAPTURE.
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        browser.getView().findViewById(R.id.fab).performClick();
        idle();
        pick(4); // photo
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Plays the camera app's part by writing a 4 by 4 PNG into the file the browser handed
        // out.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(browser.photoFile));
        shadowOf(activity).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(activity.getString(R.string.camera_add_picture_toast), ShadowToast.getTextOfLatestToast());
        // The photo file is named with a JPEG_ prefix and is no longer empty.
        assertTrue(browser.photoFile.getName().startsWith("JPEG_") && browser.photoFile.length() > 0);

        browser.onOptionsItemSelected(new RoboMenuItem(R.id.pack));
        // Packing finishes off the main thread, so the test polls for the export toast.
        // String.valueOf turns a missing toast into "null" instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.export_data_toast)));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipIn(root))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        // Zip entry names start with "/" and the root folder's name, and keep the subfolder path.
        assertTrue(entries.contains("/" + root.getName() + "/old/x.txt"));
        assertTrue(entries.contains("/" + root.getName() + "/plan_copy.txt"));
    }

    static File zipIn(File dir) {
        // Returns the first .zip in listFiles order, or null when there is none.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".zip")) return files[i];
        }
        return null;
    }

    @Test
    public void customerAndContactFoldersAddAPickedFileAndRefuseClashes() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picked file lies outside the user folder, under the storage root.
        File picked = write(new File(FileUtils.ROOT_DIR, "Inbox"), "offer.pdf");
        FileBrowserFragment customer = show(new app.customer.detail.CustomerFolderFragment(), "customer_id", 1);
        assertEquals(new File(userDir, "Customer"), customer.rootFolder.getParentFile());
        customer.getView().findViewById(R.id.fab).performClick();
        idle();
        pick(5); // a file of the device
        FileBrowserDialog picker = (FileBrowserDialog) activity.getSupportFragmentManager().findFragmentByTag("FileBrowserDialog");
        // An empty filter lists every file.
        picker.loadDirectory(picked.getParentFile(), "");
        // Position 1 is the row after "..", which is offer.pdf.
        new app.filebrowser.dialog.FileItemClickListener(picker).onItemClick(null, null, 1, 0);
        idle();
        assertTrue(new File(customer.rootFolder, "offer.pdf").isFile());
        assertEquals(java.util.Arrays.asList("offer.pdf"), rows(customer));

        FileBrowserFragment contact = show(new app.contact.detail.ContactFolderFragment(), "contact_id", 1);
        assertEquals(new File(userDir, "Contact"), contact.rootFolder.getParentFile());
        write(contact.rootFolder, "a.txt");
        write(new File(contact.rootFolder, "sub"), "b.txt");
        contact.refreshFileList();
        // renaming onto an existing name is refused
        contextAction(contact, "a.txt", R.id.rename);
        // "sub" is already taken by a folder, so the rename is refused and a.txt keeps its name.
        typeName("ArgsInputDialog", "sub");
        assertTrue(new File(contact.rootFolder, "a.txt").isFile());
        assertEquals(activity.getString(R.string.file_name_exists_toast), ShadowToast.getTextOfLatestToast());
        // a folder is never moved into itself
        contextAction(contact, "sub", R.id.move);
        // sub is picked as the target of its own move, which is refused; b.txt stays in place.
        selectFolder(new File(contact.rootFolder, "sub"));
        assertTrue(new File(contact.rootFolder, "sub/b.txt").isFile());
        assertEquals(activity.getString(R.string.file_move_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderAsksForTheStoragePermissionAndOpensOnceGranted() throws Exception {
        // No storage permission has been granted yet, so the folder shows an error text and a
        // prompt.
        FileBrowserFragment browser = show(new app.contact.detail.ContactFolderFragment(), "contact_id", 1);
        View fab = browser.getView().findViewById(R.id.fab);
        assertEquals(activity.getString(R.string.write_folder_permission_error_message),
                ((android.widget.TextView) browser.getView().findViewById(R.id.empty)).getText().toString());
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.write_contact_folder_permission_title), prompt.getTitleView().getText().toString());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The app asks for the permission with request code 32, and that code is sent back below.
        assertEquals(32, shadowOf(activity).getLastRequestedPermission().requestCode);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, since Robolectric does not answer permission requests
        // itself.
        activity.onRequestPermissionsResult(32, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(browser.rootFolder.isDirectory());
    }
}
