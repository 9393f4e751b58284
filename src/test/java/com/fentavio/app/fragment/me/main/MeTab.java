package com.fentavio.app.fragment.me.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.util.Config;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way into the Me tab's jobs: MainActivity, the Me tab, a tap on one of its entries, the screen it opens. */
public final class MeTab {
    private MeTab() {
    }

    /** MainActivity as a user logged in with this token (stored the way the app's login stores it), Me tab shown. */
    public static Fragment open(String token) {
        Config.setLoginToken(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Waits.aMoment();
        ((RadioButton) main.findViewById(R.id.me)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("MeFragment");
    }

    /** Taps the Me tab's entry and starts the screen it asks for, with the intent it built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tap(String token, int entry) {
        Fragment me = open(token);
        // Taps again while a tap is taken for a double tap (the guard's clock is left from an earlier test).
        Intent next = null;
        for (int i = 0; i < 5 && next == null; i++) {
            Waits.aMoment();
            me.getView().findViewById(entry).performClick();
            next = shadowOf(me.getActivity()).getNextStartedActivity();
        }
        assertNotNull("the entry opened nothing", next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of this id in the screen's page (fragment) of this type, once the page is built. */
    public static View page(FragmentActivity screen, Class<? extends Fragment> type, int id) throws Exception {
        View[] found = new View[1];
        Waits.until(type.getSimpleName() + " built", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of every row of the list, each row bound by the list's own adapter (also those scrolled off). */
    public static String rows(View view) {
        return com.fentavio.app.activity.buy.Screens.rows(view);
    }

    /** Taps the row of the list that shows this text (the view of the given id in it, or the row itself). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void tapRow(View listView, String text, int view) {
        RecyclerView list = recycler(listView);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) {
                (view == 0 ? holder.itemView : holder.itemView.findViewById(view)).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ":\n" + rows(list));
    }

    /** The list itself, or the first list inside the view (a veiled list wraps one). */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView inner = recycler(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Every text shown under the view, one per line. */
    public static String texts(View view) {
        return com.fentavio.app.activity.buy.Screens.texts(view);
    }

    /** Taps a checkout's coupon row, picks this coupon in the coupon centre it opens, and hands the pick back to the checkout. */
    public static void pickCoupon(Activity checkout, View couponRow, String coupon) throws Exception {
        Waits.aMoment();
        couponRow.performClick();
        Intent coupons = shadowOf(checkout).getNextStartedActivity();
        CouponCenterActivity center = Robolectric.buildActivity(CouponCenterActivity.class, coupons).setup().get();
        View list = center.findViewById(R.id.recyclerView);
        Waits.until("the usable coupons", () -> rows(list).contains(coupon));
        Waits.aMoment();
        tapRow(list, coupon, 0);
        shadowOf(checkout).receiveResult(coupons, Activity.RESULT_OK, shadowOf(center).getResultIntent());
    }
}
