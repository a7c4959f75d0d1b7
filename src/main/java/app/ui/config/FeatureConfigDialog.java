/*
 * Hosts a child fragment whose list is described by a JSON configuration. onCreateView inflates
 * the base layout, builds a PaperConfig with a title from resources and three default item types,
 * writes it to a JSON string with ConfigJsonParser, and hands that string as the "configuration"
 * argument to an AlvelorFragment. That fragment replaces the content container through a child
 * transaction. onAttach and onCreate add nothing beyond their super calls and one getResources
 * call.
 */
package app.ui.config;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.JsonWriter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.alvelor.config.AlvelorFragment;
import app.alvelor.config.ConfigJsonParser;
import app.alvelor.config.ItemType;
import app.alvelor.config.ItemTypes;
import app.alvelor.config.PaperConfig;

import com.telridor.raldaza.R;

import app.core.common.util.vacation.VacationUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public class FeatureConfigDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.base_dialog_fragment, container, false);
        // Throws a NullPointerException here if the child fragment manager is null, before any
        // transaction is begun.
        Objects.requireNonNull(getChildFragmentManager());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        Context context = getContext();
        // The list is empty, so the loop below adds nothing and all three default types are then
        // inserted.
        List<ItemType> linkedList = CollectionsKt.emptyList();
        PaperConfig pc = new PaperConfig();
        // All fields are set again after construction; only h is filled further below. title names
        // the asset the list is read from.
        pc.title = getResources().getString(R.string.feature_list_file);
        pc.columns = 0;
        pc.displayMode = 0;
        pc.sorted = false;
        // Capacity follows the list size, which is zero here; the SparseArray grows as entries are
        // put.
        SparseArray<ItemType> types = new SparseArray<>(linkedList.size());
        for (ItemType typeEntry : linkedList) {
            types.put(typeEntry.id, typeEntry);
        }
        pc.types = types;
        // Add the default item types that are still missing
        if(pc.types.get(ItemTypes.FEATURE) == null) {
            ItemType entry = VacationUtils.buildTitledItem(context, ItemTypes.FEATURE, "Feature", "F", c.e.a.a.c_2.b);
            pc.types.put(entry.id, entry);
        }
        if(pc.types.get(ItemTypes.BUG) == null) {
            ItemType entry = VacationUtils.buildTitledItem(context, ItemTypes.BUG, "Bug", "B", c.e.a.a.b_2.b);
            pc.types.put(entry.id, entry);
        }
        if(pc.types.get(ItemTypes.IMPROVEMENT) == null) {
            ItemType entry = VacationUtils.buildTitledItem(context, ItemTypes.IMPROVEMENT, "Improvement", "I", c.e.a.a.d_2.b);
            pc.types.put(entry.id, entry);
        }

        // The bundle holds one entry, the JSON configuration string.
        AlvelorFragment alvelorFragment = new AlvelorFragment();
        Bundle args = new Bundle(1);

        ConfigJsonParser parser = ConfigJsonParser.INSTANCE;
        StringWriter stringWriter = new StringWriter();
        // try-with-resources closes the writer; an IOException is only printed, and the JSON
        // string may then be partial or empty.
        try (JsonWriter writer = new JsonWriter(stringWriter)) {
            parser.write(writer, pc);
            stringWriter.flush();
        } catch(IOException e) {
            e.printStackTrace();
        }
        String json = stringWriter.toString();
        // The child fragment receives the whole configuration as this one string argument.
        args.putString("configuration", json);
        alvelorFragment.setArguments(args);
        // Replacing rather than adding keeps at most one child in the container when the view is
        // rebuilt.
        transaction.replace(R.id.content, alvelorFragment, null);
        // commit only schedules the transaction; the child is attached later by the fragment
        // manager.
        transaction.commit();

        return v;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources();
    }
}
