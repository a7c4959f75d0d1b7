/*
 * Shows a Material dialog that lists one directory at a time, so the user can pick a file
 * (actionId 1) or the current folder (actionId 2). onCreate reads the arguments. onCreateDialog
 * restores any saved directory, builds the dialog and its list, and calls loadDirectory, which
 * fills the shared adapter and sets currentDirectory. FileItemClickListener reads that adapter by
 * position, calls loadDirectory again for folder rows and reports chosen files through listener,
 * the host activity cast in onAttach. saveState writes currentDirectory into the argument bundle,
 * and onCreateDialog reads it back, so navigation survives recreation.
 */
package app.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.export2.NamedEntry;
import app.callback.UriCallback;
import com.telridor.raldaza.R;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.FileBrowserAdapter;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserDialog extends DialogFragment {

    /**
     * 1 means pick a file: the title follows fileFilter and tapping a file reports it. 2 means
     * pick a folder and adds a Select button. Any other value gets no title and no positive
     * button.
     */
    public int actionId;

    /**
     * Like interactionTag and interactionId, this is never used here except to be passed back
     * unchanged in listener callbacks, so the host can match the answer to its request.
     */
    public int requestCode;

    public String interactionTag;

    public int interactionId;
    /**
     * Host activity, set in onAttach; every callback checks it for null first.
     */
    public UriCallback listener;
    /**
     * Created once per fragment in onCreate. Its items list is replaced on each successful
     * loadDirectory and read by position in FileItemClickListener, so the two always see the same
     * rows.
     */
    public FileBrowserAdapter adapter;
    /**
     * Extension without the dot, e.g. "csv"; loadDirectory compares it exactly against each file's
     * lowercased extension.
     */
    public String fileFilter;
    /**
     * Directory last listed successfully. It starts from the argument or the saved state, and it
     * is what the Select button reports and saveState stores.
     */
    public String currentDirectory;
    public MaterialDialog dialog;
    public TextView currentDirectoryView;
    public TextView emptyView;
    public ImageView emptyIconView;
    public Resources resources;
    /**
     * Kept in the argument bundle under a fixed key; holds only "currentdirectory".
     */
    public Bundle savedState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();

        Bundle args =getArguments();
        // Defaults apply only when the argument bundle exists; without arguments every field here
        // keeps its Java default (0 or null).
        if (args != null) {
            actionId = args.getInt("actionid", 1);
            requestCode = args.getInt("requestcode", 0);
            interactionTag = args.getString("fragment_interaction_tag", "0");
            interactionId = args.getInt("fragment_interaction_id",0);
            fileFilter= args.getString("filefilter","");
            // Without a "currentdirectory" argument, listing starts at FileUtils.ROOT_DIR.
            currentDirectory=args.getString("currentdirectory", FileUtils.ROOT_DIR.toString());
        }

        adapter = new FileBrowserAdapter(getActivity());

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //restore the last state if exists
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        // A saved directory wins over the currentdirectory argument, so after recreation the
        // dialog reopens where the user had navigated.
        if (savedState != null) {
            currentDirectory=savedState.getString("currentdirectory");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // With autoDismiss off, the buttons no longer close the dialog by themselves, so each
        // callback below calls dismiss explicitly.
        builder.autoDismiss(false);

        // Stays empty when actionId is 1 and fileFilter is neither "csv" nor "db", or when
        // actionId is neither 1 nor 2.
        String title="";
        if(actionId==1) {
            if(fileFilter.equals("csv"))
                title=resources.getString(R.string.file_select_csv_title);

            if(fileFilter.equals("db"))
                title=resources.getString(R.string.file_select_db_title);

        }else if(actionId==2)
            title=resources.getString(R.string.folder_select_dialog_title);

        builder.title(title);

        //build dialog
         builder.customView(R.layout.simple_list_dialog_content, false);

        // Only folder mode gets a positive button; in file mode a choice is made by tapping a file
        // row.
        if(actionId == 2) {
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Reports currentDirectory, the last folder loadDirectory listed, not any
                    // tapped row.
                    if (listener != null)
                        listener.onFolderActionConfirmed(interactionId,interactionTag,actionId,requestCode, currentDirectory);
                    dialog.dismiss();
                }
            });
            builder.positiveText(resources.getString(R.string.default_dialog_select_text));
        }

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // Cancel is added in both modes and only dismisses, without calling the listener.
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        dialog = builder.build();

        dialog.setCanceledOnTouchOutside(false);

        // The views are looked up after build(), once the custom layout exists. loadDirectory and
        // showErrorMessage write into these fields, so they must be set before either is called.
        View dialogView = dialog.getCustomView();
        currentDirectoryView = dialogView.findViewById(R.id.current_directory);
        emptyView = dialogView.findViewById(R.id.empty);
        emptyIconView=dialogView.findViewById(R.id.empty_icon);

        RecyclerView recyclerView = dialogView.findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        recyclerView.setOnCreateContextMenuListener(this);

        // Item taps go to FileItemClickListener, which holds this fragment and reads adapter.items
        // at the tapped position.
        RecyclerItemClickSupport.get(recyclerView).onItemClickListener = new FileItemClickListener(this);

        // The first listing needs writable external storage and FileUtils.ensureDirectory to
        // accept the path; otherwise only the error message shows and the list stays empty.
        if (FileUtils.isExternalStorageWritable() && FileUtils.ensureDirectory(new File(currentDirectory))) {
            loadDirectory(new File(currentDirectory),fileFilter);

        } else {
            showErrorMessage();
        }

        return dialog;
    }


    /**
     * Lists pathToDir into the adapter: folders sorted, then files sorted, with a parent row on
     * top unless pathToDir is the external storage root. Either failure check below shows the
     * error and returns before currentDirectory or the adapter changes, so the previous directory
     * and rows stay in place. Called by onCreateDialog and by FileItemClickListener for folder and
     * parent rows.
     */
    public final void loadDirectory(File pathToDir, String fileFilter) {

        if (!FileUtils.ensureDirectory(pathToDir)) {
            showErrorMessage();
            return;
        }

        // File.listFiles returns null when the path is not a directory or cannot be read.
        File[] contents = pathToDir.listFiles();
        if (contents == null) {
            showErrorMessage();
            return;
        }

        // Set once the directory can be listed, so the Select button and saveState see the new
        // directory even if listing yields nothing.
        currentDirectory = pathToDir.toString();
        currentDirectoryView.setText(currentDirectory);

        List<NamedEntry> directories = new ArrayList<>();
        List<NamedEntry> files = new ArrayList<>();

        if (contents != null) {
            for (File f : contents) {

                // Each entry's modification time is formatted in the default locale's date-time
                // style.
                Date lastModDate = new Date(f.lastModified());
                DateFormat formater = DateFormat.getDateTimeInstance();

                String modifiedDate = formater.format(lastModDate);


                // Names starting with a dot, such as ".nomedia", are hidden entirely, for folders
                // and files alike.
                if(!String.valueOf(f.getName().charAt(0)).equals(".")){
                    if (f.isDirectory()) {

                        // Counts every child, hidden ones included; an unreadable folder, where
                        // listFiles gives null, shows 0.
                        int itemCount=0;

                        File[] children = f.listFiles();
                        if(children!=null){
                            itemCount=children.length;
                        }

                        String pairInfo=String.valueOf(itemCount);

                        // The singular form is used only for exactly one child: 1 gives "1 " plus
                        // R.string.file, while 0 or 3 use R.string.files.
                        if(itemCount==1){
                            pairInfo+=" "+resources.getString(R.string.file);
                        }else{
                            pairInfo+=" "+resources.getString(R.string.files);
                        }

                        // FileItemClickListener checks the kind "ic_action_folder_closed" to
                        // decide to navigate, and loads the absolute path stored as key.
                        // Uri.parse("-1") fills the Uri slot on rows that are not files.
                        directories.add(new NamedEntry(f.getName(), pairInfo, modifiedDate, f.getAbsolutePath(),"ic_action_folder_closed",Uri.parse("-1")));

                    } else {

                        String extension = null;

                        String name = f.getName();
                        // The extension is the text after the last dot, lowercased. "Data.CSV"
                        // gives "csv" and "a.tar.gz" gives "gz", while "notes" and "draft." (dot
                        // last) give null.
                        int i = name.lastIndexOf('.');
                        if (i > 0 && i < name.length() - 1) {
                            extension = name.substring(i + 1).toLowerCase();
                        }

                        // When ExportHelper.isBlank accepts fileFilter, every file is listed. Otherwise
                        // only an exact match on the lowercased extension counts, so a filter of
                        // "CSV" never matches.
                        if (app.raldaza.export.ExportHelper.isBlank(fileFilter)) {
                            // Files without an extension still appear, using the icon for "empty",
                            // which falls to iconForExtension's default. The size is the raw byte
                            // count, e.g. "2048 Byte".
                            if (extension!=null) {
                                files.add(new NamedEntry(f.getName(), f.length()+" Byte", modifiedDate, f.getAbsolutePath(), iconForExtension(extension), Uri.fromFile(f)));
                            }else{
                                files.add(new NamedEntry(f.getName(), f.length()+" Byte", modifiedDate, f.getAbsolutePath(), iconForExtension("empty"), Uri.fromFile(f)));
                            }
                        } else if (extension != null&&extension.equals(fileFilter)) {
                                // Under a filter, files with no extension are never listed.
                                files.add(new NamedEntry(f.getName(), f.length()+" Byte", modifiedDate, f.getAbsolutePath(), iconForExtension(extension), Uri.fromFile(f)));
                        }
                    }
                }
            }

            // Both lists use NamedEntry's own ordering. Appending the files after sorting keeps
            // every folder ahead of every file.
            Collections.sort(directories);
            Collections.sort(files);
            directories.addAll(files);

            String externalDir=Environment.getExternalStorageDirectory().toString();

            // A plain string comparison with the external storage root; only there is the parent
            // row left out.
            if(!currentDirectory.equals(externalDir)) {
                // Inserted after sorting so it always sits at index 0. Its kind "ic_action_goleft"
                // and its key pathToDir.getParent() make a tap load the parent folder.
                directories.add(0, new NamedEntry(resources.getString(R.string.explorer_parrent), resources.getString(R.string.explorer_up), "", pathToDir.getParent(),"ic_action_goleft",Uri.parse("-1")));
            }

            // The whole list is replaced and a full refresh is requested, so the positions
            // FileItemClickListener uses always match the new rows.
            adapter.items = directories;
            adapter.notifyDataSetChanged();
        }


        // Runs even when listing failed, so the empty state follows whatever adapter.getItemCount()
        // reports.
        if (adapter.getItemCount() == 0) {
            // Shown when the adapter has no rows, e.g. at the storage root in a folder holding
            // only hidden files, where there is no parent row either.
            emptyView.setText(getResources().getString(R.string.emptyTextDirectory));
            emptyView.setVisibility(View.VISIBLE);
            emptyIconView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyIconView.setVisibility(View.GONE);
        }
    }


    /**
     * Saving the current state of the fragment
     */
    public final void saveState() {
        // A fresh bundle is built only when getDialog() is non-null. Otherwise a bundle restored
        // earlier is written back unchanged.
        if (getDialog() != null) {
            savedState = new Bundle();
            // This key matches the one onCreateDialog reads from savedState.
            savedState.putString("currentdirectory", currentDirectory);
        }
        if (savedState != null) {
            // Stored in the argument bundle under the key onCreateDialog reads, so the directory
            // survives recreation.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement UriCallback; otherwise attaching fails with a
            // ClassCastException naming the activity.
            listener = (UriCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Saved here as well as in onSaveInstanceState, so the directory is kept whichever of the
        // two runs.
        saveState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
    }

    /**
     * Maps a lowercase extension to a drawable resource name, returned as a string. Matching is
     * case-sensitive, so callers lowercase first. Unknown extensions, including "empty", return
     * "ic_file_format_blank_file". A switch on a String throws on null, so loadDirectory passes
     * "empty" instead of a null extension.
     */
    public final String iconForExtension(String extension){

        String resultIconId;

        switch (extension) {
            case "3g2": resultIconId= "ic_file_format_3g2_symbol";break;
            case "3gp": resultIconId= "ic_file_format_3gp_variant";break;
            case "3ds": resultIconId= "ic_file_format_3ds_symbol";break;
            case "7z": resultIconId= "ic_file_format_7z_variant";break;
            case "aac": resultIconId= "ic_file_format_aac";break;
            case "ai": resultIconId= "ic_file_format_ai_symbol";break;
            case "aif": resultIconId= "ic_file_format_aif";break;
            case "apk": resultIconId= "ic_file_format_apk";break;
            case "app": resultIconId= "ic_file_format_app_variant";break;
            case "asp": resultIconId= "ic_file_format_asp_symbol";break;
            case "aspx": resultIconId= "ic_file_format_aspx";break;
            case "asf": resultIconId= "ic_file_format_asf_variant";break;
            case "asx": resultIconId= "ic_file_format_asx_multimedia";break;
            case "avi": resultIconId= "ic_file_format_avi_variant";break;
            case "bak": resultIconId= "ic_file_format_bak_symbol";break;
            case "bat": resultIconId= "ic_file_format_bat_symbol";break;
            case "bin": resultIconId= "ic_file_format_bin";break;
            case "bmp": resultIconId= "ic_file_format_bmp_symbol";break;
            case "cfg": resultIconId= "ic_file_format_cfg_symbol";break;
            case "cab": resultIconId= "ic_file_format_cab";break;
            case "cad": resultIconId= "ic_file_format_cad_symbol";break;
            case "cdr": resultIconId= "ic_file_format_cdr_symbol";break;
            case "cer": resultIconId= "ic_file_format_cer";break;
            case "cfm": resultIconId= "ic_file_format_cfm_symbol";break;
            case "csr": resultIconId= "ic_file_format_csr";break;
            case "crx": resultIconId= "ic_file_format_crx_symbol";break;
            case "cgi": resultIconId= "ic_file_format_cgi_symbol";break;
            case "class": resultIconId= "ic_file_format_class_variant";break;
            case "com": resultIconId= "ic_file_format_com_symbol";break;
            case "cpl": resultIconId= "ic_file_format_cpl_variant";break;
            case "cpp": resultIconId= "ic_file_format_cpp_symbol";break;
            case "css": resultIconId= "ic_file_format_css_symbol";break;
            case "csv": resultIconId= "ic_file_format_csv_symbol";break;
            case "cue": resultIconId= "ic_file_format_cue_symbol";break;
            case "cur": resultIconId= "ic_file_format_cur";break;
            case "dat": resultIconId= "ic_file_format_dat_variant";break;
            case "dbf": resultIconId= "ic_file_format_dbf_symbol";break;
            case "db": resultIconId= "ic_file_format_db_variant";break;
            case "dds": resultIconId= "ic_file_format_dds_symbol";break;
            case "dmg": resultIconId= "ic_file_format_dmg_symbol";break;
            case "dwg": resultIconId= "ic_file_format_dwg_variant";break;
            case "dxf": resultIconId= "ic_file_format_dxf_symbol";break;
            case "dll": resultIconId= "ic_file_format_dll_variant";break;
            case "dem": resultIconId= "ic_file_format_dem_symbol";break;
            case "dtd": resultIconId= "ic_file_format_dtd_extension";break;
            case "doc": resultIconId= "ic_file_format_doc_symbol";break;
            case "docx": resultIconId= "ic_file_format_docx";break;
            case "drv": resultIconId= "ic_file_format_drv_variant";break;
            case "deb": resultIconId= "ic_file_format_debian_file";break;
            case "dmp": resultIconId= "ic_file_format_dmp_symbol";break;
            case "elf": resultIconId= "ic_file_format_elf_file";break;
            case "eml": resultIconId= "ic_file_format_eml_file";break;
            case "eps": resultIconId= "ic_file_format_eps_variant";break;
            case "flv": resultIconId= "ic_file_format_flv_symbol";break;
            case "flash": resultIconId= "ic_file_format_flash";break;
            case "fon": resultIconId= "ic_file_format_fon_symbol";break;
            case "fnt": resultIconId= "ic_file_format_fnt";break;
            case "gzip": resultIconId= "ic_file_format_gzip_variant";break;
            case "exe": resultIconId= "ic_file_format_exe_symbol";break;
            case "fla": resultIconId= "ic_file_format_fla_variant";break;
            case "gam": resultIconId= "ic_file_format_gam_variant";break;
            case "ged": resultIconId= "ic_file_format_ged_symbol";break;
            case "gif": resultIconId= "ic_file_format_gif";break;
            case "gbr": resultIconId= "ic_file_format_gbr_extension";break;
            case "gpx": resultIconId= "ic_file_format_gpx_variant";break;
            case "gz": resultIconId= "ic_file_format_gz_symbol";break;
            case "hqz": resultIconId= "ic_file_format_hqz";break;
            case "html": resultIconId= "ic_file_format_html_file_with_code_symbol";break;
            case "jar": resultIconId= "ic_file_format_jar";break;
            case "js": resultIconId= "ic_file_format_js_symbol";break;
            case "jsp": resultIconId= "ic_file_format_jsp_symbol";break;
            // "jpg" falls through to "jpeg", so both get the same icon; "tif" and "tiff" also
            // share one.
            case "jpg":
            case "jpeg": resultIconId= "ic_file_format_jpg_image";break;
            case "ibooks": resultIconId= "ic_file_format_ibooks_symbol";break;
            case "ipa": resultIconId= "ic_file_format_ipa_file";break;
            case "iso": resultIconId= "ic_file_format_iso";break;
            case "ico": resultIconId= "ic_file_format_ico_variant";break;
            case "iff": resultIconId= "ic_file_format_iff";break;
            case "icns": resultIconId= "ic_file_format_icns";break;
            case "ics": resultIconId= "ic_file_format_ics_symbol";break;
            case "key": resultIconId= "ic_file_format_key_variant";break;
            case "kml": resultIconId= "ic_file_format_kml_variant";break;
            case "kmz": resultIconId= "ic_file_format_kmz_symbol";break;
            case "log": resultIconId= "ic_file_format_log";break;
            case "lnk": resultIconId= "ic_file_format_lnk_symbol";break;
            case "lua": resultIconId= "ic_file_format_lua_symbol";break;
            case "max": resultIconId= "ic_file_format_max_variant";break;
            case "mim": resultIconId= "ic_file_format_mim";break;
            case "mdb": resultIconId= "ic_file_format_mdb_symbol";break;
            case "mdf": resultIconId= "ic_file_format_mdf_variant";break;
            case "mid": resultIconId= "ic_file_format_mid";break;
            case "m3u": resultIconId= "ic_file_format_m3u";break;
            case "mov": resultIconId= "ic_file_format_mov_symbol";break;
            case "mpa": resultIconId= "ic_file_format_mpa";break;
            case "mpg": resultIconId= "ic_file_format_mpg_variant";break;
            case "mp3": resultIconId= "ic_file_format_mp3_variant";break;
            case "mp4": resultIconId= "ic_file_format_mp4_symbol";break;
            case "m4v": resultIconId= "ic_file_format_m4v_variant";break;
            case "m4a": resultIconId= "ic_file_format_m4a_symbol";break;
            case "msi": resultIconId= "ic_file_format_msi_symbol";break;
            case "msg": resultIconId= "ic_file_format_msg_variant";break;
            case "nes": resultIconId= "ic_file_format_nes_file_variant";break;
            case "otf": resultIconId= "ic_file_format_otf";break;
            case "odx": resultIconId= "ic_file_format_odx_extension";break;
            case "odt": resultIconId= "ic_file_format_odt_symbol";break;
            case "ods": resultIconId= "ic_file_format_ods_symbol";break;
            case "odp": resultIconId= "ic_file_format_odp_symbol";break;
            case "odg": resultIconId= "ic_file_format_odg";break;
            case "odf": resultIconId= "ic_file_format_odf_variant";break;
            case "odc": resultIconId= "ic_file_format_odc_symbol";break;
            case "odi": resultIconId= "ic_file_format_odi_symbol";break;
            case "odb": resultIconId= "ic_file_format_odb_variant";break;
            case "ogg": resultIconId= "ic_file_format_ogg_symbol";break;
            case "pct": resultIconId= "ic_file_format_pct_symbol";break;
            case "pdf": resultIconId= "ic_file_format_pdf_symbol";break;
            case "pdb": resultIconId= "ic_file_format_pdb_variant";break;
            case "pif": resultIconId= "ic_file_format_pif_variant";break;
            case "ppt": resultIconId= "ic_file_format_ppt";break;
            case "pptx": resultIconId= "ic_file_format_pptx_variant";break;
            case "png": resultIconId= "ic_file_format_png_file_extension_interface_symbol";break;
            case "pkg": resultIconId= "ic_file_format_pkg_variant";break;
            case "pl": resultIconId= "ic_file_format_pl_variant";break;
            case "psd": resultIconId= "ic_file_format_psd_variant";break;
            case "ps": resultIconId= "ic_file_format_ps";break;
            case "pps": resultIconId= "ic_file_format_pps_symbol";break;
            case "pub": resultIconId= "ic_file_format_pub_symbol";break;
            case "py": resultIconId= "ic_file_format_python_file_symbol";break;
            case "raw": resultIconId= "ic_file_format_raw_symbol";break;
            case "rar": resultIconId= "ic_file_format_rar";break;
            case "ra": resultIconId= "ic_file_format_ra";break;
            case "rm": resultIconId= "ic_file_format_rm";break;
            case "rom": resultIconId= "ic_file_format_rom_file";break;
            case "rpm": resultIconId= "ic_file_format_rpm_symbol";break;
            case "rss": resultIconId= "ic_file_format_rss_symbol";break;
            case "rtf": resultIconId= "ic_file_format_rtf_icon_format";break;
            case "sav": resultIconId= "ic_file_format_sav";break;
            case "sql": resultIconId= "ic_file_format_sql_symbol_1";break;
            case "sdf": resultIconId= "ic_file_format_sdf";break;
            case "srt": resultIconId= "ic_file_format_srt_symbol";break;
            case "svg": resultIconId= "ic_file_format_svg_symbol";break;
            case "swf": resultIconId= "ic_file_format_swf_symbol";break;
            case "sitx": resultIconId= "ic_file_format_sitx_variant";break;
            case "sys": resultIconId= "ic_file_format_sys";break;
            case "tar": resultIconId= "ic_file_format_tar_file_variant";break;
            case "tiff": resultIconId= "ic_file_format_tiff_images_file_extension_symbol_for_interface";break;
            case "tif": resultIconId= "ic_file_format_tiff_images_file_extension_symbol_for_interface";break;
            case "torrent": resultIconId= "ic_file_format_torrent";break;
            case "tex": resultIconId= "ic_file_format_tex";break;
            case "txt": resultIconId= "ic_file_format_txt_text_file_extension_symbol";break;
            case "tga": resultIconId= "ic_file_format_tga_symbol";break;
            case "thm": resultIconId= "ic_file_format_thm_symbol";break;
            case "tmp": resultIconId= "ic_file_format_tmp_icon";break;
            case "ttf": resultIconId= "ic_file_format_ttf_symbol";break;
            case "uue": resultIconId= "ic_file_format_uue_symbol";break;
            case "xhtml": resultIconId= "ic_file_format_xhtml_icon";break;
            case "xlr": resultIconId= "ic_file_format_xlr_variant";break;
            case "xml": resultIconId= "ic_file_format_xml_variant";break;
            case "xls": resultIconId= "ic_file_format_xls_symbol";break;
            case "xlsx": resultIconId= "ic_file_format_xlsx";break;
            case "vb": resultIconId= "ic_file_format_vb_file_symbol";break;
            case "vcf": resultIconId= "ic_file_format_vcf_variant";break;
            case "vcd": resultIconId= "ic_file_format_vcd_symbol";break;
            case "vob": resultIconId= "ic_file_format_vob_symbol";break;
            case "wsf": resultIconId= "ic_file_format_wsf_variant";break;
            case "wav": resultIconId= "ic_file_format_wav_variant";break;
            case "wps": resultIconId= "ic_file_format_wps";break;
            case "wpd": resultIconId= "ic_file_format_wpd_symbol";break;
            case "wma": resultIconId= "ic_file_format_wma_symbol";break;
            case "wmv": resultIconId= "ic_file_format_wmv_extension";break;
            case "yuv": resultIconId= "ic_file_format_yuv_variant";break;
            case "zip": resultIconId= "ic_file_format_zip_file";break;
            default: resultIconId="ic_file_format_blank_file";break;
        }

        return resultIconId;
    }

    /**
     * Shows the error text but leaves adapter items unchanged, so after a failed navigation the
     * earlier rows stay listed. The empty icon is hidden here.
     */
    public final void showErrorMessage(){
        emptyView.setText(getResources().getString(R.string.error_no_import_directory));
        emptyView.setVisibility(View.VISIBLE);
        emptyIconView.setVisibility(View.GONE);
    }
}
