// Stand-in for the block that sets up the default "Feature" item type (a Kotlin lambda singleton under the
// obfuscated name the code uses; no registry serves it): FeatureConfigDialog hands it to
// VacationUtils.buildTitledItem for the Feature entry.
package c.e.a.a;

import com.telridor.raldaza.R;

public final class c_2 implements kotlin.jvm.functions.Function1<c.e.a.a.t.a_2, kotlin.Unit> {
    /** the lambda's one instance */
    public static final c_2 b = new c_2();

    @Override
    public kotlin.Unit invoke(c.e.a.a.t.a_2 builder) {
        builder.a = R.string.item_type_feature;
        builder.b = R.string.item_type_feature_plural;
        builder.c = R.color.item_type_feature;
        builder.e = 1;
        return kotlin.Unit.INSTANCE;
    }
}
