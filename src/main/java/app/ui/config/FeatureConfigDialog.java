package app.ui.config;

import a.b.f.a.b_2;
import a.b.f.a.d_2;
import a.b.f.a.k;

import android.content.Context;
import android.os.Bundle;
import android.util.JsonWriter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.alvelor.config.a_2;
import app.alvelor.config.e_2;
import app.alvelor.config.g;
import app.alvelor.config.o;
import app.alvelor.config.p;

import com.telridor.raldaza.R;

import app.core.common.util.vacation.VacationUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Objects;

public class FeatureConfigDialog extends d_2 {

    @Override
    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.base_dialog_fragment, container, false);
        Objects.requireNonNull(g());
        b_2 transaction = new b_2((k) g());

        Context context = h();
        e.e.c_2 linkedList = e.e.c_2.b;
        o pc = new o(null, 0, 0, 0, 0, 0, false, null, 255);
        // All fields are set again after construction; only h is filled further below.
        pc.a = null;
        pc.b = 0;
        pc.c_4 = 0;
        pc.d = 0;
        pc.e_4 = 0;
        pc.f = 0;
        pc.g = false;
        SparseArray<g> types = new SparseArray<>(linkedList.size());
        // Keyed by each entry's a field; for a repeated key the later entry replaces the earlier
        // one.
        for (g typeEntry : (Iterable<g>) linkedList) {
            types.put(typeEntry.a, typeEntry);
        }
        pc.h = types;
        // Add the default item types that are still missing
        if(pc.h.get(e_2.a) == null) {
            g entry = VacationUtils.buildTitledItem(context, e_2.a, "Feature", "F", c.e.a.a.c_2.b);
            pc.h.put(entry.a, entry);
        }
        if(pc.h.get(e_2.b) == null) {
            g entry = VacationUtils.buildTitledItem(context, e_2.b, "Bug", "B", c.e.a.a.b_2.b);
            pc.h.put(entry.a, entry);
        }
        if(pc.h.get(e_2.c) == null) {
            g entry = VacationUtils.buildTitledItem(context, e_2.c, "Improvement", "I", c.e.a.a.d_2.b);
            pc.h.put(entry.a, entry);
        }

        p alvelorFragment = new p();
        // Capacity one, since only the configuration string is stored.
        Bundle args = new Bundle(1);

        a_2 parser = a_2.a;
        StringWriter stringWriter = new StringWriter();
        // The writer is closed on exit. An IOException is only printed, and whatever was written
        // so far is still passed on as the configuration.
        try (JsonWriter writer = new JsonWriter(stringWriter)) {
            parser.b(writer, pc);
            stringWriter.flush();
        } catch(IOException e) {
            e.printStackTrace();
        }
        String json = stringWriter.toString();
        args.putString("configuration", json);
        alvelorFragment.e0(args);
        transaction.n(R.id.content, alvelorFragment, null);
        transaction.c();

        return v;
    }

    @Override
    public void C(Context ctx) {
        super.C(ctx);
    }

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        p();
    }
}
