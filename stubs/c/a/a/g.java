// Stand-in for material-dialogs' MaterialDialog (com.afollestad.materialdialogs 0.9.6.0) under the
// obfuscated name the code uses. The builder a_2 keeps the obfuscated fields the code writes and
// copies them onto the real Builder when the dialog is made (new g(builder) or builder.j()).
package c.a.a;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;

public class g extends MaterialDialog {

    /** the builder this dialog was made from (its p is the custom view) */
    public final a_2 d;

    public g(a_2 builder) {
        super(builder.sync());
        d = builder;
    }

    /** getActionButton */
    public final MDButton d(b_2 which) {
        return getActionButton(which.real());
    }

    /** clearSelectedIndices */
    public void c() {
        clearSelectedIndices();
    }

    /** SingleButtonCallback */
    public interface g_2 {
        void a(g dialog, b_2 which);
    }

    /** ListCallbackMultiChoice */
    public interface d_2 {
        boolean a(g dialog, Integer[] which, CharSequence[] text);
    }

    /** ListCallbackSingleChoice */
    public interface e_2 {
        boolean a(g dialog, View itemView, int which, CharSequence text);
    }

    /** MaterialDialog.Builder */
    public static class a_2 extends MaterialDialog.Builder {
        /** context */
        public final Context a_5;
        /** title */
        public CharSequence b;
        /** btnStackedGravity */
        public c.a.a.d_2 e;
        /** positiveText */
        public CharSequence m;
        /** negativeText */
        public CharSequence o;
        /** customView */
        public View p;
        /** onPositive */
        public g_2 v;
        /** onNegative */
        public g_2 w;
        /** onNeutral */
        public g_2 x;
        /** listCallback */
        public MaterialDialog.ListCallback y;
        /** listCallbackSingleChoice */
        public e_2 z;
        /** listCallbackMultiChoice */
        public d_2 A;
        /** theme: 1 light, 2 dark */
        public int B;
        /** selectedIndex */
        public int F;
        /** autoDismiss */
        public boolean H;
        /** stackingBehavior */
        public j P;

        public a_2(Context context) {
            super(context);
            a_5 = context;
            b = title;
            e = c.a.a.d_2.of(btnStackedGravity);
            m = positiveText;
            o = negativeText;
            p = customView;
            B = theme == Theme.DARK ? 2 : 1;
            F = selectedIndex;
            H = autoDismiss;
            P = j.of(stackingBehavior);
        }

        /** content */
        public a_2 a(CharSequence text) {
            content(text);
            return this;
        }

        /** customView(layoutRes, wrapInScrollView) */
        public a_2 b(int layoutRes, boolean wrapInScrollView) {
            customView(layoutRes, wrapInScrollView);
            p = customView;
            return this;
        }

        /** customView(view, wrapInScrollView) */
        public a_2 c(View view, boolean wrapInScrollView) {
            customView(view, wrapInScrollView);
            p = customView;
            return this;
        }

        /** iconRes */
        public a_2 d(int iconRes) {
            iconRes(iconRes);
            return this;
        }

        /** items(arrayRes) */
        public a_2 e(int itemsRes) {
            items(itemsRes);
            return this;
        }

        /** items(CharSequence...) */
        public a_2 f(CharSequence... items) {
            items(items);
            return this;
        }

        /** itemsCallbackMultiChoice */
        public a_2 g(Integer[] selectedIndices, d_2 callback) {
            this.selectedIndices = selectedIndices;
            y = null;
            z = null;
            A = callback;
            return this;
        }

        /** negativeText(int) */
        public a_2 h(int negativeRes) {
            o = context.getText(negativeRes);
            return this;
        }

        /** positiveText(int) */
        public a_2 i(int positiveRes) {
            m = context.getText(positiveRes);
            return this;
        }

        /** show */
        public g j() {
            g dialog = new g(this);
            dialog.show();
            return dialog;
        }

        /** title(int) */
        public a_2 k(int titleRes) {
            b = context.getText(titleRes);
            return this;
        }

        a_2 sync() {
            title = b;
            if (e != null) btnStackedGravity = e.real();
            positiveText = m;
            negativeText = o;
            customView = p;
            theme = B == 2 ? Theme.DARK : Theme.LIGHT;
            selectedIndex = F;
            autoDismiss = H;
            if (P != null) stackingBehavior = P.real();
            onPositiveCallback = button(v);
            onNegativeCallback = button(w);
            onNeutralCallback = button(x);
            listCallback = y;
            listCallbackSingleChoice = z == null ? null : new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    return z.a((g) dialog, itemView, which, text);
                }
            };
            listCallbackMultiChoice = A == null ? null : new MaterialDialog.ListCallbackMultiChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                    return A.a((g) dialog, which, text);
                }
            };
            return this;
        }

        private static MaterialDialog.SingleButtonCallback button(final g_2 callback) {
            return callback == null ? null : new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    callback.a((g) dialog, b_2.of(which));
                }
            };
        }
    }
}
