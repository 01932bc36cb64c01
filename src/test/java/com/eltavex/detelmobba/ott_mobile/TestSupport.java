package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.eltavex.detelmobba.ott_mobile.User.ProfileInfo;
import com.eltavex.detelmobba.ott_mobile.User.Token;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Starts the stand-in backend where BASE_URL points, logs in, and waits on the main looper. */
final class TestSupport {
    static final String USER = "marko", PASSWORD = "tajna123";
    /** The background of a highlighted row. */
    static final int GREEN = 0xff22c592;

    static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.BASE_URL);
    }

    /** Also sets the emulated device's clock (Robolectric's, read by android.*) to the real time, as on a phone. */
    static void startBackend() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        StandInBackend.start(Uri.parse(baseUrl()).getPort());
    }

    /** Logs in as MainActivity does and makes the user current; returns the token. */
    static String logIn() throws Exception {
        startBackend();
        String token = HttpRequest.post(baseUrl() + "login").form("username", USER).form("password", PASSWORD).body().replace("\"", "");
        new UserInfo(0, "mail", "parent", new Token(token), new ProfileInfo(" ", " ", "0", new Date(1), "English"));
        return token;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 15 s. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of the visible TextViews below the view, in layout order. */
    static ArrayList<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof android.widget.TextView) {
            android.widget.TextView textView = (android.widget.TextView) view;
            texts.add(textView.getText().length() > 0 || textView.getHint() == null ? textView.getText().toString() : textView.getHint() + " (hint)");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The fragment of exactly this class that the activity shows. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment != null && fragment.getClass() == type) return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out tall enough to bind every row, then taps the row (or a view in it). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** The URI the view's player was last prepared with. */
    static String prepared(SimpleExoPlayerView view) {
        return ((HlsMediaSource) view.getPlayer().getPreparedSource()).getUri().toString();
    }

    /** Fails if any log message holds the secret. */
    static void assertNotLogged(String secret) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg != null && item.msg.contains(secret)) fail("logged: " + item.tag + " " + item.msg);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private TestSupport() {
    }
}
