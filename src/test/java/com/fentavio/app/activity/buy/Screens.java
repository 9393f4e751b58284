package com.fentavio.app.activity.buy;

import com.fentavio.app.fragment.buy.Rows;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.adapter.HotGameCardAdapter;
import com.fentavio.app.fragment.buy.hotgame.HotGameFragment;
import com.fentavio.app.util.Config;
import com.fentavio.app.Waits;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.robolectric.Robolectric;


import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way through the buy screens: the screen a screen started (with its intent), the rows of a list, a tap on a row. */
public final class Screens {
    private Screens() {
    }

    /** MainActivity as the user logged in with this token (stored as the app's login stores it), its Buy tab's hot page shown. */
    public static MainActivity mainLoggedIn(String token) throws Exception {
        Config.setLoginToken(token);
        Rows.forgetLastTap();
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** A tap on a tile of the hot page's header (wallet top-up, blind boxes, zero purchase): the screen it opens. */
    public static <T extends Activity> T hotTile(MainActivity main, int tile) throws Exception {
        Fragment buy = main.getSupportFragmentManager().findFragmentByTag("BuyFragment");
        HotGameFragment hot = (HotGameFragment) buy.getChildFragmentManager().getFragments().get(0);
        Waits.until("the hot page's header", () -> ((HotGameCardAdapter) ((VeilRecyclerFrameView) hot.getView()
                .findViewById(R.id.recycleView)).getRecyclerView().getAdapter()).getHeaderLayout() != null);
        View header = ((HotGameCardAdapter) ((VeilRecyclerFrameView) hot.getView().findViewById(R.id.recycleView))
                .getRecyclerView().getAdapter()).getHeaderLayout();
        Waits.aMoment();
        header.findViewById(tile).performClick();
        return next(main);
    }

    /** Starts the screen this one asked for, with the intent it built (waits for it to be asked for). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Waits.until("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts of every row of the list, each row bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String rows(View view) {
        RecyclerView list = list(view);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            all.append(texts(holder.itemView)).append("--\n");
        }
        return all.toString();
    }

    /** A person's tap on the row that shows this text: the list's item listener gets the row's position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void tapRow(View view, String text) {
        RecyclerView list = list(view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) {
                Waits.aMoment();
                assertNotNull("the list takes no taps", adapter.getOnItemClickListener());
                adapter.getOnItemClickListener().onItemClick(adapter, holder.itemView, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ":\n" + rows(list));
    }

    private static RecyclerView list(View view) {
        if (view instanceof VeilRecyclerFrameView) {
            return ((VeilRecyclerFrameView) view).getRecyclerView();
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView inner = list(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Every text shown under the view, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The result screen's steps shown reached (the ok icon), its list laid out. */
    public static int lit(PurchaseResultActivity screen) {
        RecyclerView steps = screen.findViewById(R.id.checkListView);
        steps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        steps.layout(0, 0, 480, 1600);
        int n = 0;
        for (int i = 0; i < steps.getChildCount(); i++) {
            n += shadowOf(((ImageView) steps.getChildAt(i).findViewById(R.id.item_status)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_py_ok ? 1 : 0;
        }
        return n;
    }
}
